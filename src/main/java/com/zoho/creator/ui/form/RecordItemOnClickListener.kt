/*
 * Handles a tap on a subform record row. It disables the row, moves focus out of the entries
 * container if a child there has focus, and then posts a runnable that opens the tapped entry by
 * its child index. The row is enabled again after a delay.
 */
package com.zoho.creator.ui.form

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import com.zoho.creator.ui.base.ZCCustomTextView

class RecordItemOnClickListener(val fragment:FormFragment,
                                private val recordsValueLayout:LinearLayout,
                                 private val recordValuesTextView:ZCCustomTextView,
                                val containerSubformEntries :LinearLayout?,
                                val subFormEntrieLayout :LinearLayout,
                                private val subFormFieldsLinearLayout:LinearLayout) :View.OnClickListener {

    override fun onClick(v: View?) {

        // Both views stay disabled so that repeat taps are ignored until the delayed re-enable
        // below.
        recordsValueLayout.isEnabled = false
        recordValuesTextView.isEnabled = false
        val index = containerSubformEntries!!.indexOfChild(subFormEntrieLayout)
        val focusedChild = (containerSubformEntries).getFocusedChild()
        var focusDelay : Long = 0
        if(focusedChild != null) {
            fragment.requestFocusToParent()
            // When focus had to be moved, the entry runnable is posted 50 ms later instead of
            // immediately.
            focusDelay = 50;
        }
        val associatedLookupFormFieldObj = fragment.formVM.getBaseSubFormField();
        val runnable = SubFormEntryClickRunnable(this,associatedLookupFormFieldObj, index)
        Handler().postDelayed(runnable,focusDelay)
        val enableDelay =
                if (subFormFieldsLinearLayout.visibility == View.VISIBLE) 300 else 520
                Handler().postDelayed(object : Runnable
                {
            override fun run()
            {
                recordsValueLayout.isEnabled = true
                recordValuesTextView.isEnabled = true

                    }
                }, (focusDelay+enableDelay).toLong());

    }
}
