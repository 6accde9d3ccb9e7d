/*
 * Shows a form field's choices in a bottom sheet dialog and writes the picked choice back into a
 * ZCRecordValue. onCreateView binds the views and then either shows choices the record value
 * already holds or starts a ZCAsyncTask that loads them. The integer state field picks the branch
 * that both doInBackground and onPostExecute run, and some background branches change it so that
 * onPostExecute handles a different branch. Typing in the search box, scrolling to the end of the
 * list and returning from the integration search screen each start a new task with a new state.
 * Selecting, editing the other value and dismissing all update the record value, and on dismiss
 * the owning FormFragment is called back.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCAsyncTask
import com.zoho.creator.ui.base.ZCAsyncTaskHelper
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCTaskInvokerExtended

import java.text.Normalizer
import java.util.ArrayList

/**
 * Serves as its own task invoker, since ZCAsyncTask(this) calls back into the indexed
 * doInBackground and onPostExecute below. It is also the list's scroll listener, which drives
 * paging.
 */
class SingleSelectBottomSheetFragment : BottomSheetDialogFragment, ZCTaskInvokerExtended, AbsListView.OnScrollListener {
   internal lateinit var fragmentView: View
   var contentLayout: RelativeLayout? = null
      private set
   var behavior: BottomSheetBehavior<*>? = null
   /**
    * The choice currently selected. It is null when nothing is selected and after the other-choice
    * entry is cancelled.
    */
   var selChoice: ZCChoice? = null
   private var isCRM: Boolean = false
   private var isAllowChoice: Boolean = false

   /**
    * The first visible row recorded by onScroll. It is put back after a paged load in state 999 so
    * the list does not jump to the top.
    */
   private var currentListSelection: Int = 0
   private var searchString: String = ""
   private var isSearchInListViewFocused: Boolean = false
   val offset = 500

   private var combinedFieldsForIntegration: List<CombinedFieldForIntegration>?=null
   private var isTextChangedFromCancelSearch: Boolean = false
   private var isIntegrationFieldHasOnlyOneCombinedField: Boolean = false
   private var subFormRecord: ZCRecord? = null
   private var lookupFilterField: ZCField? = null

   var searchEditText: ZCCustomEditText? = null
      private set
   var titleTextView: ZCCustomTextView? = null
      private set
   private var lookupAddIcon: ZCCustomTextView? = null
   private var searchCountBadge: ZCCustomTextView? = null
   private var searchLayout: LinearLayout? = null
   var noChoiceAvailableLayout: LinearLayout? = null
      private set
   private var integSearchLayout: RelativeLayout? = null
   var bottomSheet: FrameLayout? = null
   /**
    * The choices currently given to the adapter. Each background load replaces the list rather
    * than appending to it, and during a search it may hold only a filtered subset.
    */
   private var zcChoices: MutableList<ZCChoice> = ArrayList()

   lateinit var bottomSheetDialog: Dialog

   var bottomSheetListView: BottomSheetChoiceListView? = null
      private set
   private var cancelSheetTextView: ZCCustomTextView? = null
   private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
   private var footer: RelativeLayout? = null
   private var extraView: View? = null

   var otherChoiceLayout: LinearLayout? = null
      private set
   var otherChoiceFooterLayout: LinearLayout? = null
      private set
   var otherChoiceValueEditText: ZCCustomEditText? = null
      private set
   var cancelOtherIcon: ZCCustomTextView? = null
      private set
   var otherRadioButton: RadioButton? = null
      private set
   var progressBarLayout: RelativeLayout? = null
      private set

   var singleSelectAdapter: SingleSelectAdapter? = null
      private set
   var lookUpTask: ZCAsyncTask<Any>? = null
      private set
   /**
    * Picks the branch of doInBackground and onPostExecute and is set before each execute. State
    * 999 pages, 997 loads, 994 runs the filter field and then becomes 997, 998 searches, and 996
    * filters locally and then becomes 998.
    */
   private var state: Int = 0

   /**
    * Screen density from the display metrics, used to turn dp sizes into pixels for the tooltip.
    */
   internal var scale: Float = 0.toFloat()

   var mActivity: Activity? = null
      private set

   var fragment: FormFragment? = null
      private set
   var recordValue: ZCRecordValue?= null
      private set
   private var field: ZCField?= null
   private var fieldType: ZCFieldType?= null
   private var formLayoutType: Int = 0
   /**
    * A value of -1 turns off showing and dismissing the progress overlay at every call site here.
    */
   private var progressBarId: Int = 0
   private var reloadPageId: Int = 0

   constructor()

   /**
    * Caches the field and its type from the record value. With a null record value both stay null
    * and onCreateView returns no view.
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

   override fun onCreate(bundle: Bundle?) {
      super.onCreate(bundle)
      // Applies the custom bottom sheet theme with the normal dialog style.
      setStyle(0, R.style.CustomBottomSheetDialogTheme)
   }

   /**
    * Inflates the sheet and binds its views, then either shows the choices held by the record
    * value or starts a background load. It ends by marking the initial fetch as done, so a later
    * opening can take the cached path.
    */
   override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
      this.fragmentView = layoutInflater.inflate(R.layout.bottom_sheet_layout, viewGroup, false)
      this.mActivity = this.getActivity()
      Settings.System.getFloat(this.mActivity!!.getContentResolver(), "font_scale", 1.0f)
      this.scale = this.mActivity!!.getResources().getDisplayMetrics().density
      this.progressBarId = R.id.relativelayout_progressbar
      this.reloadPageId = R.id.networkerrorlayout
      this.contentLayout = this.fragmentView.findViewById<View>(R.id.content_layout) as RelativeLayout
      this.searchEditText = this.fragmentView.findViewById<View>(R.id.search_edit_Text) as ZCCustomEditText
      this.searchLayout = this.fragmentView.findViewById<View>(R.id.search_layout) as LinearLayout
      val cancelIcon = this.fragmentView.findViewById<View>(R.id.cancel_icon) as ZCCustomTextView
      this.lookupAddIcon = this.fragmentView.findViewById<View>(R.id.lookup_add_icon) as ZCCustomTextView
      this.noChoiceAvailableLayout = this.fragmentView.findViewById<View>(R.id.no_choice_available_layout) as LinearLayout
      this.bottomSheetListView = this.fragmentView.findViewById<View>(R.id.bottom_sheet_list_view) as BottomSheetChoiceListView
      this.cancelSheetTextView = this.fragmentView.findViewById<View>(R.id.cancel_text_view) as ZCCustomTextView
      this.titleTextView = this.fragmentView.findViewById<View>(R.id.titleTextView) as ZCCustomTextView
      this.softKeyboardHandledLinearLayout = this.fragmentView.findViewById<View>(R.id.layoutForListViewLookUpSingleSelect) as SoftKeyboardHandledLinearLayout
      // The paging footer and the other-choice row are inflated apart from the sheet and are
      // attached to the list as footers only when needed.
      this.footer = this.getLayoutInflater().inflate(R.layout.footer, null) as RelativeLayout
      this.otherChoiceFooterLayout = this.getLayoutInflater().inflate(R.layout.other_choice_footer_layout, null) as LinearLayout
      this.otherChoiceLayout = this.otherChoiceFooterLayout!!.findViewById<View>(R.id.other_choice_layout) as LinearLayout
      this.otherChoiceValueEditText = this.otherChoiceFooterLayout!!.findViewById<View>(R.id.other_choice_value_edit_text) as ZCCustomEditText
      this.cancelOtherIcon = this.otherChoiceFooterLayout!!.findViewById<View>(R.id.cancel_other_icon) as ZCCustomTextView
      this.otherRadioButton = this.otherChoiceFooterLayout!!.findViewById<View>(R.id.other_radio_button) as RadioButton
      this.integSearchLayout = this.fragmentView.findViewById<View>(R.id.integ_search_layout) as RelativeLayout
      this.searchCountBadge = this.fragmentView.findViewById<View>(R.id.search_count_badge) as ZCCustomTextView
      this.progressBarLayout = this.fragmentView.findViewById<View>(R.id.relativelayout_progressbar) as RelativeLayout
      this.extraView = this.fragmentView.findViewById<View>(R.id.keyboardView) as View
      // A fragment built through the no-argument constructor has no record value, so nothing more
      // is set up and no view is returned.
      if (recordValue == null) {
         return null
      }
      // The add icon is offered only for lookups that accept new entries, and it is tinted with
      // the theme color.
      if (field != null && this.field!!.isLookup()) {
         if (field!!.isNewEntriesAllowed()) {
            this.lookupAddIcon!!.setVisibility(View.VISIBLE)
            this.lookupAddIcon!!.setTextColor(ZCBaseUtil.getThemeColor(this.mActivity))
         }
      }
      if (field != null) {
         this.titleTextView!!.setText(this.field!!.getDisplayName())
      }
      this.zcChoices = this.recordValue!!.getChoices()
      // getSelectedChoice may also replace zcChoices with the record value's current list.
      this.selChoice = getSelectedChoice()
      this.isAllowChoice = recordValue!!.isAllowotherchoice()
      this.singleSelectAdapter = SingleSelectAdapter(this.mActivity, zcChoices, this.selChoice, false, this.fieldType, false, this.formLayoutType)
      // The search bar is hidden only for short lists that need no remote search. For example, 8
      // dropdown choices hide it, while 8 lookup choices or 15 dropdown choices show it; an
      // integration field with 10 or fewer choices also hides it.
      if (this.zcChoices.size <= 10 && (!this.recordValue!!.getField().isLookup() || this.recordValue!!.getField().getType() == ZCFieldType.INTEGRATION)) {
         this.searchLayout!!.setVisibility(View.GONE)
      } else {
         this.searchLayout!!.setVisibility(View.VISIBLE)
      }
      setListeners()
      ZCBaseUtil.setLoaderType(998)
      // When an earlier search left filtered values behind, the choices obtained with the form
      // meta are restored. An integration lookup keeps its search string in this step.
      if (this.recordValue!!.isSearchValueAvailable()) {
         if (this.recordValue!!.getField().isLookup()) {
            if (this.recordValue!!.getField().getType() === ZCFieldType.INTEGRATION) {
               this.recordValue!!.setChoiceAfterCancelSearchIntegField(this.recordValue!!.getChoiceObtainedInMeta())
            } else {
               this.recordValue!!.setSearchString("")
               this.recordValue!!.setChoiceAfterCancelSearch(this.recordValue!!.getChoiceObtainedInMeta())
            }
         } else {
            this.recordValue!!.setSearchString("")
            this.recordValue!!.setChoiceAfterCancelSearchIntegField(this.recordValue!!.getChoiceObtainedInMeta())
         }
      }
      // The other-choice row starts hidden and appears only when the other choice is selected.
      this.otherChoiceLayout!!.setVisibility(View.GONE)
      if (isAllowChoice) {
         // A dropdown shows the row as a tinted band with no radio button. A radio field shows a
         // checked radio button on a transparent background.
         if (fieldType == ZCFieldType.DROPDOWN) {
            otherRadioButton!!.setVisibility(View.GONE)
            otherChoiceLayout!!.setBackgroundColor(ZCBaseUtil.getColorWithAlpha(ZCBaseUtil.getThemeColor(mActivity), 0.15f))
         } else if (fieldType == ZCFieldType.RADIO) {
            otherRadioButton!!.setVisibility(View.VISIBLE)
            otherRadioButton!!.setChecked(true)
            otherChoiceLayout!!.setBackgroundColor(mActivity!!.resources.getColor(R.color.transparent))
         }
         otherChoiceValueEditText!!.setClickable(true)
         otherChoiceValueEditText!!.setFocusable(true)
         otherChoiceValueEditText!!.setFocusableInTouchMode(true)
      }
      // The field is read from ZCBaseUtil's shared user object store. It may be null, and every
      // use below checks for that.
      val lookUpField = ZCBaseUtil.getUserObject("LOOKUP_FIELD") as ZCField?
      if (lookUpField != null && lookUpField.getType() === ZCFieldType.INTEGRATION) {
         // Integration search values are cleared each time the sheet opens, so the badge and the
         // search both start empty.
         combinedFieldsForIntegration = lookUpField.getCombinedFieldsForIntegration()
         recordValue!!.setSearchString("")
         removeCombinedFieldsSearchValue()
         isIntegrationFieldHasOnlyOneCombinedField = isIntegrationFieldHasOnlyOneCombinedField()
         // With more than one combined field, searching moves to a separate screen. Its result
         // comes back in onActivityResult with request code 13.
         if (!isIntegrationFieldHasOnlyOneCombinedField) {
            integSearchLayout!!.setVisibility(View.VISIBLE)
            (titleTextView!!.getLayoutParams() as LinearLayout.LayoutParams).rightMargin = 0
            setSearchCountLayout()
            integSearchLayout!!.setOnClickListener(object: View.OnClickListener {
               override fun onClick(view: View?) {
                  val intent = Intent(getContext(), IntegrationFieldSearchActivity::class.java)
                  ZCBaseUtil.setUserObject("SEARCH_ZCFIELD", lookUpField)
                  startActivityForResult(intent, 13)
               }
            })
         }
      }
      // For a lookup inside a subform, this picks the subform entry at the stored position minus
      // one when filtered choices are needed. It then tells the subform field which entry is being
      // edited.
      if (lookUpField != null && lookUpField.isSubformField()) {
         val baseSubFormField = lookUpField.getBaseForm()!!.getBaseSubFormField()
         if (baseSubFormField != null) {
            if (recordValue!!.isNeedToFetchFilteredChoices()) {
               subFormRecord = baseSubFormField.getSubFormEntry(recordValue!!.getSubFormRecordEntryPosition() - 1)
            }
            baseSubFormField.setSubFormEntryPosition(recordValue!!.getSubFormRecordEntryPosition())
         }
      }
      // A filtered lookup on the V2 API drops its stale choices and reloads them in state 997.
      if (lookUpField != null && lookUpField.isLookup() && recordValue!!.isNeedToFetchFilteredChoices() && ZOHOCreator.isV2API()) {
         recordValue!!.clearChoices()
         this.lookUpTask = ZCAsyncTask(this)
         this.state = 997
         if (this.progressBarId != -1) {
            ZCBaseUtil.setLoaderType(998)
            ZCBaseUtil.showProgressBar(this.mActivity, this.fragmentView.findViewById<View>(this.progressBarId) as RelativeLayout)
         }
         ZCBaseUtil.setShowLoading(false)
         lookUpTask!!.execute()
      } else if ((ZCBaseUtil.isNetworkAvailable(getContext()) || lookUpField == null || !lookUpField.isLookup() || lookUpField.getType() === ZCFieldType.INTEGRATION)
         && (recordValue!!.isLastReachedForChoices() || recordValue!!.isInitialChoiceFetchDone() || lookUpField == null || !lookUpField.isLookup() || !ZOHOCreator.isV2API())
         && (lookUpField == null || lookUpField.getType() !== ZCFieldType.USERS || !ZOHOCreator.isV2API())
         && (lookUpField == null || lookUpField.getType() !== ZCFieldType.INTEGRATION)) {
         // This branch runs only when all of these hold: the device is connected or the field is
         // not a lookup or is an integration; the choices are complete, were fetched once, or the
         // field is not a V2 lookup; the field is not a V2 users field; and it is not an
         // integration field. An integration lookup from the store therefore goes to the load in
         // the last branch, while this check chooses between a filter run in state 994 and the
         // cached list.
         if (recordValue!!.isNeedToFetchFilteredChoices() && lookUpField != null && lookUpField.isLookup() && this.subFormRecord != null && lookUpField.getLookupFilterFields().size > 0) {
            val col=lookUpField.getLookupFilterFields()
            // Only the first filter field name is matched against the values of the subform entry.
            // The matching field drives the recalculation in state 994.
            val filterFieldName=col.get(0)
            for (zCRecordValue in this.subFormRecord!!.getValues()) {
               if (zCRecordValue.getField().getFieldName() == filterFieldName) {
                  this.lookupFilterField = zCRecordValue.getField()
                  break
               }
            }
            this.lookUpTask = ZCAsyncTask(this)
            this.state = 994
            if (this.progressBarId != -1) {
               ZCBaseUtil.setLoaderType(998)
               ZCBaseUtil.showProgressBar(this.mActivity, this.fragmentView.findViewById<View>(this.progressBarId) as RelativeLayout)
            }
            ZCBaseUtil.setShowLoading(false)
            this.lookUpTask!!.execute()
         } else {
            recordValue!!.isLastReachedForChoices()
            this.zcChoices = this.recordValue!!.getChoices()
            // On the cached path the adapter is rebuilt over the record value's current choices,
            // with no background work.
            this.singleSelectAdapter = SingleSelectAdapter(getContext(), this.zcChoices, this.selChoice, false, this.fieldType, false, this.formLayoutType)
            this.bottomSheetListView!!.setAdapter(this.singleSelectAdapter)
            // Restores an earlier other-choice entry together with the text typed into it.
            if (selChoice != null && selChoice!!.key == ZCRecordValue.allowOtherChoiceKey) {
               this.bottomSheetListView!!.addFooterView(otherChoiceFooterLayout)
               otherChoiceValueEditText!!.setText(recordValue!!.getOtherChoiceValue())
               otherChoiceLayout!!.setVisibility(View.VISIBLE)
            }
            if (this.zcChoices.size > 0) {
               this.noChoiceAvailableLayout!!.setVisibility(View.GONE)
            } else {
               this.noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
            }
            // A field with a filter applied drops its saved search string, so the box starts
            // empty.
            if(recordValue!!.getField() != null) {
               if (recordValue!!.getField().hasFilterApplied()) {
                  recordValue!!.setSearchString("")
               }
            }
            // Setting the box to the stored non-empty search does not start a new search, because
            // the search watcher skips text equal to that stored string.
            if (this.recordValue!!.getSearchString().length > 0) {
               this.searchEditText!!.setText(recordValue!!.getSearchString())
            }
            // The footer is removed before it is added, so it is never added twice.
            if (!this.recordValue!!.isLoadMoreRequiredForChoices()) {
               bottomSheetListView!!.removeFooterView(footer)
               bottomSheetListView!!.setOnScrollListener(null)
            } else {
               bottomSheetListView!!.removeFooterView(footer)
               bottomSheetListView!!.addFooterView(footer)
               bottomSheetListView!!.setOnScrollListener(this)
            }
         }
      } else {
         // Every other case loads the choices in the background in state 997, behind the progress
         // overlay.
         this.lookUpTask = ZCAsyncTask(this)
         this.state = 997
         if (this.progressBarId != -1) {
            ZCBaseUtil.setLoaderType(998)
            ZCBaseUtil.showProgressBar(this.mActivity, this.fragmentView.findViewById<View>(this.progressBarId) as RelativeLayout)
         }
         ZCBaseUtil.setShowLoading(false)
         lookUpTask!!.execute()
      }
      // When the description type is 1, the description shows as a tooltip under the title 200 ms
      // after opening and closes 3 s later. The popup is kept in the shared companion field so
      // that both runnables and onDestroyView can reach it.
      if (this.field != null) {
         if (this.field!!.getDescriptiontype() == 1) {
            Handler().postDelayed(object: Runnable {
               override fun run() {
                  showToolTip(titleTextView)
               }
            }, 200)
            Handler().postDelayed({
               if (toolTipPopUpWindow != null) {
                  toolTipPopUpWindow!!.dismiss()
               }
            }, 3000)
         }
      }

      // Marks the first fetch as done, so the next opening can pass the cached-path check even if
      // the choices are not complete.
      this.recordValue!!.setInitialChoiceFetchDone(true)
      return this.fragmentView
   }

   /**
    * Attaches all view listeners. Every view must already be bound, which onCreateView does before
    * calling this.
    */
   private fun setListeners(){
      // Focusing the search box expands the sheet, since state 3 is BottomSheetBehavior's expanded
      // state. The behavior is null until the dialog has been shown.
      searchEditText!!.setOnFocusChangeListener { _, hasFocus ->
         if (hasFocus) {
            isSearchInListViewFocused = true
            if (behavior != null) {
               behavior!!.setState(3)
            }
         }
      }
      searchEditText!!.addTextChangedListener(object: TextWatcher {
         override fun afterTextChanged(editable: Editable) {
         }
         override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
         }
         override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
            // A flagged change is used up once and only hides the progress overlay, without
            // searching.
            if (this@SingleSelectBottomSheetFragment.isTextChangedFromCancelSearch) {
               this@SingleSelectBottomSheetFragment.isTextChangedFromCancelSearch = false
               if (this@SingleSelectBottomSheetFragment.progressBarId != -1) {
                  ZCBaseUtil.dismissProgressBar(this@SingleSelectBottomSheetFragment.fragmentView.findViewById<View>(this@SingleSelectBottomSheetFragment.progressBarId) as RelativeLayout)
               }
            } else if (recordValue!!.getSearchString().length == 0 || recordValue!!.getSearchString() != charSequence.toString()) {
               // Reached when the stored search is empty or differs from the new text. A running
               // lookup is cancelled so its results cannot overwrite those of the new search.
               if (this@SingleSelectBottomSheetFragment.lookUpTask != null && this@SingleSelectBottomSheetFragment.lookUpTask!!.status !== AsyncTask.Status.FINISHED) {
                  this@SingleSelectBottomSheetFragment.lookUpTask!!.cancel(true)
               }
               // For an integration with a single combined field, the text is also stored as that
               // field's search value.
               if (this@SingleSelectBottomSheetFragment.recordValue!!.getField().getType() === ZCFieldType.INTEGRATION && this@SingleSelectBottomSheetFragment.isIntegrationFieldHasOnlyOneCombinedField) {
                  combinedFieldsForIntegration!![0].setSearchValue("" + charSequence.toString())
               }
               this@SingleSelectBottomSheetFragment.performSearchChoiceAction()
            }
         }
      })
      // Adding a new lookup entry opens FormActivity from the owning fragment with request code 8,
      // so the result goes to that fragment. The sheet is then closed.
      lookupAddIcon!!.setOnClickListener(object: View.OnClickListener{
         override fun onClick(v:View){
            if (fragment != null) {
               fragment!!.setExitFormWithAlert(true)
               val formIntent = Intent(getContext(), FormActivity::class.java)
               formIntent.putExtra("FORM_ENTRY_TYPE", 5)
               fragment!!.startActivityForResult(formIntent, 8)
            }
            if(bottomSheetDialog != null){
               bottomSheetDialog.cancel()
            }
         }
      })
      cancelSheetTextView!!.setOnClickListener(object: View.OnClickListener{
         override fun onClick(v:View){
            this@SingleSelectBottomSheetFragment.dismiss()
         }
      })
      otherChoiceValueEditText!!.addTextChangedListener(object: TextWatcher{
         // The typed other value is saved on each edit. onTextChanged also marks the owning form
         // through setExitFormWithAlert.
         override fun afterTextChanged(charSequence: Editable)
         {
            this@SingleSelectBottomSheetFragment.recordValue!!.setOtherChoiceValue(charSequence.toString())
         }

         override fun beforeTextChanged(charSequence: CharSequence, p1: Int, p2: Int, p3: Int) {

         }

         override fun onTextChanged(charSequence: CharSequence, p1: Int, p2: Int, p3: Int) {
            this@SingleSelectBottomSheetFragment.fragment!!.setExitFormWithAlert(true)
         }
      })
      otherChoiceValueEditText!!.setOnFocusChangeListener(object: View.OnFocusChangeListener{
         override fun onFocusChange(view:View?, hasFocus:Boolean)
         {
            if (hasFocus) {
               behavior!!.setState(3)
            }
         }
      })
      // Only the done action hides the keyboard and closes the sheet. Every action is reported as
      // handled, because the listener returns true.
      otherChoiceValueEditText!!.setOnEditorActionListener(object: TextView.OnEditorActionListener{
         override fun onEditorAction(v:TextView?, actionId:Int,  event:KeyEvent?):Boolean
         {
            // 6 is the "done" IME action
            if (actionId == 6) {
               val imm = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
               imm.hideSoftInputFromWindow(otherChoiceValueEditText!!.getWindowToken(), 0)
               dismiss()
            }
            return true
         }
      })
      // extraView takes the keyboard's height while the search box has focus. When the keyboard
      // hides, it is hidden again and both edit boxes lose focus.
      softKeyboardHandledLinearLayout!!.setOnSoftKeyboardVisibilityChangeListener(object: SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener{
         override fun onSoftKeyboardHide(){
            isSearchInListViewFocused=false
            if (otherChoiceValueEditText!!.hasFocus()) {
               otherChoiceValueEditText!!.clearFocus()
            }
            if (searchEditText!!.hasFocus()) {
               searchEditText!!.clearFocus()
            }
            showExtraView(false)
         }

         override fun onSoftKeyboardShow(){
            if (searchEditText!!.hasFocus()) {
               showExtraView(true)
            }
         }
      })
      // Rows that are not a ZCChoice, such as the footer views, give null and are ignored.
      bottomSheetListView!!.setOnItemClickListener { parent, _, position, _ ->
         val choice = parent.getItemAtPosition(position) as? ZCChoice
         if (choice != null) {
            if (fragment != null) {
               fragment!!.setExitFormWithAlert(true)
            }
            selChoice = choice
            recordValue!!.setChoiceValue(choice)
            // Picking the other choice keeps the sheet open. Its footer is removed before being
            // added so it appears once, and its text box then takes focus. Any other choice closes
            // the sheet.
            if (choice.key == ZCRecordValue.allowOtherChoiceKey) {
               bottomSheetListView!!.removeFooterView(otherChoiceFooterLayout)
               bottomSheetListView!!.addFooterView(otherChoiceFooterLayout)
               otherChoiceLayout!!.setVisibility(View.VISIBLE)
               otherChoiceValueEditText!!.requestFocus()
            } else {
               dismiss()
            }
         }
      }
      // The click handler inverts the checked state. An unchecked state is routed through the
      // cancel icon below.
      otherRadioButton!!.setOnClickListener(object:View.OnClickListener{
         override fun onClick(v:View){
            otherRadioButton!!.setChecked(!otherRadioButton!!.isChecked())
         }
      })
      otherRadioButton!!.setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
         override fun onCheckedChanged(buttonView:CompoundButton, isChecked:Boolean){
            if (!isChecked) {
               cancelOtherIcon!!.callOnClick()
            }
         }
      })
      // Cancelling the other choice clears the text, the adapter's mark, selChoice, the record
      // value's choice and its other value. It then removes the footer and closes the sheet.
      cancelOtherIcon!!.setOnClickListener(object:View.OnClickListener{
         override fun onClick(v:View){
            val imm = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(otherChoiceValueEditText!!.getWindowToken(), 0)
            otherChoiceValueEditText!!.setText("")
            singleSelectAdapter!!.deselectOtherChoice()
            selChoice = null
            bottomSheetListView!!.removeFooterView(otherChoiceFooterLayout)
            recordValue!!.setChoiceValue(selChoice)
            recordValue!!.setOtherChoiceValue(null)
            dismiss()
         }
      })
   }

   /**
    * Keeps the dialog so it can be cancelled later. The sheet's container and its
    * BottomSheetBehavior exist only once the dialog is shown, so behavior stays null until then.
    */
   override fun onCreateDialog(savedInstanceState:Bundle?):Dialog
   {
      val dialog = super.onCreateDialog(savedInstanceState)
      this.bottomSheetDialog = dialog
      dialog.setOnShowListener { dialogInterface ->
         bottomSheet = (dialogInterface as Dialog).findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
         if (bottomSheet != null) {
            behavior = BottomSheetBehavior.from(bottomSheet!!)
         }
      }
      return this.bottomSheetDialog
   }

   /**
    * Stops any unfinished load, and for a users field resets the search and puts back the meta
    * choices. It then lets the owning fragment read the result through its callback.
    */
   override fun onDismiss(dialog:DialogInterface)
   {
      super.onDismiss(dialog)
      if (this.lookUpTask != null && this.lookUpTask!!.status !== AsyncTask.Status.FINISHED) {
         this.lookUpTask!!.cancel(true)
      }
      if (this.recordValue != null) {
         if (this.recordValue!!.getField().getType() === ZCFieldType.USERS) {
            this.recordValue!!.setSearchString("")
            this.recordValue!!.setChoiceAfterCancelSearchIntegField(this.recordValue!!.getChoiceObtainedInMeta())
         }
      }
      if (this.fragment != null) {
         this.fragment!!.singleSelectChoiceValuesCallBack()
      }
   }

   /**
    * Returns the record value's current choice and also stores it in selChoice. An other choice
    * with a typed value is swapped for the entry with the same key in the record value's list, and
    * zcChoices is replaced by that list; if no entry matches, the original choice is kept.
    */
   private fun getSelectedChoice():ZCChoice?{
      val choice = recordValue!!.getChoiceValue()
      selChoice = choice
      if (choice != null&&recordValue!!.isAllowotherchoice()) {
            if ( selChoice!!.key==ZCRecordValue.allowOtherChoiceKey) {
               if (recordValue!!.getOtherChoiceValue() != null) {
                  zcChoices = recordValue!!.getChoices()
                  val size = zcChoices.size
                   for (i in 0..size - 1) {
                        if (zcChoices.get(i).key ==ZCRecordValue.allowOtherChoiceKey) {
                            selChoice=zcChoices.get(i)
                            break
                        }
                   }
               }
            }
      }
      return selChoice
   }

   /**
    * The background part of the task. It writes zcChoices and may change state, so that
    * onPostExecute runs a different branch.
    */
   @Throws(ZCException::class, CloneNotSupportedException::class)
   override fun doInBackground(index:Int, taskHelper:ZCAsyncTaskHelper) {
      when (this.state) {
         // Loads the next page of choices; the current network state is passed along with the
         // call.
         999 -> {
            this.recordValue!!.loadMoreChoices(false, ZCBaseUtil.isNetworkAvailable(getContext()))
            this.zcChoices = this.recordValue!!.getChoices()
         }
         997 -> {
            // An empty list resets the started flag so that the load below runs. A load that has
            // already started is repeated only while offline.
            if (this.recordValue!!.getChoices().size == 0) {
               this.recordValue!!.setLookupLoadingStarted(false)
            }
            if (!this.recordValue!!.isLookupLoadingStarted() || !ZCBaseUtil.isNetworkAvailable(getContext())) {
               this.recordValue!!.loadChoices(false, ZCBaseUtil.isNetworkAvailable(getContext()))
               this.recordValue!!.setLookupLoadingStarted(true)
            }
            this.zcChoices = this.recordValue!!.getChoices()
            // Clearing this flag lets later openings skip the filtered reload.
            this.recordValue!!.setNeedToFetchFilteredChoices(false)
         }
         // Runs the form's formula handling for the filter field in this subform entry. Afterwards
         // the state becomes 997, so onPostExecute shows the choices as it does for a plain load.
         994 -> {
            if (this.lookupFilterField != null) {
               val baseForm = this.lookupFilterField!!.getBaseForm()
               this.lookupFilterField!!.getBaseForm()!!.getBaseSubFormField()!!.setSubFormEntryPosition(this.recordValue!!.getSubFormRecordEntryPosition())
               baseForm!!.onUserInputForSubFormFieldForFormula(this.lookupFilterField!!, false, false, false)
            }
            this.zcChoices = this.recordValue!!.getChoices()
            this.recordValue!!.setNeedToFetchFilteredChoices(false)
            this.state = 997
         }
         998 -> {
            val choiceObsPose: List<ZCChoice>
            val offlineSearchChoices = ArrayList<ZCChoice>()
            // This case covers an empty search on a non-integration field that has an offline
            // lookup table. Online, it drops the search results and returns to the meta choices;
            // offline, it reads them locally. Every other case searches using the current network
            // state.
            choiceObsPose=if (this.recordValue!!.getSearchString().length == 0 && ZCOfflineUtil.isLookupTableAvailable(this.recordValue!!.getField().getBaseForm()!!, this.recordValue!!.getField()) && this.recordValue!!.getField().getType() !== ZCFieldType.INTEGRATION) {
               if (ZCBaseUtil.isNetworkAvailable(getContext())) {
                  this.recordValue!!.clearChoicesForSearch()
                  this.recordValue!!.getChoiceObtainedInMeta()
               } else {
                  this.recordValue!!.loadChoices(true, false)
               }
            } else {
               this.recordValue!!.loadChoices(true, ZCBaseUtil.isNetworkAvailable(getContext()))
            }
            // A cancelled search, such as one replaced by a newer keystroke, stops before it hands
            // results to the record value.
            if (taskHelper.isCancelled()) {
               return
            }
            this.recordValue!!.actionsToDoneAfterLoadChoices(choiceObsPose)
            this.zcChoices = this.recordValue!!.getChoices()
         }
         996 -> {
            // Filters all loaded choices in memory, comparing lowercase text with diacritics
            // removed, so the search "cafe" matches "Café". The state then becomes 998, so
            // onPostExecute updates the adapter in place.
            val choicesWithSameReference = this.recordValue!!.getChoicesWithSameReference()
            this.zcChoices.clear()
            val choices = ArrayList<ZCChoice>()
            val lSearchString =
               stripDiacriticasForNormalizedString(recordValue!!.getSearchString()).lowercase()
            for (choice in choicesWithSameReference) {
               val lChoiceString =
                  stripDiacriticasForNormalizedString(choice.value).lowercase()
               if (lChoiceString.contains(lSearchString) ) {
                  choices.add(choice)
               }
            }
            this.zcChoices = choices
            this.state = 998
         }
      }
   }

   /**
    * Runs after the background part. The branch comes from state as doInBackground left it, and
    * the footer and progress handling after the when block is shared by all branches.
    */
   override fun onPostExecute(index:Int){
      when (this.state) {
         999 -> {
            // The adapter is rebuilt and the list is put back at the first row seen before the
            // page load.
            this.singleSelectAdapter = SingleSelectAdapter(this.mActivity, this.zcChoices, this.selChoice, false, this.fieldType, false, this.formLayoutType)
            this.bottomSheetListView!!.setAdapter(this.singleSelectAdapter)
            this.bottomSheetListView!!.setSelection(this.currentListSelection)
            // The first load of a lookup's choices comes this way too
            this.noChoiceAvailableLayout!!.setVisibility(if (this.zcChoices.size > 0) View.GONE else View.VISIBLE)
         }
         997 -> {
            if (this.zcChoices.size > 0) {
               // Search shows for more than 10 choices or for any lookup, except an integration
               // with several combined fields, which searches on its own screen. For example, 12
               // dropdown choices show it, while 5 show it only for a lookup.
               if ((this.zcChoices.size > 10 || this.recordValue!!.getField().isLookup()) && (this.recordValue!!.getField().getType() !== ZCFieldType.INTEGRATION || this.isIntegrationFieldHasOnlyOneCombinedField)) {
                  this.searchLayout!!.setVisibility(View.VISIBLE)
               } else {
                  this.searchLayout!!.setVisibility(View.GONE)
               }
               this.noChoiceAvailableLayout!!.setVisibility(View.GONE)
               this.singleSelectAdapter = SingleSelectAdapter(this.mActivity, this.zcChoices, this.selChoice, false, this.fieldType, false, this.formLayoutType)
               this.bottomSheetListView!!.setAdapter(this.singleSelectAdapter)
            } else {
               this.noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
               if (this.recordValue!!.getField().isLookup() && this.recordValue!!.getField().getType() !== ZCFieldType.INTEGRATION) {
                  this.searchLayout!!.setVisibility(View.VISIBLE)
               }
            }
            // An empty result from a search or an integration filter still gets a fresh empty
            // adapter. The footer is dropped when the count is under the choice limit.
            if (this.zcChoices.size == 0 && (this.recordValue!!.getSearchString().length != 0 || (this.recordValue!!.getField().getType() === ZCFieldType.INTEGRATION && getSearchCount() > 0))) {
               this.singleSelectAdapter = SingleSelectAdapter(this.mActivity, this.zcChoices, this.selChoice, false, this.fieldType, false, this.formLayoutType)
               this.bottomSheetListView!!.setAdapter(this.singleSelectAdapter)
               if (this.singleSelectAdapter!!.getCount() < ZOHOCreator.choiceLimit) {
                  this.bottomSheetListView!!.removeFooterView(this.footer)
                  this.bottomSheetListView!!.setOnScrollListener(null)
               }
            }
            if (this.recordValue!!.getSearchString().length != 0) {
               this.searchEditText!!.setText(this.recordValue!!.getSearchString())
            }
         }
         // Search results update the existing adapter in place. Fewer than 50 rows drop the paging
         // footer.
         998 -> {
            if (this.zcChoices.size == 0) {
               this.noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
            } else {
               this.noChoiceAvailableLayout!!.setVisibility(View.GONE)
            }
            if (this.singleSelectAdapter != null) {
               this.singleSelectAdapter!!.setZCChoicesAndSelChoice(this.zcChoices, this.selChoice)
               this.singleSelectAdapter!!.notifyDataSetChanged()
               if (this.singleSelectAdapter!!.getCount() < 50) {
                  this.bottomSheetListView!!.removeFooterView(this.footer)
                  this.bottomSheetListView!!.setOnScrollListener(null)
               }
            }
         }
      }
      // The footer and scroll listener are kept only while more choices can be loaded. The footer
      // is removed first so that a second copy is never added.
      if (!this.recordValue!!.isLoadMoreRequiredForChoices()) {
         this.bottomSheetListView!!.removeFooterView(this.footer)
         this.bottomSheetListView!!.setOnScrollListener(null)
      } else {
         this.bottomSheetListView!!.removeFooterView(this.footer)
         this.bottomSheetListView!!.addFooterView(this.footer)
         this.bottomSheetListView!!.setOnScrollListener(this)
      }
      // Turns the shared loading flag back on after it was switched off before the task ran.
      ZCBaseUtil.setShowLoading(true)
      if (this.progressBarId != -1) {
         ZCBaseUtil.dismissProgressBar(this.fragmentView.findViewById<View>(this.progressBarId) as RelativeLayout)
      }
   }

   override fun onAsyncTaskFinished(i:Int, zCExcpetion:ZCException?){}

   override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?){
      // -1 is Activity.RESULT_OK, and 13 is the request code used by the integration search
      // layout.
      if (resultCode == -1 && requestCode == 13) {
         setSearchCountLayout()
         // If any search values are present, the list is cleared and a search runs in state 998.
         // Otherwise the meta choices come back, and the paging footer is added if more choices
         // remain and none is attached.
         if (getSearchCount() > 0) {
            bottomSheetListView!!.removeFooterView(footer)
            this.recordValue!!.clearChoices()
            this.noChoiceAvailableLayout!!.setVisibility(View.GONE)
            this.lookUpTask = ZCAsyncTask(this)
            this.state = 998
            if (this.progressBarId != -1) {
               ZCBaseUtil.setLoaderType(998)
               ZCBaseUtil.showProgressBar(this.mActivity, this.fragmentView.findViewById<View>(this.progressBarId) as RelativeLayout)
            }
            ZCBaseUtil.setShowLoading(false)
            lookUpTask!!.execute()
            singleSelectAdapter!!.clear()
         } else {
            this.recordValue!!.setChoiceAfterCancelSearchIntegField(this.recordValue!!.getChoiceObtainedInMeta())
            this.zcChoices = this.recordValue!!.getChoices()
            singleSelectAdapter!!.setZCChoicesAndSelChoice(this.zcChoices, this.selChoice)
            singleSelectAdapter!!.notifyDataSetChanged()
            if (!this.recordValue!!.isLastReachedForChoices() && this.bottomSheetListView!!.getFooterViewsCount() == 0) {
               this.bottomSheetListView!!.addFooterView(this.footer)
               this.bottomSheetListView!!.setOnScrollListener(this)
            }
            if (this.zcChoices.size > 0) {
               this.noChoiceAvailableLayout!!.setVisibility(View.GONE)
            } else {
               this.noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
            }
         }
      }
   }

   /**
    * Pages when the last row comes into view and no task is running. For example, first visible 40
    * plus 10 visible equals a total of 50, which loads more; the footer counts toward the total.
    */
   override fun onScroll(absListView:AbsListView, firstVisibleItem:Int, visibleItemCount:Int, totalItemCount:Int){
      this.currentListSelection = firstVisibleItem
      if (firstVisibleItem + visibleItemCount == totalItemCount && (this.lookUpTask == null || this.lookUpTask!!.status === AsyncTask.Status.FINISHED)) {
         if (this.recordValue!!.isLoadMoreRequiredForChoices()) {
            this.lookUpTask = ZCAsyncTask(this)
            ZCBaseUtil.setShowLoading(false)
            setShowCrouton(true)
            state = 999
            lookUpTask!!.execute()
         }
      }
   }

   override fun onScrollStateChanged(absListView:AbsListView, i:Int){}

   override fun getProgressBarId():Int{
      return this.progressBarId
   }

   fun setProgressBarId(i:Int){
      this.progressBarId = i
   }

   override fun getReloadPageId():Int{
      return this.reloadPageId
   }

   fun setReloadPageId(i:Int){
      this.reloadPageId = i
   }

   /**
    * Croutons are never shown for this invoker, and the setter ignores its value.
    */
   override fun getShowCrouton():Boolean{
      return false
   }

   override fun setShowCrouton(z:Boolean){}

   @Throws(ZCException::class, CloneNotSupportedException::class)
   override fun doInBackground() {}

   override fun onPostExecute() {}

   /**
    * Searches for the text currently in the box. It either filters in memory at once or schedules
    * a background task behind a progress overlay.
    */
   fun performSearchChoiceAction(){
      searchString = this.searchEditText!!.getText().toString()
      // Filter locally when all choices are already loaded
      if (!(isCRM || this.recordValue!!.getField().getType() === ZCFieldType.INTEGRATION) && this.recordValue!!.isLastReachedForChoices() && !this.recordValue!!.getField().isChoiceListContainsAccentChar() && this.recordValue!!.getChoicesWithSameReference().size <= 6000) {
         // The other choice stays in the filtered list whatever the text. Only its footer row is
         // shown or hidden, depending on whether the typed other value contains the search; for
         // example, the search "bl" keeps the footer for "Blue".
         val choices=ArrayList<ZCChoice>()
         val lSearchString= stripDiacriticasForNormalizedString(searchString).lowercase()
         for (choice in recordValue!!.getChoicesWithSameReference()) {
               val lChoiceString= stripDiacriticasForNormalizedString(choice.value).lowercase()
               if (lChoiceString.contains(lSearchString)&&!(choice.key == ZCRecordValue.allowOtherChoiceKey)) {
                  choices.add(choice)
               }
            if (choice.key == ZCRecordValue.allowOtherChoiceKey) {
               choices.add(choice)
               if (selChoice != null) {
                  if (selChoice!!.key == ZCRecordValue.allowOtherChoiceKey) {
                     if (((recordValue!!.getOtherChoiceValue() ?: "").lowercase().contains(lSearchString))) {
                        otherChoiceFooterLayout!!.setVisibility(View.VISIBLE)
                     } else {
                        otherChoiceFooterLayout!!.setVisibility(View.GONE)
                     }
                  }
               }
            }

         }
         if (singleSelectAdapter != null) {
            singleSelectAdapter!!.setZCChoicesAndSelChoice(choices,selChoice)
            singleSelectAdapter!!.notifyDataSetChanged()
         }
         if (choices.size == 0) {
            this.noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
         } else {
            this.noChoiceAvailableLayout!!.setVisibility(View.GONE)
         }
         return
      }
      // For CRM or integration, one-character text is not searched. With no stored search nothing
      // happens; otherwise the search is reset to empty, so stored "ab" followed by the text "a"
      // reloads the unfiltered list.
      if ((this.isCRM || this.recordValue!!.getField().getType() === ZCFieldType.INTEGRATION) && this.searchString.length == 1) {
         if (this.recordValue!!.getSearchString().length == 0) {
            this.searchString = ""
            return
         } else if (this.recordValue!!.getSearchString().length >= 1) {
            this.searchString = ""
         }
      }
      this.bottomSheetListView!!.removeFooterView(this.footer)
      this.recordValue!!.setSearchString(this.searchString)
      if (this.recordValue!!.getField().getType() === ZCFieldType.INTEGRATION && this.isIntegrationFieldHasOnlyOneCombinedField) {
         this.combinedFieldsForIntegration!![0].setSearchValue(this.searchString)
      }
      this.lookUpTask = ZCAsyncTask(this)
      // When all choices are loaded but contain accented text or exceed 6000, filtering moves to
      // background state 996. Otherwise state 998 searches through the record value.
      if (this.recordValue!!.isLastReachedForChoices() && (this.recordValue!!.getField().isChoiceListContainsAccentChar() || this.recordValue!!.getChoices().size > 6000)) {
         this.recordValue!!.setLastReachedForChoicesInSearch(true)
         this.state = 996
      } else {
         this.state = 998
      }
      // Captured locally, so the delayed runnable runs this task even if a later keystroke
      // replaces lookUpTask.
      val task = this.lookUpTask as ZCAsyncTask<Any>
      if (this.progressBarId != -1) {
         ZCBaseUtil.setLoaderType(998)
         ZCBaseUtil.showProgressBar(this.mActivity, this.fragmentView.findViewById<View>(this.progressBarId) as RelativeLayout)
      }
      ZCBaseUtil.setShowLoading(false)
      // Start the search after a short delay
      Handler().postDelayed({ task.execute() }, 1000)
      // The list is emptied and the empty view hidden while the search is pending.
      this.noChoiceAvailableLayout!!.setVisibility(View.GONE)
      this.singleSelectAdapter?.clear()
   }

   /**
    * NFD splits each letter from its accents, and the regex deletes the combining marks, so
    * "Ünïcode" becomes "Unicode". Text that is already in NFD is returned unchanged.
    */
   fun stripDiacriticasForNormalizedString(stringWithDiacriticas: String): String {
      var filteredStataus = stringWithDiacriticas
      if (!Normalizer.isNormalized(stringWithDiacriticas, Normalizer.Form.NFD)) {
         filteredStataus =
            Normalizer.normalize(stringWithDiacriticas, Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
      }
      return filteredStataus
   }

   override fun onResume(){
      super.onResume()
   }

   /**
    * The popup lives in the companion, so it is dismissed and released together with the view.
    */
   override fun onDestroyView() {
      toolTipPopUpWindow?.dismiss()
      toolTipPopUpWindow = null
      super.onDestroyView()
   }

   override fun onConfigurationChanged(newConfig:Configuration){
      super.onConfigurationChanged(newConfig)
   }

   fun showExtraView(show:Boolean){
      if (show) {
         setHeightForExtraView()
         extraView!!.setVisibility(View.VISIBLE)
      } else {
         extraView!!.setVisibility(View.GONE)
      }
   }

   /**
    * The height given to extraView is the part of the root below the visible frame, minus the
    * navigation bar. For example, 2000 − 1200 − 100 gives 700 px.
    */
   fun setHeightForExtraView(){
      val r = Rect()
      fragmentView.getWindowVisibleDisplayFrame(r)
      val heightDifference: Int =
         fragmentView.getRootView().getHeight() - (r.bottom) - ZCBaseUtil.getNavigationBarHeight(
            mActivity
         )
      val layoutParams = extraView!!.getLayoutParams() as RelativeLayout.LayoutParams
      layoutParams.height = heightDifference
      extraView!!.setLayoutParams(layoutParams)
   }

   /**
    * Builds the description popup under v. The up arrow is filled with a fixed grey, and on
    * Lollipop and later the text gets an elevation of 3 dp.
    */
   fun showToolTip(v: View?) {
      toolTipPopUpWindow = PopupWindow(context)
      val views = IntArray(2)
      v!!.getLocationOnScreen(views)
      val root = (context as Activity).getLayoutInflater()
              .inflate(R.layout.tooltip_message_with_arrowup_popup, null) as View
      val tooltipview = root.findViewById<View>(R.id.toolTip_Text_message) as ZCCustomTextView
      tooltipview.setText(this.field!!.getDescriptionMessage())
      tooltipview.setTextColor(Color.WHITE)
      toolTipPopUpWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      tooltipview.setBackgroundDrawable(getResources().getDrawable(R.drawable.tooltip_popup))
      val upArrow = root.findViewById<View>(R.id.TooltipArrow_Up) as CustomTooltipArrowView

      upArrow.setFillColorArrow(Color.parseColor("#616161"))
      upArrow.setStrokeWidth(0.0)

      toolTipPopUpWindow!!.setContentView(root)
      toolTipPopUpWindow!!.setOutsideTouchable(true)

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         tooltipview.setElevation(3*scale)
      }

      // The popup is measured with an unspecified size so that its width can be used to center it
      // on v.
      root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
      val measuredHeight = root.getMeasuredHeight()
      val offset = views[1] + measuredHeight
      upArrow.setVisibility(View.VISIBLE)
      // Newer versions anchor the popup below v, shifted to center it: a 400 px title and a 300 px
      // popup give an x offset of 50. Older versions place it at absolute screen coordinates under
      // the view, with 10 dp of padding.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
         toolTipPopUpWindow!!.showAsDropDown(
            v,
            (v.getWidth() / 2) - (root.getMeasuredWidth() / 2),
            v.getScrollY(),
            Gravity.TOP or Gravity.LEFT
         )
      } else {
         toolTipPopUpWindow!!.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
         toolTipPopUpWindow!!.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
         tooltipview.setPadding((10 * scale).toInt(), (5 * scale).toInt(), (10 * scale).toInt(), (5 * scale).toInt())

         toolTipPopUpWindow!!.showAtLocation(
            v,
            0,
            ((fragmentView.getWidth() / 2) - (root.getMeasuredWidth() / 2)) + (4 * scale).toInt(),
            offset + (10 * scale).toInt()
         )
      }
   }

   /**
    * The badge shows the number of combined fields that have a search value and is hidden at zero.
    */
   fun setSearchCountLayout() {
      val searchCount = this.getSearchCount()
      if (searchCount > 0) {
         this.searchCountBadge!!.setText("" + searchCount.toString())
         this.searchCountBadge!!.setVisibility(View.VISIBLE)
      } else {
         this.searchCountBadge!!.setVisibility(View.GONE)
      }
   }

   /**
    * Counts only non-null, non-empty values, so the values "a", "" and null give 1.
    */
   fun getSearchCount(): Int {
      var searchCount = 0
      if (this.combinedFieldsForIntegration != null) {
         for (integration in this.combinedFieldsForIntegration!!) {
            if (integration.getSearchValue() != null && integration.getSearchValue()!!.length != 0) {
               searchCount++
            }
         }
      }
      return searchCount
   }

   fun isIntegrationFieldHasOnlyOneCombinedField(): Boolean {
      return this.combinedFieldsForIntegration != null && this.combinedFieldsForIntegration!!.size == 1
   }

   fun removeCombinedFieldsSearchValue() {
      if (this.combinedFieldsForIntegration != null) {
         for (combinedFieldForIntegration in this.combinedFieldsForIntegration!!) {
            combinedFieldForIntegration.setSearchValue(null)
         }
      }
   }

   /**
    * Reloads the choices and the selection from the record value, then refreshes the same views as
    * the 997 branch of onPostExecute.
    */
   fun refreshChoices() {
      this.zcChoices = this.recordValue!!.getChoices()
      this.selChoice = getSelectedChoice()

      if (this.zcChoices.size > 0) {
         if ((this.zcChoices.size > 10 || this.recordValue!!.getField().isLookup()) && (this.recordValue!!.getField().getType() !== ZCFieldType.INTEGRATION || this.isIntegrationFieldHasOnlyOneCombinedField)) {
            this.searchLayout!!.setVisibility(View.VISIBLE)
         } else {
            this.searchLayout!!.setVisibility(View.GONE)
         }
         this.noChoiceAvailableLayout!!.setVisibility(View.GONE)
         this.singleSelectAdapter = SingleSelectAdapter(this.mActivity, this.zcChoices, this.selChoice, false, this.fieldType, false, this.formLayoutType)
         this.bottomSheetListView!!.setAdapter(this.singleSelectAdapter)
      } else {
         this.noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
         if (this.recordValue!!.getField().isLookup() && this.recordValue!!.getField().getType() !== ZCFieldType.INTEGRATION) {
            this.searchLayout!!.setVisibility(View.VISIBLE)
         }
      }
      if (this.zcChoices.size == 0 && (this.recordValue!!.getSearchString().length != 0 || (this.recordValue!!.getField().getType() === ZCFieldType.INTEGRATION && this.getSearchCount() > 0))) {
         this.singleSelectAdapter = SingleSelectAdapter(this.mActivity, this.zcChoices, this.selChoice, false, this.fieldType, false, this.formLayoutType)
         this.bottomSheetListView!!.setAdapter(this.singleSelectAdapter)
         if (this.singleSelectAdapter!!.getCount() < 50) {
            this.bottomSheetListView!!.removeFooterView(this.footer)
            this.bottomSheetListView!!.setOnScrollListener(null)
         }
      }
      if (this.recordValue!!.getSearchString().length != 0) {
         this.searchEditText!!.setText(this.recordValue!!.getSearchString())
      }
      if (!this.recordValue!!.isLoadMoreRequiredForChoices()) {
         this.bottomSheetListView!!.removeFooterView(this.footer)
         this.bottomSheetListView!!.setOnScrollListener(null)
      } else {
         this.bottomSheetListView!!.removeFooterView(this.footer)
         this.bottomSheetListView!!.addFooterView(this.footer)
         this.bottomSheetListView!!.setOnScrollListener(this)
      }
   }

   /**
    * Shared by every instance, so only one description tooltip is tracked at a time.
    */
   companion object {
      var toolTipPopUpWindow: PopupWindow? = null
         private set
   }
}
