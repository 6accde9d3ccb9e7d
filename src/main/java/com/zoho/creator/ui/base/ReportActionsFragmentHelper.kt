package com.zoho.creator.ui.base

import com.zoho.creator.framework.model.components.report.ZCActionType

/**
 * Handed by a report to the bulk edit screen of the host project (UIProjectHelper.getBulkEditFragment),
 * which tells it once the action is done.
 */
interface ReportActionsFragmentHelper {

    fun onReportActionSuccess(actionType: ZCActionType)
}
