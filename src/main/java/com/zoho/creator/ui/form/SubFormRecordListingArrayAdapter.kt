/*
 * Renders each subform record as one row showing its formatted values, with a background that
 * marks whether the record has an error.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.ui.base.ZCCustomTextView

class SubFormRecordListingArrayAdapter(context: Context, records: List<ZCRecord>, zcField: ZCField) :
        ArrayAdapter<ZCRecord>(context, 0, records) {

    private val inflater: LayoutInflater
    private val zcRecords: List<ZCRecord> = records
    private val context: Context = context

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v: View
        // Each call inflates a new row and leaves convertView unused, so row views are not
        // recycled.
        v = inflater.inflate(R.layout.subform_record_list_item, null)


        val zcRecord: ZCRecord = zcRecords[position]
        // The row root must be a LinearLayout for this cast; the formatter gets the record and the
        // row and returns the text shown.
        val recordValues: String = FormFragment.getFormattedRecordValueSubform(zcRecord, v as LinearLayout)
        val recTextView: ZCCustomTextView = v.findViewById(R.id.recordValuesTextView)
        recTextView.text = recordValues

        val subformEntryContainer = v.findViewById<LinearLayout>(R.id.subformEntryContainer)
        // Records flagged with isRecordError get the error background; all others get the normal
        // entry background.
        if (zcRecords[position].isRecordError){
            subformEntryContainer.setBackgroundResource(R.drawable.subform_entry_error_bg)
        }
        else{
            subformEntryContainer.setBackgroundResource(R.drawable.subform_entry_bg)
        }

        return v
    }

}
