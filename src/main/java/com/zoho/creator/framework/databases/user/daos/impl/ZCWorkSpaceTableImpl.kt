/*
 * Stores the workspaces table, keyed by id, and two times per row: when the row was last part of a
 * workspace-list fetch and when its app list was cached. Every write goes through
 * insertOrUpdateWorkSpace, which first inserts an id-only row if none exists and then updates just
 * the given columns, so a partial write never clears other columns. Reads turn rows into
 * ZCWorkSpace objects. The user's own and default workspace ids are read through the user table
 * and written straight into the users table of the same database.
 */
package com.zoho.creator.framework.databases.user.daos.impl

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.zoho.creator.framework.databases.AbstractZCDatabase
import com.zoho.creator.framework.databases.closeSmoothly
import com.zoho.creator.framework.databases.getBoolean
import com.zoho.creator.framework.databases.getLong
import com.zoho.creator.framework.databases.getString
import com.zoho.creator.framework.databases.user.UserDatabase
import com.zoho.creator.framework.databases.user.daos.ZCWorkSpaceTable
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCWorkSpace

/**
 * The workspaces table that zc_applications refers to. Which workspace is the user's own and which
 * is the default is kept with the user, in the user table.
 */
class ZCWorkSpaceTableImpl(private val userDatabase: UserDatabase) : ZCWorkSpaceTable {

   companion object : AbstractZCDatabase.TableDBHelper {
      /**
       * row_data_updated_time is the time of the workspace list fetch that last held the row, and
       * app_list_cache_updated_time the time its app list was last stored; -1 means never.
       */
      override fun createTable(database: SQLiteDatabase) {
         database.execSQL(
            """CREATE TABLE IF NOT EXISTS workspaces(
                            id text NOT NULL,
                            name text,
                            is_super_admin integer DEFAULT '0',
                            have_install_app_permission integer DEFAULT '0',
                            row_data_updated_time integer DEFAULT '-1',
                            app_list_cache_updated_time integer DEFAULT '-1',
                            PRIMARY KEY(id)
                            )""".trimIndent()
         )
      }

      /**
       * id is the NOT NULL primary key, so it is never null; a null name becomes "", and the two
       * flags are integer columns that default to 0.
       */
      private fun getZCWorkSpaceFromCursor(cursor: Cursor): ZCWorkSpace {
         return ZCWorkSpace(
            cursor.getString("id")!!, cursor.getString("name") ?: "",
            cursor.getBoolean("is_super_admin"), cursor.getBoolean("have_install_app_permission")
         )
      }
   }

   /**
    * A new workspace gets a row with just its id, so that the update after it finds one.
    */
   private fun insertOrUpdateWorkSpace(workSpaceId: String, contentValues: ContentValues) {
      val database = userDatabase.writableDatabase
      val idValues = ContentValues()
      idValues.put("id", workSpaceId)
      // When the id already exists, CONFLICT_IGNORE leaves the row as it is; the update below then
      // writes only contentValues, so a new workspace saved with just a name keeps is_super_admin
      // 0 and both times -1.
      database.insertWithOnConflict("workspaces", null, idValues, SQLiteDatabase.CONFLICT_IGNORE)
      database.update("workspaces", contentValues, "id=?", arrayOf(workSpaceId))
   }

   /**
    * Null when no row has this id, which includes a stored user id for a workspace that was never
    * saved.
    */
   private fun getWorkSpace(workSpaceId: String): ZCWorkSpace? {
      var cursor: Cursor? = null
      try {
         cursor = userDatabase.writableDatabase.rawQuery("SELECT * FROM workspaces WHERE id=?", arrayOf(workSpaceId))
         if (cursor.moveToNext()) {
            return getZCWorkSpaceFromCursor(cursor)
         }
      } finally {
         closeSmoothly(cursor)
      }
      return null
   }

   /**
    * Stores every workspace of the list with its fetch time, and the user's own and default
    * workspaces with the user.
    */
   override fun insertWorkSpaceList(workSpaceInfo: WorkSpaceInfo, updatedTime: Long) {
      val database = userDatabase.writableDatabase
      // endTransaction in the finally block rolls back unless setTransactionSuccessful was
      // reached, so an exception partway through the loop leaves none of this list stored.
      try {
         database.beginTransaction()
         for (workSpace in workSpaceInfo.workSpaceList) {
            val contentValues = ContentValues()
            contentValues.put("name", workSpace.name)
            contentValues.put("is_super_admin", workSpace.isSuperAdmin)
            contentValues.put("have_install_app_permission", workSpace.haveInstallAppPermission)
            // Every row of one fetch gets the same updatedTime; getWorkSpaceInfo uses that shared
            // value to pick out the latest list.
            contentValues.put("row_data_updated_time", updatedTime)
            insertOrUpdateWorkSpace(workSpace.workSpaceId, contentValues)
         }
         val userValues = ContentValues()
         // A workspace missing from the info leaves the user's stored id for it unchanged rather
         // than clearing it.
         workSpaceInfo.myWorkSpace?.let { userValues.put("my_workspace_id", it.workSpaceId) }
         workSpaceInfo.defaultWorkSpace?.let { userValues.put("default_workspace_id", it.workSpaceId) }
         // SQLiteDatabase.update throws on empty values, so the users update is skipped when
         // neither id is present.
         if (userValues.size() > 0) {
            // With no where clause, every users row is updated.
            database.update("users", userValues, null, null)
         }
         database.setTransactionSuccessful()
      } finally {
         database.endTransaction()
      }
   }

   /**
    * Sets only the name; a new row keeps the column defaults, and an existing row keeps its flags
    * and times.
    */
   override fun insertOrUpdateWorkSpaceInfo(workSpaceId: String, workSpaceName: String) {
      val contentValues = ContentValues()
      contentValues.put("name", workSpaceName)
      insertOrUpdateWorkSpace(workSpaceId, contentValues)
   }

   override fun getWorkSpaceId(workSpaceName: String): String? {
      var cursor: Cursor? = null
      try {
         // Names need not be unique, so with duplicates the id comes from whichever matching row
         // the query returns first; null when none match.
         cursor = userDatabase.writableDatabase.rawQuery("SELECT id FROM workspaces WHERE name=? LIMIT 1", arrayOf(workSpaceName))
         if (cursor.moveToNext()) {
            return cursor.getString("id")
         }
      } finally {
         closeSmoothly(cursor)
      }
      return null
   }

   /**
    * Called once the workspace's app list is stored, so updatedTime marks that list as cached.
    */
   override fun insertOrUpdateWorkSpaceInfo(workSpaceId: String, workSpaceName: String, haveInstallAppPermission: Boolean, updatedTime: Long) {
      val contentValues = ContentValues()
      contentValues.put("name", workSpaceName)
      contentValues.put("have_install_app_permission", haveInstallAppPermission)
      contentValues.put("app_list_cache_updated_time", updatedTime)
      insertOrUpdateWorkSpace(workSpaceId, contentValues)
   }

   /**
    * A null id asks about the user's default workspace.
    */
   override fun isAppListCacheExists(workSpaceId: String?): Boolean {
      // The default id comes from the first user row, and may name a workspace with no row here,
      // which gives false.
      val id = workSpaceId ?: userDatabase.userTable.getDefaultWorkSpaceId()
      var cursor: Cursor? = null
      try {
         cursor = userDatabase.writableDatabase.rawQuery(
            "SELECT app_list_cache_updated_time FROM workspaces WHERE id=?", arrayOf(id)
         )
         return cursor.moveToNext() && cursor.getLong("app_list_cache_updated_time") != -1L
      } finally {
         closeSmoothly(cursor)
      }
   }

   /**
    * The list holds the workspaces of the latest workspace list fetch.
    */
   override fun getWorkSpaceInfo(): WorkSpaceInfo {
      val workSpaceInfo = WorkSpaceInfo()
      val workSpaceList = mutableListOf<ZCWorkSpace>()
      var cursor: Cursor? = null
      try {
         // Example: a fetch at time 100 held A and B, and a later one at 200 held B and C, so A
         // keeps 100 and only B and C are returned. If no row was ever part of a fetch, MAX is -1,
         // the first condition excludes every row, and the list is empty.
         cursor = userDatabase.writableDatabase.rawQuery(
            "SELECT * FROM workspaces WHERE row_data_updated_time != -1 AND " +
               "row_data_updated_time = (SELECT MAX(row_data_updated_time) FROM workspaces)", null
         )
         while (cursor.moveToNext()) {
            workSpaceList.add(getZCWorkSpaceFromCursor(cursor))
         }
      } finally {
         closeSmoothly(cursor)
      }
      workSpaceInfo.workSpaceList = workSpaceList
      // Null when the stored id has no workspace row.
      workSpaceInfo.myWorkSpace = getWorkSpace(userDatabase.userTable.getMyWorkSpaceId())
      workSpaceInfo.defaultWorkSpace = getDefaultWorkSpace()
      return workSpaceInfo
   }

   override fun getDefaultWorkSpace(): ZCWorkSpace? {
      return getWorkSpace(userDatabase.userTable.getDefaultWorkSpaceId())
   }
}
