package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.user.ZOHOUser
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Properties

object ZOHOCreator {
    private val accountsServiceNameInUrl: String = "accounts"

    private val contactsServiceNameInUrl: String = "contacts"

    internal var contactsURL: String? = null
        private set

    internal var creatorServiceNameInUrl: String? = null
        private set

    internal var crmURL: String? = null
        private set

    internal var previewEngineUrl: String? = null
        private set

    private var isBookingsServiceApi: Boolean = false

    internal var currentSectionList: List<ZCSection>? = null
        private set

    var recordDBHelper: ZCRecordsDBHelper? = null

    private val props = Properties()

    @JvmStatic
    fun getFileDownloadURL(filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, compressImage: Boolean, fieldLinkName: String, width: String?, height: String?, recLinkID: String = ""): String {
        // The bookings check takes precedence over V2.
        val downloadURL: String = if (isBookingsServiceApi() || isV2API()) {
            if (isBookingsServiceApi()) {
                ZCURL.getURLString(ZCURL.getTempFileDownloadV2URL(filepath, appOwner, appLinkName, viewLinkName, compressImage, fieldLinkName, width, height))
            } else {
                ZCURL.getURLString(ZCURLNew.getFileDownloadURLV2(appOwner, appLinkName, viewLinkName, recLinkID, fieldLinkName, filepath, width))
            }
        } else {
            ZCURL.getURLString(ZCURL.getFileDownloadURL(filepath, appOwner, appLinkName, viewLinkName, compressImage, fieldLinkName, width, height))
        }
        return downloadURL
    }

    internal fun getTempFileDownloadUrl(filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, compressImage: Boolean, fieldLinkName: String?, width: String?, height: String?, recLinkID: String): String {
        val downloadURL: String = if (isBookingsServiceApi() || isV2API()) {
            // A V2 record URL needs both a record id and a field name. "-1" or a blank field name
            // falls back to the temp-file URL, as does any bookings call.
            if (isBookingsServiceApi() || recLinkID == "-1" || (fieldLinkName == null || fieldLinkName.isBlank())) {
                ZCURL.getURLString(ZCURL.getTempFileDownloadV2URL(filepath, appOwner, appLinkName, viewLinkName, compressImage, fieldLinkName, width, height))
            } else {
                ZCURL.getURLString(ZCURLNew.getFileDownloadURLV2(appOwner, appLinkName, viewLinkName, recLinkID, fieldLinkName, filepath, width, null, height))
            }
        } else {
            if (recLinkID != "-1") {
                var permalinkStr = filepath
                // recLinkID is appended only if the path lacks it, so the parameter is never
                // duplicated.
                if (!permalinkStr.contains("recLinkID=")) {
                    permalinkStr += "&recLinkID=$recLinkID"
                }
                ZCURL.getURLString(ZCURL.getFileDownloadURL(permalinkStr, appOwner, appLinkName, viewLinkName, compressImage, fieldLinkName, width, height))
            } else {
                ZCURL.getURLString(ZCURL.getFileDownloadURL(filepath, appOwner, appLinkName, viewLinkName, compressImage, fieldLinkName, width, height))
            }
        }
        return downloadURL
    }

    fun getFileDownloadURLV2(workspaceName: String, appLinkName: String, reportLinkName: String, baseRecordId: String, fieldLinkName: String, filePath: String, width: String?): String {
        val downloadURL = ZCURL.getURLString(ZCURLNew.getFileDownloadURLV2(workspaceName, appLinkName, reportLinkName, baseRecordId, fieldLinkName, filePath, width))
        return downloadURL
    }

    fun getBaseReportFromCurrentField(field: ZCField): ZOHOCreatorReportUtil.BaseReportPair {
        val childTempReport: ZCReport = field.baseView!!
        return getBaseReportFromCurrentReport(childTempReport)
    }

    // Walks up the lookup fields (and related data block base reports) until the report has no base lookup field.
    fun getBaseReportFromCurrentReport(report: ZCReport): ZOHOCreatorReportUtil.BaseReportPair {
        // Assumes the chain of baseView reports ends. The record id comes from the last lookup
        // field taken from a related-data-block report, and is null when none was taken.
        var baseReport: ZCReport = report
        var field: ZCField? = null
        while (true) {
            var baseLookupField = baseReport.baseLookupField
            if (baseLookupField == null && baseReport.baseReportForRelatedDataBlockCase != null) {
                baseReport = baseReport.baseReportForRelatedDataBlockCase!!
                field = baseReport.baseLookupField
                baseLookupField = field
            }
            if (baseLookupField == null) {
                val baseReportRecId: String? = field?.baseLookupRecID
                return ZOHOCreatorReportUtil.BaseReportPair(baseReport, baseReportRecId)
            }
            field = baseLookupField
            baseReport = field.baseView!!
        }
    }

    // Resolves the base report and record id of the field's lookup chain and builds the download URL against it.
    fun getFileDownloadURLV2(currentReport: ZCReport, currentRecordId: String, currentDataBlock: ZCDatablock?, field: ZCField, filePath: String, width: String?): String {
        val childTempReport: ZCReport = field.baseView!!
        var currentDataBlock: ZCDatablock? = currentDataBlock

        if (childTempReport.parentDataBlockObjectForRelatedDataBlockCase != null) {
            currentDataBlock = childTempReport.parentDataBlockObjectForRelatedDataBlockCase
        }

        var lookupField: ZCField = field
        var baseField: ZCField? = null
        var currentRecordID: String? = currentRecordId
        while (true) {
            var baseReport: ZCReport = lookupField.baseView!!
            var baseLookupField = baseReport.baseLookupField
            if (baseLookupField == null && baseReport.baseReportForRelatedDataBlockCase != null) {
                // In the related-data-block case, the block's base record id replaces the current
                // one. It is overridden below if a lookup field was walked from that report.
                currentRecordID = baseReport.baseRecordIdForRelatedDataBlockCase
                baseReport = baseReport.baseReportForRelatedDataBlockCase!!
                baseLookupField = baseReport.baseLookupField
                baseField = baseLookupField
            }
            if (baseLookupField == null) {
                if (baseField != null) {
                    currentRecordID = baseField.baseLookupRecID
                }

                val downLoadURL = ZCURLNew.getFileDownloadURLV2(baseReport.appOwner, baseReport.appLinkName, baseReport.componentLinkName,
                        currentRecordID, field.fieldName, filePath, width)

                // The extra params use the caller's currentRecordId, not the id resolved from the
                // chain.
                ZOHOCreatorReportUtil.addAdditionalParamsToURL(downLoadURL.nvPair as MutableList<BasicNameValuePair>,
                        ZOHOCreatorReportUtil.getNewAdditionalParamsForReport(currentRecordId, field))

                // Unlike the other builders, this one returns the encoded URL string.
                return ZCURL.getEncodedURLString(downLoadURL)
            }
            baseField = baseLookupField
            lookupField = baseLookupField
        }
    }

    @JvmStatic
    fun getProperty(key: String): String {
        // The key must have been set before; Properties returns null for an absent key, which does
        // not fit the String return.
        return props.getProperty(key)
    }

    @JvmStatic
    fun setProperty(key: String, value: String?) {
        // Properties rejects a null value with NullPointerException.
        props.setProperty(key, value)
    }

    var defaultAccountsDomain: String = "accounts.zoho.com"
        get() = field
        set(accountsDomain) {
            field = accountsDomain
            // Derived by replacing the first "accounts" with "contacts", e.g. "accounts.zoho.com"
            // becomes "contacts.zoho.com". The initial default does not pass through this setter,
            // so contactsURL stays null until the domain is assigned.
            contactsURL = accountsServiceNameInUrl.toRegex().replaceFirst(accountsDomain, contactsServiceNameInUrl)
        }

    private var defaultCreatorDomain: String = "creator.zoho.com"

    internal fun getDefaultCreatorDomain(): String {
        return defaultCreatorDomain
    }

    /**
     * set default Creator domain info.
     */
    fun setDefaultCreatorDomain(creatorDomain: String) {
        defaultCreatorDomain = creatorDomain

        // Order matters: "bookingslab" is tested before "bookings" because startsWith("bookings")
        // also matches it. When no prefix matches (e.g. "creator.zoho.com"),
        // creatorServiceNameInUrl keeps whatever value it had before.
        if (creatorDomain.startsWith("precreator")) {
            creatorServiceNameInUrl = "precreator"
        } else if (creatorDomain.startsWith("creatorlab")) {
            creatorServiceNameInUrl = "creatorlab"
        } else if (creatorDomain.startsWith("icreator")) {
            creatorServiceNameInUrl = "icreator"
        } else if (creatorDomain.startsWith("creatorinteg")) {
            creatorServiceNameInUrl = "creatorinteg"
        } else if (creatorDomain.startsWith("creatorqa")) {
            creatorServiceNameInUrl = "creatorqa"
        } else if (creatorDomain.startsWith("creatorperformance")) {
            creatorServiceNameInUrl = "creatorperformance"
        } else if (creatorDomain.startsWith("creatordebug")) {
            creatorServiceNameInUrl = "creatordebug"
        } else if (creatorDomain.startsWith("migcreator")) {
            creatorServiceNameInUrl = "migcreator"
        } else if (creatorDomain.startsWith("bookingslab")) {
            creatorServiceNameInUrl = "bookingslab"
        } else if (creatorDomain.startsWith("bookings")) {
            creatorServiceNameInUrl = "bookings"
        }

        // Any domain containing ".localzoho.com" gets the local CRM and preview hosts; every other
        // domain gets the zoho.com ones.
        if (creatorDomain.contains(".localzoho.com")) {
            crmURL = "crm.localzoho.com"
            previewEngineUrl = "previewengine.localzoho.com"
        } else {
            crmURL = "crm.zoho.com"
            previewEngineUrl = "previewengine.zoho.com"
        }
    }

    @JvmStatic
    fun setCurrentApplication(appOwner: String, appName: String?, appLinkName: String) {
        val zcApp = ZCApplication(appOwner, appName, appLinkName, false, null)
        setCurrentApplication(zcApp)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getSelectedApplicationDetails(zcApp: ZCApplication, forceSync: Boolean): List<ZCSection> {
        /*we collect the metadata last modified time to find out whether the metadata has to be stored in the offline database.*/
        val metadataFile = ZCFileUtil.getSectionListMetaFile(zcApp.appOwner!!, zcApp.appLinkName!!)
        val metadataJSONFile = ZCFileUtil.getSectionListMetaJSONFile(zcApp.appOwner!!, zcApp.appLinkName!!)
        // Snapshot taken before getSectionList runs. The JSON file's time wins when it exists, and
        // -1 means neither file existed.
        var currentLastModifiedTime: Long = if (metadataFile.exists()){
            metadataFile.lastModified()
        } else {
            -1
        }

        currentLastModifiedTime = if (metadataJSONFile.exists()) {
            metadataJSONFile.lastModified()
        } else {
            currentLastModifiedTime
        }

        // The theme is seeded from the app and read back after the fetch, so any value left in
        // ZCTheme.appTheme is copied onto zcApp.
        ZCTheme.appTheme = zcApp.themeColor
        val sectionList = getSectionList(zcApp, forceSync)
        currentSectionList = sectionList

        zcApp.themeColor = ZCTheme.appTheme
        zcApp.actualThemeColor = ZCTheme.appTheme
        zcApp.sectionListLayoutType = ZCTheme.sectionListingType

        if (recordDBHelper != null) {
            recordDBHelper!!.insertIntoZCAppTable(zcApp)

            var metaFile = ZCFileUtil.getSectionListMetaFile(zcApp.appOwner!!, zcApp.appLinkName!!)
            // Under V2 only the JSON meta file may exist, so it is used as a fallback.
            if (isV2API() && !metaFile.exists()) {
                metaFile = ZCFileUtil.getSectionListMetaJSONFile(zcApp.appOwner!!, zcApp.appLinkName!!)
            }
            // Components are stored only when the meta file was written after the snapshot, or
            // when there was no snapshot. For example, a snapshot of 1000 and a file time of 2000
            // stores, while 1000 and 1000 does not.
            if (metaFile.exists() && (metaFile.lastModified() > currentLastModifiedTime || currentLastModifiedTime == -1L)) {
                recordDBHelper!!.storeComponentsInfoInTable(zcApp, sectionList)
            }
        }

        return sectionList
    }

    internal fun decodeValue(value: String?): String {
        // Returns "" for null and the input unchanged when it is malformed. URLDecoder also turns
        // "+" into a space, so "a%20b+c" becomes "a b c".
        var decodedValue: String = ""
        if (value == null) {
            return decodedValue
        } else {
            try {
                decodedValue = URLDecoder.decode(value, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                decodedValue = value
                e.printStackTrace()
            } catch (r: IllegalArgumentException) {
                decodedValue = value
                r.printStackTrace()
            }
        }
        return decodedValue
    }

    fun getFormOfflinedRecords(zcForm: ZCForm, insufficientInfoRecords: Boolean): List<ZCRecord> {
        // Example: app "inv", owner "ow", form "orders" gives the key "inv_ow_orders". The same
        // key is passed to ZCOfflineUtil below.
        val formKey = zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName
        val offlinedRecords = recordDBHelper!!.getOfflineEntriesRecIdList(formKey, insufficientInfoRecords)
        val fields = zcForm.fields
        val columns = ArrayList<ZCColumn>()
        for (field in fields) {
            val column = ZCColumn(field.fieldName, field.type, field.displayName!!)
            // Subform columns get the subform, which is linked back to its field. Auto-number
            // fields are hidden on both the column and the field; section fields are hidden on the
            // column only.
            if (field.type == ZCFieldType.SUB_FORM) {
                column.subForm = field.subForm
                field.subForm!!.baseSubFormField = field
            } else if (field.type == ZCFieldType.AUTO_NUMBER) {
                column.isHidden = true
                field.isHidden = true
            } else if (field.type == ZCFieldType.SECTION) {
                column.isHidden = true
            }
            columns.add(column)
        }

        // The "_Offline" suffix keeps this report's names apart from the form's own.
        val offlineReport = ZCReport(zcForm.appOwner, zcForm.appLinkName, ZCComponentType.REPORT, zcForm.componentName + "_Offline", zcForm.componentLinkName + "_Offline")
        offlineReport.addColumns(columns)

        val records = ZCOfflineUtil.getAllOfflinedRecords(offlinedRecords, formKey, fields, zcForm)
        for (record in records) {
            record.filterZCRecordValuesForOfflineSummary()
        }
        offlineReport.addRecords(records)
        offlineReport.totalNoOfRecords = records.size

        ZOHOCreatorReportUtil.setRecordActionAndTabsInView(offlineReport, false, true)

        // A clone failure is only logged, and the report is still returned without display
        // criteria applied.
        try {
            JSONParserKt.setActionDisplayCriteriaToRecords(offlineReport, offlineReport.records)
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }

        // Every offline record is already loaded, so the report is marked as fully reached.
        offlineReport.lastReached = true
        setCurrentView(offlineReport)
        return records
    }

    @Throws(ZCException::class)
    fun login(authToken: String, enableJWT: Boolean, jwtAssertionUrl: String?, jwtKey: String?, appName: String?): ZOHOUser {
        return ZOHOUser.getUserObject(authToken, enableJWT, jwtAssertionUrl, jwtKey, appName)
    }

    fun getCurrentUser(): ZOHOUser? {
        return ZOHOUser.getCurrentUser()
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getZohoUser(forceLogin: Boolean): ZOHOUser? {
        return ZOHOUser.getUserObject(forceLogin)
    }
}
