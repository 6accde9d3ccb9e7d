/*
 * Adapts a list of ZCChoice options into single-select rows, keeping which option is checked in a
 * map keyed by choice. setZCChoicesAndSelChoice fills that map from the selected choice's key;
 * toggleChecked and deselectOtherChoice change it and call notifyDataSetChanged, so getView
 * redraws every row from the map. getCheckedItem reads the map back. Row styling depends on
 * isInline, formLayoutType and fieldType, and the allow-other choice gets its own treatment.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil

class SingleSelectAdapter(context: Context?, private var zcChoices: MutableList<ZCChoice>, private var selChoice: ZCChoice?, isRadio: Boolean, private val fieldType: ZCFieldType?, private var isInline: Boolean, private var formLayoutType:Int) : ArrayAdapter<ZCChoice>(context, 0, zcChoices) {
    private val vi: LayoutInflater
    /**
     * Every choice in zcChoices must be a key here, because the lookups unwrap the value with !!.
     * The null key is always set to false.
     */
    private val checkedChoice = HashMap<ZCChoice?, Boolean>()

    init {
        setZCChoicesAndSelChoice(zcChoices, selChoice)
        vi = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        return zcChoices.size
    }

    /**
     * Rebuilds the checked map so that only choices whose key equals selChoice's key are true. If
     * selChoice is null, every choice is false.
     */
    fun setZCChoicesAndSelChoice(zcChoices: MutableList<ZCChoice>, selChoice: ZCChoice?) {

        // A different list is copied into the existing list object, so the list the ArrayAdapter
        // was built with stays the one that is shown. The constructor passes that same list, so it
        // takes the else branch.
        if (this.zcChoices !== zcChoices) {
            this.zcChoices.clear()
            this.zcChoices.addAll(zcChoices)
        } else {
            this.zcChoices = zcChoices
        }

        this.selChoice = selChoice

        checkedChoice.clear()
        checkedChoice.put(null, false)

        val size = zcChoices.size
        for (i in 0 until size) {
            checkedChoice.put(zcChoices[i], selChoice != null && zcChoices[i].key == selChoice!!.key)
        }
    }

    /**
     * Unchecks every other choice and then flips the one at position, so tapping a checked row
     * leaves nothing checked. Example: with A, B, C and B checked, toggleChecked(2) checks only C,
     * and calling it again makes getCheckedItem return null.
     */
    fun toggleChecked(position: Int) {
        val size = zcChoices.size
        for (counter in 0 until size) {
            if (zcChoices[counter] != zcChoices.get(position)) {
                if (checkedChoice.get(zcChoices.get(counter))!!) {
                    checkedChoice.put(zcChoices.get(counter), false)
                }
            }
        }
        checkedChoice.put(zcChoices.get(position), !checkedChoice.get(zcChoices.get(position))!!)
        notifyDataSetChanged()
    }

    /**
     * Only unchecks entries whose key is the allow-other key. Other choices keep their state.
     */
    fun deselectOtherChoice() {
        val size = zcChoices.size
        for (counter in 0 until size) {
            if (zcChoices.get(counter).key.equals(ZCRecordValue.allowOtherChoiceKey)) {
                if (checkedChoice.get(zcChoices.get(counter))!!) {
                    checkedChoice.put(zcChoices.get(counter), false)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the first checked choice in list order, or null when none is checked.
     */
    fun getCheckedItem(): ZCChoice? {

        val size = zcChoices.size
        for (position in 0 until size) {
            if (checkedChoice.get(zcChoices.get(position))!!) {
                return zcChoices.get(position)
            }
        }
        return null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var convertView = convertView
        if (convertView == null) {
            convertView = vi!!.inflate(R.layout.choice_list_singleselect, null)
        }
        val div = convertView!!.findViewById(R.id.divider_for_other_choice) as View
        val choice_item = convertView.findViewById(R.id.choice_item) as LinearLayout
        val recText = convertView.findViewById(R.id.recText) as TextView
        recText.text = zcChoices[position].getDisplayValue()
        val radioButton = convertView.findViewById(R.id.radioButton) as RadioButton
        // The value may be null, so later checks compare with true, and a missing value counts as
        // unchecked.
        val md = checkedChoice!!.get(zcChoices[position])

        // In the stacked layout the allow-other row gets a divider and 8dp vertical margins. Its
        // row is hidden while that choice is checked.
        if(!isInline)
        {
            if (zcChoices!!.get(position).key.equals(ZCRecordValue.allowOtherChoiceKey)) {
                div.visibility = View.VISIBLE
                val params = choice_item.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, ZCBaseUtil.dp2px(8, context), 0, ZCBaseUtil.dp2px(8, context))
            } else {
                div.visibility = View.GONE
                val params = choice_item.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)
            }
            if (md == true) {
                if (zcChoices!!.get(position).key.equals(ZCRecordValue.allowOtherChoiceKey)) {
                    choice_item.visibility = View.GONE
                } else {
                    choice_item.visibility = View.VISIBLE
                }
            } else {
                choice_item.visibility = View.VISIBLE
            }
        }

        if(isInline)
        {
            // Only the first inline row gets 6dp of top padding. Other rows reset it to 0 because
            // views are reused.
            if (position == 0) {
                choice_item.setPadding(0, ZCBaseUtil.dp2px(6, context), 0, 0)
            } else {
                choice_item.setPadding(0, 0, 0, 0)
            }
            recText.setPaddingRelative(ZCBaseUtil.dp2px(3,context), ZCBaseUtil.dp2px(9,context), 0, ZCBaseUtil.dp2px(10,context))

            // Text size depends on formLayoutType: 16 for type 1 (15 for a checked allow-other
            // choice) and 14 for types 2 and 3. Any other type leaves the size unchanged.
            if(formLayoutType == 1)
            {
                if (md == true) {
                    if (zcChoices!!.get(position).key.equals(ZCRecordValue.allowOtherChoiceKey)) {
                        recText.textSize = 15f
                    } else {
                        recText.textSize = 16f
                    }
                } else {
                    recText.textSize = 16f
                }
            }
            else if(formLayoutType == 2 || formLayoutType == 3)
            {
                recText.textSize = 14f
            }

            radioButton.scaleX = 0.9f
            radioButton.scaleY = 0.9f

            // A checked allow-other choice is drawn in a lighter color. All other inline rows are
            // drawn in solid black.
            if(md == true)
            {
                if (zcChoices!!.get(position).key.equals(ZCRecordValue.allowOtherChoiceKey)) {
                    recText.setTextColor(Color.parseColor("#99000000"))
                }
                else
                {
                    recText.setTextColor(Color.parseColor("#000000"))
                }
            }
            else
            {
                recText.setTextColor(Color.parseColor("#000000"))
            }
        }

        // Dropdown, users and integration fields hide the radio button and mark the selection with
        // the theme color at 0.15 alpha instead. Unchecked rows are set back to transparent so
        // reused views lose old highlights.
        if (fieldType == ZCFieldType.DROPDOWN || fieldType == ZCFieldType.USERS || fieldType == ZCFieldType.INTEGRATION) {
            radioButton.visibility = View.GONE
            if (md == true) {
                choice_item.setBackgroundColor(ZCBaseUtil.getColorWithAlpha(ZCBaseUtil.getThemeColor(context), 0.15f))
            } else {
                choice_item.setBackgroundColor(context.resources.getColor(R.color.transparent))
            }
        } else {
            radioButton.isChecked = (md == true)
        }

        return convertView
    }

    override fun getItem(position: Int): ZCChoice {
        return zcChoices!!.get(position)
    }
}
