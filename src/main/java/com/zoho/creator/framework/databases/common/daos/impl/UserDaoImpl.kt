/*
 * Keeps the signed-in user's profile in a users table keyed by zuid, along with the ids of the
 * user's own and default workspaces and the time the workspace list was last cached. Every read
 * opens a cursor on the user database and closes it in a finally block, so an early return or
 * exception still releases it. Writes that take a credential touch only the row with that
 * credential's zuid, while the id getters read whichever row the query returns first. The row must
 * be inserted by insertOrUpdateUserIntoTable before any of the update methods can change it.
 */
package com.zoho.creator.framework.databases.common.daos.impl

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.zoho.creator.framework.databases.AbstractZCDatabase
import com.zoho.creator.framework.databases.closeSmoothly
import com.zoho.creator.framework.databases.common.daos.UserDao
import com.zoho.creator.framework.databases.getBoolean
import com.zoho.creator.framework.databases.getInt
import com.zoho.creator.framework.databases.getLong
import com.zoho.creator.framework.databases.getString
import com.zoho.creator.framework.databases.user.UserDatabase
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.user.ZOHOUser

/**
 * The users table. A user database holds the signed-in user, so the ids read back without a
 * credential come from its first row, and "" stands for an id that is not stored.
 */
class UserDaoImpl(private val userDatabase: UserDatabase) : UserDao {

   /**
    * createTable runs from the database's create and version-change callbacks;
    * workspace_list_cache_updated_time starts at -1, the value isWorkListCacheExists reads as
    * "never cached".
    */
   companion object : AbstractZCDatabase.TableDBHelper {
      override fun createTable(database: SQLiteDatabase) {
         database.execSQL(
            """CREATE TABLE IF NOT EXISTS users(
                            zuid text NOT NULL,
                            display_name text,
                            full_name text,
                            login_name text,
                            email_addresses text,
                            gender integer,
                            language text,
                            country text,
                            time_zone text,
                            install_gallery_app_permission integer,
                            my_workspace_id text,
                            default_workspace_id text,
                            workspace_list_cache_updated_time integer DEFAULT '-1',
                            PRIMARY KEY(zuid)
                            )""".trimIndent()
         )
      }

      /**
       * Null text columns become "", except zuid, which NOT NULL guarantees; the filter makes a
       * null or empty e-mail column give an empty list rather than one blank entry, while
       * "a@x,b@y" gives two addresses.
       */
      private fun getZOHOUserFromCursor(cursor: Cursor): ZOHOUser {
         // E-mail addresses are stored comma-joined.
         val emailAddresses = (cursor.getString("email_addresses") ?: "").split(",").filter { it.isNotEmpty() }.toMutableList()
         val zohoUser = ZOHOUser(
            cursor.getString("display_name") ?: "", cursor.getString("full_name") ?: "", emailAddresses,
            cursor.getString("login_name") ?: "", cursor.getString("zuid")!!
         )
         zohoUser.gender = cursor.getInt("gender")
         zohoUser.language = cursor.getString("language")
         zohoUser.country = cursor.getString("country")
         zohoUser.timeZone = cursor.getString("time_zone")
         zohoUser.isUserHaveInstallGalleryAppPermission = cursor.getBoolean("install_gallery_app_permission")
         return zohoUser
      }
   }

   /**
    * Only the row whose zuid equals credential.zuId changes; with no such row nothing is written
    * and no row is added.
    */
   private fun updateUser(credential: ZOHOUser, contentValues: ContentValues) {
      userDatabase.writableDatabase.update("users", contentValues, "zuid=?", arrayOf(credential.zuId))
   }

   /**
    * Gives "" both when the table has no rows and when the first row's value is NULL; callers pass
    * only this class's fixed column names, which are placed straight into the SQL.
    */
   private fun getFirstUserColumn(columnName: String): String {
      var cursor: Cursor? = null
      try {
         cursor = userDatabase.writableDatabase.rawQuery("SELECT $columnName FROM users LIMIT 1", null)
         if (cursor.moveToNext()) {
            return cursor.getString(columnName) ?: ""
         }
      } finally {
         closeSmoothly(cursor)
      }
      return ""
   }

   /**
    * Records the default workspace of the fetched app list for the user, and keeps a row for that
    * workspace so that it can be read back.
    */
   override fun insertUserWorkSpaceInfo(user: ZOHOUser, workSpace: ZCWorkSpace?, appListInfo: AppListInfo) {
      // An app list without a default workspace leaves both tables untouched.
      val defaultWorkSpace = appListInfo.defaultWorkSpace ?: return
      // The workspace row is written before the user's default id, so the id stored next has a row
      // that getDefaultWorkSpace can read.
      userDatabase.workSpaceTable.insertOrUpdateWorkSpaceInfo(defaultWorkSpace.workSpaceId, defaultWorkSpace.name)
      updateDefaultWorkSpaceId(user, defaultWorkSpace.workSpaceId)
   }

   /**
    * Every stored user, in the order the query returns them; an empty table gives an empty list.
    */
   override val allZohoUser: List<ZOHOUser>
      get() {
         val userList = mutableListOf<ZOHOUser>()
         var cursor: Cursor? = null
         try {
            cursor = userDatabase.writableDatabase.rawQuery("SELECT * FROM users", null)
            while (cursor.moveToNext()) {
               userList.add(getZOHOUserFromCursor(cursor))
            }
         } finally {
            closeSmoothly(cursor)
         }
         return userList
      }

   /**
    * Fills the two workspace ids into the given object in place; if no row has its zuid, the
    * object is left unchanged.
    */
   override fun getWorkSpaceDetailsForUser(user: ZOHOUser) {
      var cursor: Cursor? = null
      try {
         cursor = userDatabase.writableDatabase.rawQuery(
            "SELECT my_workspace_id, default_workspace_id FROM users WHERE zuid=?", arrayOf(user.zuId)
         )
         if (cursor.moveToNext()) {
            user.setMyWorkSpaceId(cursor.getString("my_workspace_id"))
            user.setDefaultWorkSpaceId(cursor.getString("default_workspace_id"))
         }
      } finally {
         closeSmoothly(cursor)
      }
   }

   /**
    * True as soon as any user row exists, whatever its contents.
    */
   override val isZohoUserCacheAvailable: Boolean
      get() {
         var cursor: Cursor? = null
         try {
            cursor = userDatabase.writableDatabase.rawQuery("SELECT zuid FROM users LIMIT 1", null)
            return cursor.moveToNext()
         } finally {
            closeSmoothly(cursor)
         }
      }

   /**
    * The list counts as cached once a fetch time was stored for the user.
    */
   override fun isWorkListCacheExists(credential: ZOHOUser): Boolean {
      var cursor: Cursor? = null
      try {
         cursor = userDatabase.writableDatabase.rawQuery(
            "SELECT workspace_list_cache_updated_time FROM users WHERE zuid=?", arrayOf(credential.zuId)
         )
         // With no row for the zuid, moveToNext is false and the column is never read, so the
         // result is false.
         return cursor.moveToNext() && cursor.getLong("workspace_list_cache_updated_time") != -1L
      } finally {
         closeSmoothly(cursor)
      }
   }

   override fun getMyWorkSpaceId(): String {
      return getFirstUserColumn("my_workspace_id")
   }

   override fun updateMyWorkSpaceId(credential: ZOHOUser, workSpaceId: String) {
      updateUser(credential, ContentValues().apply { put("my_workspace_id", workSpaceId) })
   }

   /**
    * A stored user keeps its workspace ids and cache time; only its details are replaced.
    */
   override fun insertOrUpdateUserIntoTable(credential: ZOHOUser) {
      val contentValues = ContentValues()
      contentValues.put("zuid", credential.zuId)
      contentValues.put("display_name", credential.displayName)
      contentValues.put("full_name", credential.fullName)
      contentValues.put("login_name", credential.loginName)
      contentValues.put("email_addresses", credential.emailAddresses.joinToString(","))
      contentValues.put("gender", credential.gender)
      contentValues.put("language", credential.language)
      contentValues.put("country", credential.country)
      contentValues.put("time_zone", credential.timeZone)
      contentValues.put("install_gallery_app_permission", credential.isUserHaveInstallGalleryAppPermission)
      val database = userDatabase.writableDatabase
      // CONFLICT_IGNORE returns -1 when a row with this zuid already exists; the update then
      // rewrites only the profile columns put above, so my_workspace_id, default_workspace_id and
      // the cache time keep their values.
      if (database.insertWithOnConflict("users", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE) == -1L) {
         database.update("users", contentValues, "zuid=?", arrayOf(credential.zuId))
      }
   }

   override fun updateWorkSpaceListCacheUpdatedTime(credential: ZOHOUser, lastModTime: Long) {
      // Storing -1 here would make isWorkListCacheExists report false again.
      updateUser(credential, ContentValues().apply { put("workspace_list_cache_updated_time", lastModTime) })
   }

   override fun getDefaultWorkSpaceId(): String {
      return getFirstUserColumn("default_workspace_id")
   }

   override fun updateDefaultWorkSpaceId(credential: ZOHOUser, workSpaceId: String) {
      updateUser(credential, ContentValues().apply { put("default_workspace_id", workSpaceId) })
   }
}
