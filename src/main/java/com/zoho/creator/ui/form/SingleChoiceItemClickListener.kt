/*
 * Handles a tap on an inline single-choice list. It toggles the adapter's check state and syncs
 * the record value and visible text from the checked item. The "other" key reveals a text box and
 * opens the keyboard on it, a normal item clears any other-value, and no checked item clears
 * everything. It then copies the choice into the previous record value, runs field actions under
 * the isRulesRunning guard, may show a three-second tooltip, and reports user input unless "other"
 * was picked.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.LinearLayout

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.ui.base.ExpandableHeightListViewConditions
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView

internal class SingleChoiceItemClickListener(
    private val layout: ZCFieldlLayoutAndroid,
    private val inlineChoiceListView: ExpandableHeightListViewConditions,
    private val allowOtherChoiceEdittext: ZCCustomEditText,
    private val allowOtherChoiceEdittextContainer: LinearLayout,
    private val fieldValueEditText: ZCCustomEditText,
    private val fieldDisplayNameTextView: ZCCustomTextView
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Marks the form as edited, so leaving it prompts with an alert.
        layout.fragment.setExitFormWithAlert(true)
        layout.requestFocus()
        // The window token comes from the focused view, so the keyboard is hidden only when some
        // view has focus.
        if (layout.mActivity!!.currentFocus != null) {
            val imm = layout.mActivity!!.application
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(layout.mActivity!!.currentFocus!!.windowToken, 0)
        }
        // The tooltip is not shown when the "other" choice is picked, since the keyboard opens instead
        var showTooltip = true

        val singleSelectAdapter = inlineChoiceListView.adapter as SingleSelectAdapter
        // After toggling, getCheckedItem may return null; the last branch below then clears the
        // shown text, choice and other-value.
        singleSelectAdapter.toggleChecked(position)
        val checkedItem = singleSelectAdapter.getCheckedItem()
        if (checkedItem != null) {
            if (checkedItem.key == ZCRecordValue.allowOtherChoiceKey) {
                // The other-text box starts empty on every pick of the "other" choice.
                allowOtherChoiceEdittext.setText("")
                allowOtherChoiceEdittextContainer.visibility = View.VISIBLE
                fieldValueEditText.setText(checkedItem.value)
                allowOtherChoiceEdittextContainer.clearFocus()
                val imm = layout.mActivity!!.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                // Focus and keyboard are requested 100 ms later, after the container's focus was
                // cleared just above.
                allowOtherChoiceEdittext.postDelayed({
                    allowOtherChoiceEdittext.requestFocus()
                    imm.showSoftInput(allowOtherChoiceEdittext, 0)
                }, 100)
                // The "other" item itself becomes the choice value; the typed text is not set
                // here.
                layout.recValue!!.setChoiceValue(checkedItem)
                showTooltip = false
            } else {
                allowOtherChoiceEdittextContainer.visibility = View.GONE
                layout.recValue!!.setChoiceValue(checkedItem)
                layout.recValue!!.setOtherChoiceValue(null)
                fieldValueEditText.setText(checkedItem.getDisplayValue())
            }
        } else {
            allowOtherChoiceEdittextContainer.visibility = View.GONE
            fieldValueEditText.setText("")
            layout.recValue!!.setChoiceValue(null)
            layout.recValue!!.setOtherChoiceValue(null)
        }
        // While rules are running this copy is skipped, so the previous value keeps the pre-rule
        // choice.
        if (!layout.fragment.isRulesRunning && ZCFieldType.isSingleChoiceField(layout.zcField.getType())) {
            layout.zcField.getPreviousRecordValue()!!.setChoiceValue(
                layout.zcField.getRecordValue()!!.getChoiceValue()
            )
        }
        // isRulesRunning works as a re-entry guard. While it is true, this block and the copy
        // above are skipped. It is reset to false after the UI rebuild.
        if (layout.zcField.isFieldActionsExists && layout.zcField.isConditionField
            && !layout.fragment.isRulesRunning
        ) {
            layout.fragment.isRulesRunning = true
            layout.zcField.executeFieldActions()
            layout.fragment.reBuildUI()
            layout.fragment.isRulesRunning = false
        }
        // The tooltip appears only for description type 1, and not after picking "other".
        if (layout.zcField
                .getDescriptiontype() == 1 && showTooltip
        ) {
            // A new popup is built only when none exists or the current one is hidden; the shown
            // one is dismissed 3000 ms later.
            if (ZCFieldlLayoutAndroid.toolTipPopUpWindow == null || !ZCFieldlLayoutAndroid.toolTipPopUpWindow!!
                    .isShowing
            ) {
                layout.constructToolTipPopupWindow(fieldDisplayNameTextView, true)
                Handler().postDelayed({ ZCFieldlLayoutAndroid.toolTipPopUpWindow!!.dismiss() }, 3000)
            }
        }
        // Runs for a cleared selection or any key other than the "other" choice key.
        if (checkedItem == null || checkedItem.key != ZCRecordValue.allowOtherChoiceKey) {
            layout.fragment.checkAndCallOnUserInput(layout.zcField)
        }
    }
}
