/*
 * Keeps the program's offline data in one SQLite database, on top of the framework's
 * AbstractZCDatabase. It holds registries of offline forms and of downloaded or cached reports,
 * the queue of offline actions, setup jobs, favorites, shortcuts, search history and similar
 * lists, plus form, report and lookup tables made at run time. Most public methods come down to a
 * few private helpers: quote and unbracket shape identifiers, ensureTable creates or widens
 * run-time tables, insert writes one row with INSERT OR REPLACE, execute runs updates and deletes,
 * and queryRows, queryStrings, count and readColumns read results back as strings. Application
 * settings are written to and read from the separate user database that the class also holds.
 * Writers and readers must build table names the same way, so most go through
 * offlineFormTableName, offlineFormKey and lookupTableName.
 */
package com.zoho.creator.app

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteStatement
import android.graphics.Bitmap
import android.util.SparseArray
import com.zoho.creator.framework.databases.AbstractZCDatabase
import com.zoho.creator.framework.databases.DBHelper
import com.zoho.creator.framework.databases.ZCSQLiteHelper
import com.zoho.creator.framework.databases.closeSmoothly
import com.zoho.creator.framework.databases.insertValuesIntoTable
import com.zoho.creator.framework.databases.user.UserDatabase
import com.zoho.creator.framework.databases.user.UserDatabaseImpl
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The program's offline and cache store on SQLite. Besides the fixed tables made in onCreate, it
 * holds one table per offline form (zc_<app>_<owner>_<form>, and _<subform> for its subforms),
 * one per downloaded or cached report (named by the caller) and one per offline lookup field.
 * Names that come from callers are always quoted; values always go in as parameters.
 */
class ZCRecordsDBHelperImpl(context: Context) : AbstractZCDatabase(), ZCRecordsDBHelper, DBHelper {

    /**
     * The user database of applications, workspaces and users, opened on the same context.
     * insertIntoZCAppTable, setApplicationSpecificPropertiesFromZCAppTable and deleteTablesFromDB
     * use it directly.
     */
    override val userDatabaseImpl: UserDatabase = UserDatabaseImpl(context)

    init {
        // Registers the name, version and helper with the base class before any query can use
        // writableDatabase; this object is passed as the DBHelper whose callbacks follow.
        initConfiguration(context, DATABASE_NAME, DATABASE_VERSION, ZCSQLiteHelper(context, DATABASE_NAME, DATABASE_VERSION), this)
    }

    override fun onConfigure(db: SQLiteDatabase) {
        // Connection setup is left to the base class's shared configuration.
        onDatabaseConfigure(db)
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Runs each fixed table's CREATE IF NOT EXISTS statement. Run-time tables are not made
        // here; they appear on first use through ensureTable and the create methods.
        for (statement in CREATE_STATEMENTS) {
            db.execSQL(statement)
        }
    }

    // Every fixed table is created with IF NOT EXISTS, so a version change only adds missing tables.
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onCreate(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // As on a downgrade, existing fixed tables keep their columns and only missing tables are
        // made.
        onCreate(db)
    }

    /**
     * Offline images are written AES-encrypted; ZOHOCreatorFormUtil.decrypt reads them back with
     * the same key. A Bitmap is stored as PNG when isBitmap is set (signatures), otherwise as JPEG.
     */
    override fun saveImage(image: Any?, columnName: String, isBitmap: Boolean) {
        // Raw bytes are taken as they are and a Bitmap is compressed at quality 100. Any other
        // type, null included, returns without writing a file.
        val bytes = when (image) {
            is ByteArray -> image
            is Bitmap -> ByteArrayOutputStream().also {
                // Quality 100 matters only for JPEG; PNG is lossless and ignores the value, so
                // signature strokes are kept exactly.
                image.compress(if (isBitmap) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it)
            }.toByteArray()
            else -> return
        }
        val cipher = Cipher.getInstance("AES")
        // The key bytes are IMAGE_KEY in UTF-8. Cipher.init rejects a key whose length is not a
        // valid AES size (16, 24 or 32 bytes).
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(IMAGE_KEY.toByteArray(Charsets.UTF_8), "AES"))
        // columnName is used as a file path. The whole encrypted payload is written in one call,
        // replacing any file already at that path, and use closes the stream even when the write
        // fails.
        FileOutputStream(columnName).use { it.write(cipher.doFinal(bytes)) }
    }

    // columnName is the path of an image written by saveImage.
    override fun getImageBitmap(columnName: String?): ByteArray? {
        // A null path or a missing file gives null before any decryption is tried, so callers can
        // read null as no image stored.
        if (columnName == null || !File(columnName).exists()) {
            return null
        }
        return ZOHOCreatorFormUtil.decrypt(columnName)
    }

    /**
     * A report's table is made afresh: REC_ID is the key, FORMAT_OPTIONS_RECORD holds the record's
     * conditional formattings, then one column per report column, plus the coordinates of a map
     * and the event times of a calendar or timeline.
     */
    override fun createTable(tableName: String, report: ZCReport, columnDetails: List<ZCColumn>) {
        // FORMAT_OPTIONS_RECORD comes first; the report's columns follow by field name, in the
        // caller's order.
        val columns = arrayListOf(FORMAT_OPTIONS_RECORD)
        columnDetails.mapTo(columns) { it.fieldName }
        // Example: a MAP report with columns Name and City gets FORMAT_OPTIONS_RECORD, Name, City,
        // zc-latitude and zc-longitude, plus the REC_ID key that ensureTable adds.
        if (report.type == ZCComponentType.MAP) {
            columns.add("zc-latitude")
            columns.add("zc-longitude")
        } else if (report.type == ZCComponentType.CALENDAR || report.type == ZCComponentType.TIMELINE) {
            columns.add("start-time")
            columns.add("end-time")
        }
        // Dropping first keeps the rows and columns of an earlier download out of the new layout.
        // ensureTable then creates the table, since it no longer exists.
        dropTable(tableName)
        ensureTable(tableName, columns)
    }

    // The row keyed by recordId gets the map's values and the action in ACTION.
    override fun insertValuesIntoTable(
        tableName: String,
        recordsToBeInsisted: HashMap<String?, String?>?,
        recordId: String,
        action: String
    ) {
        // The LinkedHashMap keeps the caller's column order for the INSERT. Bracketed names such
        // as [Name] lose their brackets so they match the columns ensureTable made.
        val values = LinkedHashMap<String, Any?>()
        recordsToBeInsisted?.forEach { (column, value) ->
            if (column != null) {
                values[unbracket(column)] = value
            }
        }
        // REC_ID and ACTION are set after the caller's values, so they override any map entries of
        // the same name, bracketed or not.
        values[REC_ID] = recordId
        values[ACTION] = action
        // Columns the table does not have yet are added before the insert, so a record with a new
        // field still fits. The insert replaces any row with the same REC_ID.
        ensureTable(tableName, values.keys)
        insert(tableName, values)
    }

    override fun getComponentLastMetaModifiedTime(
        appLinkName: String?,
        ownerName: String?,
        componentLinkName: String?,
        componentID: String
    ): Long {
        // Forms are registered in table_names under the app_split_owner_split_form key from
        // offlineFormKey, not under their entry table's name.
        val value = readValueFromTableBasedOnColumnValue(TABLE_NAMES, TABLE_NAME,
            offlineFormKey(appLinkName, ownerName, componentLinkName), "META_MODIFIED_TIME")
        // A missing table, a missing row or a NULL value all give -1.
        return value?.toLong() ?: -1L
    }

    override fun updateComponentLastMetaModifiedTime(
        appLinkName: String?,
        ownerName: String?,
        componentLinkName: String?,
        componentID: String,
        value: Long
    ) {
        // Matches the row by the same offlineFormKey. If the form was never registered, no row
        // changes and nothing is reported.
        execute("UPDATE $TABLE_NAMES SET META_MODIFIED_TIME=? WHERE TABLE_NAME=?",
            value, offlineFormKey(appLinkName, ownerName, componentLinkName))
    }

    override fun updateComponentOfflineStoringInfo(
        appLinkName: String?,
        ownerName: String?,
        componentLinkName: String?,
        componentID: String,
        value: Boolean
    ) {
        // bind stores the Boolean as 1 or 0, which is the '1' that getOfflinedFormsList and
        // getOfflineComponentForForm read back.
        execute("UPDATE $TABLE_NAMES SET IS_STORED_OFFLINE=? WHERE TABLE_NAME=?",
            value, offlineFormKey(appLinkName, ownerName, componentLinkName))
    }

    /**
     * Column name to (row position to value). The table is the component's downloaded copy, or
     * else the report's cache table listed in the details table.
     */
    override fun readValueFromTable(
        component: ZCComponent,
        report: ZCReport,
        columns: List<String>,
        keyColumn: String
    ): HashMap<String, HashMap<Int, String>> {
        // A component that carries the name of its downloaded table is read from that table.
        // Otherwise the report's newest cache table listed in view_details is used.
        var tableName = component.offlineStoredTableName
        if (tableName.isNullOrEmpty()) {
            tableName = getViewTableName(VIEW_DETAILS, report.appLinkName, report.appOwner, report.componentLinkName, true)
        }
        // With no condition and a limit of -1, all rows are read in rowid order. If no table is
        // found, the result still has an empty map for each requested column.
        return readColumns(tableName, columns, null, emptyList(), -1, -1)
    }

    /**
     * Rows of the table id from startIndex; a limit of -1 reads them all. A report whose media
     * file count is -2 (not yet known) gets the count of filled cells of the asked columns.
     */
    override fun readValueFromTable(
        report: ZCReport,
        columns: List<String?>,
        keyColumn: String,
        id: String?,
        startIndex: Int,
        limit: Int
    ): HashMap<String, HashMap<Int, String>> {
        // The count runs only while the report still holds -2 and the table exists. Afterwards the
        // report holds a real count and later pages skip this branch.
        if (report.totalNoOfMediaFilesToDownloadForOffline == -2 && id != null && isTableAvailable(id)) {
            val tableColumns = getTableColumns(id)
            var filesCount = 0L
            for (column in columns) {
                // REC_ID is skipped because every row fills it, and columns the table lacks are
                // skipped because counting them would fail.
                if (column != null && column != REC_ID && tableColumns.any { it.equals(column, true) }) {
                    // Each column counts its own non-NULL, non-empty cells, so a row with two file
                    // columns adds two. Example: columns Photo with 3 filled cells and Doc with 1
                    // give 4.
                    filesCount += count("SELECT COUNT(*) FROM ${quote(id)} WHERE ${quote(column)} IS NOT NULL AND ${quote(column)} != ''")
                }
            }
            // The sum is narrowed to Int here.
            report.totalNoOfMediaFilesToDownloadForOffline = filesCount.toInt()
        }
        return readColumns(id, columns, null, emptyList(), startIndex, limit)
    }

    // Only the records whose kanban group field holds the column's key.
    override fun readValueFromTable(
        report: ZCReport,
        columns: List<String?>,
        keyColumn: String,
        id: String?,
        kanbanColumn: ZCKanbanColumn,
        startIndex: Int,
        limit: Int
    ): HashMap<String, HashMap<Int, String>> {
        // Without a group field there is nothing to filter on, so every row of the page is
        // returned.
        val groupField = report.kanbanGroupFieldLinkName
        if (groupField.isNullOrEmpty()) {
            return readColumns(id, columns, null, emptyList(), startIndex, limit)
        }
        // The group field's name is quoted into the SQL and the column's key is bound as the first
        // argument, ahead of the limit and offset that readColumns appends.
        return readColumns(id, columns, "${quote(groupField)}=?", listOf(kanbanColumn.kanbanColumnKey), startIndex, limit)
    }

    override fun readValueFromTableBasedOnColumnValue(
        tableName: String,
        keyColumn: String,
        id: String?,
        column: String
    ): String? {
        // Checking for the table first avoids an SQLiteException for tables that were never made
        // or were already dropped.
        if (!isTableAvailable(tableName)) {
            return null
        }
        // LIMIT 1 keeps the first match; no row and a NULL value both give null.
        return queryStrings("SELECT ${quote(column)} FROM ${quote(tableName)} WHERE ${quote(keyColumn)}=? LIMIT 1", id).firstOrNull()
    }

    override fun getTableEntriesCountForForm(component: ZCForm): Int {
        // countRows gives 0 when the entry table has not been made yet.
        return countRows(offlineFormTableName(component))
    }

    // Subform fields keep their lookups under the form that holds the subform.
    override fun getTableNameForLookUpField(component: ZCForm, field: ZCField): String {
        // For a subform field the form that holds the subform is used. Without a known base form,
        // the form itself is used.
        val form = if (field.isSubformField) component.baseSubFormField?.baseForm ?: component else component
        return lookupTableName(form.appLinkName, form.appOwner, form.componentLinkName, field)
    }

    override fun isTableAvailable(tableName: String?): Boolean {
        // Brackets are removed because callers may pass [name] while sqlite_master stores the bare
        // name. The = comparison is case-sensitive, so the name must match in case.
        return tableName != null &&
            count("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", unbracket(tableName)) > 0
    }

    override fun dropTable(tableName: String?) {
        if (tableName != null) {
            // IF EXISTS turns a repeated call, or a table that was never made, into a no-op.
            writableDatabase.execSQL("DROP TABLE IF EXISTS ${quote(tableName)}")
        }
    }

    override fun isColumnAvailable(tableName: String, columnName: String): Boolean {
        // The match ignores case, as SQLite does for column names.
        return getTableColumns(tableName).any { it.equals(columnName, true) }
    }

    override fun getTableColumns(tableName: String?): List<String> {
        val columns = ArrayList<String>()
        if (tableName != null) {
            val cursor = writableDatabase.rawQuery("PRAGMA table_info(${quote(tableName)})", null)
            try {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(1))
                }
            } finally {
                closeSmoothly(cursor)
            }
        }
        return columns
    }

    override fun isRowAvailable(tableName: String?, recId: String?): Boolean {
        // The key column depends on the table: TABLE_NAME for the two registries, REC_ID for all
        // others.
        return tableName != null && isTableAvailable(tableName) &&
            count("SELECT COUNT(*) FROM ${quote(tableName)} WHERE ${keyColumnOf(tableName)}=?", recId) > 0
    }

    /**
     * 0 when there is no row, 2 when the row has no component id yet (the caller then stores it),
     * 1 otherwise.
     */
    override fun isRowAvailableCheckForSyncing(tableName: String?, recId: String?, isBulkEntry: Boolean): Int {
        if (!isRowAvailable(tableName, recId)) {
            return 0
        }
        // The component id is read by the same key column. A '-1' id counts as no id, just like an
        // empty one.
        val componentId = readValueFromTableBasedOnColumnValue(tableName!!, keyColumnOf(tableName), recId, COMP_ID)
        return if (componentId.isNullOrEmpty() || componentId == "-1") 2 else 1
    }

    /**
     * The form's entry table and its subforms' tables; with a subform given, only that subform's.
     * Tables that exist already get the columns of fields added since.
     */
    override fun createTableForOfflineSubmissions(component: ZCForm, isBulkEntry: Boolean, subform: ZCForm?) {
        // Subform tables are named after the form table: zc_<app>_<owner>_<form>_<subform link
        // name>.
        val formTableName = offlineFormTableName(component)
        val subforms = ArrayList<ZCForm>()
        // When a subform is given, the form table is skipped and only that subform's table is
        // ensured.
        if (subform != null) {
            subforms.add(subform)
        } else {
            // The fixed entry columns come first, then one column per field. ensureTable adds
            // REC_ID as the key and only adds missing columns, so existing rows are kept.
            ensureTable(formTableName, ENTRY_COLUMNS + component.fields.map { it.fieldName })
            // Only SUB_FORM fields add a subform, and fields whose subForm is null are dropped by
            // mapNotNull.
            component.fields.filter { it.type == ZCFieldType.SUB_FORM }.mapNotNullTo(subforms) { it.subForm }
        }
        for (subForm in subforms) {
            // Besides their fields, subform rows hold only their hidden and disabled field lists;
            // they get no sync status or action columns.
            ensureTable(formTableName + "_" + subForm.componentLinkName,
                listOf(ZC_FORM_HIDDEN_FIELDS, ZC_FORM_DISABLED_FIELDS) + subForm.fields.map { it.fieldName })
        }
    }

    // Field columns come bracketed ("[Name]"); the row is keyed by recordId and replaces an earlier one.
    override fun insertValueIntoTableForOfflineSubmissions(
        tableName: String?,
        recordsToBeInsisted: HashMap<String?, String?>?,
        recordId: String?
    ) {
        if (tableName == null) {
            return
        }
        val values = LinkedHashMap<String, Any?>()
        recordsToBeInsisted?.forEach { (column, value) ->
            if (column != null) {
                values[unbracket(column)] = value
            }
        }
        // Unlike insertValuesIntoTable, no ACTION value is set here.
        values[REC_ID] = recordId
        ensureTable(tableName, values.keys)
        insert(tableName, values)
    }

    // status set means the setup is still to be done.
    override fun addToOfflineSetupTable(application: ZCApplication, component: ZCComponent, type: Int, status: Boolean) {
        // The primary key is owner, app and component, so adding the same component again replaces
        // its row, type and status included.
        insert(OFFLINE_SETUP, linkedMapOf(
            APP_OWNER to application.appOwner,
            APP_LINK_NAME to application.appLinkName,
            APP_NAME to application.appName,
            COMP_LINK_NAME to component.componentLinkName,
            COMP_DISP_NAME to component.componentName,
            COMP_TYPE to component.type?.typeConstant,
            COMP_ID to component.componentID,
            "SETUP_TYPE" to type,
            STATUS to if (status) SETUP_PENDING else SETUP_DONE
        ))
    }

    override fun removeFromOfflineSetupTable(application: ZCApplication?, component: ZCComponent?) {
        // With neither argument the condition is empty, and every setup row is deleted.
        val (where, args) = offlineSetupCondition(application, component)
        execute("DELETE FROM $OFFLINE_SETUP$where", *args.toTypedArray())
    }

    override fun setOneDownloadRequestTime(viewName: String, requestTime: Long) {
        // The time is stored as text in the view_details row whose TABLE_NAME is viewName.
        updateValuesInOfflineViewsDetailTable(VIEW_DETAILS, requestTime.toString(), "ONE_DOWNLOAD_REQUEST_TIME", viewName)
    }

    /**
     * The details row of a new download (query is its table name): pending, not yet seen by the
     * user. Returns the table name, or null when the row could not be written.
     */
    override fun insertViewDetails(query: String?, report: ZCReport, application: ZCApplication): String? {
        // A null table name cannot key the details row, so null is returned and nothing is
        // written.
        if (query == null) {
            return null
        }
        // The application's display name goes into APP_DISP_NAME. IS_CACHE is false, so
        // getSavedViewTableName will find this row.
        val values = viewDetailsValues(query, report, application.appName, false)
        // STATUS '0' marks the download as not finished; isDownloadCompletedForView looks for '1'.
        values[STATUS] = "0"
        values[IS_VIEWED_BY_USER] = "false"
        values[IS_USER_VIEWING] = "false"
        values["ONE_DOWNLOAD_REQUEST_TIME"] = "0"
        // INSERT OR REPLACE overwrites an earlier details row with the same table name.
        // executeInsert gives -1 when the write fails.
        return if (insert(VIEW_DETAILS, values) != -1L) query else null
    }

    override fun getDownloadedReportDetails(viewName: String): HashMap<String, String>? {
        // All non-NULL columns of the details row, or null when no row exists.
        return queryRows("SELECT * FROM $VIEW_DETAILS WHERE TABLE_NAME=?", viewName).firstOrNull()
    }

    override fun deleteRow(tableName: String?, viewName: String?): Int {
        // A missing table deletes nothing and returns 0.
        if (tableName == null || !isTableAvailable(tableName)) {
            return 0
        }
        // viewName is matched against the table's key column: a table name for the two registries,
        // a REC_ID for other tables.
        return execute("DELETE FROM ${quote(tableName)} WHERE ${keyColumnOf(tableName)}=?", viewName)
    }

    override fun setIsDownloadCompletionViewedByUserInViewTable(viewName: String, status: Boolean) {
        // Stored as the text 'true' or 'false', not as 1 or 0.
        updateValuesInOfflineViewsDetailTable(VIEW_DETAILS, status.toString(), IS_VIEWED_BY_USER, viewName)
    }

    // Earlier downloads of the view, other than the one getSavedViewTableName gives.
    override fun getListOfAllTableNamesForDownloadedView(
        appLinkName: String,
        ownerName: String,
        viewLinkName: String
    ): List<String?>? {
        // current is the newest non-cache table of the view. Every other table listed for the view
        // is returned, so the result holds only the older copies.
        val current = getSavedViewTableName(appLinkName, ownerName, viewLinkName)
        return queryStrings("SELECT TABLE_NAME FROM $VIEW_DETAILS WHERE APP_LINK_NAME=? AND APP_OWNER=? AND " +
            "COMP_LINK_NAME=? AND IS_CACHE=0", appLinkName, ownerName, viewLinkName).filter { it != current }
    }

    override fun isDownloadCompletedForView(viewName: String): Boolean {
        // The comparison is on text, so only exactly '1' counts; STATUS starts as '0' for a
        // download.
        return getValueOfColumnFromViewDetails(STATUS, viewName) == "1"
    }

    /**
     * The registry row of a form stored for offline use (tableName is app_split_owner_split_form).
     */
    override fun insertTableNames(
        appLinkName: String,
        ownerName: String,
        componentLinkName: String,
        tableName: String?,
        appName: String?,
        componentName: String?,
        componentID: String?,
        metaModifiedTime: Long,
        isStoredOffline: Boolean,
        lastSyncedTime: Long
    ) {
        // TABLE_NAME is the registry's primary key, so registering a form again replaces its row
        // and resets its stored flags and times.
        insert(TABLE_NAMES, linkedMapOf(
            TABLE_NAME to tableName,
            APP_LINK_NAME to appLinkName,
            APP_OWNER to ownerName,
            COMP_LINK_NAME to componentLinkName,
            APP_NAME to appName,
            COMP_DISP_NAME to componentName,
            COMP_ID to componentID,
            "META_MODIFIED_TIME" to metaModifiedTime,
            "IS_STORED_OFFLINE" to isStoredOffline,
            LAST_SYNCED_TIME to lastSyncedTime
        ))
    }

    override fun isAllTablesDeleted(): Boolean {
        // True only when every remaining table is a fixed one and is empty. A single leftover
        // run-time table, or any row, gives false.
        return getAllTableNames().all { it in FIXED_TABLES && countRows(it) == 0 }
    }

    // Drops every table, then makes the fixed tables again, empty. The user database that this
    // store holds is emptied too: its applications (sandbox rows go with them), then the workspaces
    // and the user, in the order their foreign keys allow.
    override fun deleteTablesFromDB(): Boolean {
        // The drops and the re-creation on this database run in one transaction; the deletes in
        // the user database run outside it.
        val db = writableDatabase
        try {
            db.beginTransaction()
            // getAllTableNames leaves out SQLite's internal tables and android_metadata, so those
            // are never dropped.
            for (tableName in getAllTableNames()) {
                db.execSQL("DROP TABLE IF EXISTS ${quote(tableName)}")
            }
            // The fixed tables are made again inside the same transaction, so the store can be
            // used right after.
            onCreate(db)
            for (tableName in listOf("zc_applications", "workspaces", "users")) {
                userDatabaseImpl.writableDatabase.delete(tableName, null, null)
            }
            db.setTransactionSuccessful()
            return true
        } catch (e: SQLiteException) {
            e.printStackTrace()
            return false
        } finally {
            db.endTransaction()
        }
    }

    // The record ids queued in tableName for the given app, owner and component.
    override fun getRecIds(tableName: String?, appLinkName: String?, ownerName: String, componentLinkName: String): List<String?> {
        // isTableAvailable also gives false for a null name, which is why the name can be asserted
        // non-null below.
        if (!isTableAvailable(tableName)) {
            return ArrayList()
        }
        // rowid order returns the records in the order they were stored.
        return queryStrings("SELECT REC_ID FROM ${quote(tableName!!)} WHERE APP_LINK_NAME=? AND APP_OWNER=? AND " +
            "COMP_LINK_NAME=? ORDER BY rowid", appLinkName, ownerName, componentLinkName)
    }

    // Column name to value of the row recId; empty when there is none.
    override fun readValueFromTableWithRecId(tableName: String?, recId: String): HashMap<String, String> {
        if (!isTableAvailable(tableName)) {
            return HashMap()
        }
        // Only the first row for recId is used.
        val row = queryRows("SELECT * FROM ${quote(tableName!!)} WHERE REC_ID=?", recId).firstOrNull() ?: return HashMap()
        // queryRows leaves SQL NULLs out of its map, so every table column is filled in with an
        // empty string; each column key is then present in the result.
        for (column in getTableColumns(tableName)) {
            row.putIfAbsent(column, "")
        }
        return row
    }

    /**
     * Stores now as the component's last fetch time for the type and action, and returns the time
     * stored before (null the first time).
     */
    override fun insertLastFetchedTime(component: ZCComponent, type: String, tableName: String): String? {
        // The key is the form's app_split_owner_split_form name. The tableName argument is stored
        // in ACTION, so a component keeps one time per type and action.
        val key = offlineFormKey(component.appLinkName, component.appOwner, component.componentLinkName)
        // The old time is read before the write, because the insert below replaces the row that
        // shares its (TABLE_NAME, TYPE, ACTION) primary key.
        val previous = queryStrings("SELECT FETCHED_TIME FROM $LAST_FETCHED_TIME WHERE TABLE_NAME=? AND TYPE=? AND " +
            "ACTION=?", key, type, tableName).firstOrNull()
        insert(LAST_FETCHED_TIME, linkedMapOf(TABLE_NAME to key, "TYPE" to type, ACTION to tableName,
            "FETCHED_TIME" to System.currentTimeMillis()))
        return previous
    }

    // tableName is app_owner_form; true when the entry's sync failed.
    override fun getStatusOfRecord(tableName: String?, rowValue: String?): Boolean {
        // The entry table is zc_<tableName>. A missing table or row gives null, which is not a
        // failed status, so the result is false.
        val status = readValueFromTableBasedOnColumnValue("zc_$tableName", REC_ID, rowValue, SYNC_STATUS)
        // Example: SYNC_STATUS '3', a failed bulk-submit entry, gives true; '0' and '2' give
        // false.
        return status in FAILED_STATUSES
    }

    override fun getRowsCount(forCommand: String?): Int {
        // forCommand is treated as a table name; an unknown table counts as 0.
        return countRows(forCommand)
    }

    // recordId is the REC_ID of the row to change.
    override fun updateValuesInOfflineTable(tableName: String?, columnName: String?, value: String?, recordId: String?) {
        if (tableName != null && columnName != null && isTableAvailable(tableName)) {
            // If no row has that REC_ID, the table is left unchanged.
            execute("UPDATE ${quote(tableName)} SET ${quote(columnName)}=? WHERE REC_ID=?", value, recordId)
        }
    }

    // Sets column to value in the row keyed by TABLE_NAME of a details table (view_details, table_names).
    override fun updateValuesInOfflineViewsDetailTable(
        detailsTableName: String?,
        value: String?,
        column: String?,
        tableName: String?
    ) {
        if (detailsTableName != null && column != null) {
            // The details table's name and the column are quoted into the SQL, the value is bound,
            // and tableName picks the row by its TABLE_NAME.
            execute("UPDATE ${quote(detailsTableName)} SET ${quote(column)}=? WHERE TABLE_NAME=?", value, tableName)
        }
    }

    // One offline action (submit, edit, delete) queued for sync.
    override fun insertValueIntoOfflineTable(
        componentLinkName: String?,
        recordId: String?,
        action: String?,
        details: String?,
        componentName: String?,
        rowType: Int,
        viewLinkName: String?,
        ownerName: String?,
        appLinkName: String?,
        componentID: String?,
        appName: String?,
        syncStatus: String?
    ) {
        // The UNIQUE key on app, owner, component and REC_ID makes a new action for the same
        // record replace the earlier one. The replacement gets a new ID and so a later place in
        // the queue. ERROR_MES starts empty.
        insert(OFFLINE_ACTION, linkedMapOf(
            COMP_LINK_NAME to componentLinkName,
            REC_ID to recordId,
            ACTION to action,
            "DETAILS" to details,
            COMP_DISP_NAME to componentName,
            "ROW_TYPE" to rowType,
            VIEW_LINK_NAME to viewLinkName,
            APP_OWNER to ownerName,
            APP_LINK_NAME to appLinkName,
            COMP_ID to componentID,
            APP_NAME to appName,
            SYNC_STATUS to syncStatus,
            ERROR_MES to ""
        ))
    }

    // Queued actions in order: those of forms, or else the record deletes of reports (row type 0).
    override fun getActionCompLinkNameFromOfflineTable(isForm: Boolean): HashMap<Int, HashMap<String, String>> {
        // ROW_TYPE 0 marks record deletes from reports; every other type is a form action. ORDER
        // BY ID replays actions in the order they were queued.
        val rows = queryRows("SELECT * FROM $OFFLINE_ACTION WHERE ROW_TYPE ${if (isForm) "!=" else "="} 0 ORDER BY ID")
        // indexed turns the list into a map from position, starting at 0, to row.
        return indexed(rows)
    }

    override fun getOfflinedApplicationList(): SparseArray<String?> {
        val applications = SparseArray<String?>()
        // UNION removes duplicates, so an app that has both offline forms and downloads appears
        // once. Cached reports (IS_CACHE=1) do not count.
        queryStrings("SELECT APP_LINK_NAME FROM $TABLE_NAMES UNION SELECT APP_LINK_NAME FROM $VIEW_DETAILS WHERE IS_CACHE=0")
            .forEachIndexed { index, appLinkName -> applications.put(index, appLinkName) }
        return applications
    }

    // App link name to its forms stored offline, or to its downloaded reports.
    override fun getOfflinedComponentList(isForm: Boolean): HashMap<String?, List<ZCComponent>?> {
        // Grouping keeps each app's components in query order; the copy gives the map type the
        // interface asks for.
        val components = getOfflineComponents(isForm).groupByTo(HashMap<String?, MutableList<ZCComponent>>()) { it.appLinkName }
        return HashMap<String?, List<ZCComponent>?>(components)
    }

    override fun isOfflineComponentsAvailable(isForm: Boolean): Boolean {
        // Runs the full component query only to test whether it returns anything.
        return getOfflineComponents(isForm).isNotEmpty()
    }

    override fun getOfflinedFormsList(): List<String?> {
        // Only forms with the flag set to 1 count; registered forms whose flag is cleared are left
        // out.
        return queryStrings("SELECT COMP_LINK_NAME FROM $TABLE_NAMES WHERE IS_STORED_OFFLINE=1")
    }

    override fun deleteEntriesFromTableWithCondition(column: String?, value: String?, tableName: String) {
        // The column name is quoted into the SQL and the value is bound. Nothing happens for a
        // null column or a missing table.
        if (column != null && isTableAvailable(tableName)) {
            execute("DELETE FROM ${quote(tableName)} WHERE ${quote(column)}=?", value)
        }
    }

    override fun getGivenTableEntriesCount(tableName: String?, appLinkName: String?, ownerName: String?, componentLinkName: String?): Int {
        if (!isTableAvailable(tableName)) {
            return 0
        }
        // The table must have APP_LINK_NAME, APP_OWNER and COMP_LINK_NAME columns, as
        // offline_action does.
        return count("SELECT COUNT(*) FROM ${quote(tableName!!)} WHERE APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?",
            appLinkName, ownerName, componentLinkName).toInt()
    }

    override fun getOfflineUnsyncedEntriesCount(): Int {
        // Counts queued actions whose status is pending, '0' or '2'; the spread array fills both
        // placeholders.
        return count("SELECT COUNT(*) FROM $OFFLINE_ACTION WHERE SYNC_STATUS IN (?, ?)", *PENDING_STATUSES).toInt()
    }

    // Applications of the owner name with components kept offline; query, when given, filters by app name.
    override fun getOfflineApplicationListWithComponents(name: String, query: String?): List<ZCApplication> {
        val applications = LinkedHashMap<String, ZCApplication>()
        // Forms come first, then downloaded reports, so each app lists its components in that
        // order.
        for (component in getOfflineComponents(true) + getOfflineComponents(false)) {
            if (component.appOwner != name) {
                continue
            }
            // Apps are keyed by link name only, since every component that reaches here has the
            // same owner.
            val application = applications.getOrPut(component.appLinkName) {
                ZCApplication(component.appOwner, component.appDisplayName, component.appLinkName, false, null)
            }
            application.isOfflineSupported = true
            application.addOfflineComponent(component)
        }
        // The filter is a case-insensitive substring match on the app name. An app whose name is
        // null never matches a non-empty query.
        return applications.values.filter { query.isNullOrEmpty() || it.appName?.contains(query, true) == true }
    }

    // The component with what is stored about it offline: flag, last sync and entries count.
    override fun getOfflineComponentForForm(component: ZCComponent): ZCComponent {
        // The registry row is found by the app_split_owner_split_form key.
        val row = queryRows("SELECT * FROM $TABLE_NAMES WHERE TABLE_NAME=?",
            offlineFormKey(component.appLinkName, component.appOwner, component.componentLinkName)).firstOrNull()
        if (row != null) {
            component.isStoredInOffline = row["IS_STORED_OFFLINE"] == "1"
            // LAST_SYNCED_TIME is read as milliseconds.
            row[LAST_SYNCED_TIME]?.let { component.lastSyncedTime = Date(it.toLong()) }
        }
        // The entry table's name is built here the same way offlineFormTableName builds it: from
        // the component's app, owner and link name.
        val entriesCount = countRows("zc_" + component.appLinkName + "_" + component.appOwner + "_" + component.componentLinkName)
        // The count is applied one increment at a time, so it adds to whatever count the component
        // already holds.
        for (i in 0 until entriesCount) {
            component.increaseOfflineEntriesCount()
        }
        return component
    }

    override fun getFormDisabledFieldsInRecord(component: ZCForm?, isSubForm: Boolean, form: ZCForm?, name: String?): String? {
        return readEntryColumn(component, isSubForm, form, name, ZC_FORM_DISABLED_FIELDS)
    }

    override fun getFormHiddenFieldsInRecord(component: ZCForm?, isSubForm: Boolean, form: ZCForm?, name: String?): String? {
        return readEntryColumn(component, isSubForm, form, name, ZC_FORM_HIDDEN_FIELDS)
    }

    override fun addToAccessedServerURLs(zcTableName: String?) {
        if (zcTableName != null) {
            // The URL is the primary key, so adding it again replaces the row and the set keeps no
            // duplicates.
            insert(ACCESSED_SERVER_URLS, linkedMapOf("URL" to zcTableName))
        }
    }

    override fun getAllAccessedServerUrls(): HashSet<String> {
        // NULL URLs are dropped before the set is built.
        return HashSet(queryStrings("SELECT URL FROM $ACCESSED_SERVER_URLS").filterNotNull())
    }

    override fun getPendingGalleryAppsInstallationInfo(): List<ZCApplication> {
        // Rows come back in insertion order. Each becomes an application with only its link name,
        // its id and BUNDLE_ID as the installation task id.
        return queryRows("SELECT * FROM $PENDING_GALLERY_INSTALLS ORDER BY rowid").map { row ->
            val application = ZCApplication(null, null, row[LINK_NAME], false, null)
            // applicationID is set only when APP_ID is not NULL; otherwise the constructor's value
            // stays.
            row["APP_ID"]?.let { application.applicationID = it }
            application.installationTaskId = row["BUNDLE_ID"]
            application
        }
    }

    override fun removePendingGalleryAppsInstallationInfo(linkName: List<String>) {
        for (name in linkName) {
            // One DELETE per link name; a name with no row changes nothing.
            execute("DELETE FROM $PENDING_GALLERY_INSTALLS WHERE LINK_NAME=?", name)
        }
    }

    override fun insertPendingGalleryAppInstallationInfo(
        appLocalPath: String,
        appId: String,
        bundleId: String,
        version: String,
        installationStatus: Int,
        linkName: String?
    ) {
        // The table has no primary key, so every call adds a row, even for a link name that is
        // already pending.
        insert(PENDING_GALLERY_INSTALLS, linkedMapOf("APP_LOCAL_PATH" to appLocalPath, "APP_ID" to appId,
            "BUNDLE_ID" to bundleId, "VERSION" to version, "INSTALLATION_STATUS" to installationStatus, LINK_NAME to linkName))
    }

    // Whether the cached report (totalRows is its table name) was laid out with padding.
    override fun isPaddingInCachedReport(totalRows: String?): Boolean {
        // IS_PADDING was bound from a Boolean, so it reads back as '1' when set.
        return totalRows != null && getValueOfColumnFromViewDetails("IS_PADDING", totalRows) == "1"
    }

    override fun updateFormLastSyncedTime(
        appLinkName: String?,
        ownerName: String?,
        componentLinkName: String?,
        tableName: String?,
        updatedTime: Long
    ) {
        // Only tableName selects the row; it is matched against the registry's TABLE_NAME.
        execute("UPDATE $TABLE_NAMES SET LAST_SYNCED_TIME=? WHERE TABLE_NAME=?", updatedTime, tableName)
    }

    // The component with its downloaded copy, if complete, and that copy's last sync time.
    override fun getOfflineComponentForReport(component: ZCComponent): ZCComponent {
        // Looks up the newest non-cache table for the app, owner and view.
        val tableName = getSavedViewTableName(component.appLinkName, component.appOwner, component.componentLinkName)
        if (tableName != null) {
            component.offlineStoredTableName = tableName
            // A download that is listed but not finished leaves the component marked as not
            // stored.
            component.isStoredInOffline = isDownloadCompletedForView(tableName)
            // An empty or non-numeric time is skipped instead of throwing.
            getValueOfColumnFromViewDetails(LAST_SYNCED_TIME, tableName).toLongOrNull()?.let {
                component.lastSyncedTime = Date(it)
            }
        }
        return component
    }

    // Queues the setups again: all of them on a forced sync, else those not done.
    override fun initializeOfflineSetupTableForSync(isForceSync: Boolean) {
        if (isForceSync) {
            // A forced sync marks every setup row as pending.
            execute("UPDATE $OFFLINE_SETUP SET STATUS=?", SETUP_PENDING)
        } else {
            // Otherwise rows that are SETUP_DONE stay done and all others become pending.
            execute("UPDATE $OFFLINE_SETUP SET STATUS=? WHERE STATUS!=?", SETUP_PENDING, SETUP_DONE)
        }
    }

    override fun isOfflineSetupIsPendingForAnyComponent(queryConstraints: ZCRecordsDBHelper.OfflineSetupQueryConstraints?): Boolean {
        // Builds the full list of rows only to answer yes or no.
        return getPendingSetupRows(queryConstraints).isNotEmpty()
    }

    // The pending setups, one application each with its components.
    override fun getJobInfoListForOfflineSyncing(queryConstraints: ZCRecordsDBHelper.OfflineSetupQueryConstraints?): Collection<ZCApplication> {
        val applications = LinkedHashMap<String, ZCApplication>()
        for (row in getPendingSetupRows(queryConstraints)) {
            // The owner_link key collects the rows of one app. The LinkedHashMap keeps apps in the
            // order their first pending row appears.
            val application = applications.getOrPut(row[APP_OWNER] + "_" + row[APP_LINK_NAME]) {
                ZCApplication(row[APP_OWNER], row[APP_NAME], row[APP_LINK_NAME], false, null)
            }
            val component = componentFromRow(row)
            // SETUP_TYPE falls back to 0 when it is NULL.
            component.offlineSetupType = row["SETUP_TYPE"]?.toInt() ?: 0
            application.addOfflineComponent(component)
        }
        return applications.values
    }

    override fun changeStatusOfOfflineSetupTable(application: ZCApplication?, component: ZCComponent?, status: Int) {
        val (where, args) = offlineSetupCondition(application, component)
        // STATUS is bound first, then the condition's arguments, in the order the placeholders
        // appear in the SQL.
        execute("UPDATE $OFFLINE_SETUP SET STATUS=?$where", status, *args.toTypedArray())
    }

    // The table listing the lookup tables of one form.
    override fun createHashTableForOfflineFormLookupTables(tableName: String?) {
        if (tableName != null) {
            // The table's only column, the lookup table's name, is its primary key, so each name
            // is listed once.
            writableDatabase.execSQL("CREATE TABLE IF NOT EXISTS ${quote(tableName)} (TABLE_NAME TEXT PRIMARY KEY)")
        }
    }

    override fun getTableNameForOfflineLookupTable(
        formLinkName: String?,
        field: ZCField,
        appLinkName: String?,
        ownerName: String
    ): String {
        // Builds the same name as getTableNameForLookUpField, from an explicit app and owner.
        return lookupTableName(appLinkName, ownerName, formLinkName, field)
    }

    // One choice row; the values follow the order of the table's columns.
    override fun insertIntoLookupOfflineChoice(tableName: String?, list: List<String>) {
        if (tableName == null) {
            return
        }
        // Values go to the table's columns by position. zip drops values beyond the column count,
        // and fewer values fill only the first columns. Example: columns (zclookup_key,
        // zclookup_value, x) with list [7, Red] store only the key 7 and the value Red.
        val columns = getTableColumns(tableName).take(list.size)
        insert(tableName, columns.zip(list).toMap(LinkedHashMap()))
    }

    /**
     * The choices of the field's offline lookup table (tableName is the app link name), filtered by
     * the caller's condition on the zclookup_ columns; keys drop the zclookup_ prefix ("key",
     * "value"). Null when the table is missing.
     */
    override fun readValueFromOfflineLookup(
        component: ZCForm?,
        field: ZCField,
        tableName: String,
        choiceKey: String?
    ): HashMap<Int, HashMap<String, String>>? {
        // The field's own form is used when no form is given. With neither, the lookup table
        // cannot be named and null is returned.
        val form = component ?: field.baseForm ?: return null
        // Subform fields use the form that holds the subform, as getTableNameForLookUpField does.
        val formForLookup = if (field.isSubformField) form.baseSubFormField?.baseForm ?: form else form
        // tableName takes the app link name's place in the built name.
        val lookupTableName = lookupTableName(tableName, formForLookup.appOwner, formForLookup.componentLinkName, field)
        if (!isTableAvailable(lookupTableName)) {
            return null
        }
        // choiceKey is a ready-made SQL condition placed after WHERE; null or empty reads every
        // choice.
        val condition = if (choiceKey.isNullOrEmpty()) "" else " WHERE $choiceKey"
        // Example: the row {zclookup_key=5, zclookup_value=Red} becomes {key=5, value=Red}.
        // Columns without the prefix keep their names.
        val rows = queryRows("SELECT * FROM ${quote(lookupTableName)}$condition ORDER BY rowid").map { row ->
            row.mapKeysTo(HashMap()) { it.key.removePrefix(LOOKUP_COLUMN_PREFIX) }
        }
        return indexed(rows)
    }

    /**
     * Creates a field's lookup table from the caller's column definitions and lists it in the
     * form's lookup hash table (formLinkName is that table's name).
     */
    override fun createTableForLookupOfflineChoice(name: String?, accId: String?, formLinkName: String) {
        if (name == null) {
            return
        }
        // accId holds the column definitions, placed as they are inside the parentheses. IF NOT
        // EXISTS leaves an existing table as it is.
        writableDatabase.execSQL("CREATE TABLE IF NOT EXISTS ${quote(name)} ($accId)")
        // The hash table is made if needed before the name is listed in it. Listing the same name
        // again replaces its row.
        createHashTableForOfflineFormLookupTables(formLinkName)
        insert(formLinkName, linkedMapOf(TABLE_NAME to name))
    }

    // The field's lookup choices as LOOKUP_KEY and LOOKUP_VALUE; a recId above 0 reads only that choice.
    override fun readValueFromLookUpTable(component: ZCForm?, field: ZCField, recId: Long): HashMap<Int, HashMap<String, String>> {
        val form = component ?: field.baseForm ?: return HashMap()
        val lookupTableName = getTableNameForLookUpField(form, field)
        if (!isTableAvailable(lookupTableName)) {
            return HashMap()
        }
        // The aliases rename the stored columns, so the result keys are always LOOKUP_KEY and
        // LOOKUP_VALUE.
        val select = "SELECT zclookup_key AS LOOKUP_KEY, zclookup_value AS LOOKUP_VALUE FROM ${quote(lookupTableName)}"
        // A recId of 0 or less reads every choice; otherwise the key is bound as text.
        val rows = if (recId > 0) {
            queryRows("$select WHERE zclookup_key=? ORDER BY rowid", recId.toString())
        } else {
            queryRows("$select ORDER BY rowid")
        }
        return indexed(rows)
    }

    override fun updateComponentIDInTable(
        tableName: String?,
        appLinkName: String?,
        ownerName: String?,
        componentLinkName: String,
        componentID: String
    ) {
        if (tableName != null) {
            // The row changed is the one whose TABLE_NAME is the app_split_owner_split_form key,
            // in the table the caller names.
            execute("UPDATE ${quote(tableName)} SET COMP_ID=? WHERE TABLE_NAME=?", componentID,
                offlineFormKey(appLinkName, ownerName, componentLinkName))
        }
    }

    /**
     * Entry ids of the form table zc_<tableName>: those whose sync failed when isDeleted is set
     * (entries that need more information), else those waiting to sync.
     */
    override fun getOfflineEntriesRecIdList(tableName: String?, isDeleted: Boolean): List<String> {
        // Built the same way as getStatusOfRecord's table name.
        val entriesTableName = "zc_$tableName"
        if (!isTableAvailable(entriesTableName)) {
            return ArrayList()
        }
        // Each status list holds exactly two values, matching the two placeholders of IN (?, ?).
        val statuses = if (isDeleted) FAILED_STATUSES else PENDING_STATUSES
        return queryStrings("SELECT REC_ID FROM ${quote(entriesTableName)} WHERE SYNC_STATUS IN (?, ?) ORDER BY rowid",
            *statuses).filterNotNull()
    }

    override fun clearUnreadNotificationList() {
        execute("DELETE FROM $UNREAD_NOTIFICATIONS")
    }

    override fun getAllUnreadNotificationList(): List<String?> {
        // rowid order gives the notifications in the order they were added.
        return queryStrings("SELECT NOTIFICATION_ID FROM $UNREAD_NOTIFICATIONS ORDER BY rowid")
    }

    override fun getIsUserViewingOfflineView(viewName: String): Boolean {
        // 'true' is the text that setIsUserViewingOfflineView writes.
        return getValueOfColumnFromViewDetails(IS_USER_VIEWING, viewName) == "true"
    }

    override fun setIsUserViewingOfflineView(viewName: String, status: Boolean) {
        updateValuesInOfflineViewsDetailTable(VIEW_DETAILS, status.toString(), IS_USER_VIEWING, viewName)
    }

    // map is a search history row as getSearchFilterHistoryInTable gives it.
    override fun deleteOldEntry(lastUpdatedDateTimeValuesFromHashTable: HashMap<String?, String?>?) {
        // Only the row's ID is used; a null map or a missing ID deletes nothing.
        val id = lastUpdatedDateTimeValuesFromHashTable?.get("ID") ?: return
        execute("DELETE FROM $SEARCH_HISTORY WHERE ID=?", id)
    }

    /**
     * Sections of the app holding its offline forms; with shouldBeAddedInLocalDatabaseTables set,
     * only forms currently stored offline count.
     */
    override fun getOfflinedApplicationSectionLinkNames(
        appLinkName: String,
        appOwner: String?,
        shouldBeAddedInLocalDatabaseTables: Boolean
    ): List<String>? {
        // The extra clause limits the join to forms still flagged as stored.
        val storedOnly = if (shouldBeAddedInLocalDatabaseTables) " AND forms.IS_STORED_OFFLINE=1" else ""
        // components_info supplies each component's section. The join on app, owner and link name
        // keeps only components that are also registered offline forms, and DISTINCT lists each
        // section once.
        return queryStrings("SELECT DISTINCT info.SECTION_LINK_NAME FROM $COMPONENTS_INFO AS info JOIN $TABLE_NAMES AS forms " +
            "ON forms.APP_LINK_NAME=info.APP_LINK_NAME AND forms.APP_OWNER=info.APP_OWNER AND " +
            "forms.COMP_LINK_NAME=info.COMP_LINK_NAME WHERE info.APP_LINK_NAME=? AND info.APP_OWNER=?$storedOnly",
            appLinkName, appOwner).filterNotNull()
    }

    // The table of the view's downloaded copy (the latest one), or null.
    override fun getSavedViewTableName(
        mPresentAppLinkName: String,
        mPresentformLinkName: String,
        mPresentviewLinkName: String
    ): String? {
        // IS_CACHE false means only downloads count, never caches; the newest row by rowid wins.
        return getViewTableName(VIEW_DETAILS, mPresentAppLinkName, mPresentformLinkName, mPresentviewLinkName, false)
    }

    override fun deleteNotificationFromTable(deviceID: String?) {
        // deviceID is matched against NOTIFICATION_ID.
        execute("DELETE FROM $UNREAD_NOTIFICATIONS WHERE NOTIFICATION_ID=?", deviceID)
    }

    override fun insertNewNotificationInTable(deviceID: String?) {
        // NOTIFICATION_ID is the key, so adding the same id twice leaves one row.
        insert(UNREAD_NOTIFICATIONS, linkedMapOf("NOTIFICATION_ID" to deviceID))
    }

    // The table of the view's cache, or null.
    override fun getSavedViewTableNameForCache(
        mPresentAppLinkName: String,
        mPresentformLinkName: String,
        mPresentviewLinkName: String
    ): String? {
        // Like getSavedViewTableName, but reads the cache row (IS_CACHE 1).
        return getViewTableName(VIEW_DETAILS, mPresentAppLinkName, mPresentformLinkName, mPresentviewLinkName, true)
    }

    // Downloads whose records are all stored but whose files are still to fetch.
    override fun getFileDownloadPausedViewTableNamesInfo(): List<HashMap<String, String>?> {
        // STATUS '1' means all records are stored; FILES_DOWNLOAD_STATUS '0' means the files are
        // not yet.
        return queryRows("SELECT * FROM $VIEW_DETAILS WHERE IS_CACHE=0 AND STATUS='1' AND FILES_DOWNLOAD_STATUS='0'")
    }

    // tableName is the shortcut id.
    override fun getAppShortcutInfo(tableName: String?): HashMap<String?, String?>? {
        // Copied into a map with nullable types for the interface; NULL columns are absent, not
        // null.
        val row = queryRows("SELECT * FROM $APP_SHORTCUTS WHERE SHORTCUT_ID=?", tableName).firstOrNull() ?: return null
        return HashMap<String?, String?>(row)
    }

    override fun insertAppShortcutId(tableName: String?, appName: String?, appId: String?, appLinkName: String?, appImage: String?) {
        // SHORTCUT_ID is the key, so a repeated id replaces the row.
        insert(APP_SHORTCUTS, linkedMapOf("SHORTCUT_ID" to tableName, APP_NAME to appName, "APP_ID" to appId,
            APP_LINK_NAME to appLinkName, "APP_IMAGE" to appImage))
    }

    override fun removeAppShorcutIds() {
        execute("DELETE FROM $APP_SHORTCUTS")
    }

    override fun removeAppShorcutId(appName: String?) {
        // Removes every shortcut stored under that app name.
        execute("DELETE FROM $APP_SHORTCUTS WHERE APP_NAME=?", appName)
    }

    override fun getValueOfColumnFromViewDetails(columnName: String?, tableName: String?): String {
        // A null column gives the empty string, and so do a missing table, a missing row and a
        // NULL value.
        if (columnName == null) {
            return ""
        }
        return readValueFromTableBasedOnColumnValue(VIEW_DETAILS, TABLE_NAME, tableName, columnName) ?: ""
    }

    // Drops the lookup tables listed in the form's lookup hash table, then that table.
    override fun removeOfflineLookupTables(appLinkName: String?, ownerName: String?, formLinkName: String?) {
        // The name follows getTableNameForLookupHashTable. Null parts become the text null through
        // toString.
        val hashTableName = getTableNameForLookupHashTable(appLinkName.toString(), ownerName.toString(), formLinkName.toString())
        if (isTableAvailable(hashTableName)) {
            // Each listed lookup table is dropped while the list can still be read; dropping the
            // hash table first would lose the names.
            for (lookupTableName in queryStrings("SELECT TABLE_NAME FROM ${quote(hashTableName)}")) {
                dropTable(lookupTableName)
            }
            dropTable(hashTableName)
        }
    }

    // Tables named zc_<app>_<owner>_<form>_*, except those of other offline forms whose names begin so.
    override fun removeSubformTablesIfExists(appLinkName: String?, ownerName: String?, formLinkName: String?) {
        // Example: for app a, owner o and form f the prefix is zc_a_o_f_, which also matches
        // zc_a_o_f_x, the entry table of a form named f_x.
        val prefix = "zc_" + appLinkName + "_" + ownerName + "_" + formLinkName + "_"
        // The entry table names of the app's other registered forms.
        val otherForms = queryStrings("SELECT COMP_LINK_NAME FROM $TABLE_NAMES WHERE APP_LINK_NAME=? AND APP_OWNER=?",
            appLinkName, ownerName).filter { it != formLinkName }.map { "zc_" + appLinkName + "_" + ownerName + "_" + it }
        for (tableName in getAllTableNames()) {
            // A table is kept when it is another form's entry table or one of that form's subform
            // tables; every other table under the prefix is dropped.
            if (tableName.startsWith(prefix) && otherForms.none { tableName == it || tableName.startsWith(it + "_") }) {
                dropTable(tableName)
            }
        }
    }

    override fun insertSearchFilterHistoryInTable(
        appLinkName: String?,
        ownerName: String?,
        componentLinkName: String?,
        searchCriteria: String?,
        filterCriteria: String?,
        searchedTime: String?
    ) {
        // Each search gets a new autoincrement ID, so no earlier entry is replaced.
        insert(SEARCH_HISTORY, linkedMapOf(APP_LINK_NAME to appLinkName, APP_OWNER to ownerName,
            COMP_LINK_NAME to componentLinkName, "SEARCH_CRITERIA" to searchCriteria,
            "FILTER_CRITERIA" to filterCriteria, "SEARCHED_TIME" to searchedTime))
    }

    // Newest first.
    override fun getSearchFilterHistoryInTable(
        appLinkName: String?,
        ownerName: String?,
        componentLinkName: String?
    ): HashMap<Int?, HashMap<String?, String?>?> {
        val history = HashMap<Int?, HashMap<String?, String?>?>()
        // Highest ID first, so position 0 is the newest search.
        queryRows("SELECT * FROM $SEARCH_HISTORY WHERE APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=? ORDER BY ID DESC",
            appLinkName, ownerName, componentLinkName).forEachIndexed { index, row -> history[index] = HashMap<String?, String?>(row) }
        return history
    }

    // status is the sync status the entries are stored with.
    override fun getBulkSubmitEntriesCount(component: ZCForm, tableName: String?): Int {
        val entriesTableName = offlineFormTableName(component)
        if (!isTableAvailable(entriesTableName)) {
            return 0
        }
        return count("SELECT COUNT(*) FROM ${quote(entriesTableName)} WHERE SYNC_STATUS=?", tableName).toInt()
    }

    override fun setComponentAsFavorite(component: ZCComponent?) {
        if (component != null) {
            // The key is owner, app and component, so a favorite added twice is stored once.
            insert(FAVORITE_COMPONENTS, componentValues(component))
        }
    }

    override fun removeComponentFromFavorites(component: ZCComponent?) {
        if (component != null) {
            execute("DELETE FROM $FAVORITE_COMPONENTS WHERE APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?",
                component.appOwner, component.appLinkName, component.componentLinkName)
        }
    }

    override fun getFavoriteComponentsList(): ArrayList<ZCComponent> {
        // rowid order lists the favorites in the order they were stored.
        return queryRows("SELECT * FROM $FAVORITE_COMPONENTS ORDER BY rowid").mapTo(ArrayList()) { componentFromRow(it) }
    }

    override fun getAllEntriesMadeOfflineCount(): Int {
        // Counts every queued action, whatever its status.
        return countRows(OFFLINE_ACTION)
    }

    override fun getAllFailedEntriesCount(): Int {
        // Counts the failed statuses '1' and '3'.
        return count("SELECT COUNT(*) FROM $OFFLINE_ACTION WHERE SYNC_STATUS IN (?, ?)", *FAILED_STATUSES).toInt()
    }

    // Deletes the row recId only while it holds the sync status given, where the table keeps one.
    override fun deleteValueFromOfflineSubmissionsTable(tableName: String, colName: String?, colValue: String?) {
        if (!isTableAvailable(tableName)) {
            return
        }
        if (isColumnAvailable(tableName, SYNC_STATUS)) {
            // colName is bound as the REC_ID and colValue as the status.
            execute("DELETE FROM ${quote(tableName)} WHERE REC_ID=? AND SYNC_STATUS=?", colName, colValue)
        } else {
            execute("DELETE FROM ${quote(tableName)} WHERE REC_ID=?", colName)
        }
    }

    override fun deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(tableName: String, colName: String?) {
        if (isTableAvailable(tableName)) {
            execute("DELETE FROM ${quote(tableName)} WHERE REC_ID=?", colName)
        }
    }

    override fun getLookupOfflineChoiceCount(tableName: String): Long {
        return countRows(tableName).toLong()
    }

    override fun insertAppThemeSettingsDetails(appId: String?, theme: String, jsonForThemeSettings: String, appImage: String) {
        // APP_ID is the key, so saving a theme again for the same app replaces its row.
        insert(APP_THEME_SETTINGS, linkedMapOf("APP_ID" to appId, "THEME" to theme,
            "THEME_SETTINGS" to jsonForThemeSettings, "APP_IMAGE" to appImage))
    }

    /**
     * Writes the section list's settings of the application (layout, theme, offline support) into
     * its row of the user database's app table, marking the section list as cached.
     */
    override fun insertIntoZCAppTable(application: ZCApplication) {
        // ContentValues stores the offline flag as 1 or 0, which the reader below compares with 0.
        val values = ContentValues()
        values.put("section_layout_type", application.sectionListLayoutType)
        values.put("theme_color", application.themeColor)
        values.put("is_offline_supported", application.isOfflineSupported)
        // A real timestamp marks the section list as cached; the reader skips rows where this
        // value is -1.
        values.put("section_list_cache_last_updated_time", System.currentTimeMillis())
        val workspaceId = application.workspaceId
        // With a workspace id only that workspace's row is updated; without one, every row with
        // this link name is.
        if (workspaceId != null) {
            userDatabaseImpl.writableDatabase.update("zc_applications", values, "link_name=? AND workspace_id=?",
                arrayOf(application.appLinkName, workspaceId))
        } else {
            userDatabaseImpl.writableDatabase.update("zc_applications", values, "link_name=?", arrayOf(application.appLinkName))
        }
    }

    override fun setApplicationSpecificPropertiesFromZCAppTable(application: ZCApplication) {
        // Only rows whose section list was cached (time not -1) are read. An app with no such row
        // keeps its current values.
        val cursor = userDatabaseImpl.writableDatabase.rawQuery("SELECT section_layout_type, theme_color, " +
            "is_offline_supported FROM zc_applications WHERE link_name=? AND section_list_cache_last_updated_time!=-1",
            arrayOf(application.appLinkName ?: ""))
        try {
            // Only the first matching row is read, even when the app appears under several
            // workspaces.
            if (cursor.moveToFirst()) {
                application.sectionListLayoutType = cursor.getInt(0)
                application.themeColor = cursor.getInt(1)
                application.isOfflineSupported = cursor.getInt(2) != 0
            }
        } finally {
            closeSmoothly(cursor)
        }
    }

    override fun setApplicationSpecificPropertiesFromZCAppTable(applications: List<ZCApplication>) {
        for (application in applications) {
            setApplicationSpecificPropertiesFromZCAppTable(application)
        }
    }

    // Replaces the stored components of the application with those of its sections.
    override fun storeComponentsInfoInTable(application: ZCApplication, sections: List<ZCSection>) {
        // The app's old rows are deleted first, so components no longer in its sections disappear.
        execute("DELETE FROM $COMPONENTS_INFO WHERE APP_OWNER=? AND APP_LINK_NAME=?", application.appOwner, application.appLinkName)
        for (section in sections) {
            // Hidden components are stored too, with IS_HIDDEN set. Because the key is owner, app
            // and component, a component listed in two sections keeps the last section.
            for (component in section.components + section.hiddenComponents) {
                val values = componentValues(component)
                values["SECTION_LINK_NAME"] = section.sectionLinkName
                values["IS_HIDDEN"] = component.isComponentHidden
                insert(COMPONENTS_INFO, values)
            }
        }
    }

    // ZCComponent objects.
    override fun getComponentsInfoListFromComponetsTable(): List<Any> {
        return queryRows("SELECT * FROM $COMPONENTS_INFO ORDER BY rowid").map { row ->
            val component = componentFromRow(row)
            // IS_HIDDEN was bound from a Boolean and reads back as '1'.
            component.isComponentHidden = row["IS_HIDDEN"] == "1"
            component
        }
    }

    // The details row of a report's cache (query is its table name).
    override fun insertViewCacheDetails(query: String?, report: ZCReport?, ownerName: String) {
        if (query == null || report == null) {
            return
        }
        // Here the owner name fills APP_DISP_NAME, and IS_CACHE is true.
        val values = viewDetailsValues(query, report, ownerName, true)
        // A cache row starts with STATUS '1', while a download starts with '0'.
        values[STATUS] = "1"
        insert(VIEW_DETAILS, values)
    }

    // Table name to details row, for the downloaded (not cached) reports.
    override fun getAllOfflineReportDetails(): HashMap<String, HashMap<String?, String?>>? {
        val details = HashMap<String, HashMap<String?, String?>>()
        for (row in queryRows("SELECT * FROM $VIEW_DETAILS WHERE IS_CACHE=0")) {
            // Rows are keyed by the table name each one describes.
            details[row.getValue(TABLE_NAME)] = HashMap<String?, String?>(row)
        }
        return details
    }

    // Rows keyed by REC_ID replace those already stored.
    override fun insertBulkValuesIntoTableByReplace(tableName: String, list: List<ContentValues>) {
        if (list.isNotEmpty()) {
            // An empty list skips the call. Rows that conflict with a stored key replace the
            // stored row.
            writableDatabase.insertValuesIntoTable(tableName, list, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    override fun getTableNameForLookupHashTable(appName: String, formLinkName: String, fieldLinkName: String): String {
        // Example: a, f and x give zc_lookuphash_a_f_x.
        return "zc_lookuphash_" + appName + "_" + formLinkName + "_" + fieldLinkName
    }

    private fun viewDetailsValues(tableName: String, report: ZCReport, appName: String?, isCache: Boolean): LinkedHashMap<String, Any?> {
        // Example: Name ascending and Date descending give
        // Name@@zcGrpVal@@ASC@@zcgrpSep@@Date@@zcGrpVal@@DESC.
        val groupByColumns = report.groupByColumns?.joinToString("@@zcgrpSep@@") {
            it.fieldName + "@@zcGrpVal@@" + if (it.isSortOrderForGroupByAscending) "ASC" else "DESC"
        }
        // No status or progress columns are set here; each caller adds the status it needs.
        return linkedMapOf(
            TABLE_NAME to tableName,
            APP_LINK_NAME to report.appLinkName,
            APP_OWNER to report.appOwner,
            COMP_LINK_NAME to report.componentLinkName,
            "APP_DISP_NAME" to appName,
            "VIEW_DISP_NAME" to report.componentName,
            "IS_CACHE" to isCache,
            "DATE_FORMAT" to report.dateFormat,
            "TIME_ZONE" to report.timeZone,
            "GROUP_BY_COLUMNS" to (groupByColumns ?: ""),
            "IS_PADDING" to report.isPadding
        )
    }

    private fun getViewTableName(detailsTableName: String, appLinkName: String?, ownerName: String?, viewLinkName: String?, isCache: Boolean): String? {
        // IS_CACHE is compared with the text '1' or '0', which SQLite converts for the INTEGER
        // column. The newest row by rowid is taken.
        return queryStrings("SELECT TABLE_NAME FROM ${quote(detailsTableName)} WHERE APP_LINK_NAME=? AND APP_OWNER=? AND " +
            "COMP_LINK_NAME=? AND IS_CACHE=? ORDER BY rowid DESC LIMIT 1", appLinkName, ownerName, viewLinkName,
            if (isCache) "1" else "0").firstOrNull()
    }

    // Forms registered for offline use, or reports whose download is complete.
    private fun getOfflineComponents(isForm: Boolean): List<ZCComponent> {
        // Forms come from the registry whether or not their offline flag is set; the flag is
        // copied onto each component.
        if (isForm) {
            return queryRows("SELECT * FROM $TABLE_NAMES ORDER BY rowid").map { row ->
                val component = ZCComponent(row[APP_OWNER] ?: "", row[APP_LINK_NAME] ?: "", ZCComponentType.FORM,
                    row[COMP_DISP_NAME] ?: "", row[COMP_LINK_NAME] ?: "", -1)
                component.appDisplayName = row[APP_NAME]
                row[COMP_ID]?.let { component.componentID = it }
                component.isStoredInOffline = row["IS_STORED_OFFLINE"] == "1"
                component
            }
        }
        // A report counts only once its download is finished (STATUS '1'); caches are left out.
        return queryRows("SELECT * FROM $VIEW_DETAILS WHERE IS_CACHE=0 AND STATUS='1' ORDER BY rowid").map { row ->
            val component = ZCComponent(row[APP_OWNER] ?: "", row[APP_LINK_NAME] ?: "", ZCComponentType.REPORT,
                row["VIEW_DISP_NAME"] ?: "", row[COMP_LINK_NAME] ?: "", -1)
            component.appDisplayName = row["APP_DISP_NAME"]
            component.offlineStoredTableName = row[TABLE_NAME]
            component.isStoredInOffline = true
            component
        }
    }

    private fun getPendingSetupRows(queryConstraints: ZCRecordsDBHelper.OfflineSetupQueryConstraints?): List<HashMap<String, String>> {
        // No constraints, or a filter of 0, means any setup type.
        val setupType = queryConstraints?.setupTypeFilter ?: 0
        if (setupType != 0) {
            return queryRows("SELECT * FROM $OFFLINE_SETUP WHERE STATUS=? AND SETUP_TYPE=? ORDER BY rowid",
                SETUP_PENDING.toString(), setupType.toString())
        }
        return queryRows("SELECT * FROM $OFFLINE_SETUP WHERE STATUS=? ORDER BY rowid", SETUP_PENDING.toString())
    }

    // The rows of the application and, when given, of the component; all rows when neither is given.
    private fun offlineSetupCondition(application: ZCApplication?, component: ZCComponent?): Pair<String, List<String?>> {
        val conditions = ArrayList<String>()
        val args = ArrayList<String?>()
        if (application != null) {
            conditions.add("APP_OWNER=? AND APP_LINK_NAME=?")
            args.add(application.appOwner)
            args.add(application.appLinkName)
        }
        if (component != null) {
            // With both given, the application's two conditions are repeated inside the
            // component's. The WHERE clause then has five placeholders, in the same order as args.
            conditions.add("APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?")
            args.add(component.appOwner)
            args.add(component.appLinkName)
            args.add(component.componentLinkName)
        }
        return Pair(if (conditions.isEmpty()) "" else " WHERE " + conditions.joinToString(" AND "), args)
    }

    // A column of an offline entry's row; subform rows are in their subform's table under the form.
    private fun readEntryColumn(component: ZCForm?, isSubForm: Boolean, form: ZCForm?, recordId: String?, column: String): String? {
        // Example: subform s of form f in app a of owner o is read from zc_a_o_f_s.
        val tableName = if (isSubForm) {
            if (component == null || form == null) return null
            offlineFormTableName(form) + "_" + component.componentLinkName
        } else {
            offlineFormTableName(component ?: return null)
        }
        // The row is found by REC_ID equal to recordId.
        return readValueFromTableBasedOnColumnValue(tableName, REC_ID, recordId, column)
    }

    private fun componentValues(component: ZCComponent): LinkedHashMap<String, Any?> {
        return linkedMapOf(
            APP_OWNER to component.appOwner,
            APP_LINK_NAME to component.appLinkName,
            COMP_LINK_NAME to component.componentLinkName,
            COMP_DISP_NAME to component.componentName,
            COMP_TYPE to component.type?.typeConstant,
            COMP_ID to component.componentID
        )
    }

    private fun componentFromRow(row: Map<String, String>): ZCComponent {
        // COMP_TYPE holds the type constant that componentValues stored.
        val component = ZCComponent(row[APP_OWNER] ?: "", row[APP_LINK_NAME] ?: "",
            ZCComponentType.getComponentType(row[COMP_TYPE]), row[COMP_DISP_NAME] ?: "", row[COMP_LINK_NAME] ?: "", -1)
        row[COMP_ID]?.let { component.componentID = it }
        return component
    }

    private fun offlineFormTableName(form: ZCForm): String {
        return "zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName
    }

    private fun offlineFormKey(appLinkName: String?, ownerName: String?, componentLinkName: String?): String {
        // Example: app a, owner o and form f give a_split_o_split_f; null parts become the text
        // null.
        return appLinkName + "_split_" + ownerName + "_split_" + componentLinkName
    }

    // A subform field's name is qualified with its subform field's, as the choices download names it.
    private fun lookupTableName(appLinkName: String?, ownerName: String?, formLinkName: String?, field: ZCField): String {
        // Example: field City inside subform field Items, under form Orders of app a and owner o,
        // gives zc_lookup_a_o_Orders_Items_City.
        val fieldName = if (field.isSubformField) {
            field.baseForm?.baseSubFormField?.fieldName + "_" + field.fieldName
        } else {
            field.fieldName
        }
        return "zc_lookup_" + appLinkName + "_" + ownerName + "_" + formLinkName + "_" + fieldName
    }

    // Registry and details tables are keyed by TABLE_NAME, all others by REC_ID.
    private fun keyColumnOf(tableName: String): String {
        val name = unbracket(tableName)
        return if (name == TABLE_NAMES || name == VIEW_DETAILS) TABLE_NAME else REC_ID
    }

    // Column name to (row position to value); empty maps for columns the table lacks.
    private fun readColumns(
        tableName: String?,
        columns: List<String?>,
        condition: String?,
        conditionArgs: List<String?>,
        startIndex: Int,
        limit: Int
    ): HashMap<String, HashMap<Int, String>> {
        val result = HashMap<String, HashMap<Int, String>>()
        // Null column names are dropped before the per-column maps are made.
        val requested = columns.filterNotNull()
        for (column in requested) {
            result[column] = HashMap()
        }
        if (tableName == null || !isTableAvailable(tableName)) {
            return result
        }
        val tableColumns = getTableColumns(tableName)
        // Only columns the table has are selected, matched without case and each taken once; a
        // missing column would make the query fail.
        val present = requested.filter { column -> tableColumns.any { it.equals(column, true) } }.distinct()
        if (present.isEmpty()) {
            return result
        }
        val args = ArrayList(conditionArgs)
        val sql = StringBuilder("SELECT ").append(present.joinToString(", ") { quote(it) })
            .append(" FROM ").append(quote(tableName))
        if (condition != null) {
            sql.append(" WHERE ").append(condition)
        }
        sql.append(" ORDER BY rowid")
        // A limit of 0 or less reads every row. A startIndex below 0 is treated as 0.
        if (limit > 0) {
            sql.append(" LIMIT ? OFFSET ?")
            args.add(limit.toString())
            args.add(Math.max(startIndex, 0).toString())
        }
        // Null arguments are bound as empty strings, because rawQuery takes String arguments.
        val cursor = writableDatabase.rawQuery(sql.toString(), args.map { it ?: "" }.toTypedArray())
        try {
            var row = 0
            while (cursor.moveToNext()) {
                for (index in present.indices) {
                    // Values are read by position in present, so the SELECT order and the result
                    // keys line up; NULL cells leave no entry.
                    val value = cursor.getString(index)
                    if (value != null) {
                        result.getValue(present[index])[row] = value
                    }
                }
                // row counts from 0 within this page, not from the table's start: with startIndex
                // 20, the first row read is 0.
                row++
            }
        } finally {
            closeSmoothly(cursor)
        }
        return result
    }

    // Creates the table keyed by REC_ID if missing, and adds the columns it lacks.
    private fun ensureTable(tableName: String, columns: Collection<String?>) {
        val names = LinkedHashMap<String, String>()
        for (column in columns) {
            // REC_ID is left out because it is always added as the key.
            if (column != null && !column.equals(REC_ID, true)) {
                // Columns are collected by lower-case name, so Name and NAME make one column; the
                // first spelling wins.
                names.putIfAbsent(column.lowercase(), column)
            }
        }
        val db = writableDatabase
        if (!isTableAvailable(tableName)) {
            // Example: columns [Name, City] make CREATE TABLE "t" ("REC_ID" TEXT PRIMARY KEY,
            // "Name" TEXT, "City" TEXT).
            db.execSQL("CREATE TABLE ${quote(tableName)} (${quote(REC_ID)} TEXT PRIMARY KEY" +
                names.values.joinToString("") { ", " + quote(it) + " TEXT" } + ")")
            return
        }
        // Existing columns are compared without case, as SQLite does, so no duplicate column is
        // added.
        val existing = getTableColumns(tableName).map { it.lowercase() }
        for ((lowerCaseName, column) in names) {
            if (lowerCaseName !in existing) {
                db.execSQL("ALTER TABLE ${quote(tableName)} ADD COLUMN ${quote(column)} TEXT")
            }
        }
    }

    // INSERT OR REPLACE of one row; returns its row id, or -1.
    private fun insert(tableName: String, values: Map<String, Any?>): Long {
        // An empty map cannot form an INSERT, so -1 is returned without touching the database.
        if (values.isEmpty()) {
            return -1L
        }
        // OR REPLACE deletes any row that conflicts on a key or UNIQUE constraint, and the new row
        // takes its place.
        val sql = "INSERT OR REPLACE INTO ${quote(tableName)} (" + values.keys.joinToString(", ") { quote(it) } +
            ") VALUES (" + values.keys.joinToString(", ") { "?" } + ")"
        val statement = writableDatabase.compileStatement(sql)
        try {
            // Values are bound in the same order the column names were listed.
            bind(statement, values.values.toList())
            return statement.executeInsert()
        } finally {
            statement.close()
        }
    }

    // Runs an UPDATE or DELETE; returns the number of rows changed.
    private fun execute(sql: String, vararg args: Any?): Int {
        // A compiled statement lets bind give each argument its own type.
        val statement = writableDatabase.compileStatement(sql)
        try {
            bind(statement, args.toList())
            return statement.executeUpdateDelete()
        } finally {
            statement.close()
        }
    }

    private fun bind(statement: SQLiteStatement, args: List<Any?>) {
        // Placeholders are numbered from 1, hence index + 1. Booleans become 1 or 0, Int and Long
        // become integers, and everything else becomes text.
        args.forEachIndexed { index, value ->
            when (value) {
                null -> statement.bindNull(index + 1)
                is Boolean -> statement.bindLong(index + 1, if (value) 1L else 0L)
                is Int -> statement.bindLong(index + 1, value.toLong())
                is Long -> statement.bindLong(index + 1, value)
                else -> statement.bindString(index + 1, value.toString())
            }
        }
    }

    private fun count(sql: String, vararg args: String?): Long {
        // Null arguments become empty strings; longForQuery returns the first column of the first
        // row.
        return DatabaseUtils.longForQuery(writableDatabase, sql, args.map { it ?: "" }.toTypedArray())
    }

    /**
     * A null name or a missing table gives 0.
     */
    private fun countRows(tableName: String?): Int {
        if (!isTableAvailable(tableName)) {
            return 0
        }
        return count("SELECT COUNT(*) FROM ${quote(tableName!!)}").toInt()
    }

    // Each row as column name to value; SQL NULLs are left out.
    private fun queryRows(sql: String, vararg args: String?): List<HashMap<String, String>> {
        val rows = ArrayList<HashMap<String, String>>()
        val cursor = writableDatabase.rawQuery(sql, args.map { it ?: "" }.toTypedArray())
        try {
            while (cursor.moveToNext()) {
                val row = HashMap<String, String>()
                for (index in 0 until cursor.columnCount) {
                    // getString returns null for SQL NULL, and such columns are left out of the
                    // map rather than stored as null.
                    cursor.getString(index)?.let { row[cursor.getColumnName(index)] = it }
                }
                rows.add(row)
            }
        } finally {
            closeSmoothly(cursor)
        }
        return rows
    }

    private fun queryStrings(sql: String, vararg args: String?): List<String?> {
        val values = ArrayList<String?>()
        val cursor = writableDatabase.rawQuery(sql, args.map { it ?: "" }.toTypedArray())
        try {
            while (cursor.moveToNext()) {
                // Only the first column of each row is kept; NULLs stay in the list as null.
                values.add(cursor.getString(0))
            }
        } finally {
            closeSmoothly(cursor)
        }
        return values
    }

    private fun getAllTableNames(): List<String> {
        // Tables named sqlite… belong to SQLite itself and android_metadata belongs to Android;
        // both are left out.
        return queryStrings("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite%' AND " +
            "name!='android_metadata'").filterNotNull()
    }

    private fun <T> indexed(rows: List<T>): HashMap<Int, T> {
        val map = HashMap<Int, T>()
        // Positions start at 0, in list order.
        rows.forEachIndexed { index, row -> map[index] = row }
        return map
    }

    private fun unbracket(name: String): String {
        // Brackets are stripped only when the name both starts with [ and ends with ]; [Name is
        // kept as it is.
        return if (name.startsWith("[") && name.endsWith("]")) name.substring(1, name.length - 1) else name
    }

    private fun quote(name: String): String {
        // Embedded double quotes are doubled, as SQL quoting requires, so the name a"b becomes
        // "a""b".
        return "\"" + unbracket(name).replace("\"", "\"\"") + "\""
    }

    companion object {
        private const val DATABASE_NAME = "zc_records.db"
        /**
         * Raising this version runs onUpgrade, which only adds missing fixed tables.
         */
        private const val DATABASE_VERSION = 1

        // The key ZOHOCreatorFormUtil.decrypt reads offline images with.
        private const val IMAGE_KEY = "YOUR_AES_KEY_16B"

        /**
         * Registry of forms stored offline, keyed by the app_split_owner_split_form name.
         */
        private const val TABLE_NAMES = "table_names"
        /**
         * One row per downloaded or cached report table, keyed by that table's name; IS_CACHE
         * tells the two apart.
         */
        private const val VIEW_DETAILS = "view_details"
        /**
         * The queue of offline actions waiting to sync, replayed in ID order.
         */
        private const val OFFLINE_ACTION = "offline_action"
        private const val LAST_FETCHED_TIME = "last_fetched_time"
        private const val OFFLINE_SETUP = "offline_setup"
        private const val COMPONENTS_INFO = "components_info"
        private const val APP_THEME_SETTINGS = "app_theme_settings"
        private const val UNREAD_NOTIFICATIONS = "unread_notifications"
        private const val APP_SHORTCUTS = "app_shortcuts"
        private const val FAVORITE_COMPONENTS = "favorite_components"
        private const val SEARCH_HISTORY = "search_history"
        private const val ACCESSED_SERVER_URLS = "accessed_server_urls"
        private const val PENDING_GALLERY_INSTALLS = "pending_gallery_installs"

        private const val TABLE_NAME = "TABLE_NAME"
        private const val REC_ID = "REC_ID"
        private const val ACTION = "ACTION"
        private const val STATUS = "STATUS"
        private const val SYNC_STATUS = "SYNC_STATUS"
        private const val ERROR_MES = "ERROR_MES"
        private const val APP_OWNER = "APP_OWNER"
        private const val APP_LINK_NAME = "APP_LINK_NAME"
        private const val APP_NAME = "APP_NAME"
        private const val COMP_LINK_NAME = "COMP_LINK_NAME"
        private const val COMP_DISP_NAME = "COMP_DISP_NAME"
        private const val COMP_TYPE = "COMP_TYPE"
        private const val COMP_ID = "COMP_ID"
        private const val VIEW_LINK_NAME = "VIEW_LINK_NAME"
        private const val LINK_NAME = "LINK_NAME"
        private const val LAST_SYNCED_TIME = "LAST_SYNCED_TIME"
        private const val IS_VIEWED_BY_USER = "IS_VIEWED_BY_USER"
        private const val IS_USER_VIEWING = "IS_USER_VIEWING"
        private const val FORMAT_OPTIONS_RECORD = "FORMAT_OPTIONS_RECORD"
        private const val ZC_FORM_HIDDEN_FIELDS = "ZC_FORM_HIDDEN_FIELDS"
        private const val ZC_FORM_DISABLED_FIELDS = "ZC_FORM_DISABLED_FIELDS"
        /**
         * The prefix of stored lookup columns, which readValueFromOfflineLookup strips from the
         * keys.
         */
        private const val LOOKUP_COLUMN_PREFIX = "zclookup_"

        // Sync statuses of offline entries: "0" and "2" wait to sync, "1" and "3" failed (the
        // second of each pair for bulk-submit forms).
        private val PENDING_STATUSES = arrayOf("0", "2")
        private val FAILED_STATUSES = arrayOf("1", "3")

        /** The status of an offline setup that is done; ApplicationUIHelperImpl sets it too. */
        internal const val SETUP_DONE = 0
        /**
         * Updates bind SETUP_PENDING as an integer, while queries pass it as the text '1'; the
         * INTEGER column makes both match.
         */
        private const val SETUP_PENDING = 1

        // The columns of an offline form's entry table besides REC_ID and the fields.
        private val ENTRY_COLUMNS = listOf(APP_OWNER, APP_LINK_NAME, ERROR_MES, SYNC_STATUS, "FORM_TYPE", ACTION,
            ZC_FORM_HIDDEN_FIELDS, ZC_FORM_DISABLED_FIELDS, "ZC_GEO_LOCATION")

        /**
         * isAllTablesDeleted treats any table outside this set as leftover data.
         */
        private val FIXED_TABLES = setOf(TABLE_NAMES, VIEW_DETAILS, OFFLINE_ACTION, LAST_FETCHED_TIME, OFFLINE_SETUP,
            COMPONENTS_INFO, APP_THEME_SETTINGS, UNREAD_NOTIFICATIONS, APP_SHORTCUTS, FAVORITE_COMPONENTS, SEARCH_HISTORY,
            ACCESSED_SERVER_URLS, PENDING_GALLERY_INSTALLS)

        /**
         * Every statement uses IF NOT EXISTS, so onCreate can run again from upgrades, downgrades
         * and deleteTablesFromDB without error.
         */
        private val CREATE_STATEMENTS = listOf(
            "CREATE TABLE IF NOT EXISTS $TABLE_NAMES (TABLE_NAME TEXT PRIMARY KEY, APP_LINK_NAME TEXT, APP_OWNER TEXT, " +
                "COMP_LINK_NAME TEXT, APP_NAME TEXT, COMP_DISP_NAME TEXT, COMP_ID TEXT, META_MODIFIED_TIME INTEGER, " +
                "IS_STORED_OFFLINE INTEGER, LAST_SYNCED_TIME INTEGER, VIEW_LINK_NAME TEXT)",
            "CREATE TABLE IF NOT EXISTS $VIEW_DETAILS (TABLE_NAME TEXT PRIMARY KEY, APP_LINK_NAME TEXT, APP_OWNER TEXT, " +
                "COMP_LINK_NAME TEXT, APP_DISP_NAME TEXT, VIEW_DISP_NAME TEXT, IS_CACHE INTEGER, DATE_FORMAT TEXT, " +
                "TIME_ZONE TEXT, GROUP_BY_COLUMNS TEXT, IS_PADDING INTEGER, STATUS TEXT, TOTAL_RECORDS_COUNT TEXT, " +
                "START_INDEX TEXT, DOWNLOADED_COUNT TEXT, FILES_DOWNLOAD_STATUS TEXT, NO_OF_FILES_DOWNLOADED TEXT, " +
                "LAST_SYNCED_TIME TEXT, ONE_DOWNLOAD_REQUEST_TIME TEXT, IS_VIEWED_BY_USER TEXT, IS_USER_VIEWING TEXT)",
            "CREATE TABLE IF NOT EXISTS $OFFLINE_ACTION (ID INTEGER PRIMARY KEY AUTOINCREMENT, APP_LINK_NAME TEXT, " +
                "APP_OWNER TEXT, APP_NAME TEXT, COMP_LINK_NAME TEXT, COMP_DISP_NAME TEXT, COMP_ID TEXT, " +
                "VIEW_LINK_NAME TEXT, REC_ID TEXT, ACTION TEXT, DETAILS TEXT, ROW_TYPE INTEGER, SYNC_STATUS TEXT, " +
                "ERROR_MES TEXT, UNIQUE(APP_LINK_NAME, APP_OWNER, COMP_LINK_NAME, REC_ID))",
            "CREATE TABLE IF NOT EXISTS $LAST_FETCHED_TIME (TABLE_NAME TEXT, TYPE TEXT, ACTION TEXT, FETCHED_TIME INTEGER, " +
                "PRIMARY KEY(TABLE_NAME, TYPE, ACTION))",
            "CREATE TABLE IF NOT EXISTS $OFFLINE_SETUP (APP_OWNER TEXT, APP_LINK_NAME TEXT, APP_NAME TEXT, " +
                "COMP_LINK_NAME TEXT, COMP_DISP_NAME TEXT, COMP_TYPE TEXT, COMP_ID TEXT, SETUP_TYPE INTEGER, " +
                "STATUS INTEGER, PRIMARY KEY(APP_OWNER, APP_LINK_NAME, COMP_LINK_NAME))",
            "CREATE TABLE IF NOT EXISTS $COMPONENTS_INFO (APP_OWNER TEXT, APP_LINK_NAME TEXT, SECTION_LINK_NAME TEXT, " +
                "COMP_LINK_NAME TEXT, COMP_DISP_NAME TEXT, COMP_TYPE TEXT, COMP_ID TEXT, IS_HIDDEN INTEGER, " +
                "PRIMARY KEY(APP_OWNER, APP_LINK_NAME, COMP_LINK_NAME))",
            "CREATE TABLE IF NOT EXISTS $APP_THEME_SETTINGS (APP_ID TEXT PRIMARY KEY, THEME TEXT, THEME_SETTINGS TEXT, " +
                "APP_IMAGE TEXT)",
            "CREATE TABLE IF NOT EXISTS $UNREAD_NOTIFICATIONS (NOTIFICATION_ID TEXT PRIMARY KEY)",
            "CREATE TABLE IF NOT EXISTS $APP_SHORTCUTS (SHORTCUT_ID TEXT PRIMARY KEY, APP_NAME TEXT, APP_ID TEXT, " +
                "APP_LINK_NAME TEXT, APP_IMAGE TEXT)",
            "CREATE TABLE IF NOT EXISTS $FAVORITE_COMPONENTS (APP_OWNER TEXT, APP_LINK_NAME TEXT, COMP_LINK_NAME TEXT, " +
                "COMP_DISP_NAME TEXT, COMP_TYPE TEXT, COMP_ID TEXT, PRIMARY KEY(APP_OWNER, APP_LINK_NAME, COMP_LINK_NAME))",
            "CREATE TABLE IF NOT EXISTS $SEARCH_HISTORY (ID INTEGER PRIMARY KEY AUTOINCREMENT, APP_LINK_NAME TEXT, " +
                "APP_OWNER TEXT, COMP_LINK_NAME TEXT, SEARCH_CRITERIA TEXT, FILTER_CRITERIA TEXT, SEARCHED_TIME TEXT)",
            "CREATE TABLE IF NOT EXISTS $ACCESSED_SERVER_URLS (URL TEXT PRIMARY KEY)",
            "CREATE TABLE IF NOT EXISTS $PENDING_GALLERY_INSTALLS (LINK_NAME TEXT, APP_ID TEXT, BUNDLE_ID TEXT, " +
                "VERSION TEXT, INSTALLATION_STATUS INTEGER, APP_LOCAL_PATH TEXT)"
        )
    }
}
