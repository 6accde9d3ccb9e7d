package com.zoho.creator.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

/**
 * The input of search values. For a single value (setIsMultipleValueInput(false)) the keyboard's
 * enter key is a Done key, reported to the [OnDonePressedListener]; for multiple values the input
 * keeps its own enter key, one value a line.
 */
class MultiSearchInputEditText(context: Context, attrs: AttributeSet?) : ZCCustomEditText(context, attrs) {

    private var isMultipleValueInput = true
    private var onDonePressedListener: OnDonePressedListener? = null

    fun setIsMultipleValueInput(isMultipleValueInput: Boolean) {
        this.isMultipleValueInput = isMultipleValueInput
    }

    fun setOnDonePressedListener(onDonePressedListener: OnDonePressedListener?) {
        this.onDonePressedListener = onDonePressedListener
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val inputConnection = super.onCreateInputConnection(outAttrs)
        if (!isMultipleValueInput) {
            // A multi-line input hides the keyboard's action; a single value shows it as Done.
            outAttrs.imeOptions = (outAttrs.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION.inv() and
                    EditorInfo.IME_MASK_ACTION.inv()) or EditorInfo.IME_ACTION_DONE
        }
        return inputConnection
    }

    override fun onEditorAction(actionCode: Int) {
        // When the listener returns true it has handled the key, and the default handling is
        // skipped.
        if (actionCode == EditorInfo.IME_ACTION_DONE && onDonePressedListener?.onDonePressed() == true) {
            return
        }
        super.onEditorAction(actionCode)
    }

    interface OnDonePressedListener {
        fun onDonePressed(): Boolean
    }
}
