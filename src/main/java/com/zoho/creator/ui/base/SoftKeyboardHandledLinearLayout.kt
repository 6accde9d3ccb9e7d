package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.ViewTreeObserver
import android.widget.LinearLayout

/**
 * A LinearLayout that tells when the soft keyboard opens or closes over its window, and when the
 * back key is pressed while one of its children has focus (before the keyboard takes the key).
 */
class SoftKeyboardHandledLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var isKeyboardShowing = false
    private var softKeyboardVisibilityChangeListener: SoftKeyboardVisibilityChangeListener? = null
    private var onBackPressedListener: OnBackPressedListener? = null

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val visibleFrame = Rect()
        getWindowVisibleDisplayFrame(visibleFrame)
        val windowHeight = rootView.height
        // The keyboard covers the bottom of the window; more than 15% of it hidden counts as
        // open, which leaves out the navigation bar.
        val isShowing = windowHeight - visibleFrame.bottom > windowHeight * 0.15
        if (isShowing != isKeyboardShowing) {
            isKeyboardShowing = isShowing
            if (isShowing) {
                softKeyboardVisibilityChangeListener?.onSoftKeyboardShow()
            } else {
                softKeyboardVisibilityChangeListener?.onSoftKeyboardHide()
            }
        }
    }

    fun setKeyboardShown(isShown: Boolean) {
        isKeyboardShowing = isShown
    }

    fun setOnSoftKeyboardVisibilityChangeListener(listener: SoftKeyboardVisibilityChangeListener?) {
        softKeyboardVisibilityChangeListener = listener
    }

    fun setOnBackPressedListener(listener: OnBackPressedListener?) {
        onBackPressedListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDetachedFromWindow()
    }

    override fun dispatchKeyEventPreIme(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onBackPressedListener?.onBackKeyPressed()
        }
        return super.dispatchKeyEventPreIme(event)
    }

    interface SoftKeyboardVisibilityChangeListener {
        fun onSoftKeyboardShow()
        fun onSoftKeyboardHide()
    }

    interface OnBackPressedListener {
        fun onBackKeyPressed()
    }
}
