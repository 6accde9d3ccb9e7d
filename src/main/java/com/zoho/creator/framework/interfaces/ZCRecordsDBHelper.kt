/*
 * Declares the local SQLite storage contract for cached report rows, offline form submissions,
 * downloaded views, offline lookup choices, notifications, shortcuts, favorites, search history
 * and app theme data. Implementations expose their UserDatabase and a writable SQLiteDatabase that
 * may be null. Table-level calls mostly accept a nullable table name, while others take
 * application, form, report or field objects. Offline setup queries share the nested
 * OfflineSetupQueryConstraints filter, which may be passed as null.
 */
package com.zoho.creator.framework.interfaces

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.SparseArray

import com.zoho.creator.framework.databases.user.UserDatabase
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCReport

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

interface ZCRecordsDBHelper {

    val userDatabaseImpl: UserDatabase

    /**
     * This is typed as nullable, so callers have to handle a missing database before issuing
     * statements.
     */
    val writableDatabase: SQLiteDatabase?

    fun saveImage(image: Any?, columnName: String, isBitmap: Boolean)

    /**
     * Returns raw bytes, or null, rather than a decoded bitmap; the companion saveImage takes an
     * untyped image plus an isBitmap flag.
     */
    fun getImageBitmap(columnName: String?): ByteArray?

    fun createTable(tableName: String, report: ZCReport, columnDetails: List<ZCColumn>)

    /**
     * The value map, its keys and its values may all be null, while keyColumn and value are
     * separate non-null strings.
     */
    fun insertValuesIntoTable(
        tableName: String,
        recordsToBeInsisted: HashMap<String?,String?>?,
        keyColumn: String,
        value: String
    )

    /**
     * This getter, the time updater and updateComponentOfflineStoringInfo share one key made of
     * app name, link name, creator type and a non-null owner name. Times are Long values.
     */
    fun getComponentLastMetaModifiedTime(
        appName: String?,
        linkName: String?,
        creatorType: String?,
        ownerName: String
    ): Long

    fun updateComponentLastMetaModifiedTime(
        appName: String?,
        linkName: String?,
        creatorType: String?,
        ownerName: String,
        value: Long
    )

    fun updateComponentOfflineStoringInfo(
        appName: String?,
        linkName: String?,
        creatorType: String?,
        ownerName: String,
        value: Boolean
    )

    /**
     * Every readValueFromTable overload returns a map from String keys to inner maps indexed by
     * Int. This form reads by component and report and takes no start index or limit.
     */
    fun readValueFromTable(
        component: ZCComponent,
        report: ZCReport,
        columns: List<String>,
        keyColumn: String
    ): HashMap<String, HashMap<Int, String>>


    /**
     * This overload adds an optional id plus startIndex and limit. The next overload also narrows
     * the read to one ZCKanbanColumn.
     */
    fun readValueFromTable(
        report: ZCReport,
        columns: List<String?>,
        keyColumn: String,
        id: String?,
        startIndex: Int,
        limit: Int
    ): HashMap<String, HashMap<Int, String>>

    fun readValueFromTable(
        report: ZCReport,
        columns: List<String?>,
        keyColumn: String,
        id: String?,
        kanbanColumn: ZCKanbanColumn,
        startIndex: Int,
        limit: Int
    ): HashMap<String, HashMap<Int, String>>

    /**
     * Returns a single column's value as a nullable String instead of a row map.
     */
    fun readValueFromTableBasedOnColumnValue(
        tableName: String,
        keyColumn: String,
        id: String?,
        column: String
    ): String?

    fun getTableEntriesCountForForm(component: ZCForm): Int

    /**
     * Three calls produce lookup table names, and all return non-null Strings. This one works from
     * a form and field, getTableNameForOfflineLookupTable from link names and a field, and
     * getTableNameForLookupHashTable from three link names.
     */
    fun getTableNameForLookUpField(component: ZCForm, field: ZCField): String

    fun isTableAvailable(tableName: String?): Boolean

    fun dropTable(tableName: String?)

    fun isColumnAvailable(tableName: String, columnName: String): Boolean

    fun getTableColumns(tableName: String?): List<String>

    /**
     * isRowAvailable answers with a Boolean, while isRowAvailableCheckForSyncing returns an Int
     * and also takes isBulkEntry.
     */
    fun isRowAvailable(tableName: String?, recId: String?): Boolean

    fun isRowAvailableCheckForSyncing(tableName: String?, recId: String?, isBulkEntry: Boolean): Int

    fun createTableForOfflineSubmissions(
        component: ZCForm,
        isBulkEntry: Boolean,
        subform: ZCForm?
    )

    /**
     * Takes a nullable map of column values plus a status string.
     * deleteValueFromOfflineSubmissionsTable removes rows from such tables by column name and
     * value.
     */
    fun insertValueIntoTableForOfflineSubmissions(
        tableName: String?,
        recordsToBeInsisted: HashMap<String?, String?>?,
        status: String?
    )

    /**
     * Adding takes a non-null application and component with an Int type and a Boolean status.
     * Removal accepts nulls, and changeStatusOfOfflineSetupTable sets an Int status.
     */
    fun addToOfflineSetupTable(
        application: ZCApplication,
        component: ZCComponent,
        type: Int,
        status: Boolean
    )

    fun removeFromOfflineSetupTable(application: ZCApplication?, component: ZCComponent?)

    fun setOneDownloadRequestTime(viewName: String, requestTime: Long)

    /**
     * Returns a nullable String. insertViewCacheDetails takes a similar query and report plus an
     * owner name, but returns nothing.
     */
    fun insertViewDetails(query: String?, report: ZCReport, application: ZCApplication): String?

    fun getDownloadedReportDetails(viewName: String): HashMap<String, String>?

    fun deleteRow(tableName: String?, viewName: String?): Int

    fun setIsDownloadCompletionViewedByUserInViewTable(viewName: String, status: Boolean)

    fun getListOfAllTableNamesForDownloadedView(
        appName: String,
        formName: String,
        viewName: String
    ): List<String?>?

    fun isDownloadCompletedForView(viewName: String): Boolean

    /**
     * Takes the download and request times as Long values, the same type that
     * setOneDownloadRequestTime uses for a view's request time.
     */
    fun insertTableNames(
        appName: String,
        parentId: String,
        viewName: String,
        tableName: String?,
        appURL: String?,
        ownerName: String?,
        displayName: String?,
        downloadedDateTime: Long,
        downloadStatus: Boolean,
        requestTime: Long
    )

    fun isAllTablesDeleted(): Boolean

    fun deleteTablesFromDB(): Boolean

    fun getRecIds(tableName: String?, linkName: String?, name: String, column: String): List<String?>

    fun readValueFromTableWithRecId(value: String?, tableName: String): HashMap<String, String>

    fun insertLastFetchedTime(component: ZCComponent, type: String, tableName: String): String?

    fun getStatusOfRecord(tableName: String?, rowValue: String?): Boolean

    fun getRowsCount(forCommand: String?): Int

    fun updateValuesInOfflineTable(
        tableName: String?,
        columnName: String?,
        value: String?,
        viewCriteria: String?
    )

    fun updateValuesInOfflineViewsDetailTable(
        parentId: String?,
        linkName: String?,
        status: String?,
        name: String?
    )

    /**
     * Times are passed here as Strings, while updateFormLastSyncedTime takes its time as a Long.
     * rowType is an Int and recordActionType a String.
     */
    fun insertValueIntoOfflineTable(
        tableName: String?,
        appLinkName: String?,
        formLinkName: String?,
        viewLinkName: String?,
        ownerName: String?,
        rowType: Int,
        recordActionType: String?,
        details: String?,
        addedTime: String?,
        addedBy: String?,
        attachment: String?,
        updatedTime: String?
    )

    /**
     * Outer keys are Ints and inner maps go from String to String. getOfflinedComponentList and
     * isOfflineComponentsAvailable take the same isForm flag.
     */
    fun getActionCompLinkNameFromOfflineTable(isForm: Boolean): HashMap<Int, HashMap<String, String>>

    fun getOfflinedApplicationList(): SparseArray<String?>

    fun getOfflinedComponentList(isForm: Boolean): HashMap<String?, List<ZCComponent>?>

    fun isOfflineComponentsAvailable(isForm: Boolean): Boolean

    fun getOfflinedFormsList(): List<String?>

    /**
     * The condition is a non-null String, while the table and key column may be null.
     * getGivenTableEntriesCount takes the same shape plus a column value and returns an Int.
     */
    fun deleteEntriesFromTableWithCondition(tableName: String?, keyColumn: String?, condition: String)

    fun getGivenTableEntriesCount(tableName: String?, keyColumn: String?, columnValue: String?, condition: String?): Int

    fun getOfflineUnsyncedEntriesCount(): Int

    fun getOfflineApplicationListWithComponents(
        name: String,
        query: String?
    ): List<ZCApplication>

    fun getOfflineComponentForForm(component: ZCComponent): ZCComponent

    /**
     * Returns a nullable String; getFormHiddenFieldsInRecord takes the same four arguments.
     */
    fun getFormDisabledFieldsInRecord(component: ZCForm?, isSubForm: Boolean, form: ZCForm?, name: String?): String?

    fun getFormHiddenFieldsInRecord(component: ZCForm?, isSubForm: Boolean, form: ZCForm?, name: String?): String?

    fun addToAccessedServerURLs(zcTableName: String?)

    fun getAllAccessedServerUrls(): HashSet<String>

    fun getPendingGalleryAppsInstallationInfo(): List<ZCApplication>

    fun removePendingGalleryAppsInstallationInfo(linkName: List<String>)

    fun insertPendingGalleryAppInstallationInfo(
        appLocalPath: String,
        appId: String,
        bundleId: String,
        version: String,
        installationStatus: Int,
        linkName: String?
    )

    fun isPaddingInCachedReport(totalRows: String?): Boolean

    fun updateFormLastSyncedTime(
        offlineName: String?,
        name: String?,
        accId: String?,
        version: String?,
        updatedTime: Long
    )

    fun getOfflineComponentForReport(component: ZCComponent): ZCComponent

    /**
     * Takes isForceSync. The next two calls filter with the same nullable
     * OfflineSetupQueryConstraints.
     */
    fun initializeOfflineSetupTableForSync(isForceSync: Boolean)

    fun isOfflineSetupIsPendingForAnyComponent(queryConstraints: OfflineSetupQueryConstraints?): Boolean

    fun getJobInfoListForOfflineSyncing(queryConstraints: OfflineSetupQueryConstraints?): Collection<ZCApplication>

    fun changeStatusOfOfflineSetupTable(
        application: ZCApplication?,
        component: ZCComponent?,
        status: Int
    )

    /**
     * The offline lookup calls below pass table names as Strings. insertIntoLookupOfflineChoice
     * takes a list of Strings, and getLookupOfflineChoiceCount returns a Long rather than an Int.
     */
    fun createHashTableForOfflineFormLookupTables(tableName: String?)

    fun getTableNameForOfflineLookupTable(
        appLinkName: String?,
        field: ZCField,
        ownerName: String?,
        formLinkName: String
    ): String

    fun insertIntoLookupOfflineChoice(tableName: String?, list: List<String>)

    /**
     * Returns a nullable map from Int to String-keyed maps. readValueFromLookUpTable returns the
     * same shape, non-null, and takes a Long recId.
     */
    fun readValueFromOfflineLookup(
        component: ZCForm?,
        field: ZCField,
        tableName: String,
        choiceKey: String?
    ): HashMap<Int, HashMap<String, String>>?

    fun createTableForLookupOfflineChoice(name: String?, accId: String?, formLinkName: String)

    fun readValueFromLookUpTable(
        component: ZCForm?,
        field: ZCField,
        recId: Long
    ): HashMap<Int, HashMap<String, String>>

    fun updateComponentIDInTable(
        tableName: String?,
        offlineOldComponentId: String?,
        offlineNewComponentId: String?,
        ownerName: String,
        isComponentID: String
    )

    fun getOfflineEntriesRecIdList(
        tableName: String?,
        isDeleted: Boolean
    ): List<String>

    fun clearUnreadNotificationList()

    fun getAllUnreadNotificationList(): List<String?>

    fun getIsUserViewingOfflineView(viewName: String): Boolean

    fun setIsUserViewingOfflineView(viewName: String, status: Boolean)

    fun deleteOldEntry(lastUpdatedDateTimeValuesFromHashTable: HashMap<String?, String?>?)

    fun getOfflinedApplicationSectionLinkNames(
        appLinkName: String,
        appOwner: String?,
        shouldBeAddedInLocalDatabaseTables: Boolean
    ): List<String>?

    fun getSavedViewTableName(
        mPresentAppLinkName: String,
        mPresentformLinkName: String,
        mPresentviewLinkName: String
    ): String?

    fun deleteNotificationFromTable(deviceID: String?)

    fun insertNewNotificationInTable(deviceID: String?)

    fun getSavedViewTableNameForCache(
        mPresentAppLinkName: String,
        mPresentformLinkName: String,
        mPresentviewLinkName: String
    ): String?

    fun getFileDownloadPausedViewTableNamesInfo(): List<HashMap<String, String>?>

    fun getAppShortcutInfo(tableName: String?): HashMap<String?,String?>?

    fun insertAppShortcutId(tableName: String?, appName: String?,
                            appId: String?, appLinkName: String?, appImage: String?)

    fun removeAppShorcutIds()

    fun removeAppShorcutId(appName: String?)

    fun getValueOfColumnFromViewDetails(tableName: String?, str: String?): String

    fun removeOfflineLookupTables(appLinkName: String?, formLinkName: String?, ownerName: String?)

    fun removeSubformTablesIfExists(apiVersion: String?, linkName: String?, accId: String?)

    fun insertSearchFilterHistoryInTable(query: String?, appLinkName: String?, formLinkName: String?, deviceId: String?, suggestion: String?, filterSelectedIndex: String?)

    /**
     * Returns a map from nullable Int keys to nullable String maps. It matches on the query, app
     * and form link names that insertSearchFilterHistoryInTable also takes.
     */
    fun getSearchFilterHistoryInTable(query: String?, appLinkName: String?, formLinkNameValue: String?): HashMap<Int? , HashMap<String? , String?>?>

    fun getBulkSubmitEntriesCount(component: ZCForm, tableName: String?): Int

    fun setComponentAsFavorite(component: ZCComponent?)

    fun removeComponentFromFavorites(component: ZCComponent?)

    fun getFavoriteComponentsList(): ArrayList<ZCComponent>

    fun getAllEntriesMadeOfflineCount() : Int

    fun getAllFailedEntriesCount() : Int

    /**
     * This delete also takes a column value, while the WithoutCheckingStatus variant takes only a
     * column name.
     */
    fun deleteValueFromOfflineSubmissionsTable(
        tableName: String,
        colName: String?,
        colValue: String?
    )

    fun deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
        tableName: String,
        colName: String?
    )

    fun getLookupOfflineChoiceCount(tableName: String): Long

    fun insertAppThemeSettingsDetails(appId: String?, theme: String, jsonForThemeSettings: String, appImage: String)

    fun insertIntoZCAppTable(application: ZCApplication)

    /**
     * The two overloads let a single application or a whole list be updated from the table that
     * insertIntoZCAppTable writes.
     */
    fun setApplicationSpecificPropertiesFromZCAppTable(application: ZCApplication)

    fun setApplicationSpecificPropertiesFromZCAppTable(applications: List<ZCApplication>)

    fun storeComponentsInfoInTable(application: ZCApplication, sections: List<ZCSection>)

    /**
     * Returns List<Any>, so callers must cast each entry.
     */
    fun getComponentsInfoListFromComponetsTable(): List<Any>

    fun insertViewCacheDetails(query: String?, report: ZCReport?, ownerName: String)

    fun getAllOfflineReportDetails(): HashMap<String, HashMap<String?, String?>>?

    fun insertBulkValuesIntoTableByReplace(tableName: String, list: List<ContentValues>)

    fun getTableNameForLookupHashTable(
        appName: String,
        formLinkName: String,
        fieldLinkName: String
    ): String
    /**
     * A mutable filter for the offline setup queries; both fields are plain Ints that start at 0
     * until the caller sets them.
     */
    class OfflineSetupQueryConstraints {
        var setupTypeFilter = 0
        var requestSourceFilter = 0
    }
}
