/*
 * Handles a tap on a row of the single-select list. It marks the form so leaving it brings up an
 * alert, then toggles the tapped row in the adapter and reads the checked choice back. If the
 * choice is the special "other" key, it keeps the sheet open, shows the footer and field for the
 * free-text value, stores the current text and then focuses the field and opens the keyboard. Any
 * other result, including no checked item, stores the choice, clears the other-value and dismisses
 * the sheet.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView

import com.zoho.creator.framework.model.components.report.ZCRecordValue

class SingleSelectBottomSheetFragmentSetListenersItemClickListener(val bottomSheetFragment: SingleSelectBottomSheetFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, clickedView: View?, position: Int, id: Long) {
        // A null host fragment is skipped.
        if(bottomSheetFragment.fragment !=null) {
            bottomSheetFragment.fragment!!.exitFormWithAlert=true
        }
        bottomSheetFragment.singleSelectAdapter!!.toggleChecked(position)
        // The selection is read back from the adapter after the toggle, so it reflects the
        // adapter's state rather than the tapped position.
        bottomSheetFragment.selChoice = bottomSheetFragment.singleSelectAdapter!!.getCheckedItem()
        // A null selection goes to the else branch, which stores null as the choice and closes the
        // sheet.
        if (bottomSheetFragment.selChoice != null && bottomSheetFragment.selChoice!!.key == ZCRecordValue.allowOtherChoiceKey) {
            bottomSheetFragment.bottomSheetListView!!.addFooterView(bottomSheetFragment.otherChoiceFooterLayout)
            bottomSheetFragment.recordValue!!.setChoiceValue(bottomSheetFragment.selChoice)
            // Whatever text the field already holds is saved right away, so the record has an
            // other-value even before the user types.
            val otherName = bottomSheetFragment.otherChoiceValueEditText!!.text.toString()
            bottomSheetFragment.recordValue!!.otherChoiceValue = otherName
            bottomSheetFragment.otherChoiceLayout!!.visibility = View.VISIBLE
            val imm = (bottomSheetFragment.mActivity as Activity?)!!.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            // The radio check, focus and keyboard request run 100 ms later through a runnable
            // posted on the text field.
            bottomSheetFragment.otherChoiceValueEditText!!.postDelayed(
                SingleSelectBottomSheetFragmentSetListenersImeRunnable(this, imm), 100
            )
        } else {
            bottomSheetFragment.recordValue!!.setChoiceValue(bottomSheetFragment.selChoice)
            // Picking a normal choice clears any free text left from an earlier "other" selection.
            bottomSheetFragment.recordValue!!.otherChoiceValue = null
            bottomSheetFragment.dismiss()
        }
    }

}
