/*
 * Supplies the rows of a list in an alert dialog, with each row showing the icon text and the
 * label of the ValueAndIconPair at its position. Recycled rows are reused, so both text views are
 * set again on every getView call.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.zoho.creator.ui.base.ZCCustomTextView

class AlertDialogListviewAdapter(context: Context, values: List<ValueAndIconPair>) : ArrayAdapter<ValueAndIconPair>(context, 0, values) {

    private val values: List<ValueAndIconPair>
    private val vi: LayoutInflater

    init {
        this.values = values
        vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var convertView = convertView
        if (convertView == null) {
            // New rows are inflated without a parent, so no layout params from the list are
            // applied to them.
            convertView = vi.inflate(R.layout.textview_for_adapter, null)
        }
        val iconTextView = convertView!!.findViewById(R.id.image_selection_icon) as ZCCustomTextView
        iconTextView.setText(values.get(position).iconValue)
        val list = convertView.findViewById(R.id.itemTextView) as ZCCustomTextView
        list.setText(values.get(position).value)
        return convertView
    }
}
