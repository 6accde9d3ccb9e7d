/*
 * A single-choice country list adapter that shows each country's name and dial code and marks the
 * chosen row by tinting its background. A map from each Country to a checked flag holds the
 * selection. The constructor seeds it so that only entries whose name matches the starting
 * selection are set. toggleChecked changes the flags and redraws the list, and getCheckedItem
 * reads them back. getView reads the same flags on every redraw to pick the row colour.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioButton

import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

class PhoneNumberSpinnerAdapter(context: Context?, private val countriesList: List<Country>, private val selCountry: Country?) : ArrayAdapter<Country>(context, 0, countriesList) {

    /**
     * Keyed by Country equality, so entries that compare equal share one flag.
     */
    private val checkedChoice = HashMap<Country, Boolean>()
    private val vi: LayoutInflater

    init{
        vi = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (i in 0 until countriesList.size) {
            // Matches by name rather than by equality; with a null selCountry every flag starts
            // false.
            checkedChoice[countriesList[i]] = (if (selCountry == null) false else countriesList[i].name == selCountry.name)
        }
    }

    fun toggleChecked(position: Int) {
        for (i in 0 until countriesList.size) {
            // Comparison uses equals, so an entry equal to the tapped one is not cleared here and
            // is flipped along with it below.
            if (countriesList[i] != countriesList[position]) {
                if (checkedChoice[countriesList[i]]!!) {
                    checkedChoice[countriesList[i]] = false
                }
            }
        }
        // Flips rather than sets, so tapping the checked row again unchecks it, and getCheckedItem
        // then returns null.
        checkedChoice[countriesList[position]] = !checkedChoice[countriesList[position]]!!
        notifyDataSetChanged()
    }

    fun getCheckedItem() : Country?{
        for (i in 0 until countriesList.size) {
            if (checkedChoice[countriesList[i]]!!) {
                return countriesList[i]
            }
        }
        return null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = if (convertView == null) vi.inflate(R.layout.phonenumber_list_item, null) else convertView
        val choiceItem = view.findViewById<View>(R.id.choice_item) as LinearLayout
        val textViewCountryName = view.findViewById<View>(R.id.textviewCountryName) as ZCCustomTextView
        val textViewCountryCode = view.findViewById<View>(R.id.textviewCountryCode) as ZCCustomTextView
        textViewCountryName.text = countriesList[position].name
        textViewCountryCode.text = countriesList[position].dialCode
        val radioBtn = view.findViewById<View>(R.id.radioButton) as RadioButton
        radioBtn.visibility = View.GONE

        // The flag is read with a null check first, so a row whose country has no flag in the map
        // is drawn as unchecked.
        if (checkedChoice[countriesList[position]]  != null && checkedChoice[countriesList[position]]!!
        ) {
            // Checked rows get the theme colour at 0.15 alpha; the hidden radio button plays no
            // part in showing selection.
            choiceItem.setBackgroundColor(ZCBaseUtil.getColorWithAlpha(ZCBaseUtil.getThemeColor(context), 0.15f))
        } else {
            choiceItem.setBackgroundColor(context.resources.getColor(R.color.transparent))
        }
        return view

    }
}
