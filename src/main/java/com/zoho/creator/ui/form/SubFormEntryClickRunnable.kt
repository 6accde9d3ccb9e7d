/*
 * Toggles one subform entry row between its collapsed summary and an expanded set of editable
 * fields. When run, it reads the entry at position from baseSubFormField and checks whether the
 * entry's field area is visible. If it is, the record is formatted and the fragment collapses the
 * row. Otherwise one field layout is built for each field of the entry's form, any pending error
 * on a field's record value is moved onto that layout's views, other expanded entries are
 * collapsed, and this row is animated open. A delayed callback then scrolls the fragment's
 * NestedScrollView so the row is in view. All views are looked up under
 * listener.subFormEntrieLayout, and form-wide state such as layout type, scale and bar heights
 * comes from listener.fragment.
 */
package com.zoho.creator.ui.form

import android.graphics.Point
import android.graphics.PorterDuff
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.ui.base.DelayAutoCompleteTextView
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * Holds the click listener whose row is toggled, the subform field that owns the entries, and the
 * index of the entry to read from it; the constructor keeps all three unchanged for use in run.
 */
internal class SubFormEntryClickRunnable constructor(val listener: RecordItemOnClickListener, val baseSubFormField: ZCField?, val position: Int) : Runnable {
	/**
	 * The no-argument Handler() below binds to the looper of the calling thread, so run must
	 * execute on a thread with a looper, such as the main thread that owns these views.
	 */
	override fun run() {
		val subFormFieldsLayout = listener.subFormEntrieLayout.findViewById<View>(R.id.subFormFieldsLinearLayout) as LinearLayout
		// baseSubFormField is nullable but is dereferenced with !!, so a null field throws here
		// before any view changes.
		val zcRecord = baseSubFormField!!.getSubFormEntry(position)
		
		// A null result skips the whole build-and-expand block below, leaving the row collapsed
		// with only the error background reset.
		val newOrEditForm = baseSubFormField!!.getSubFormNewFlow(zcRecord)
		// The visibility of the fields layout is the only toggle state: visible means expanded and
		// the click collapses, anything else means expand.
		if (subFormFieldsLayout.visibility == View.VISIBLE) {
			val valueLayout = listener.subFormEntrieLayout.findViewById<View>(R.id.recordsValueLayout) as LinearLayout
			val recordLayoutContainer = listener.subFormEntrieLayout.findViewById<View>(R.id.recordLayoutContainer) as RelativeLayout
			val formatedValue = FormFragment.getFormattedRecordValueSubform(zcRecord, valueLayout)
			// The collapsed height is 67 scaled by the fragment's scale and rounded by adding 0.5
			// before truncation; with scale 2.0 this gives (134 + 0.5) truncated to 134 pixels.
			listener.fragment.collapesAnimationSubform(listener.subFormEntrieLayout, valueLayout, (67 * listener.fragment.scale + 0.5f).toInt(), subFormFieldsLayout, recordLayoutContainer, true, formatedValue)
		} else {
			// The error flag is cleared once its background is reset, so the next expand of the
			// same record does not redo it.
			if (zcRecord.isRecordError) {
				val containerEntry = listener.subFormEntrieLayout.findViewById<View>(R.id.subformEntryContainer) as LinearLayout
				containerEntry.setBackgroundResource(R.drawable.subform_entry_bg)
				zcRecord.isRecordError = false
			}
			if (newOrEditForm != null) {
				val arrayFields = newOrEditForm.fields
				for (field in arrayFields) {
					// A new layout is created for every field on each expand, using the loaded
					// form's layout type; loadedForm!! throws if no form is loaded.
					val fieldLayout = ZCFieldlLayoutAndroid.getInstance(listener.fragment, field, listener.fragment.formVM.loadedForm!!.getFormLayoutType())
					fieldLayout.isFocusable = true
					fieldLayout.isFocusableInTouchMode = true
					fieldLayout.isClickable = true
					fieldLayout.setSubFormRecord(zcRecord)
					val recordvalue = field.getRecordValue()
					// Only a record value flagged with an error gets decorated; the flag and
					// message are cleared at the end of this block, so each error is shown on one
					// expand only.
					if (recordvalue != null && recordvalue.isErrorOccured) {

						if (field!!.getType() == ZCFieldType.NAME) {

							val primaryString = recordvalue!!.getErrorMessage()
							val prefTextView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextPrefix) as ZCCustomEditText
							val firstNameTextView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextFirstName) as ZCCustomEditText
							val lastNamTextView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextLastName) as ZCCustomEditText
							val sufTextView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextSuffix) as ZCCustomEditText
							val prefLayoutManadatory = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewPrefix) as LinearLayout
							val firstNamLayoutManadatory = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewFirstName) as LinearLayout
							val lastNamLayoutManadatory = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewLastName) as LinearLayout
							val sufLayoutManadatory = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewSuffix) as LinearLayout

							// All four name parts are untinted and their alerts hidden first, so
							// at most one part ends up marked below.
							listener.fragment.clearColorFiter(prefTextView)
							listener.fragment.clearColorFiter(firstNameTextView)
							listener.fragment.clearColorFiter(lastNamTextView)
							listener.fragment.clearColorFiter(sufTextView)

							prefLayoutManadatory.setVisibility(View.GONE)
							firstNamLayoutManadatory.setVisibility(View.GONE)
							lastNamLayoutManadatory.setVisibility(View.GONE)
							sufLayoutManadatory.setVisibility(View.GONE)

							var errorLayoutMThread: LinearLayout? = null
							var errorView: EditText? = null

							// The message is tested against the part display names in the fixed
							// order prefix, first, last, suffix, and the first contained name
							// wins; a message containing both the first and last name display
							// names marks only the first name part. If none match, no alert is
							// shown, but the error is still cleared below.
							if (primaryString!!.contains(field!!.getPrefixDisplayName())) {
								errorLayoutMThread = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewPrefix) as LinearLayout
								errorView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextPrefix) as ZCCustomEditText
							} else if (primaryString.contains(field!!.getFirstNameDisplayName())) {
								errorLayoutMThread = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewFirstName) as LinearLayout
								errorView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextFirstName) as ZCCustomEditText
							} else if (primaryString.contains(field!!.getLastNameDisplayName())) {
								errorLayoutMThread = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewLastName) as LinearLayout
								errorView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextLastName) as ZCCustomEditText
							} else if (primaryString.contains(field!!.getSuffixDisplayName())) {
								errorLayoutMThread = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewSuffix) as LinearLayout
								errorView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextSuffix) as ZCCustomEditText
							}


							if (errorLayoutMThread != null) {
								errorLayoutMThread!!.setVisibility(View.VISIBLE)
								val mandatoryAlertTextView = errorLayoutMThread!!.findViewById<View>(R.id.mandatoryAlertTextView) as ZCCustomTextView
								mandatoryAlertTextView?.let {
									it.setVisibility(View.VISIBLE)
									it.text = primaryString
								}
								if (errorView != null) {
									// The edit text background is tinted only when the form layout
									// type is 1; for other types only the alert text is shown.
									if (listener.fragment.formVM.loadedForm!!.getFormLayoutType() == 1) {
										var mDrawable = errorView.getBackground()
										// mutate gives this view its own drawable state, so the
										// color filter does not spread to other views sharing the
										// same background drawable.
										mDrawable!!.mutate()
										mDrawable.setColorFilter(listener.fragment.resources.getColor(R.color.form_mandatory_fields_alert_color), PorterDuff.Mode.SRC_ATOP);
									}
								}

							}
						} else if (field!!.getType() == ZCFieldType.ADDRESS) {
							val addreslineA = fieldLayout.findViewById<View>(R.id.fieldValueEditTextAddressLine1) as ZCCustomEditText
							val searchtext = fieldLayout.findViewById<View>(R.id.fieldValueAutoCompleteTextView) as DelayAutoCompleteTextView
							val addreslineB = fieldLayout.findViewById<View>(R.id.fieldValueEditTextAddressLine2) as ZCCustomEditText
							val districtcity = fieldLayout.findViewById<View>(R.id.fieldValueEditTextCity) as ZCCustomEditText
							val state = fieldLayout.findViewById<View>(R.id.fieldValueEditTextState) as ZCCustomEditText
							val postCode = fieldLayout.findViewById<View>(R.id.fieldValueEditTextPostalCode) as ZCCustomEditText
							val country = fieldLayout.findViewById<View>(R.id.fieldValueEditTextCountry) as ZCCustomEditText

							val addresslineAManadatory = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewAddressLine1) as LinearLayout
							val addresslineBManadatory = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewAddressLine2) as LinearLayout
							val districtcityManadatory = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewCity) as LinearLayout
							val stateManadatory = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewState) as LinearLayout
							val postCodeManadatory = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewPostalCode) as LinearLayout
							val countryManadatory = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewCountry) as LinearLayout

							listener.fragment.clearColorFiter(addreslineA)
							listener.fragment.clearColorFiter(searchtext)
							listener.fragment.clearColorFiter(addreslineB)
							listener.fragment.clearColorFiter(districtcity)
							listener.fragment.clearColorFiter(state)
							listener.fragment.clearColorFiter(postCode)
							listener.fragment.clearColorFiter(country)

							addresslineAManadatory.setVisibility(View.GONE)
							addresslineBManadatory.setVisibility(View.GONE)
							districtcityManadatory.setVisibility(View.GONE)
							stateManadatory.setVisibility(View.GONE)
							postCodeManadatory.setVisibility(View.GONE)
							countryManadatory.setVisibility(View.GONE)

							var errorLayoutMThread: LinearLayout? = null
							var errorView: EditText? = null

							if (recordvalue!!.getErrorMessage()!!.contains(field!!.getAddressLine1DisplayName())) {

								errorLayoutMThread = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewAddressLine1) as LinearLayout
								if (field.isSearchEnabled() && listener.fragment.formVM.loadedForm!!.getFormLayoutType() == 1) {
									val mDrawable = searchtext!!.getBackground()
									mDrawable!!.mutate()
									mDrawable.setColorFilter(listener.fragment.resources.getColor(R.color.form_mandatory_fields_alert_color), PorterDuff.Mode.SRC_ATOP)
									errorView = null
								} else {
									errorView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextAddressLine1) as ZCCustomEditText
								}

							} else if (recordvalue!!.getErrorMessage()!!.contains(field!!.getAddressLine2DisplayName())) {

								errorLayoutMThread = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewAddressLine2) as LinearLayout
								errorView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextAddressLine2) as ZCCustomEditText

							} else if (recordvalue!!.getErrorMessage()!!.contains(field!!.getDistrictCityDisplayName())) {

								errorLayoutMThread = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewCity) as LinearLayout
								errorView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextCity) as ZCCustomEditText

							} else if (recordvalue!!.getErrorMessage()!!.contains(field!!.getStateProvinceDisplayName())) {

								errorLayoutMThread = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewState) as LinearLayout
								errorView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextState) as ZCCustomEditText

							} else if (recordvalue!!.getErrorMessage()!!.contains(field!!.getPostalCodeDisplayName())) {

								errorLayoutMThread = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewPostalCode) as LinearLayout
								errorView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextPostalCode) as ZCCustomEditText

							} else if (recordvalue!!.getErrorMessage()!!.contains(field!!.getCountryDisplayName())) {

								errorLayoutMThread = fieldLayout.findViewById<View>(R.id.mandatoryAlertViewCountry) as LinearLayout
								errorView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextCountry) as ZCCustomEditText
							}

							if (errorLayoutMThread != null) {
								errorLayoutMThread!!.setVisibility(View.VISIBLE)
								val mandatoryAlertTextView = errorLayoutMThread!!.findViewById<View>(R.id.mandatoryAlertTextView) as ZCCustomTextView
								mandatoryAlertTextView?.let {
									it.setVisibility(View.VISIBLE)
									it.text = recordvalue!!.getErrorMessage()
								}
								if (errorView != null) {
									if (listener.fragment.formVM.loadedForm!!.getFormLayoutType() == 1) {
										val mDrawable = errorView.getBackground()
										mDrawable!!.mutate()
										mDrawable.setColorFilter(listener.fragment.resources.getColor(R.color.form_mandatory_fields_alert_color), PorterDuff.Mode.SRC_ATOP);
									}
								}
							}
							recordvalue.isErrorOccured = false
							recordvalue.errorMessage = ""
						} else if (field!!.getType() == ZCFieldType.PHONE_NUMBER) {
							// Unlike the name and address branches, earlier tints and alerts are
							// not reset here, and only the number box is tinted, never the dial
							// code box.
							val dialCodeEditText = fieldLayout.findViewById<View>(R.id.fieldValueEditTextDialCode) as ZCCustomEditText
							val phoneNumberEditText = fieldLayout.findViewById<View>(R.id.fieldValueEditTextPhoneNumber) as ZCCustomEditText

							// phoneNumberEditText is a non-null cast result, so the null check
							// never fails; a missing view would already throw at the cast.
							if (listener.fragment.formVM.loadedForm!!.getFormLayoutType() == 1 && phoneNumberEditText != null) {
								val mDrawable = phoneNumberEditText.background
								mDrawable.mutate()
								mDrawable.setColorFilter(listener.fragment.resources.getColor(R.color.form_mandatory_fields_alert_color), PorterDuff.Mode.SRC_ATOP);
							}

							// The single mandatoryAlertView of the layout is shown with the record
							// value's message, whichever part holds the error.
							val fieldLayoutMandatory = fieldLayout.findViewById<View>(R.id.mandatoryAlertView) as LinearLayout
							fieldLayoutMandatory?.let {
								it.setVisibility(View.VISIBLE)

								(fieldLayout.findViewById<View>(R.id.mandatoryAlertTextView) as ZCCustomTextView)?.apply {
									setVisibility(View.VISIBLE)
									text = recordvalue.errorMessage
								}

							}
						} else {
							// Any other field type is treated as one edit text: its filter is
							// cleared, then it is retinted for layout type 1 and its alert shown.
							val fieldValueEditText = fieldLayout.findViewById<View>(R.id.fieldValueEditText) as ZCCustomEditText

							fieldValueEditText?.let {
								listener.fragment.clearColorFiter(it)
							}
							if (fieldValueEditText != null && listener.fragment.formVM.loadedForm!!.getFormLayoutType() == 1) {
								val mDrawable = fieldValueEditText.getBackground()
								mDrawable.mutate()
								mDrawable.setColorFilter(listener.fragment.resources.getColor(R.color.form_mandatory_fields_alert_color), PorterDuff.Mode.SRC_ATOP);
							}
							val fieldLayoutMandatory = fieldLayout.findViewById<View>(R.id.mandatoryAlertView) as LinearLayout
							val errorMsg = fieldLayout.findViewById<View>(R.id.mandatoryAlertTextView) as ZCCustomTextView
							// The alert layout is made visible only inside this block, after its
							// text is set from the error message.
							errorMsg?.let {
								it.text = recordvalue.errorMessage
								fieldLayoutMandatory?.let {
									it.setVisibility(View.VISIBLE)
								}
							}
						}
						recordvalue.isErrorOccured = false
						recordvalue.errorMessage = ""
					}
					// Every field layout is added whether or not it had an error, in the order of
					// the form's fields.
					subFormFieldsLayout.addView(fieldLayout)
				}
					// Other expanded entries in the container are collapsed first, so the height
					// read next reflects this row before it grows.
					listener.fragment.collapseExpandedSubform(listener.containerSubformEntries, true)
					// The height is captured before the fields layout becomes visible, giving
					// expandAnimationSubform the collapsed height to animate from.
					val initialHeight = listener.subFormEntrieLayout.height
					subFormFieldsLayout.visibility = View.VISIBLE
					when (listener.fragment.formVM.loadedForm!!.getFormLayoutType()) {
						// Layout types 2 and 3 drop the fields layout padding and show the bottom
						// view; every other type leaves both unchanged.
						2, 3 -> {
							subFormFieldsLayout.setPadding(0, 0, 0, 0)
							val bottomView = listener.subFormEntrieLayout.findViewById<View>(R.id.rightLeftLayoutBottomView) as LinearLayout
							bottomView.visibility = View.VISIBLE
						}
						else -> {

						}
					}
					listener.fragment.expandAnimationSubform(listener.subFormEntrieLayout, initialHeight, true)
				// Scroll the expanded entry into view once the expand animation has run
				Handler().postDelayed({
					// Runs 520 ms after posting; index 1 of the array filled by
					// getLocationOnScreen is the row's top in screen pixels.
					val obj = IntArray(2)
					listener.subFormEntrieLayout.getLocationOnScreen(obj)
					val viewTopPosition = obj[1]
					val statusBarAndActionAndLangHieght = listener.fragment.actionBarHeight + listener.fragment.statusBarHeight

					val size = Point()
					listener.fragment.display!!.getSize(size)
					val screenHeight = size.y
					// The screen height plus both bar heights is the largest entry height that the
					// bottom-scroll case below accepts.
					val heightLimit: Int = listener.fragment.actionBarHeight + screenHeight + listener.fragment.statusBarHeight
					// The first check uses 70 percent of the screen height; with a 2000 pixel
					// screen, a row whose top is below 1400 triggers scrolling.
					var heightLimit1: Int = (screenHeight * 0.7).toInt()
					if (obj[1] > heightLimit1) { //Comparison Height limit is based on the Contents of Sub Form
						val paramsW = listener.subFormEntrieLayout.layoutParams as LinearLayout.LayoutParams
						val totalWidth = listener.fragment.display!!.width
						val right = paramsW.rightMargin
						val left = paramsW.leftMargin
						val iWidth = totalWidth - left - right
						// Width is capped at the display width minus the row's side margins while
						// height is left unspecified, so measuredHeight is the full height of the
						// expanded row.
						listener.subFormEntrieLayout.measure(View.MeasureSpec.makeMeasureSpec(iWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
						val actualHeight = listener.subFormEntrieLayout.measuredHeight
						val nestedScrollView = listener.fragment.fragmentView!!.findViewById<View>(R.id.scrollview) as NestedScrollView
						// A row that fits is handled by scrolling to the very bottom; a taller row
						// is scrolled so its top sits under the bars with the scaled 67 offset.
						// With top 1500, bars 80 + 60 = 140 and scale 2.0, the scroll is 1500 −
						// 140 − 134 = 1226 pixels down.
						if (actualHeight < heightLimit) {
							nestedScrollView.fullScroll(View.FOCUS_DOWN)
						} else {
							nestedScrollView.smoothScrollBy(0, viewTopPosition - statusBarAndActionAndLangHieght - (67 * listener.fragment.scale + 0.5f).toInt())
						}
					}
					// The second check reuses the variable for 10 scaled to pixels; with scale 2.0
					// this is 20, so a top above 140 − 20 = 120 counts as hidden under the bars.
					heightLimit1 = (10 * listener.fragment.scale + 0.5f).toInt()
					if (obj[1] < statusBarAndActionAndLangHieght - heightLimit1) { //Comparison Height limit is based on the header Contents of Sub Form
						val nestedScrollView = listener.fragment.fragmentView!!.findViewById<View>(R.id.scrollview) as NestedScrollView
						// The same formula gives a negative distance here, scrolling up: a top at
						// 50 with bars of 140 and offset 134 scrolls by −224 pixels.
						nestedScrollView.smoothScrollBy(0, viewTopPosition - statusBarAndActionAndLangHieght - (67 * listener.fragment.scale + 0.5f).toInt())
					}
				}, 520)
			}
		}
	}
}
