/*
 * Backs a single-select choice list through shared state: the choice list and a checked map built
 * from them. setZCChoicesAndSelChoice rebuilds the map by matching the selected key, toggleChecked
 * flips one choice and reports the first checked one to the hosting SingleSelectChoiceActivity,
 * and getView draws a radio button or tick from the map.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.TextView
import com.zoho.creator.framework.model.components.form.ZCChoice

class SingleSelectChoiceAdapter(context: Context?, choices: MutableList<ZCChoice>?, selectedChoice: ZCChoice?, private val formLayoutType: Int, private val isCRM : Boolean,
                                         ) : ArrayAdapter<ZCChoice>(context, 0, choices) {

    private var selChoice: ZCChoice? = selectedChoice

    /**
     * Checked flag per choice, keyed by ZCChoice equality; getView and toggleChecked expect an
     * entry for every listed choice, so the map must be rebuilt whenever the list changes.
     */
    private val checkedChoice = HashMap<ZCChoice?, Boolean>()
    private val layoutInflater: LayoutInflater

    private var zcChoices: MutableList<ZCChoice>? = choices

    init {
        setZCChoicesAndSelChoice(zcChoices, selChoice)
        layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        return zcChoices!!.size
    }

    fun setZCChoicesAndSelChoice(choices: MutableList<ZCChoice>?, selectedChoice: ZCChoice?) {
        // A different list is copied into the existing one, so the list handed to ArrayAdapter
        // stays the one shown; at construction both are the same list and it is simply kept.
        if (zcChoices != null && zcChoices !== choices) {
            zcChoices!!.clear()
            zcChoices!!.addAll(choices!!)
        } else {
            zcChoices = choices
        }

        this.selChoice = selectedChoice
        checkedChoice.clear()
        checkedChoice[null] = false

        for (index in 0 until choices!!.size)
            // Keys compare ignoring case, so a selected key "Red" checks a choice keyed "red";
            // with no selection every entry is false.
            checkedChoice[choices[index]] =
                    selChoice != null && choices[index].key.equals(selChoice!!.key, true)

    }

    fun toggleChecked(position: Int) {
        for (index in 0 until zcChoices!!.size)
            // Every other checked entry is cleared first, so afterwards only the tapped choice can
            // be checked; tapping an already checked choice unchecks it.
            if (zcChoices!![index] != zcChoices!![position] && checkedChoice[zcChoices!![index]]!!)
                checkedChoice[zcChoices!![index]] = false

        checkedChoice[zcChoices!![position]] = !checkedChoice[zcChoices!![position]]!!
        // Stores the first checked choice, or null when none is checked, on the host; context must
        // be a SingleSelectChoiceActivity or the cast throws.
        for (index in 0 until zcChoices!!.size) {
            if (checkedChoice[zcChoices!![index]]!!) {
                (context as SingleSelectChoiceActivity).searchedSelectedChoices = zcChoices!![index]
                break
            } else {
                (context as SingleSelectChoiceActivity).searchedSelectedChoices = null
            }
        }
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        if (view == null) {
            when (formLayoutType) {
                // Types 3 and 1 get their own row layouts. Each layout needs recText, type 1 also
                // needs radioButton, and the others need tickImg.
                3 -> view = layoutInflater.inflate(R.layout.single_select_item_new_form_layout, null)
                1 -> view = layoutInflater.inflate(R.layout.android_choice_list_item, null)
                else -> view = layoutInflater.inflate(R.layout.choice_single_select,
                        null)
            }
        }


        val selectChoice: TextView = view!!.findViewById(R.id.recText)
        selectChoice.text = zcChoices!![position].getDisplayValue()

        if (formLayoutType == 1) {
            val radioButton = view.findViewById<RadioButton>(R.id.radioButton)
            if(isCRM){
                // CRM rows hide the radio button and show no check state.
                radioButton.visibility=View.GONE
            }else{
                radioButton.isChecked = checkedChoice[zcChoices!![position]] != null && checkedChoice[zcChoices!![position]] as Boolean
            }
        } else {
            if (checkedChoice[zcChoices!![position]]!!) {
                view.findViewById<View>(R.id.tickImg).visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the tick's space in the row, unlike GONE.
                view.findViewById<View>(R.id.tickImg).visibility = View.INVISIBLE
            }
        }
        return view
    }

    override fun getItem(position: Int): ZCChoice? {
        return zcChoices!![position]
    }

}
