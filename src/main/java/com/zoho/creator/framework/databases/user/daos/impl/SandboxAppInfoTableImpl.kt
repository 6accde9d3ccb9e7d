/*
 * Keeps the section_app_info table, which maps each sandbox application in its workspace to its
 * production application id. The companion creates the table and turns application lists into
 * rows. insertSandboxInfo writes those rows through the owning UserDatabase's writable connection
 * in two passes. It first inserts them with conflicts ignored, then applies the entries that
 * helper returns as updates keyed on workspace and sandbox id. SQLite errors are logged and
 * swallowed, so callers get no signal of failure.
 */
package com.zoho.creator.framework.databases.user.daos.impl

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Log

import com.zoho.creator.framework.databases.AbstractZCDatabase
import com.zoho.creator.framework.databases.insertValuesIntoTable
import com.zoho.creator.framework.databases.user.UserDatabase
import com.zoho.creator.framework.databases.user.daos.SandboxAppInfoTable
import com.zoho.creator.framework.model.ZCApplication

class SandboxAppInfoTableImpl(private val userDatabase: UserDatabase) :
   SandboxAppInfoTable {

   /**
    * Each row's key (workspace_id, sandbox_app_id) points at a zc_applications row. When SQLite
    * foreign keys are enabled, changing or deleting that application cascades to its mapping here.
    */
   companion object :  AbstractZCDatabase.TableDBHelper{
      override fun createTable(database: SQLiteDatabase) {
         database.execSQL(
            """CREATE TABLE IF NOT EXISTS section_app_info(
                                workspace_id text NOT NULL,
                                sandbox_app_id text NOT NULL,
                                production_app_id text NOT NULL,
                                PRIMARY KEY(workspace_id, sandbox_app_id),
                                FOREIGN KEY(workspace_id, sandbox_app_id)
                                            REFERENCES zc_applications(workspace_id, application_id)
                                            ON UPDATE CASCADE
                                            ON DELETE CASCADE
                                )""".trimIndent()
         )
      }

      /**
       * Builds one row per sandbox app and skips production apps, so a list with no sandbox apps
       * yields an empty list. Workspace id, app id and production id are copied as they are.
       */
      private fun getContentValuesForAppList(list: MutableList<ZCApplication>): MutableList<ContentValues> {
         val contentValuesList = mutableListOf<ContentValues>()
         for (app in list) {
            if (!app.isSandboxApp) {
               continue
            }
            contentValuesList.add(ContentValues().apply {
               put("workspace_id", app.workspaceId)
               put("sandbox_app_id", app.applicationID)
               put("production_app_id", app.productionApplicationId)
            })
         }

         return contentValuesList
      }
   }

   /**
    * Called from insertApplicationList while that method holds an open transaction on the writable
    * database.
    */
   override fun insertSandboxInfo(zcAppList: MutableList<ZCApplication>) {
      try {
         val sqLiteDatabase = userDatabase.writableDatabase
         val contentValuesListToInsert =
            sqLiteDatabase.insertValuesIntoTable(
               "section_app_info",
               getContentValuesForAppList(zcAppList),
               SQLiteDatabase.CONFLICT_IGNORE
            )

         // Each returned entry is applied as an update matched on its own workspace_id and
         // sandbox_app_id, so that row's production_app_id takes the entry's value.
         for (contentValues in contentValuesListToInsert) {
            sqLiteDatabase.update(
               "section_app_info", contentValues,
               "workspace_id=? AND sandbox_app_id=?",
               arrayOf(
                  contentValues.getAsString("workspace_id"),
                  contentValues.getAsString("sandbox_app_id")
               )
            )
         }
      } catch (eStore: SQLiteException) {
         // A failure in either pass is only logged. Rows already written stay unless an enclosing
         // transaction rolls back.
         Log.e("SandboxAppMapping Table", eStore.message ?: eStore.toString())
      }
   }

}
