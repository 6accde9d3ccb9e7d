package com.zoho.creator.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ReportActionsFragmentHelper
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.report.base.ZCViewUtil

/**
 * The program's bulk edit screen: the fields that a bulk edit can change, of the form that the
 * report fetched for the chosen records (ZOHOCreator.currentForm). The field chosen opens the form
 * module's bulk edit form (FORM_ENTRY_TYPE 4) to give it its new value; once the form has given it
 * to the records, the report is told.
 */
class BulkEditFragment : Fragment() {

    var reportActionsFragmentHelper: ReportActionsFragmentHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fieldsLayout = LinearLayout(requireContext())
        fieldsLayout.orientation = LinearLayout.VERTICAL
        val form = ZOHOCreator.currentForm ?: return fieldsLayout
        for (field in form.fields.filter { ZCViewUtil.isBulkEditSupportedField(it) }) {
            val row = inflater.inflate(R.layout.app_list_row, fieldsLayout, false) as TextView
            row.text = field.displayName
            row.setOnClickListener { editField(form, field) }
            fieldsLayout.addView(row)
        }
        return fieldsLayout
    }

    private fun editField(form: ZCForm, field: ZCField) {
        form.bulkEditFields.clear()
        form.addBulkEditField(field)
        val intent = Intent(requireContext(), ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java).getIntentClass(ZCComponentType.FORM))
        intent.putExtra("FORM_ENTRY_TYPE", 4)
        startActivityForResult(intent, BULK_EDIT_FORM_REQUEST)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BULK_EDIT_FORM_REQUEST && resultCode == Activity.RESULT_OK) {
            reportActionsFragmentHelper?.onReportActionSuccess(ZCActionType.BULK_EDIT)
        }
    }

    companion object {
        private const val BULK_EDIT_FORM_REQUEST = 7
    }
}
