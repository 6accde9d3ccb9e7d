/*
 * Shows a multi-select form field's choices as a bottom sheet list where the user ticks items,
 * searches, switches to a selected-only view and pages in more choices on scroll. onCreateView
 * reads the choices and current selection from the ZCRecordValue and either shows them at once or
 * starts a ZCAsyncTask. The task calls back into doInBackground and onPostExecute, which both
 * branch on the shared `state` field, so `state` must be set before execute(). Text typed in the
 * search box goes through performSearchChoiceAction, which filters in memory or schedules a task.
 * On dismiss the adapter's selected items are written back to the record value, and the form
 * fragment is notified unless the sheet was cancelled.
 */
package com.zoho.creator.ui.form

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCAsyncTask
import com.zoho.creator.ui.base.ZCAsyncTaskHelper
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCTaskInvokerExtended

import java.text.Normalizer
import java.util.ArrayList
import java.util.Locale

/**
 * Acts as its own task invoker, so the ZCAsyncTask instances it creates run its doInBackground and
 * onPostExecute, and as the list's scroll listener to trigger load-more when the end of the list
 * is reached.
 */
class MultiSelectBottomSheetFragment : BottomSheetDialogFragment, ZCTaskInvokerExtended, AbsListView.OnScrollListener {
	/**
	 * field and fieldType stay null when recordValue is null; onCreateView then inflates the
	 * layout and returns null before any listener is attached.
	 */
	constructor(fragment: FormFragment?, recordValue: ZCRecordValue?, formLayoutType: Int) {
		this.fragment = fragment
		this.recordValue = recordValue
		if (recordValue != null) {
			this.field = recordValue.getField()
			this.fieldType = recordValue.getField().getType()
		}
		this.formLayoutType = formLayoutType
	}

	var fragmentView: View? = null
		private set
	lateinit var bottomSheetDialog: Dialog
	var bottomSheet: FrameLayout? = null
	var behavior: BottomSheetBehavior<*>? = null
	var mActivity: Activity? = null
		private set
	/**
	 * When true, onDismiss skips multiSelectChoiceValuesCallBack; the add-entry icon sets it
	 * before cancelling the sheet.
	 */
	private var dialogCancelled = false

	fun setDialogCancelled(dialogCancelled: Boolean) {
		this.dialogCancelled = dialogCancelled
	}

	/**
	 * The list the adapter currently shows; it is replaced by initial load, load-more, search
	 * results and refreshChoices.
	 */
	var zcChoices: MutableList<ZCChoice> = ArrayList()
		private set
	/**
	 * Running list of the selected choices, seeded from the record value's choice values and
	 * changed through setSearchedSelectedChoices and removeSelectedSearchedChoice; item clicks
	 * copy this reference into selChoiceList.
	 */
	private val searchChoices = ArrayList<ZCChoice>()
	var multiChoiceAdapter: MultiChoiceAdapter? = null
	var selChoiceList: MutableList<ZCChoice>? = null
	var contentLayout: RelativeLayout? = null
		private set
	var bottomSheetListView: BottomSheetChoiceListView? = null
		private set
	var titleTextView: ZCCustomTextView? = null
		private set
	var noChoiceAvailableLayout: LinearLayout? = null
		private set
	private var cancelSheetTextView: ZCCustomTextView? = null
	private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
	var selected_choices_count_layout: FrameLayout? = null
		private set
	var selected_choices_count_text_view: ZCCustomTextView? = null
		private set
	/**
	 * False whenever the choice list has 10 or fewer entries, which keeps the selected-count bar
	 * hidden even if items are ticked.
	 */
	private var canShowSelectedCount = true
	/**
	 * True while the list shows only the selected choices after a tap on the count bar.
	 */
	private var isShowingSelectedChoices = false
	/**
	 * First visible row recorded by onScroll, restored after a load-more so the list does not jump
	 * to the top.
	 */
	private var currentListSelection = 0
	/**
	 * Set just before the count-bar toggle calls setText, so the text watcher swallows that one
	 * change instead of starting a search.
	 */
	private var textChangedForSelectedChoices = false
	private var searchLayout: LinearLayout? = null
	private var isSearchInListViewFocused = false
	var searchEditText: ZCCustomEditText? = null
		private set
	private var isTextChangedFromCancelSearch = false
	private var searchString = ""
	/**
	 * Search text saved when entering the selected-only view and put back when leaving it.
	 */
	private var previousSearchString = ""
	private var lookupAddIcon: ZCCustomTextView? = null
	// Task state: 994 filtered subform choices, 996 local search, 997 initial load, 998 search, 999 load more
	private var state = 0
	private var progressBarId = 0
	var progressBarLayout: RelativeLayout? = null
		private set
	var offset = 500
		private set
	private var reloadPageId = 0
	private var footer: RelativeLayout? = null
	/**
	 * Only one task is tracked; starting a search or load-more replaces this reference, and a new
	 * keystroke cancels it if it has not finished.
	 */
	private var lookUpTask: ZCAsyncTask<*>? = null
	private var lookupFilterField: ZCField? = null
	private var subFormRecord: ZCRecord? = null
	private var extraView: View? = null
	/**
	 * Screen density, used to turn dp values into pixels for the tooltip's elevation, padding and
	 * offset.
	 */
	internal var scale = 0F
	var fragment: FormFragment? = null
		private set
	var recordValue: ZCRecordValue? = null
		private set
	private var field: ZCField? = null
	var fieldType: ZCFieldType? = null
		private set
	var formLayoutType = 0
		private set

	/**
	 * Leaves recordValue null, so onCreateView returns no view for an instance made this way.
	 */
	constructor() {}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Applies the custom bottom sheet theme before the dialog is created.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
	}

	/**
	 * Wires up the views, then picks one of three loading paths: lookup fields (fetch or show
	 * cached choices), users multi-select on the V2 API (always fetch), or any other field (show
	 * the record value's choices at once).
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		fragmentView = inflater.inflate(R.layout.bottom_sheet_layout, container, false)
		mActivity = activity
		Settings.System.getFloat(mActivity!!.contentResolver, Settings.System.FONT_SCALE, 1f)
		val resources = mActivity!!.resources
		scale = resources.displayMetrics.density
		setProgressBarId(R.id.relativelayout_progressbar)
		setReloadPageId(R.id.networkerrorlayout)
		contentLayout = fragmentView!!.findViewById<View>(R.id.content_layout) as RelativeLayout
		searchEditText = fragmentView!!.findViewById<View>(R.id.search_edit_Text) as ZCCustomEditText
		searchLayout = fragmentView!!.findViewById<View>(R.id.search_layout) as LinearLayout
		val cancelSearchIconTextView = fragmentView!!.findViewById<View>(R.id.cancel_icon) as ZCCustomTextView
		lookupAddIcon = fragmentView!!.findViewById<View>(R.id.lookup_add_icon) as ZCCustomTextView
		noChoiceAvailableLayout = fragmentView!!.findViewById<View>(R.id.no_choice_available_layout) as LinearLayout
		bottomSheetListView = fragmentView!!.findViewById<View>(R.id.bottom_sheet_list_view) as BottomSheetChoiceListView
		cancelSheetTextView = fragmentView!!.findViewById<View>(R.id.cancel_text_view) as ZCCustomTextView
		titleTextView = fragmentView!!.findViewById<View>(R.id.titleTextView) as ZCCustomTextView
		softKeyboardHandledLinearLayout = fragmentView!!.findViewById<View>(R.id.layoutForListViewLookUpSingleSelect) as SoftKeyboardHandledLinearLayout
		selected_choices_count_layout = fragmentView!!.findViewById<View>(R.id.selected_choices_count_layout) as FrameLayout
		selected_choices_count_text_view = fragmentView!!.findViewById<View>(R.id.selected_choices_count_text_view) as ZCCustomTextView
		progressBarLayout = fragmentView!!.findViewById<View>(R.id.relativelayout_progressbar) as RelativeLayout
		footer = getLayoutInflater().inflate(R.layout.footer, null) as RelativeLayout
		extraView = fragmentView!!.findViewById<View>(R.id.keyboardView) as View
		// Returns only after every view lookup, so the view fields are set even when no list is
		// built.
		if (recordValue == null) {
			return null
		}
		if (field != null) {
			if (field!!.isLookup()) {
				if (field!!.isNewEntriesAllowed()) {
					lookupAddIcon!!.setVisibility(View.VISIBLE)
					lookupAddIcon!!.setTextColor(ZCBaseUtil.getThemeColor(mActivity))
				}
			}
		}
		if (field != null) {
			titleTextView!!.setText(field!!.getDisplayName())
		}
		val recordValue = recordValue!!
		// A lookup that still holds a search from an earlier opening has its search string cleared
		// and its choices reset to those obtained in the metadata.
		if (recordValue.isSearchValueAvailable()) {
			if (recordValue.getField().isLookup()) {
				recordValue.setSearchString("")
				recordValue.setChoiceAfterCancelSearch(recordValue.getChoiceObtainedInMeta())
			}
		}
		zcChoices = recordValue.getChoices()
		selChoiceList = recordValue.getChoiceValues()
		// This first adapter may be replaced below once the loading path is known.
		multiChoiceAdapter = MultiChoiceAdapter(this, mActivity,
				zcChoices, selChoiceList, fieldType, false, formLayoutType)
		// Search is hidden only for non-lookup fields with 10 or fewer choices; for example 8
		// choices hide it on a plain field but show it on a lookup.
		run {
			if (zcChoices.size <= 10 && !field!!.isLookup()) {
				searchLayout!!.setVisibility(View.GONE)
				return@run
			}
			searchLayout!!.setVisibility(View.VISIBLE)
		}
		if (zcChoices.size <= 10) {
			canShowSelectedCount = false
		}
		setListeners()
		ZCBaseUtil.setLoaderType(998)
		// The lookup field kept in ZCBaseUtil's shared user object, which decides whether subform
		// and filtered-fetch handling applies.
		val lookupField = ZCBaseUtil.getUserObject("LOOKUP_FIELD") as ZCField?
		if (field!!.isLookup()) {
			run {
				setProgressBarId(R.id.relativelayout_progressbar)
				setReloadPageId(R.id.networkerrorlayout)
				footer = getLayoutInflater().inflate(R.layout.footer, null) as RelativeLayout
				// For a lookup inside a subform, the entry position from the record value is
				// pushed onto the subform field; the entry is fetched at position minus one, so
				// position 3 reads entry index 2.
				if (lookupField != null) {
					if (lookupField.isSubformField()) {
						val form = lookupField.getBaseForm()
						val subformField = form!!.getBaseSubFormField()
						if (subformField != null) {
							if (recordValue.isNeedToFetchFilteredChoices()) {
								subFormRecord = subformField.getSubFormEntry(recordValue.getSubFormRecordEntryPosition() - 1)
							}
							subformField.setSubFormEntryPosition(recordValue.getSubFormRecordEntryPosition())
						}
					}
				}
				if (lookupField != null) {
					if (lookupField.isLookup()) {
						// On the V2 API, a pending filtered fetch clears the cached choices and
						// reloads them from scratch as state 997.
						if (recordValue.isNeedToFetchFilteredChoices()) {
							if (ZOHOCreator.isV2API()) {
								recordValue.clearChoices()
								lookUpTask = ZCAsyncTask<Any>(this)
								state = 997
								if (getProgressBarId() != -1) {
									ZCBaseUtil.setLoaderType(998)
									ZCBaseUtil.showProgressBar(mActivity, fragmentView!!.findViewById<View>(getProgressBarId()) as RelativeLayout)
								}
								ZCBaseUtil.setShowLoading(false)
								lookUpTask!!.execute()
								return@run
							}
						}
					}
				}
				// Cached choices are used when the data is already complete, the initial fetch has
				// happened, the field is not a shared lookup, or the API is not V2; otherwise
				// control falls through to a fresh 997 fetch.
				if (ZCBaseUtil.isNetworkAvailable(getContext()) || lookupField == null || !lookupField.isLookup()) {
					if (recordValue.isLastReachedForChoices()
							|| recordValue.isInitialChoiceFetchDone() || lookupField == null || !lookupField.isLookup() || !ZOHOCreator.isV2API()) {
						// A subform lookup with filter fields first finds the record value whose
						// field name matches the first filter field name, then recomputes the
						// filtered choices as state 994 without showing the progress bar here.
						if (recordValue.isNeedToFetchFilteredChoices() && lookupField != null && lookupField.isLookup() && subFormRecord != null && lookupField.getLookupFilterFields().size > 0) {
							val lookupFilterFieldName = lookupField.getLookupFilterFields()[0] as String
							for (zcRecordValue in subFormRecord!!.getValues()) {
								if (zcRecordValue.getField().getFieldName() == lookupFilterFieldName) {
									lookupFilterField = zcRecordValue.getField()
									break
								}
							}
							lookUpTask = ZCAsyncTask<Any>(this)
							state = 994
							ZCBaseUtil.setShowLoading(false)
							lookUpTask!!.execute()
							return@run
						}
						zcChoices = recordValue.getChoices()
						selChoiceList = recordValue.getChoiceValues()
						multiChoiceAdapter = MultiChoiceAdapter(this, mActivity, zcChoices, selChoiceList, fieldType, false, formLayoutType)
						searchChoices.addAll(selChoiceList as ArrayList<ZCChoice>)
						bottomSheetListView!!.setAdapter(multiChoiceAdapter)
						if (zcChoices.size > 0) {
							noChoiceAvailableLayout!!.setVisibility(View.GONE)
						} else {
							noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
						}
						// When the field has a filter applied, any remembered search is dropped so
						// the full filtered list is shown.
						if (recordValue.getField() != null) {
							if (recordValue.getField().hasFilterApplied()) {
								recordValue.setSearchString("")
							}
						}
						if (recordValue.getSearchString().length > 0) {
							searchEditText!!.setText(recordValue.getSearchString())
						}
						// The footer and the scroll listener are added and removed together;
						// getFooterViewsCount guards against adding the footer twice, and without
						// the listener no load-more can start.
						if (!recordValue.isLoadMoreRequiredForChoices()) {
							bottomSheetListView!!.removeFooterView(footer)
							bottomSheetListView!!.setOnScrollListener(null)
						} else {
							if (bottomSheetListView!!.getFooterViewsCount() == 0) {
								bottomSheetListView!!.addFooterView(footer)
								bottomSheetListView!!.setOnScrollListener(this)
							}
						}
						return@run
					}
				}
				// Fresh load for lookups: the progress bar is shown and state 997 is run in the
				// task.
				lookUpTask = ZCAsyncTask<Any>(this)
				state = 997
				if (getProgressBarId() != -1) {
					ZCBaseUtil.setLoaderType(998)
					ZCBaseUtil.showProgressBar(mActivity, fragmentView!!.findViewById<View>(getProgressBarId()) as RelativeLayout)
				}
				ZCBaseUtil.setShowLoading(false)
				lookUpTask!!.execute()
			}
		} else if (field!!.getType() == ZCFieldType.USERS_MULTISELECT && ZOHOCreator.isV2API()) {
			lookUpTask = ZCAsyncTask<Any>(this)
			state = 997
			if (getProgressBarId() != -1) {
				ZCBaseUtil.setLoaderType(998)
				ZCBaseUtil.showProgressBar(mActivity, fragmentView!!.findViewById<View>(getProgressBarId()) as RelativeLayout)
			}
			ZCBaseUtil.setShowLoading(false)
			lookUpTask!!.execute()
		} else {
			zcChoices = recordValue.getChoices()
			selChoiceList = recordValue.getChoiceValues()
			searchChoices.addAll(selChoiceList as ArrayList<ZCChoice>)
			multiChoiceAdapter = MultiChoiceAdapter(this, mActivity, zcChoices, selChoiceList, fieldType, false,
					formLayoutType)
			bottomSheetListView!!.setAdapter(multiChoiceAdapter)
			if (zcChoices.size > 0) {
				noChoiceAvailableLayout!!.setVisibility(View.GONE)
			} else {
				noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
			}
			footer = getLayoutInflater().inflate(R.layout.footer, null) as RelativeLayout
			// Only users multi-select fields get the load-more footer on this local path.
			if (field!!.getType() == ZCFieldType.USERS_MULTISELECT) {
				if (!recordValue.isLoadMoreRequiredForChoices()) {
					bottomSheetListView!!.removeFooterView(footer)
					bottomSheetListView!!.setOnScrollListener(null)
				} else {
					if (bottomSheetListView!!.getFooterViewsCount() == 0) {
						bottomSheetListView!!.addFooterView(footer)
						bottomSheetListView!!.setOnScrollListener(this)
					}
				}
			}
		}
		changeChoiceCountValue()
		changeChoiceCountLayoutColor()
		if (field != null) {
			// When the field's description type is 1, the description tooltip opens under the
			// title 200 ms after creation and is dismissed at 3000 ms if still showing.
			if (field!!.getDescriptiontype() == 1) {
				Handler().postDelayed({ showToolTip(titleTextView) }, 200)
				Handler().postDelayed({ if (toolTipPopUpWindow != null && toolTipPopUpWindow!!.isShowing) toolTipPopUpWindow!!.dismiss() }, 3000)
			}
		}
		// Later openings see this flag, so a lookup with cached choices skips the network fetch.
		recordValue.setInitialChoiceFetchDone(true)
		return fragmentView
	}

	private fun setListeners() {
		// Tracks whether the search box has focus; the keyboard-hide callback and the search
		// action reset it.
		searchEditText!!.setOnFocusChangeListener { v, hasFocus -> isSearchInListViewFocused = hasFocus }
		searchEditText!!.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
			// A text change can come from the cancel-search path (dismiss the progress bar), from
			// the count-bar toggle (ignore once), or from the user (search).
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				if (isTextChangedFromCancelSearch) {
					isTextChangedFromCancelSearch = false
					if (getProgressBarId() != -1) {
						ZCBaseUtil.dismissProgressBar(fragmentView!!.findViewById<View>(getProgressBarId()) as RelativeLayout)
					}
				} else if (textChangedForSelectedChoices) {
					textChangedForSelectedChoices = false
				} else {
					// A search starts only when the record value has no search string or the new
					// text differs from it; any unfinished task is cancelled first so its results
					// don't overwrite the new ones.
					if (recordValue!!.getSearchString().length == 0
							|| recordValue!!.getSearchString() != s.toString()) {
						if (lookUpTask != null) {
							if (lookUpTask!!.getStatus() != AsyncTask.Status.FINISHED) {
								lookUpTask!!.cancel(true)
							}
						}
						performSearchChoiceAction()
					}
				}
			}

			override fun afterTextChanged(s: Editable) {}
		})
		// The search action hides the keyboard and drops focus; returning true consumes every
		// editor action, not only search.
		searchEditText!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				isSearchInListViewFocused = false
				val inputMethodManager = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
				inputMethodManager.hideSoftInputFromWindow(searchEditText!!.getWindowToken(), 0)
				searchEditText!!.clearFocus()
			}
			true
		})
		// Opens FormActivity in entry type 5 through the form fragment with request code 8, then
		// cancels the sheet with dialogCancelled set so onDismiss does not report a selection.
		lookupAddIcon!!.setOnClickListener {
			if (fragment != null) {
				fragment!!.setExitFormWithAlert(true)
				val intent = Intent(getContext(), FormActivity::class.java)
				intent.putExtra("FORM_ENTRY_TYPE", 5)
				fragment!!.startActivityForResult(intent, 8)
			}
			if (bottomSheetDialog != null) {
				dialogCancelled = true
				bottomSheetDialog.cancel()
			}
		}
		// Dismissing through this text goes through onDismiss with dialogCancelled unchanged, so
		// the selection is saved and the form is notified unless the flag was already set.
		cancelSheetTextView!!.setOnClickListener { dismiss() }
		// The spacer view below the list is sized to the keyboard only while the search box has
		// focus, so the list stays visible above the keyboard.
		softKeyboardHandledLinearLayout!!.setOnSoftKeyboardVisibilityChangeListener(object : SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {
			override fun onSoftKeyboardShow() {
				if (searchEditText!!.hasFocus()) {
					showExtraView(true)
				}
			}

			override fun onSoftKeyboardHide() {
				bottomSheetListView!!.requestFocus()
				isSearchInListViewFocused = false
				if (searchEditText!!.hasFocus()) {
					searchEditText!!.clearFocus()
				}
				showExtraView(false)
			}
		})
		// After the adapter toggles the row, selChoiceList is pointed at the live searchChoices
		// list. In the selected-only view the adapter is given a fresh copy; once the last item is
		// unticked, the count bar is clicked in code to return to the full list.
		bottomSheetListView!!.setOnItemClickListener { parent, view, position, id ->
			if (fragment != null) {
				fragment!!.setExitFormWithAlert(true)
			}
			multiChoiceAdapter!!.toggleChecked(position)
			selChoiceList = getSearchedSelectedChoices()
			if (isShowingSelectedChoices) {
				if (selChoiceList != null) {
					if (selChoiceList!!.size > 0) {
						multiChoiceAdapter!!.setZCChoicesAndSelChoice(getSearchedSelectedChoicesInNewRef(), selChoiceList)
						multiChoiceAdapter!!.notifyDataSetChanged()
						changeChoiceCountValue()
						return@setOnItemClickListener
					}
				}
				selected_choices_count_text_view!!.callOnClick()
			}
			changeChoiceCountValue()
		}
		// Switches between the full list and the selected-only view, rebuilding the adapter each
		// time and setting textChangedForSelectedChoices before setText so no search is triggered.
		selected_choices_count_text_view!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				if (isShowingSelectedChoices) {
					isShowingSelectedChoices = false
					textChangedForSelectedChoices = true
					// Leaving the selected-only view restores the search text typed before
					// entering it and reattaches the footer if more choices can still be loaded.
					searchEditText!!.setText(previousSearchString)
					multiChoiceAdapter = MultiChoiceAdapter(this@MultiSelectBottomSheetFragment, mActivity, zcChoices, selChoiceList, fieldType, false,
							formLayoutType)
					bottomSheetListView!!.setAdapter(multiChoiceAdapter)
					val field = recordValue
					if (!field!!.isLoadMoreRequiredForChoices()) {
						bottomSheetListView!!.removeFooterView(footer)
						bottomSheetListView!!.setOnScrollListener(null)
					} else {
						if (bottomSheetListView!!.getFooterViewsCount() == 0) {
							bottomSheetListView!!.addFooterView(footer)
							bottomSheetListView!!.setOnScrollListener(this@MultiSelectBottomSheetFragment)
						}
					}
					if (zcChoices.size > 0) {
						noChoiceAvailableLayout!!.setVisibility(View.GONE)
					} else {
						noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
					}
				} else {
					// Entering the selected-only view saves and clears the search text and shows a
					// copy of the selection with no footer, so scrolling cannot start a load-more.
					isShowingSelectedChoices = true
					previousSearchString = searchEditText!!.getText().toString()
					textChangedForSelectedChoices = true
					searchEditText!!.setText("")
					val selectedChoices = getSearchedSelectedChoicesInNewRef()
					multiChoiceAdapter = MultiChoiceAdapter(this@MultiSelectBottomSheetFragment, mActivity, selectedChoices, selChoiceList, fieldType, false,
							formLayoutType)
					bottomSheetListView!!.setAdapter(multiChoiceAdapter)
					bottomSheetListView!!.removeFooterView(footer)
					bottomSheetListView!!.setOnScrollListener(null)
					if (selectedChoices.size > 0) {
						noChoiceAvailableLayout!!.setVisibility(View.GONE)
					} else {
						noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
					}
				}
				changeChoiceCountLayoutColor()
			}
		})
	}

	/**
	 * Once shown, the sheet's material frame is looked up and its behaviour set to expanded, so
	 * the sheet opens at full height instead of peeking.
	 */
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		bottomSheetDialog = super.onCreateDialog(savedInstanceState)
		bottomSheetDialog.setOnShowListener { dialog ->
			val shownDialog = dialog as BottomSheetDialog
			bottomSheet = shownDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
			if (bottomSheet != null) {
				behavior = BottomSheetBehavior.from(bottomSheet!!)
				behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
			}
		}
		return bottomSheetDialog
	}

	/**
	 * Saves the selection, cancels any unfinished task, resets a users multi-select field's search
	 * state, then notifies the form fragment unless the sheet was cancelled.
	 */
	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
		// For lookups saveChoiceValue stores an empty list when no adapter exists; for other
		// fields nothing is written without an adapter and a record value.
		if (field != null && field!!.isLookup()) {
			saveChoiceValue()
		} else {
			if (multiChoiceAdapter != null && recordValue != null) {
				recordValue!!.setChoiceValues(multiChoiceAdapter!!.getSelectedItems())
			}
		}
		if (lookUpTask != null) {
			if (lookUpTask!!.getStatus() != AsyncTask.Status.FINISHED) {
				lookUpTask!!.cancel(true)
			}
		}
		var zcFieldType: ZCFieldType? = null
		if (recordValue != null) {
			val field = recordValue!!.getField()
			if (field != null) {
				zcFieldType = field.getType()
			}
		}
		// Users multi-select fields drop their search string and return to the choices from the
		// metadata, so the next opening starts unfiltered.
		if (zcFieldType == ZCFieldType.USERS_MULTISELECT) {
			recordValue!!.setSearchString("")
			recordValue!!.setChoiceAfterCancelSearchIntegField(recordValue!!.getChoiceObtainedInMeta())
		}
		if (!dialogCancelled) {
			fragment?.multiSelectChoiceValuesCallBack()
		}
	}

	/**
	 * Background work for the task chosen by `state`; it touches no views and leaves its results
	 * in zcChoices and selChoiceList for onPostExecute.
	 */
	override fun doInBackground(flag: Int, taskHelper: ZCAsyncTaskHelper) {
		if (state == 997) {
			val field = recordValue
			// With no cached choices the loading-started flag is reset, so loadChoices runs; it
			// also runs whenever the network is down, in offline mode.
			if (field!!.getChoices().size == 0) {
				field.setLookupLoadingStarted(false)
			}
			if (!field.isLookupLoadingStarted() || !ZCBaseUtil.isNetworkAvailable(getContext())) {
				field.loadChoices(false, ZCBaseUtil.isNetworkAvailable(getContext()))
				field.setLookupLoadingStarted(true)
			}
			// The record's stored selection replaces selChoiceList only when it is non-empty, and
			// the selection is then added to searchChoices.
			if (field.getChoiceValues().size > 0) {
				selChoiceList = field.getChoiceValues()
			}
			if (selChoiceList != null) {
				searchChoices.addAll(selChoiceList!!)
			}
			zcChoices = field.getChoices()
			field.setNeedToFetchFilteredChoices(false)
		}
		// Load-more asks the record value for the next batch, then takes the full choice list from
		// it.
		if (state == 999) {
			val field = recordValue
			field!!.loadMoreChoices(false, ZCBaseUtil.isNetworkAvailable(getContext()))
			zcChoices = field.getChoices()
		} else if (state == 994) {
			val lField = lookupFilterField
			val lForm = lField!!.getBaseForm()
			val baseForm = lookupFilterField!!.getBaseForm()
			val baseSubForm = baseForm!!.getBaseSubFormField()
			baseSubForm!!.setSubFormEntryPosition(recordValue!!.getSubFormRecordEntryPosition())
			lForm!!.onUserInputForSubFormFieldForFormula(lookupFilterField!!, false, false, false)
			val field = recordValue
			if (field!!.getChoiceValues().size > 0) {
				selChoiceList = field.getChoiceValues()
			}
			if (selChoiceList != null) {
				searchChoices.addAll(selChoiceList!!)
			}
			zcChoices = field.getChoices()
			field.setNeedToFetchFilteredChoices(false)
			state = 997
		} else if (state == 998) {
			var list: List<ZCChoice> = ArrayList()
			val zcRecordValue = recordValue!!
			list = if (zcRecordValue.getSearchString().length == 0
					&& ZCOfflineUtil.isLookupTableAvailable(zcRecordValue.getField().getBaseForm()!!, zcRecordValue.getField())) {
				if (ZCBaseUtil.isNetworkAvailable(getContext())) {
					zcRecordValue.clearChoicesForSearch()
					zcRecordValue.getChoiceObtainedInMeta()
				} else {
					zcRecordValue.loadChoices(true, false)
				}
			} else {
				zcRecordValue.loadChoices(true, ZCBaseUtil.isNetworkAvailable(getContext()))
			}
			// A cancelled search returns before actionsToDoneAfterLoadChoices, so stale results
			// never reach the record value.
			if (taskHelper.isCancelled()) {
				return
			}
			zcRecordValue.actionsToDoneAfterLoadChoices(list)
			zcChoices = zcRecordValue.getChoices()
		} else if (state == 996) {
			val recordValue = recordValue!!
			val choices = recordValue.getChoicesWithSameReference()
			zcChoices.clear()
			val searchedChoices: MutableList<ZCChoice> = ArrayList()
			val tempStr = stripDiacriticasForNormalizedString(searchString)
			val lowerCaseTempStr = tempStr.lowercase(Locale.getDefault())
			var value: String
			var selectedListItemValue: String
			for (i in choices.indices) {
				value = stripDiacriticasForNormalizedString(choices[i].value)
				selectedListItemValue = value.lowercase(Locale.getDefault())
				if (selectedListItemValue.contains(lowerCaseTempStr)) {
					searchedChoices.add(choices[i])
				}
			}
			zcChoices = searchedChoices
			// Switching to 998 makes onPostExecute push these results into the existing adapter
			// instead of building a new one.
			state = 998
		}
	}

	/**
	 * Runs on completion of every task. States 997 and 999 get a new adapter, 998 updates the
	 * existing one, and every state then syncs the footer, turns loading back on and dismisses the
	 * progress bar.
	 */
	override fun onPostExecute(flag: Int) {
		if (state == 997 || state == 999) {
			multiChoiceAdapter = MultiChoiceAdapter(this, mActivity, zcChoices, selChoiceList, fieldType, false,
					formLayoutType)
			bottomSheetListView!!.setAdapter(multiChoiceAdapter)
		}
		if (zcChoices.size > 0) {
			noChoiceAvailableLayout!!.setVisibility(View.GONE)
		} else {
			// An empty result also clears the adapter so rows from a previous list are not left on
			// screen.
			if (multiChoiceAdapter != null) {
				multiChoiceAdapter!!.clear()
				multiChoiceAdapter!!.notifyDataSetChanged()
			}
			noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
		}
		if (state == 997) {
			// A 997 load that returns nothing for an active search gets a fresh adapter, and the
			// footer is dropped when the adapter holds fewer than 50 rows.
			if (zcChoices.size == 0 && recordValue!!.getSearchString().length != 0) {
				multiChoiceAdapter = MultiChoiceAdapter(this, mActivity, zcChoices, selChoiceList, fieldType, false,
						formLayoutType)
				bottomSheetListView!!.setAdapter(multiChoiceAdapter)
				if (multiChoiceAdapter != null) {
					if (multiChoiceAdapter!!.getCount() < 50) {
						bottomSheetListView!!.removeFooterView(footer)
						bottomSheetListView!!.setOnScrollListener(null)
					}
				}
			}
			// Same visibility rule as onCreateView: more than 10 choices shows search and allows
			// the count bar; otherwise search shows only for lookups.
			if (zcChoices.size > 10) {
				searchLayout!!.setVisibility(View.VISIBLE)
				canShowSelectedCount = true
			} else {
				if (!field!!.isLookup()) {
					searchLayout!!.setVisibility(View.GONE)
				} else {
					searchLayout!!.setVisibility(View.VISIBLE)
				}
				canShowSelectedCount = false
			}
			changeChoiceCountValue()
		} else if (state == 999) {
			bottomSheetListView!!.setSelection(currentListSelection)
		} else if (state == 998) {
			if (multiChoiceAdapter != null) {
				multiChoiceAdapter!!.setZCChoicesAndSelChoice(zcChoices, selChoiceList)
				multiChoiceAdapter!!.notifyDataSetChanged()
			}
		}
		if (!recordValue!!.isLoadMoreRequiredForChoices()) {
			bottomSheetListView!!.removeFooterView(footer)
			bottomSheetListView!!.setOnScrollListener(null)
		} else {
			if (bottomSheetListView!!.getFooterViewsCount() == 0) {
				bottomSheetListView!!.addFooterView(footer)
				bottomSheetListView!!.setOnScrollListener(this)
			}
		}
		ZCBaseUtil.setShowLoading(true)
		if (getProgressBarId() != -1) {
			ZCBaseUtil.dismissProgressBar(fragmentView!!.findViewById<View>(getProgressBarId()) as RelativeLayout)
		}
	}

	override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
	/**
	 * The end is reached when first plus visible equals total; for example rows 40 to 49 visible
	 * out of 50 qualify. The footer counts toward the total, and a load-more starts only when no
	 * task is still running.
	 */
	override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
		currentListSelection = firstVisibleItem
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (lookUpTask != null && lookUpTask!!.getStatus() == AsyncTask.Status.FINISHED || lookUpTask == null) {
				if (recordValue!!.isLoadMoreRequiredForChoices()) {
					lookUpTask = ZCAsyncTask<Any>(this)
					ZCBaseUtil.setShowLoading(false)
					setShowCrouton(true)
					state = 999
					lookUpTask!!.execute()
				}
			}
		}
	}

	fun setProgressBarId(progressBarId: Int) {
		this.progressBarId = progressBarId
	}

	override fun getProgressBarId(): Int {
		return progressBarId
	}

	/**
	 * Croutons are always off here; the setter ignores its argument.
	 */
	override fun getShowCrouton(): Boolean {
		return false
	}

	override fun setShowCrouton(showCrouton: Boolean) {}
	fun setReloadPageId(reloadPageId: Int) {
		this.reloadPageId = reloadPageId
	}

	override fun getReloadPageId(): Int {
		return reloadPageId
	}

	/**
	 * These overloads are part of the invoker interface; this class does its work in the
	 * flag-taking versions.
	 */
	override fun onAsyncTaskFinished(flag: Int, e: ZCException) {}
	override fun doInBackground() {}
	override fun onPostExecute() {}
	/**
	 * Decides between a task and an immediate in-memory filter. A task runs when not all choices
	 * are loaded, or when all are loaded but the list contains accented text or more than 6000
	 * choices.
	 */
	fun performSearchChoiceAction() {
		searchString = searchEditText!!.getText().toString()
		if (!isShowingSelectedChoices) {
			val zcServerSideSearchValid = recordValue!!.isLastReachedForChoices()
			if (zcServerSideSearchValid
					&& (recordValue!!.getField().isChoiceListContainsAccentChar()
							|| recordValue!!.getChoicesWithSameReference().size > 6000)
					|| !zcServerSideSearchValid
			) {
				bottomSheetListView!!.removeFooterView(footer)
				recordValue!!.setSearchString(searchString)
				lookUpTask = ZCAsyncTask<Any>(this)
				// A fully loaded list with no accents and at most 6000 choices searches as 998;
				// otherwise it is marked as fully loaded for search and filtered locally as 996.
				// For example, 7000 loaded choices without accents go to 996.
				if (recordValue!!.isLastReachedForChoices()) {
					if (!recordValue!!.getField().isChoiceListContainsAccentChar() && recordValue!!.getChoices().size <= 6000) {
						state = 998
					} else {
						recordValue!!.setLastReachedForChoicesInSearch(true)
						state = 996
					}
				} else {
					state = 998
				}
				val finalLookUpTask = lookUpTask as ZCAsyncTask<Any?>
				if (getProgressBarId() != -1) {
					ZCBaseUtil.setLoaderType(998)
					ZCBaseUtil.showProgressBar(mActivity, fragmentView!!.findViewById<View>(getProgressBarId()) as RelativeLayout)
				}
				ZCBaseUtil.setShowLoading(false)
				// The task starts after a 1000 ms delay; the list is emptied and the no-choice
				// layout hidden meanwhile so old rows aren't shown under the spinner.
				Handler().postDelayed({ finalLookUpTask.execute() }, 1000.toLong())
				noChoiceAvailableLayout!!.visibility = View.GONE
				if (multiChoiceAdapter != null) {
					multiChoiceAdapter!!.clear()
				}
				return
			}
		}
		// In-memory filter: the query is stripped of accents and lowercased, while choice values
		// are only lowercased. In the selected-only view only selChoiceList is searched.
		val searchedChoices: MutableList<ZCChoice> = ArrayList()
		val str = stripDiacriticasForNormalizedString(searchString)
		val tempStr = str.lowercase(Locale.getDefault())
		if (isShowingSelectedChoices) {
			for (i in selChoiceList!!.indices) {
				val char = selChoiceList!![i]
				val value = char.value
				val name = value.lowercase(Locale.getDefault())
				if (name.contains(tempStr)) {
					searchedChoices.add(char)
				}
			}
		} else {
			val choices = recordValue!!.getChoicesWithSameReference()
			for (i in choices.indices) {
				val value = choices[i]
				val n = value.value
				val name = n.lowercase(Locale.getDefault())
				if (name.contains(tempStr)) {
					searchedChoices.add(value)
				}
			}
		}
		if (multiChoiceAdapter != null) {
			multiChoiceAdapter!!.setZCChoicesAndSelChoice(searchedChoices, selChoiceList)
			multiChoiceAdapter!!.notifyDataSetChanged()
		}
		if (searchedChoices.size == 0) {
			noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
		} else {
			noChoiceAvailableLayout!!.setVisibility(View.GONE)
		}
	}

	/**
	 * Stores an empty list when no adapter was ever built, so a lookup opened without data saves
	 * no selection.
	 */
	private fun saveChoiceValue() {
		if (multiChoiceAdapter != null) {
			recordValue!!.setChoiceValues(multiChoiceAdapter!!.getSelectedItems())
		} else {
			recordValue!!.setChoiceValues(ArrayList<ZCChoice>())
		}
	}

	/**
	 * The bar shows only with a non-empty selection and canShowSelectedCount set. On first showing
	 * it is measured and the list gets that height as bottom padding so the last row is not hidden
	 * behind it.
	 */
	fun changeChoiceCountValue() {
		if (selChoiceList != null && selChoiceList!!.size > 0 && canShowSelectedCount) {
			if (selected_choices_count_layout!!.visibility != View.VISIBLE) {
				selected_choices_count_layout!!.visibility = View.VISIBLE
				selected_choices_count_layout!!.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
				bottomSheetListView!!.setPadding(0, 0, 0, selected_choices_count_layout!!.measuredHeight)
			}
			// Text is the count followed by the localized "selected" string, for example "3 " plus
			// that string.
			selected_choices_count_text_view!!.text = selChoiceList!!.size.toString() + " " + resources.getString(R.string.form_multiselect_message_selected)
		} else {
			selected_choices_count_layout!!.visibility = View.GONE
			bottomSheetListView!!.setPadding(0, 0, 0, 0)
		}
	}

	@SuppressLint("NewApi")
	fun changeChoiceCountLayoutColor() {
		val background = selected_choices_count_layout!!.background as LayerDrawable
		background.mutate()
		val shape = background.findDrawableByLayerId(R.id.item_for_selected_choices_count_bg) as GradientDrawable
		if (isShowingSelectedChoices) {
			shape.setColor(ZCBaseUtil.getThemeColor(mActivity))
			selected_choices_count_text_view!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, downIconDrawable, null)
		} else {
			shape.setColor(resources.getColor(R.color.selected_choices_bg_color))
			selected_choices_count_text_view!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, upIconDrawable, null)
		}
	}

	/**
	 * Builds a new white 20-size arrow icon with 12 dp of start padding on every access;
	 * downIconDrawable below does the same with the down arrow.
	 */
	private val upIconDrawable: FontIconDrawable
		private get() {
			val upFontIconDrawable = FontIconDrawable(context, context!!.resources.getString(R.string.icon_upArrow), 20, Color.parseColor("#FFFFFF"))
			upFontIconDrawable.setPadding(ZCBaseUtil.dp2px(12, context), 0, 0, 0)
			return upFontIconDrawable
		}

	private val downIconDrawable: FontIconDrawable
		private get() {
			val downFontIconDrawable = FontIconDrawable(context, context!!.resources.getString(R.string.icon_downArrow), 20, Color.parseColor("#FFFFFF"))
			downFontIconDrawable.setPadding(ZCBaseUtil.dp2px(12, context), 0, 0, 0)
			return downFontIconDrawable
		}

	/**
	 * Adds without a duplicate check, so the same choice added twice appears twice.
	 */
	fun setSearchedSelectedChoices(choice: ZCChoice) {
		searchChoices.add(choice)
	}

	fun getSearchedSelectedChoices(): MutableList<ZCChoice> {
		return searchChoices
	}

	/**
	 * Removes only the first entry whose key matches the given choice's key.
	 */
	fun removeSelectedSearchedChoice(choice: ZCChoice) {
		for (i in searchChoices.indices) {
			if (searchChoices[i].key == choice.key) {
				searchChoices.removeAt(i)
				break
			}
		}
	}

	/**
	 * A copy, so an adapter built on it is not changed by later edits to searchChoices.
	 */
	fun getSearchedSelectedChoicesInNewRef(): MutableList<ZCChoice> {
		return ArrayList(searchChoices)
	}

	/**
	 * NFD splits an accented letter into its base letter and combining marks, and the regex
	 * deletes the marks, so "é" becomes "e". Input that already passes the NFD check is returned
	 * unchanged.
	 */
	fun stripDiacriticasForNormalizedString(stringWithDiacriticas: String): String {
		var stringWithDiacriticas = stringWithDiacriticas
		if (!Normalizer.isNormalized(stringWithDiacriticas, Normalizer.Form.NFD)) {
			stringWithDiacriticas = Regex("\\p{InCombiningDiacriticalMarks}+").replace(
					Normalizer.normalize(stringWithDiacriticas,
							Normalizer.Form.NFD), ""
			)
		}
		return stringWithDiacriticas
	}

	override fun onResume() {
		super.onResume()
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
	}

	fun showExtraView(showKeyboard: Boolean) {
		if (showKeyboard) {
			setHeightForExtraView()
			extraView!!.visibility = View.VISIBLE
		} else {
			extraView!!.visibility = View.GONE
		}
	}

	/**
	 * Keyboard height is the root view height minus the visible frame's bottom minus the
	 * navigation bar; for example 2400 − 1500 − 100 gives 800 px for the spacer.
	 */
	fun setHeightForExtraView() {
		val r = Rect()
		fragmentView!!.getWindowVisibleDisplayFrame(r)
		val screenHeight = fragmentView!!.getRootView().getHeight()
		val keypadHeight = screenHeight - r.bottom - ZCBaseUtil.getNavigationBarHeight(mActivity)
		val params = extraView!!.getLayoutParams() as RelativeLayout.LayoutParams
		params.height = keypadHeight
		extraView!!.setLayoutParams(params)
	}

	/**
	 * Shows the field's description in a popup under the anchor view, stored in the companion
	 * field so the delayed dismiss in onCreateView can reach it.
	 */
	fun showToolTip(button: View?) {
		toolTipPopUpWindow = PopupWindow(getContext())
		val cords = IntArray(2)
		button!!.getLocationOnScreen(cords)
		val act = getContext() as Activity
		val view = act.layoutInflater.inflate(R.layout.tooltip_message_with_arrowup_popup, null) as View
		val tooltip = view.findViewById<View>(R.id.toolTip_Text_message) as ZCCustomTextView
		tooltip.text = field!!.getDescriptionMessage()
		tooltip.setTextColor(Color.WHITE)
		toolTipPopUpWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		tooltip.setBackgroundDrawable(resources.getDrawable(R.drawable.tooltip_popup))
		val arrowUp = view.findViewById<View>(R.id.TooltipArrow_Up) as CustomTooltipArrowView
		arrowUp.setFillColorArrow(Color.parseColor("#616161"))
		arrowUp.setStrokeWidth(0.0)
		toolTipPopUpWindow!!.contentView = view
		toolTipPopUpWindow!!.isOutsideTouchable = true
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			tooltip.elevation = 3 * scale
		}
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
		val measuredHeight = view.measuredHeight
		val bottom = cords[1] + measuredHeight
		arrowUp.visibility = View.VISIBLE
		if (Build.VERSION.SDK_INT > 19) {
			// Above API 19 the popup drops down centred on the anchor: anchor width 300 and popup
			// width 200 give an x offset of 50.
			toolTipPopUpWindow!!.showAsDropDown(button, button.width / 2 - view.measuredWidth / 2, button.scrollY, Gravity.TOP or Gravity.LEFT)
		} else {
			// Otherwise it is placed at screen coordinates 4 dp right of that centre and 10 dp
			// below the anchor's top plus the popup height.
			toolTipPopUpWindow!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
			toolTipPopUpWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
			tooltip.setPadding((10 * scale).toInt(), (5 * scale).toInt(), (10 * scale).toInt(), (5 * scale).toInt())
			val x = button.width / 2 - view.measuredWidth / 2
			toolTipPopUpWindow!!.showAtLocation(button, Gravity.NO_GRAVITY, x + (4 * scale).toInt(), bottom + (10 * scale).toInt())
		}
	}

	/**
	 * Reloads choices and selection from the record value, resets searchChoices to that selection
	 * and rebuilds the list, applying the same search, count-bar and footer rules as a finished
	 * initial load.
	 */
	fun refreshChoices() {
		val recordVal = recordValue!!
		zcChoices = recordVal.getChoices()
		selChoiceList = recordVal.getChoiceValues()
		searchChoices.clear()
		searchChoices.addAll(selChoiceList as ArrayList<ZCChoice>)
		multiChoiceAdapter = MultiChoiceAdapter(this, mActivity, zcChoices, selChoiceList, fieldType, false,
				formLayoutType)
		bottomSheetListView!!.setAdapter(multiChoiceAdapter)
		if (zcChoices.size > 0) {
			noChoiceAvailableLayout!!.setVisibility(View.GONE)
		} else {
			noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
		}
		if (zcChoices.size > 10) {
			searchLayout!!.setVisibility(View.VISIBLE)
			canShowSelectedCount = true
		} else {
			if (!field!!.isLookup()) {
				searchLayout!!.setVisibility(View.GONE)
			} else {
				searchLayout!!.setVisibility(View.VISIBLE)
			}
			canShowSelectedCount = false
		}
		changeChoiceCountValue()
		if (!recordVal.isLoadMoreRequiredForChoices()) {
			bottomSheetListView!!.removeFooterView(footer)
			bottomSheetListView!!.setOnScrollListener(null)
		} else {
			if (bottomSheetListView!!.getFooterViewsCount() == 0) {
				bottomSheetListView!!.addFooterView(footer)
				bottomSheetListView!!.setOnScrollListener(this)
			}
		}
	}

	/**
	 * A single popup shared by all instances; showToolTip replaces it each time it runs.
	 */
	companion object {
		var toolTipPopUpWindow: PopupWindow? = null
			private set
	}
}
