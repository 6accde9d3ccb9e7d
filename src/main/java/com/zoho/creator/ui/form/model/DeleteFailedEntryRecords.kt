/*
 * Removes the failed entry stored in the shared user objects under FAILEDENTRYRECORD from the
 * form's offline table and from offline_action. It returns true whenever it finishes, and throws
 * instead if the helper or current form is null.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil

internal fun FormViewModel.deleteFailedEntryRecords(): Boolean {
    val recordDBHelper: ZCRecordsDBHelper? = ZOHOCreator.recordDBHelper
    val recordToBeDeleted: ZCRecord =
        ZCBaseUtil.getUserObject("FAILEDENTRYRECORD") as ZCRecord

    // The request type is "3" when the record's syncStatus is true and "2" otherwise. Both deletes
    // use the same type.
    var requestType = "3"
    if (!recordToBeDeleted.syncStatus) {
        requestType = "2"
    }
    // The table name is "zc_" plus the current form's appLinkName, appOwner and componentLinkName,
    // joined by underscores.
    recordDBHelper!!.deleteValueFromOfflineSubmissionsTable(
        "zc_" + ZOHOCreator.currentForm!!.appLinkName + "_" +
            ZOHOCreator.currentForm!!.appOwner + "_" +
            ZOHOCreator.currentForm!!.componentLinkName,
        recordToBeDeleted.recordId.toString(),
        requestType
    )
    recordDBHelper.deleteValueFromOfflineSubmissionsTable(
        "offline_action",
        recordToBeDeleted.recordId.toString(),
        requestType
    )

    return true
}
