/*
 * Backs a single-choice country list. It keeps each country's checked state in a map keyed by the
 * country string and tints the checked row instead of showing a radio button. The constructor
 * fills the map from selectedCountry, toggleChecked moves or clears the selection and redraws the
 * list, and getCheckedItem reads the selection back.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.zoho.creator.ui.base.ZCBaseUtil
import java.util.HashMap

class CountrySpinnerAdapter(
    context: Context?,
    countries: List<String>,
    selectedCountry: String?
) : ArrayAdapter<String>(context, 0, countries) {
    private var countryList: List<String>
    private val vi: LayoutInflater
    /**
     * Keyed by the country string, so duplicate entries in the list share one checked state.
     */
    private val checkedChoice: MutableMap<String, Boolean> = HashMap()

    init {
        countryList = countries
        vi = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (i in countryList.indices) {
            checkedChoice.put(
                countryList.get(i),
                (selectedCountry != null && countryList.get(i)
                    .equals(selectedCountry, ignoreCase = true))
            )
        }
    }

    /**
     * Unchecks every other country and then flips the tapped one, so tapping the row that is
     * already checked leaves nothing checked.
     */
    fun toggleChecked(selectedpos: Int) {
        for (i in countryList.indices) {
            if (countryList.get(i) != countryList.get(selectedpos)) {
                if (checkedChoice.get(countryList.get(i))!!) {
                    checkedChoice.put(countryList.get(i), false)
                }
            }
        }
        checkedChoice.put(
            countryList.get(selectedpos),
            !checkedChoice.get(countryList.get(selectedpos))!!
        )
        notifyDataSetChanged()
    }

    /**
     * Returns the first checked country in list order, or an empty string when none is checked.
     */
    fun getCheckedItem(): String {
        for (i in countryList.indices) {
            if (checkedChoice.get(countryList.get(i))!!) {
                return countryList.get(i)
            }
        }
        return ""
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var rowView = convertView
        if (rowView == null) {
            rowView = vi.inflate(R.layout.choice_list_singleselect, null)
        }
        val recordRawrowLayout = rowView!!.findViewById(R.id.choice_item) as LinearLayout
        val recTextView = rowView.findViewById(R.id.recText) as TextView
        val radioButton = rowView.findViewById(R.id.radioButton) as RadioButton
        recTextView.setText(countryList.get(position))
        val isChecked = checkedChoice.get(countryList.get(position))
        // The radio button is always hidden, and only the row tint shows the selection: the theme
        // color at 15% alpha.
        radioButton.setVisibility(View.GONE)
        if (isChecked != null && isChecked) {
            recordRawrowLayout.setBackgroundColor(
                ZCBaseUtil.getColorWithAlpha(
                    ZCBaseUtil.getThemeColor(
                        getContext()
                    ), 0.15f
                )
            )
        } else {
            recordRawrowLayout.setBackgroundColor(
                getContext().getResources()
                    .getColor(R.color.transparent)
            )
        }
        return rowView
    }
}
