/*
 * Holds the display data for one record's approval: the approve and reject button labels, the form
 * display name, the recall and approve flags, the approval history entries, and lists of values
 * and fields.
 */
package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.components.form.ZCField

class ZCRecordApprovalElement(recId: String, approveButtonDisplayName: String, rejectButtonDisplayName: String, approvalRequestedBy: String, val formDisplayName: String, formLinkName: String, val isRecallEnabled: Boolean, val isApprovalFinished: Boolean, val isApproveAllowed: Boolean, val recordApprovalHistoryList: List<ZCRecordApprovalHistory>, val values: List<String>, val fields: List<ZCField>) {
    val approveButtonDisplayName: String = approveButtonDisplayName
    val rejectButtonDisplayName: String = rejectButtonDisplayName
}
