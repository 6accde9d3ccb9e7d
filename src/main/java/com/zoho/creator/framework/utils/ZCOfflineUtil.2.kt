package com.zoho.creator.framework.utils

import android.util.Log
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import java.io.File

object ZCOfflineUtil {

    /**
     * Status passed when deleting subform rows in deleteTable.
     */
    private var dbSyncStatus = "0"

    fun convertLongtoDateString(value: Any?, dateFormat: String, timeZone: String): String {
        try {
            // Null, empty or zero counts as no date and yields "". A non-numeric value throws
            // NumberFormatException, which is logged and also yields "".
            if (value != null && value != "" && value.toString().toLong() != 0L) {
                val dateTime = convertLongTimetoDateString(value, dateFormat, timeZone)
                // Keeps only the date part of the formatted date-time
                return dateTime.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0]
            }
        } catch (nfe: NumberFormatException) {
            Log.e("Offline Util", nfe.message)
        }

        return ""
    }

    fun deleteTable(zcForm: ZCForm) {
        val zcRecordsDBHelper = ZOHOCreator.getRecordDBHelper()
        if (zcRecordsDBHelper != null) {
            // The registry key joins app link name, owner and component link name with "_split_".
            val affectedRows = zcRecordsDBHelper.deleteRow(
                "table_names",
                "" + zcForm.appLinkName + "_split_" + zcForm.appOwner + "_split_" + zcForm.componentLinkName
            )
            // Data tables are dropped only when the form had a row in table_names. Otherwise only
            // lookup tables and the metadata file are removed.
            if (affectedRows > 0) {
                val recIds = zcRecordsDBHelper.getRecIds(
                    "offline_action",
                    zcForm.getAppLinkName(),
                    zcForm.getAppOwner(),
                    zcForm.getComponentLinkName()
                )
                for (recId in recIds) {
                    zcRecordsDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
                        "zc_" + zcForm.getAppLinkName() + "_" + zcForm.getAppOwner() + "_" + zcForm.getComponentLinkName(),
                        recId
                    )
                    zcRecordsDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
                        "offline_action",
                        recId
                    )

                    for (field in zcForm.getFields()) {
                        if (field.getType() == ZCFieldType.SUB_FORM) {
                            // Subform row ids are stored comma-separated. Trailing empty entries
                            // are dropped, so "12,15," gives ["12","15"].
                            var value: String? = field.getRecordValue()!!.getValue()
                            if (value != null && !value.isEmpty()) {
                                val subFormRowIds =
                                    value.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                        .toTypedArray()
                                if (!subFormRowIds.isEmpty()) {
                                    for (j in subFormRowIds.indices) {
                                        // Unlike the parent rows above, subform rows are deleted
                                        // only when their status matches dbSyncStatus.
                                        zcRecordsDBHelper.deleteValueFromOfflineSubmissionsTable(
                                            "zc_" + zcForm.getAppLinkName() + "_" + zcForm.getAppOwner() + "_" + zcForm.getComponentLinkName() + "_" + field.getSubForm()!!
                                                .getComponentLinkName(), subFormRowIds[j], dbSyncStatus
                                        )
                                    }
                                }
                            }

                            value =
                                "zc_" + zcForm.getAppLinkName() + "_" + zcForm.getAppOwner() + "_" + zcForm.getComponentLinkName() + "_" + field.getSubForm()!!
                                    .getComponentLinkName()
                            zcRecordsDBHelper.dropTable(value)
                        }
                    }
                }
                val tableName =
                    "zc_" + zcForm.getAppLinkName() + "_" + zcForm.getAppOwner() + "_" + zcForm.getComponentLinkName()
                zcRecordsDBHelper.dropTable(tableName)
            }
            // Runs whether or not the table_names row existed.
            zcRecordsDBHelper.removeOfflineLookupTables(
                zcForm.getAppLinkName(),
                zcForm.getAppOwner(),
                zcForm.getComponentLinkName()
            )
        }
        // The metadata file is removed even when no record DB helper is available.
        val offlineMetaDataFile = File(
            ZOHOCreator.getFilesDir().toString() + "/" + zcForm.getAppLinkName() + "_" + zcForm.getAppOwner() + "_" + zcForm.getComponentLinkName() + "_meta.json"
        )
        if (offlineMetaDataFile.exists()) {
            offlineMetaDataFile.delete()
        }
    }

}
