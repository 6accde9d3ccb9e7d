/*
 * Drives a search layout inside a toolbar for one holder at a time: the fragment if one is given,
 * otherwise the activity. Show, hide and remove do nothing for any object other than that holder,
 * or once the holder has been collected. Hiding is done by clicking the back view, so the closing
 * work runs through its click listener. changeCurrentHoldingObject force-hides the search UI for
 * the old holder before switching.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat

import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper

import java.lang.ref.WeakReference

public class SearchUIClientHelperImpl(private val mActivity: AppCompatActivity, fragment: ZCFragment?, private val customToolbar: CustomSupportToolbar, private val searchLayoutInToolbar: FrameLayout, searchView: View, searchUICallback: SearchUICallback) : SearchUIClientHelper {

	/**
	 * A weak reference does not stop the holder from being collected. Once it is collected, every
	 * holder check fails.
	 */
	private var mCurrentHoldingObject: WeakReference<Any> = WeakReference<Any>(fragment ?: mActivity)
	private val searchEditText: EditText
	private val backImageView: ZCCustomTextView
	var mSearchUICallback: SearchUICallback? = searchUICallback
		private set

	init {
		// Both ids must exist in searchView, or the cast of a null lookup throws during
		// construction.
		searchEditText = searchView.findViewById<EditText>(R.id.custom_Search_Layout_Search_EditText) as EditText
		backImageView = searchView.findViewById<View>(R.id.custom_Search_Layout_Back_ImageView) as ZCCustomTextView
	}


	override fun changeCurrentHoldingObject(activity: AppCompatActivity, fragment: ZCFragment?, searchUICallback: SearchUICallback) {
		// The callback is cleared first, so the forced hide runs with no callback set. The new
		// callback is installed only after the holder switch.
		mSearchUICallback = null
		hideSearchUI(mCurrentHoldingObject, true)
		mCurrentHoldingObject = WeakReference<Any>(fragment ?: activity)
		mSearchUICallback = searchUICallback
	}

	override fun showSearchUI(clientObj: Any, text: String?, showKeyboard: Boolean): Boolean {
		if (isDifferentReference(clientObj)) {
			return false
		}
		// If the layout is already visible, the text and keyboard arguments are ignored, but the
		// call still returns true.
		if (searchLayoutInToolbar.visibility != View.VISIBLE) {
			searchLayoutInToolbar.visibility = View.VISIBLE
			searchEditText.setText(text)
			// A null text puts the cursor at position 0.
			searchEditText.setSelection(text?.length ?: 0)
			searchEditText.requestFocus()
			if (showKeyboard) {
				val inputManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
				inputManager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
			}
		}
		return true
	}

	override fun hideSearchUI(clientObj: Any): Boolean {
		return hideSearchUI(clientObj, false)
	}

	override fun isSearchUIShowing(): Boolean {
		// A visible layout that is not attached to a window counts as not showing.
		return ViewCompat.isAttachedToWindow(searchLayoutInToolbar) && (searchLayoutInToolbar.visibility == View.VISIBLE)
	}

	// When forced, the search UI is hidden even if clientObj is not the current holder.
	private fun hideSearchUI(clientObj: Any, flag: Boolean): Boolean {
		// A forced hide (flag true) skips the holder check, so it acts for any clientObj.
		if (isDifferentReference(clientObj) && !flag) {
			return false
		}
		if (isSearchUIShowing()) {
			backImageView.callOnClick()
			return true
		}
		return false
	}

	/**
	 * Detaches this helper from the toolbar, drops the callback and empties the search layout, but
	 * only for the current holder.
	 */
	override fun removeSearchUI(clientObj: Any) {
		if (isDifferentReference(clientObj)) {
			return
		}
		customToolbar.setSearchUIClientHelper(null)
		mSearchUICallback = null
		searchLayoutInToolbar.removeAllViews()
	}

	private fun isDifferentReference(clientObj: Any): Boolean {
		// Uses equals. A collected holder always counts as different.
		return mCurrentHoldingObject.get() == null || mCurrentHoldingObject.get() != clientObj
	}
}
