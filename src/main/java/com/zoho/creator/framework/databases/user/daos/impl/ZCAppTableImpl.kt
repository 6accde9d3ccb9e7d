/*
 * Caches application lists in the zc_applications table and rebuilds ZCApplication objects from
 * it. insertApplicationList turns each app into a row stamped with a refresh time and a sequence
 * number, and records each workspace through the workspace table. It then writes the rows and
 * sandbox mappings in one transaction and deletes rows of the same mobile app type left with an
 * older stamp. getAllApplicationList reads rows of mobile app type 1, joined with their workspace
 * name, and orders them newest first by creation time. The class reaches the user, workspace and
 * sandbox tables only through the UserDatabase it is given.
 */
package com.zoho.creator.framework.databases.user.daos.impl

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Log

import com.zoho.creator.framework.databases.AbstractZCDatabase
import com.zoho.creator.framework.databases.closeSmoothly
import com.zoho.creator.framework.databases.getBoolean
import com.zoho.creator.framework.databases.getInt
import com.zoho.creator.framework.databases.getLong
import com.zoho.creator.framework.databases.getString
import com.zoho.creator.framework.databases.insertValuesIntoTable
import com.zoho.creator.framework.databases.updateValuesIntoTable
import com.zoho.creator.framework.databases.user.UserDatabase
import com.zoho.creator.framework.databases.user.daos.ZCAppTable
import com.zoho.creator.framework.model.ZCApplication

import java.util.Collections
import java.util.Date
import java.util.HashMap

class ZCAppTableImpl(private val userDatabase: UserDatabase) : ZCAppTable {

   companion object : AbstractZCDatabase.TableDBHelper {
      /**
       * Rows are keyed by workspace and application id, and a link name may appear only once per
       * workspace. The -1 defaults on the two time columns mark a row or section list that was
       * never stamped. getZCApplicationFromCursor treats a section list time of -1 or empty as
       * absent.
       */
      override fun createTable(database: SQLiteDatabase) {
         database.execSQL(
            """CREATE TABLE IF NOT EXISTS zc_applications( 
                            workspace_id text NOT NULL,
                            application_id text NOT NULL,
                            
                            link_name text NOT NULL,
                            display_name text, 
                            app_type integer, 
                            category integer, 
                            is_editable integer, 
                            is_owner integer, 
                            created_by text, 
                            icon_theme integer, 
                            icon_type integer, 
                            icon_text text, 
                            creation_date text, 
                            shared_group_name text, 
                            date_format text, 
                            timezone text, 
                            sequence_number integer,
                            row_data_updated_time integer DEFAULT '-1',
                            zc_mobile_app_type integer DEFAULT '0',
                            zc_mobile_app_status integer DEFAULT '1',
                            
                            section_layout_type integer, 
                            theme_color integer, 
                            is_offline_supported integer, 
                            translation_type integer, 
                            translation_default_language text,
                            section_list_cache_last_updated_time integer DEFAULT '-1',
                            PRIMARY KEY(workspace_id, application_id),
                            FOREIGN KEY(workspace_id) REFERENCES workspaces(id),
                            UNIQUE(workspace_id, link_name)
                            )""".trimIndent()
         )
      }

      /**
       * Maps one application to a row. creation_date holds the creation time in epoch
       * milliseconds, or null when the app has no creation time.
       */
      fun getContentValuesForApplication(
         zcApplication: ZCApplication,
         mobileAppType: Int,
         updatedTime: Long,
         sequenceNumber: Int
      ): ContentValues {
         val contentValues = ContentValues()
         contentValues.put("workspace_id", zcApplication.workspaceId)
         contentValues.put("application_id", zcApplication.applicationID)
         contentValues.put("link_name", zcApplication.appLinkName)
         contentValues.put("display_name", zcApplication.appName)
         contentValues.put("category", zcApplication.appCategory)
         // is_editable is derived rather than stored on the model: it is true exactly when the
         // category is 3. Reading a row back turns a true flag into category 3 again.
         contentValues.put(
            "is_editable",
            zcApplication.appCategory == 3//Have to check the usage of this is_editable column
         )
         contentValues.put("is_owner", zcApplication.isAppOwner)
         contentValues.put("icon_theme", zcApplication.themeColorFromResponse)
         contentValues.put("icon_type", zcApplication.appIconType)
         contentValues.put("icon_text", zcApplication.appIconText)
         contentValues.put("creation_date", zcApplication.createdTime?.time)
         contentValues.put("shared_group_name", zcApplication.appSharedGroupName)
         contentValues.put("date_format", zcApplication.dateFormat)
         contentValues.put("timezone", zcApplication.timeZone)
         contentValues.put("created_by", zcApplication.createdBy)
         contentValues.put("row_data_updated_time", updatedTime)
         // A sandbox app passed with mobileAppType 1 is stored as zc_mobile_app_type 2, so both
         // the type-1 listing query and the type-1 stale-row delete skip it. For any other type,
         // the given value is kept.
         if (zcApplication.isSandboxApp && mobileAppType == 1) {
            contentValues.put("zc_mobile_app_type", 2)
         } else {
            contentValues.put("zc_mobile_app_type", mobileAppType)
         }
         // A zero or negative sequence number leaves the column out, so an inserted row gets NULL.
         // insertApplicationList always passes 1 or more.
         if (sequenceNumber > 0) {
            contentValues.put("sequence_number", sequenceNumber)
         }
         return contentValues
      }

      /**
       * Rebuilds an application from the current cursor row. workspace_id, link_name and
       * application_id must be non-null, or this throws. workSpaceName comes from the joined
       * workspaces table, not from this row.
       */
      private fun getZCApplicationFromCursor(
         cursor: Cursor,
         workSpaceName: String
      ): ZCApplication {
         val workspaceId = cursor.getString("workspace_id")!!
         val linkName = cursor.getString("link_name")!!
         val appName = cursor.getString("display_name") ?: ""
         val createdDateInMillis = cursor.getLong("creation_date")
         // A stored -1 means no creation date. Any other value, including 0, becomes a Date of
         // that many milliseconds.
         val createdDate = if (createdDateInMillis == -1L) null else Date(createdDateInMillis)
         val isEditable = cursor.getBoolean("is_editable")
         val isAppOwner = cursor.getBoolean("is_owner")
         val zcApplication = ZCApplication(workSpaceName, appName, linkName, false, createdDate)
         zcApplication.workspaceId = workspaceId
         zcApplication.applicationID = cursor.getString("application_id")!!
         zcApplication.appCategory = cursor.getInt("category")
         zcApplication.appIconType = cursor.getInt("icon_type")
         zcApplication.appIconText = cursor.getString("icon_text")
         zcApplication.themeColorFromResponse = cursor.getInt("icon_theme")
         zcApplication.dateFormat = cursor.getString("date_format")
         zcApplication.timeZone = cursor.getString("timezone")
         zcApplication.appSharedGroupName = cursor.getString("shared_group_name")
         zcApplication.createdBy = cursor.getString("created_by")
         // Overrides the stored category, so a row with is_editable set always reads back as
         // category 3.
         if (isEditable) {
            zcApplication.appCategory = 3
         }
         zcApplication.isAppOwner = isAppOwner

         // Both colors start from icon_theme. themeColor may be replaced below, while
         // actualThemeColor keeps the fallback.
         zcApplication.actualThemeColor = zcApplication.themeColorFromResponse
         zcApplication.themeColor = zcApplication.themeColorFromResponse

         val listCacheLastUpdatedTime =
            cursor.getString("section_list_cache_last_updated_time")
         // Layout, theme color and offline flag are read only once the section list has been
         // cached, that is, when its time column is set and is not -1. Otherwise the model keeps
         // its own values for them.
         if (!listCacheLastUpdatedTime.isNullOrEmpty() && listCacheLastUpdatedTime != "-1") {
            zcApplication.sectionListLayoutType =
               cursor.getInt("section_layout_type")
            zcApplication.themeColor =
               cursor.getInt("theme_color")

            // Valid theme colors are 1 to 9. For example, a stored 0 or 12 falls back to the
            // icon_theme value.
            if (zcApplication.themeColor < 1 || zcApplication.themeColor > 9) {
               zcApplication.themeColor = zcApplication.actualThemeColor
            }

            zcApplication.isOfflineSupported =
               cursor.getBoolean("is_offline_supported")
         }

         return zcApplication;
      }
   }

   override fun insertApplicationList(
      workSpaceId: String?,
      appList: MutableList<ZCApplication>,
      mobileAppType: Int,
      updatedTime: Long
   ) {
      val contentValuesList = mutableListOf<ContentValues>()
      // Keyed by workspace id, so each workspace is written once. When several apps share a
      // workspace, the owner of the last one in the list is kept.
      val workSpaceInfoMap = HashMap<String, String?>()
      val user = userDatabase.userTable.getMyWorkSpaceId()
      val isMyWorkSpace = user != null && user == workSpaceId
      // Sequence numbers follow list order starting at 1. The third app gets 3, so the listing
      // query returns apps in the order they arrived.
      var index = 1
      for (application in appList) {
         workSpaceInfoMap[application.workspaceId!!] = application.appOwner
         contentValuesList.add(getContentValuesForApplication(application, mobileAppType, updatedTime, index++))
      }

      // Workspace rows are written before the transaction opens, so they persist even if the app
      // writes below roll back. A null owner makes this throw before any app row is written.
      for (workSpaceEntry in workSpaceInfoMap) {
         val workSpaceTableImpl = userDatabase.workSpaceTable
         workSpaceTableImpl.insertOrUpdateWorkSpaceInfo(workSpaceEntry.key, workSpaceEntry.value!!)

      }

      val sqLiteDatabase = userDatabase.writableDatabase

      try {
         // Everything up to setTransactionSuccessful commits together. On a SQLiteException the
         // flag is never set, and endTransaction in finally rolls back all app and mapping writes.
         sqLiteDatabase.beginTransaction()
         // With an empty list nothing is inserted, but the stale-row delete below still runs. That
         // delete clears every cached app of this type within its scope.
         if (contentValuesList.size > 0) {
            val contentValuesListToInsert = sqLiteDatabase.insertValuesIntoTable(
               "zc_applications",
               contentValuesList, SQLiteDatabase.CONFLICT_IGNORE
            )

            // The entries returned by the conflict-ignoring insert are then passed to
            // updateValuesIntoTable with a clause matching workspace and application id.
            sqLiteDatabase.updateValuesIntoTable(
               "zc_applications",
               contentValuesListToInsert.toMutableList(), "workspace_id=? AND " +
                  "application_id=?",
               arrayOf("workspace_id", "application_id")
            )

            // Sandbox mappings are stored from the full list. That call filters out non-sandbox
            // apps itself and logs its own SQLite errors instead of throwing, so a mapping failure
            // does not roll back this transaction.
            val sandboxAppInfoTableImpl = userDatabase.sandboxMappingTable
            sandboxAppInfoTableImpl.insertSandboxInfo(appList)
         }

         // Rows of this mobile app type stamped before updatedTime were not part of this refresh
         // and are removed. For example, with updatedTime 5000, a row stamped 4000 goes and one
         // stamped 5000 stays. For a workspace other than the user's own, the delete is limited to
         // that workspace.
         if (!isMyWorkSpace && workSpaceId != null) {
            sqLiteDatabase.delete(
               "zc_applications", "zc_mobile_app_type=? AND " +
                  "row_data_updated_time < ? AND " +
                  "workspace_id=?",
               arrayOf(mobileAppType.toString(), updatedTime.toString(), workSpaceId)
            )
         } else {
            // For the user's own workspace, or a null id, the delete spans all workspaces.
            sqLiteDatabase.delete(
               "zc_applications", "zc_mobile_app_type=? AND " +
                  "row_data_updated_time < ?",
               arrayOf(mobileAppType.toString(), updatedTime.toString())
            )
         }

         sqLiteDatabase.setTransactionSuccessful()
      } catch (eStore: SQLiteException) {
         Log.e("App Table", eStore.message ?: eStore.toString())
      } finally {
         sqLiteDatabase.endTransaction()
      }
   }

   /**
    * A SQLiteException or IllegalStateException is logged, and the list built so far is returned.
    * That list may be empty or partial.
    */
   override fun getAllApplicationList(workSpaceId: String?): MutableList<ZCApplication> {
      val appList = mutableListOf<ZCApplication>()
      // A null id falls back to the default workspace id.
      val selectedWorkspace = workSpaceId ?: userDatabase.userTable.getDefaultWorkSpaceId()
      var cursor: Cursor? = null
      try {
         // Only a non-empty workspace other than the user's own narrows the query. The user's own
         // workspace, or no workspace at all, lists type-1 apps from every workspace.
         if (!selectedWorkspace.isNullOrEmpty() && selectedWorkspace != userDatabase.userTable.getMyWorkSpaceId()) {
            cursor = userDatabase.writableDatabase.rawQuery(
               "SELECT app.*, " +
                  "workspace.name as workspace_name FROM zc_applications as app " +
                  "LEFT JOIN workspaces as workspace " +
                  "ON workspace.id=workspace_id " +
                  "WHERE zc_mobile_app_type='1' AND " +
                  "workspace_id=? " +
                  "ORDER BY sequence_number",
               arrayOf(selectedWorkspace)
            )
         } else {
            cursor = userDatabase.writableDatabase.rawQuery(
               "SELECT app.*, workspace.name as workspace_name FROM zc_applications as app " +
                  "LEFT JOIN workspaces as workspace ON " +
                  "workspace.id=workspace_id " +
                  "WHERE zc_mobile_app_type='1' " +
                  "ORDER BY sequence_number", null
            )
         }
         while (cursor.moveToNext()) {
            // workspace_name comes from a LEFT JOIN. An app whose workspace has no row in
            // workspaces yields a null name here, which this non-null assertion rejects.
            appList.add(getZCApplicationFromCursor(cursor, cursor.getString("workspace_name")!!))
         }

         try {
            // Reverse order puts the newest creation time first. Any pair where either date is
            // missing compares as equal.
            Collections.sort(
               appList,
               Collections.reverseOrder<ZCApplication> { app1, app2 ->
                  if (app1.createdTime != null && app2.createdTime != null) app1.createdTime!!
                     .compareTo(
                        app2.createdTime!!
                     ) else 0
               }
            )
         } catch (e: Exception) {
            // Sorting is best effort; the list keeps its query order on failure.
         }

      } catch (eStore: SQLiteException) {
         Log.e("App Table", eStore.message ?: eStore.toString())
      } catch (eStore: IllegalStateException) {
         Log.e(
            "App Table",
            eStore.message
         )
      } finally {
         // The cursor is closed on every path, including the caught errors.
         closeSmoothly(cursor)
      }
      return appList
   }

   /**
    * Reports whether at least one cached app has this mobile app type. A query error is logged and
    * reported as false.
    */
   override fun isApplicationExistsForMobileAppType(mobileAppType: Int): Boolean {
      var cursor: Cursor? = null
      try {
         cursor = userDatabase.writableDatabase.rawQuery(
            "SELECT workspace_id FROM zc_applications WHERE zc_mobile_app_type=? limit 1",
            arrayOf(mobileAppType.toString())
         )
         if (cursor.moveToNext()) {
            return true
         }
      } catch (eStore: SQLiteException) {
         Log.e("App Table", eStore.message ?: eStore.toString())
      } finally {
         closeSmoothly(cursor)
      }
      return false
   }

}
