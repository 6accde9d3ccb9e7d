/*
 * Expands the fragment's bottom sheet 100 ms after the watched view gains focus, by posting
 * SheetExpandRunnable; losing focus does nothing.
 */
package com.zoho.creator.ui.form

import android.os.Handler
import android.view.View

internal class FocusExpandListener: View.OnFocusChangeListener{

    constructor(fragment: MultiSelectBottomSheetFragment){
        this.fragment = fragment;
    }

    internal lateinit var fragment: MultiSelectBottomSheetFragment;

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if(hasFocus){
            Handler().postDelayed(SheetExpandRunnable(this),100)
        }
    }
}
