package com.zoho.creator.app

import android.os.Bundle

import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.ui.base.ReportActionsFragmentHelper

/**
 * The bulk edit screen on a phone (UIProjectHelper.getBulkEditActivityClass): BulkEditFragment under
 * the toolbar. The report that started it gets RESULT_OK once its records are edited.
 */
class BulkEditActivity : AppScreenActivity(), ReportActionsFragmentHelper {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleBar(getString(R.string.ui_label_edit), true)
        val fragment = supportFragmentManager.findFragmentById(R.id.app_list_layout) as? BulkEditFragment
            ?: BulkEditFragment().also { supportFragmentManager.beginTransaction().add(R.id.app_list_layout, it).commit() }
        fragment.reportActionsFragmentHelper = this
    }

    override fun onReportActionSuccess(actionType: ZCActionType) {
        setResult(RESULT_OK)
        finish()
    }
}
