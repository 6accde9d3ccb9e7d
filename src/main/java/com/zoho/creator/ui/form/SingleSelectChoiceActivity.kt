/*
 * Shows the choices of one form field value in a searchable list, lets the user pick one, and
 * writes the pick back into the shared ZCRecordValue before finishing with RESULT_OK. onCreate
 * takes the record value from the shared user object "choiceValue", builds the search header,
 * footer and list, and either shows the choices already held or starts a background load. Every
 * background load goes through a ZCAsyncTask whose doInBackground(taskId, taskHelper) and
 * onPostExecute(taskId) overrides branch on the state field, so state must be set before each
 * execute(). zcChoices, recordValue and adapLookUp are shared by these branches, by the search
 * path in performSearchChoiceAction and by the scroll listener that pages in more choices.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCAsyncTask
import com.zoho.creator.ui.base.ZCAsyncTaskHelper
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCTaskInvokerExtended
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper

import java.text.Normalizer

/**
 * Acts as its own task invoker, so ZCAsyncTask instances are built with this, and as the list's
 * scroll listener, which is attached only while the footer row is shown.
 */
class SingleSelectChoiceActivity : ZCBaseActivity(), ZCTaskInvokerExtended, AbsListView.OnScrollListener
{

    // Adapter over zcChoices. It is built in onCreate only when no initial background load runs,
    // and otherwise in onPostExecute, so the item click and search code assume one of these has
    // already happened.
    internal lateinit var adapLookUp : SingleSelectChoiceAdapter
    // onBackPressed clicks this layout when it is visible, so the first back press clears an
    // active search instead of leaving.
    internal var cancelSearchLayout : LinearLayout? = null
    // Set only when the looked-up field is an INTEGRATION field. The non-empty searchValue entries
    // are what getSearchCount counts.
    internal var combinedFieldsForIntegration : MutableList<CombinedFieldForIntegration>? = null
    
    // First visible row, recorded in onScroll and restored after a load-more rebuilds the adapter
    // in the 999 branch.
    private var currentListSelection : Int = 0
    // Search box inside searchHeaderLayout. Text changes start a search through the text watcher
    // set up at the end of onCreate.
    internal lateinit var editTxtLookUp : EditText
    // Loading row added as a list footer. footerViewsCount == 0 is used as the check before adding
    // it, so it is never added twice.
    internal lateinit var footer : RelativeLayout
    
    
    // Taken from the "formLayout" extra and 0 when that extra is absent. Value 1 uses the themed
    // search header and no dividers, 2 skips restoring the other-choice box, and 3 uses inset
    // dividers.
    private var formLayoutType : Int = 0
    
    
    // True for ZOHOCRM external fields on any module other than "Users". It is passed to every
    // adapter that is built.
    private var hideSelection : Boolean = false
    // Set when the lookup allows new entries and the add-entry footer bar is shown.
    internal var isAddNewEntriesAllowed : Boolean = false
    
    // From the "ISCRM" extra. It sends item taps to a detail view and applies the one-character
    // search rule in performSearchChoiceAction.
    private var isCRM : Boolean = false
    
    // When true, typed text goes straight into the single combined field's searchValue. When
    // false, the search box instead opens IntegrationFieldSearchActivity.
    internal var isIntegrationFieldHasOnlyOneCombinedField : Boolean = false
    internal var isSearchInListViewFocused : Boolean = false
    // Checked by the text watcher. While true, the next text change only clears the flag and hides
    // the progress bar; it does not start a search.
    internal var isTextChangedFromCancelSearch : Boolean = false


    // Carries an invisible header view, so list positions are one more than adapter positions.
    internal lateinit var listLookUp : ListView
    // Looked up only when new entries are allowed, so it stays null otherwise.
    var lookUpAddLayoutFooter : LinearLayout? = null
        private set
    // Latest background task. It is cancelled before a new search, on selection and on back, and
    // onScroll starts a load-more only when it is null or FINISHED.
    internal var lookUpTask: ZCAsyncTask<*>? = null
    
    // Field of the subform row whose name matches the first lookup filter field name. The 994
    // branch re-runs formula input for it.
    private var lookupFilterField : ZCField? = null
    internal lateinit var noChoiceAvailableLayout : LinearLayout
    
    // Shown only while the selected choice carries ZCRecordValue.allowOtherChoiceKey. Its text
    // becomes recordValue.otherChoiceValue on selection.
    private lateinit var otherChoiceValueEditText: ZCCustomEditText
    private lateinit var otherChoiceValueLayout: LinearLayout
    
    // Layout id of the progress overlay. Each show or dismiss call is guarded by a check against
    // -1.
    private var progressBarId = 0
    // Field value being edited, read from the shared "choiceValue" object. When it is null the
    // activity finishes and onCreate builds nothing.
    internal var recordValue : ZCRecordValue? = null

    private lateinit var searchCountTextView : TextView
    // Inflated in onCreate from one of two layouts, chosen by formLayoutType. It stays hidden
    // until there are choices or an active search.
    internal lateinit var searchHeaderLayout : View

    private lateinit var searchLinLayout : LinearLayout
    
    
    // Root that holds the search header as its first child and reports soft keyboard visibility to
    // SoftKeyboardVisibilityListener.
    internal lateinit var softKeyboardHandledLinearLayout : SoftKeyboardHandledLinearLayout
    
    
    
    // Subform row at recordValue.subFormRecordEntryPosition - 1, so a 1-based position of 3 reads
    // entry index 2.
    private var subFormRecord : ZCRecord? = null
    // Current selection. The item click reads it right after adapLookUp.toggleChecked, so it must
    // reflect the tapped row by then.
    var searchedSelectedChoices: ZCChoice? = null
	// Toolbar title. It shows the selected choice's display value, or else an empty or feedback
	// placeholder text.
	lateinit var titleTextView: ZCCustomTextView
        private set
    // List handed to each adapter. Background branches replace it with recordValue.choices or a
    // filtered copy.
    internal var zcChoices: MutableList<ZCChoice> = ArrayList<ZCChoice>()
    // Screen density, used to turn dp into px for the layout-3 dividers.
    private var scale: Float = 0.toFloat()
    // Last text taken from the search box. The 998 result header falls back to it when
    // recordValue.searchString has been cleared.
    internal var searchString: String = ""
    // Task mode: 999 load more, 997 load all choices, 998 load or search choices,
    // 994 filtered choices for a subform row, 996 search in the choices already loaded
    private var state: Int = 0
    
    // Id of the network error layout, returned from getReloadPageId.
    private var reloadPageId: Int = 0

    // Builds the screen only when a record value is available. It then chooses between showing the
    // held choices, loading all choices (997) and loading filtered subform choices (994), and
    // finally wires up the click, focus, editor and text listeners.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1f)
        var zcApp : ZCApplication? = ZOHOCreator.currentApplication
        // When the app has to restart from the splash screen this returns true, and nothing else
        // is set up.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        // Falls back to theme value 1 when no current application is set.
        val selectedThemeIntValue = if (zcApp != null) zcApp.themeColor else 1
        ZCBaseUtil.setTheme(selectedThemeIntValue, this)
        setContentView(R.layout.activity_look_up_spinner)

        val mToolBar = findViewById<Toolbar>(R.id.toolBar)
        mToolBar.title = ""
        setSupportActionBar(mToolBar)
        setListenerForToolbarButtons(mToolBar)

        // Both toolbar helper calls run after setSupportActionBar, so they apply to the toolbar
        // now acting as the action bar.
        ZCBaseUtil.setTitleBarFromTheme(this, mToolBar, 1, "")
        ZCBaseUtil.changeToolbarDrawable(this, mToolBar, false, true)
        progressBarId = R.id.relativelayout_progressbar
        findViewById<View>(R.id.relativelayout_progressbar)
        reloadPageId = R.id.networkerrorlayout
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayUseLogoEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        // The custom title view replaces the action bar title, which is turned off above.
        titleTextView = findViewById<View>(R.id.actionBarTitle) as ZCCustomTextView
        (findViewById<View>(R.id.lookup_add_newentry_textview) as ZCCustomTextView).setIsFixedFontSize(true)
        // Read before getSelectedChoice, which fills recordValue.
        isCRM = intent.getBooleanExtra("ISCRM", false)
        // Besides returning the selection, getSelectedChoice sets recordValue and finishes the
        // activity when it is missing, so it must run before the null check below.
        searchedSelectedChoices = getSelectedChoice()
        // The empty branch covers the missing record value, for which finish() was already called;
        // the lateinit views stay uninitialized in that case.
        if (recordValue == null)
        {
        }
        else
        {
            val feedBacktypeOfSelectedApp = intent.getBooleanExtra("ISSALESFORCE", false)
            // Makes the shared loader use the 998 style for this screen.
            ZCBaseUtil.setLoaderType(998)

            if(intent.hasExtra("formLayout")){
                formLayoutType = intent.getIntExtra("formLayout", -1)
            }

            // A null selection or one with an empty value leaves the title blank, or sets the
            // no-application text for feedback forms.
            if (searchedSelectedChoices == null || searchedSelectedChoices!!.value.length == 0)
            {
                if(intent.getBooleanExtra("ISFEEDBACK", false)) {
                    titleTextView.text = getString(R.string.noselectedapplication_in_lookupspinneractivity)
                }else{
                    titleTextView.text = ""
                }
            }
            else
            {
                titleTextView.text = searchedSelectedChoices!!.getDisplayValue()
            }
            // These views exist only in the else branch, so the listeners and tasks below may
            // touch them and code outside it must not.
            softKeyboardHandledLinearLayout = findViewById<View>(R.id.layoutForListViewLookUpSingleSelect) as SoftKeyboardHandledLinearLayout
            listLookUp = findViewById<View>(R.id.listViewLookUpSpinner) as ListView
            noChoiceAvailableLayout = findViewById<View>(R.id.singleSelOptionsEmpty) as LinearLayout
            otherChoiceValueLayout = findViewById(R.id.otherChoiceValueLayout)
            otherChoiceValueEditText = findViewById(R.id.otherChoiceValueEditText)

            // Layout type 1 uses its own search header and paints it and the add-entry bar in the
            // theme color, or in black when offline.
            if(formLayoutType == 1) {
                searchHeaderLayout = layoutInflater.inflate(R.layout.android_lookup_search_header_layout, null)

                //Theme handled
                var colorId = ZCBaseUtil.getThemeColorId(selectedThemeIntValue)
                if (!ZCBaseUtil.isNetworkAvailable(this)) {
                    colorId = R.color.black
                }

                val searchRelativeLayout = searchHeaderLayout.findViewById<RelativeLayout>(R.id.btnSearchReportList)
                val lookupLinearLayout = findViewById<LinearLayout>(R.id.lookUpAddLayoutFooter)

                lookupLinearLayout.setBackgroundColor(ContextCompat.getColor(context, colorId))

                searchRelativeLayout.setBackgroundColor(ContextCompat.getColor(context, colorId))

                (searchHeaderLayout.findViewById<View>(R.id.edittextSearch) as ZCCustomEditText).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
            }else {
                // Every other layout type uses the plain search_textview header.
                searchHeaderLayout = layoutInflater.inflate(R.layout.search_textview, null)
            }
            val divider = findViewById<View>(R.id.dividerView)
            val emptyHeaderView = View(this)
            emptyHeaderView.visibility = View.INVISIBLE
            // The invisible header shifts every row by one, which is why the item click subtracts
            // 1.
            listLookUp.addHeaderView(emptyHeaderView)

            searchHeaderLayout.visibility = View.GONE

            // Index 0 places the search header above the list inside the keyboard-aware layout.
            softKeyboardHandledLinearLayout.addView(searchHeaderLayout,0)

            listLookUp.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            // Field stored under "LOOKUP_FIELD". Several checks below compare it with
            // recordValue.field before using its settings.
            val lookUpField = ZCBaseUtil.getUserObject("LOOKUP_FIELD") as ZCField?
            if (intent.getIntExtra("TOOLTIP_TYPE", 0) == 1)
            {
                // Tooltip text comes from "TOOLTIP_MESSAGE" when "TOOLTIP_TYPE" is 1.
                val toolTipView = findViewById<View>(R.id.ToolTipTextViewLookUp) as ZCCustomTextView
                toolTipView.visibility = View.VISIBLE
                val toolTipMessage = intent.getStringExtra("TOOLTIP_MESSAGE")
                toolTipView.text = toolTipMessage
                toolTipView.setBackgroundColor(Color.parseColor("#EFEFEF"))
                toolTipView.setTextColor(Color.parseColor("#707070"))
            }
            // Applies only when the stored lookup field is this value's field and is a ZOHOCRM
            // external field.
            if (lookUpField != null && recordValue!!.field == lookUpField && lookUpField.type == ZCFieldType.EXTERNAL_FIELD && lookUpField.externalFieldType == "ZOHOCRM")
            {
                hideSelection  = (lookUpField.moduleType != "Users")
            }
            // The add-entry bar appears only for lookup fields that allow new entries, and only
            // when they match this record value.
            if (lookUpField != null && recordValue!!.field == lookUpField && lookUpField.isLookup && lookUpField.isNewEntriesAllowed)
            {
                lookUpAddLayoutFooter = findViewById<View>(R.id.lookUpAddLayoutFooter) as LinearLayout
                lookUpAddLayoutFooter!!.visibility = View.VISIBLE
                isAddNewEntriesAllowed = true
                val r = resources

                // 4 * 12 = 48 dp of bottom padding, for example 96 px at density 2.0, leaves room
                // for the add-entry bar.
                var increasePaddingByDP = 4 * 12
                softKeyboardHandledLinearLayout.setPadding(0, 0, 0, (increasePaddingByDP * r.getDisplayMetrics().density).toInt())
                // Asks the form fragment to open FormActivity with FORM_ENTRY_TYPE 5 under request
                // 8, so the new entry's result goes to the fragment. This screen then cancels and
                // finishes.
                lookUpAddLayoutFooter!!.setOnClickListener(View.OnClickListener {
                    val FormFragmentObj = ZCBaseUtil.getUserObject("FORM_FRAGMENT_OBJ") as FormFragment
                    FormFragmentObj.setExitFormWithAlert(true)
                    val intent = Intent(context, FormActivity::class.java)
                    intent.putExtra("FORM_ENTRY_TYPE", 5)
                    FormFragmentObj.startActivityForResult(intent, 8)
                    this@SingleSelectChoiceActivity.setResult(Activity.RESULT_CANCELED)
                    this@SingleSelectChoiceActivity.finish()
                })

            }
            // Layout 1 hides both the separate divider view and the list's row dividers.
            if(formLayoutType == 1)
            {
                divider.visibility = View.GONE
                listLookUp.setDivider(null)
                listLookUp.dividerHeight = 0
            }
            searchLinLayout = searchHeaderLayout.findViewById<View>(R.id.searchLinLayout) as LinearLayout
            searchCountTextView = searchHeaderLayout.findViewById<View>(R.id.search_count_textview) as TextView
            searchCountTextView.setTextColor(ZCBaseUtil.getThemeColor(selectedThemeIntValue, this))

            editTxtLookUp = searchHeaderLayout.findViewById<View>(R.id.edittextSearch) as EditText
            // The keyboard action key becomes Search, which LookUpEditorActionListener handles.
            editTxtLookUp.setImeOptions(EditorInfo.IME_ACTION_SEARCH)

            cancelSearchLayout = searchHeaderLayout.findViewById<View>(R.id.cancelSearchLayout) as LinearLayout
            val resources = context.resources
            scale = resources.getDisplayMetrics().density
            // Keyboard show and hide events from this layout go to SoftKeyboardVisibilityListener,
            // which receives this activity.
            softKeyboardHandledLinearLayout.setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityListener(this))
            // Inflated once and then added or removed as paging needs change.
            footer = layoutInflater.inflate(R.layout.footer, null) as RelativeLayout
            // Layout 3 uses inset row dividers. At density 2.0 the height is (1 * 2 + 0.5).toInt()
            // = 2 px and the left margin is (15 * 2 + 0.5).toInt() = 30 px.
            if (formLayoutType == 3)
            {
                listLookUp.setHeaderDividersEnabled(false)
                listLookUp.setDivider(resources.getDrawable(R.drawable.divider_with_margin))
                listLookUp.dividerHeight  = (1 * scale + 0.5f).toInt()
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (1 * scale + 0.5f).toInt())
                params.setMargins((15 * scale + 0.5f).toInt(), 0, 0, 0)
                divider.layoutParams = params
            }
            // Clears a search left over from an earlier visit. A non-integration lookup restores
            // its metadata choices, while other fields use the integration variant and keep the
            // search string for lookups.
            if (recordValue!!.isSearchValueAvailable && recordValue!!.field.isLookup && recordValue!!.field.type != ZCFieldType.INTEGRATION)
            {
                recordValue!!.searchString = ""
                recordValue!!.setChoiceAfterCancelSearch(recordValue!!.choiceObtainedInMeta)
            }
            else if (recordValue!!.isSearchValueAvailable)
            {
                if (!recordValue!!.field.isLookup)
                {
                    recordValue!!.searchString = ""
                }
                recordValue!!.setChoiceAfterCancelSearchIntegField(recordValue!!.choiceObtainedInMeta)
            }
            // For INTEGRATION fields, clears all search text and decides whether typing searches
            // directly (one combined field) or opens a separate search screen.
            if (lookUpField != null && lookUpField.type == ZCFieldType.INTEGRATION)
            {
                combinedFieldsForIntegration = lookUpField.combinedFieldsForIntegration
                recordValue!!.searchString = ""
                removeCombinedFieldsSearchValue()
                isIntegrationFieldHasOnlyOneCombinedField = isIntegrationFieldHasOnlyOneCombinedField()
                val layoutClick = View.OnClickListener {
                    val integrationIntent = Intent(this@SingleSelectChoiceActivity, IntegrationFieldSearchActivity::class.java)
                    ZCBaseUtil.setUserObject("SEARCH_ZCFIELD", lookUpField)
                    startActivityForResult(integrationIntent, 13)
                }
                // With several combined fields the search box acts as a button: it cannot be
                // focused and it opens IntegrationFieldSearchActivity under request 13.
                if (!isIntegrationFieldHasOnlyOneCombinedField)
                {
                    editTxtLookUp.isClickable = true
                    editTxtLookUp.isCursorVisible = false
                    editTxtLookUp.isFocusable = false
                    val editParams = editTxtLookUp.layoutParams as LinearLayout.LayoutParams
                    editParams.weight = 0.0f

                    setSearchCountLayout()
                    searchLinLayout.setOnClickListener(layoutClick)
                    editTxtLookUp.setOnClickListener(layoutClick)
                    if ( this.getSearchCount() > 0 )
                    {
                        searchHeaderLayout.visibility = View.VISIBLE
                    }
                }
                else
                {
                    if ( this.getSearchCount() > 0 )
                    {
                        editTxtLookUp.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                        cancelSearchLayout!!.visibility = View.VISIBLE
                        editTxtLookUp.setText(recordValue!!.searchString)
                        (searchHeaderLayout.findViewById<View>(R.id.searchResultTextView) as TextView).text = resources.getString(R.string.ui_label_searchresultsfor)
                        (searchHeaderLayout.findViewById<View>(R.id.searchResultValue) as TextView).text = " \"" + recordValue!!.searchString + "\""
                        searchHeaderLayout.visibility = View.VISIBLE
                    }
                }
            }
            // A subform field that needs filtered choices first needs its current subform row,
            // which is used below to find the filter field.
            if (recordValue!!.isNeedToFetchFilteredChoices && lookUpField != null && lookUpField.isSubformField)
            {
                val subformField = lookUpField.baseForm!!.baseSubFormField
                if (subformField != null)
                {
                    subFormRecord = subformField.getSubFormEntry(recordValue!!.subFormRecordEntryPosition - 1)
                }
            }
            // Starts the full background load (997) for non-lookup, non-USERS fields whose choices
            // are not complete, and always for INTEGRATION fields.
            if ((!recordValue!!.isLastReachedForChoices && lookUpField != null && lookUpField.type != ZCFieldType.USERS && !lookUpField.isLookup) || lookUpField != null && lookUpField.type == ZCFieldType.INTEGRATION)
            {
                val noOptionsLayout = findViewById<View>(R.id.emptyChoicesInfo_And_ProgressBarLayout)
                val noOptionsLayoutParams = noOptionsLayout.layoutParams as MarginLayoutParams
                // Zero top margin while loading. Once choices arrive, onPostExecute sets it to 45
                // dp.
                noOptionsLayoutParams.topMargin = 0
                lookUpTask = ZCAsyncTask<Any>(this)
                state = 997
                lookUpTask!!.execute()
            }
            else if (recordValue!!.isNeedToFetchFilteredChoices && lookUpField != null && lookUpField.isLookup && subFormRecord != null && lookUpField.getLookupFilterFields().size > 0)
            {

                // Only the first lookup filter field is used. Its name is matched against the
                // field names in the subform row.
                val lookupFilterField =  lookUpField.getLookupFilterFields()[0] as String
                for (value in subFormRecord!!.getValues())
                {
                    if (value.field.fieldName == lookupFilterField)
                    {
                        this.lookupFilterField = value.field
                        break
                    }
                }
                val noOptionsLayout = findViewById<View>(R.id.emptyChoicesInfo_And_ProgressBarLayout)
                val noOptionsLayoutParams = noOptionsLayout.layoutParams as MarginLayoutParams
                noOptionsLayoutParams.topMargin = 0
                lookUpTask = ZCAsyncTask<Any>(this)
                // The 994 branch re-evaluates the filter field and then switches state to 997 for
                // onPostExecute.
                state = 994
                lookUpTask!!.execute()
            }
            else
            {
                // The choices are already held, so no task runs and the adapter is built right
                // away.
                zcChoices = recordValue!!.choices
                // Layout 2 builds the same adapter but does not restore the other-choice text box.
                if(formLayoutType == 2) {
                    adapLookUp = SingleSelectChoiceAdapter(this, zcChoices, searchedSelectedChoices, formLayoutType, hideSelection)
                    listLookUp.adapter = adapLookUp
                }else{
                    adapLookUp = SingleSelectChoiceAdapter(this, zcChoices, searchedSelectedChoices, formLayoutType, hideSelection)
                    listLookUp.adapter = adapLookUp

                    // When the saved selection is the other-choice entry, the text box is shown
                    // again with the stored custom text.
                    searchedSelectedChoices?.let { searchedSelectedChoices ->
                        if(searchedSelectedChoices.key == ZCRecordValue.allowOtherChoiceKey) {
                            otherChoiceValueLayout.visibility = View.VISIBLE
                            otherChoiceValueEditText.setText(recordValue!!.otherChoiceValue)
                        }
                    }

                }

                // With choices present, the footer and scroll listener are kept only while more
                // pages remain.
                if (zcChoices.size > 0)
                {
                    noChoiceAvailableLayout.visibility = View.GONE
                    searchHeaderLayout.visibility = View.VISIBLE
                    if (!recordValue!!.isLoadMoreRequiredForChoices)
                    {
                        listLookUp.removeFooterView(footer)
                        listLookUp.setOnScrollListener(null)
                    }
                    else
                    {
                        if (listLookUp.footerViewsCount == 0)
                        {
                            listLookUp.addFooterView(footer)
                            listLookUp.setOnScrollListener(this)
                        }
                    }
                }
                else
                {
                    // An empty list that is not complete triggers a 997 load under the V2 API.
                    // Otherwise the empty-state layout is shown.
                    if (!recordValue!!.isLastReachedForChoices && ZOHOCreator.isV2API())
                    {
                        lookUpTask = ZCAsyncTask<Any>(this)
                        state = 997
                        lookUpTask!!.execute()
                    }
                    else
                    {
                        noChoiceAvailableLayout.visibility = View.VISIBLE
                    }
                }
                // A field with a filter applied never restores an old search string.
                if ((recordValue!!.field != null) && recordValue!!.field.hasFilterApplied())
                {
                    recordValue!!.searchString = ""
                }
                // Restores the header for a search still stored on the record value: the text, the
                // cancel button and the "results for" label.
                if (recordValue!!.searchString.length > 0)
                {
                    editTxtLookUp.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                    cancelSearchLayout!!.visibility = View.VISIBLE
                    editTxtLookUp.setText(recordValue!!.searchString)
                    (searchHeaderLayout.findViewById<View>(R.id.searchResultTextView) as TextView).text = resources.getString(R.string.ui_label_searchresultsfor)
                    (searchHeaderLayout.findViewById<View>(R.id.searchResultValue) as TextView).text = " \"" + recordValue!!.searchString + "\""
                    searchHeaderLayout.visibility = View.VISIBLE
                }
            }

            // The choice tap handler. It either opens a CRM detail view or records the choice and
            // finishes with RESULT_OK.
            listLookUp.setOnItemClickListener(object : AdapterView.OnItemClickListener
            {
                override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long)
                {
                    val FormFragmentObj = ZCBaseUtil.getUserObject("FORM_FRAGMENT_OBJ") as FormFragment?
                    FormFragmentObj?.setExitFormWithAlert(true)
                    var position = position
                    // Removes the header offset: tapping the first choice gives list position 1
                    // and adapter position 0. A footer tap gives a position equal to count, which
                    // the check below ignores.
                    position = position - 1
                    if (position < adapLookUp.count)
                    {
                        // CRM choices other than users open a detail view at the tapped position,
                        // with the record value shared as "ZCRECORDVALUE". Request 12 then
                        // finishes this screen.
                        if (isCRM && !intent.getBooleanExtra("ISUSERS", false))
                        {
                            val helper = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
                            val reportModuleUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
                            if (reportModuleUIHelper != null) {
                                val intent = reportModuleUIHelper.getDetailViewActivityIntent(this@SingleSelectChoiceActivity)
                                intent.putExtra("ISCRMCHOICES", true)
                                intent.putExtra("POSITION", position)
                                ZCBaseUtil.setUserObject("ZCRECORDVALUE", recordValue)
                                startActivityForResult(intent, 12)
                            }
                        }
                        else
                        {
                            // On a feedback form's Email field, tapping the choice that is already
                            // selected does nothing and the screen stays open.
                            if (recordValue!!.field.baseForm!!.isFeedbackForm && recordValue!!.field.fieldName == "Email")
                            {
                                val clickedChoice = adapLookUp.getItem(position)
                                if (searchedSelectedChoices != null && clickedChoice != null && searchedSelectedChoices!!.key == clickedChoice.key)
                                {
                                    return
                                }
                            }
                            // USERS fields drop their search and go back to the metadata choices
                            // before the selection is recorded.
                            if (recordValue!!.field.type == ZCFieldType.USERS)
                            {
                                recordValue!!.searchString = ""
                                recordValue!!.setChoiceAfterCancelSearchIntegField(recordValue!!.choiceObtainedInMeta)
                            }
                            adapLookUp.toggleChecked(position)


                            // Updates the title and the other-choice box from the selection after
                            // the toggle. Any other pick clears the custom text.
                            if(searchedSelectedChoices != null) {
                                titleTextView.text = searchedSelectedChoices!!.getDisplayValue()
                                if(searchedSelectedChoices!!.key == ZCRecordValue.allowOtherChoiceKey) {
                                    otherChoiceValueLayout.visibility = View.VISIBLE
                                }else{
                                    otherChoiceValueLayout.visibility = View.GONE
                                    otherChoiceValueEditText.setText("")
                                } }else{
                                otherChoiceValueLayout.visibility = View.GONE
                                otherChoiceValueEditText.setText("")

                                if(intent.getBooleanExtra("ISFEEDBACK", false)) {
                                    titleTextView.text = getString(R.string.noselectedapplication_in_lookupspinneractivity)
                                }else{
                                    titleTextView.text = ""
                                }
                            }
                            // The result Intent carries no extras; the selection travels only
                            // through recordValue.
                            val data = Intent()


                            // The other-choice entry also stores the typed text. Any other
                            // selection, or none, clears otherChoiceValue.
                            if (searchedSelectedChoices != null && searchedSelectedChoices!!.key == ZCRecordValue.allowOtherChoiceKey) {
                                recordValue!!.choiceValue = searchedSelectedChoices
                                val otherChoiceValue = otherChoiceValueEditText.text.toString()
                                recordValue!!.otherChoiceValue = otherChoiceValue
                            }else{
                                recordValue!!.choiceValue = searchedSelectedChoices
                                recordValue!!.otherChoiceValue = null
                            }

                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(editTxtLookUp.windowToken, 0)
                            setResult(Activity.RESULT_OK, data)
                            // A load still running is cancelled so it cannot change the list after
                            // the pick.
                            if (lookUpTask != null)
                            {
                                if (lookUpTask!!.status !== AsyncTask.Status.FINISHED)
                                {
                                    lookUpTask!!.cancel(true)
                                }
                            }
                            finish()
                        }
                    }
                }
            })
            // These listener classes receive the activity and work on its fields, such as
            // cancelSearchLayout and editTxtLookUp.
            cancelSearchLayout!!.setOnClickListener(CancelSearchClickListener(this))
            editTxtLookUp.onFocusChangeListener = LookUpFocusChangeListener(this)
            editTxtLookUp.setOnEditorActionListener(LookUpEditorActionListener(this))
            editTxtLookUp.addTextChangedListener(object : TextWatcher
            {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int)
                {

                }
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
                {
                    // A reset coming from the cancel-search action only clears the flag and hides
                    // the progress bar, except for INTEGRATION fields, for which the bar is left
                    // as it is.
                    if (this@SingleSelectChoiceActivity.isTextChangedFromCancelSearch)
                    {
                        isTextChangedFromCancelSearch = false
                        if (progressBarId != -1 && recordValue!!.field.type != ZCFieldType.INTEGRATION)
                        {
                            ZCBaseUtil.dismissProgressBar(findViewById<View>(progressBarId) as RelativeLayout)
                        }
                        return
                    }
                    // Text equal to the current non-empty search does not search again. For
                    // example, setText("abc") restoring a search of "abc" returns here.
                    if (recordValue!!.searchString.length != 0 && recordValue!!.searchString == s.toString())
                    {
                        return
                    }
                    // Any task still running is cancelled so its result cannot follow a newer
                    // keystroke.
                    if (lookUpTask != null)
                    {
                        if (lookUpTask!!.status !== AsyncTask.Status.FINISHED)
                        {
                            lookUpTask!!.cancel(true)
                        }
                    }
                    // A single combined integration field takes the typed text as its searchValue.
                    if (recordValue!!.field.type == ZCFieldType.INTEGRATION && isIntegrationFieldHasOnlyOneCombinedField)
                    {
                        combinedFieldsForIntegration!!.get(0).searchValue = "" + s.toString()
                    }
                    performSearchChoiceAction()
                }

                override fun afterTextChanged(s: Editable) {

                }
            })
        }
    }

    // Returns true without adding any menu items.
    override fun onCreateOptionsMenu(menu: Menu): Boolean
    {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {

        val id = item.itemId
        return super.onOptionsItemSelected(item)
    }

    // Applies a finished task's result by state. The 994 and 996 branches have already switched
    // state to 997 and 998, so only 999, 997 and 998 reach this method.
    override fun onPostExecute(taskId: Int) {
        // Load-more result: builds a new adapter over the longer list and scrolls back to the row
        // saved in onScroll.
        if (state == 999)
        {
            adapLookUp = SingleSelectChoiceAdapter(this, zcChoices, searchedSelectedChoices, formLayoutType,hideSelection)
            listLookUp.adapter = adapLookUp
            listLookUp.setSelection(currentListSelection)
        }
        else if (state == 997)
        {
            val doneButton = findViewById<View>(R.id.toolBar).findViewById<View>(R.id.doneActionLayout) as RelativeLayout
            // A non-empty 997 load shows the list and its header with a 45 dp top margin. An empty
            // load hides the list and shows the empty-state layout.
            if (zcChoices.size > 0)
            {
                noChoiceAvailableLayout.visibility = View.GONE
                findViewById<View>(R.id.layoutForListViewLookUpSingleSelect).visibility = View.VISIBLE
                adapLookUp = SingleSelectChoiceAdapter(this, zcChoices, searchedSelectedChoices, formLayoutType,hideSelection)
                listLookUp.adapter = adapLookUp
                val emptyChoicesLayout = findViewById<View>(R.id.emptyChoicesInfo_And_ProgressBarLayout)
                val emptyChoicesLayoutParams = emptyChoicesLayout.layoutParams as MarginLayoutParams
                emptyChoicesLayoutParams.topMargin = (resources.displayMetrics.density * 45).toInt()
                searchHeaderLayout.visibility = View.VISIBLE
            }
            else
            {
                noChoiceAvailableLayout.visibility = View.VISIBLE
                findViewById<View>(R.id.layoutForListViewLookUpSingleSelect).visibility = View.GONE
            }
            // An empty result that came from a search, or from an integration search with values,
            // still shows the list and header so the search can be changed. Fewer than 50 rows
            // also removes the footer.
            if (zcChoices.size == 0)
            {
                if (recordValue!!.searchString.length != 0 || recordValue!!.field.type == ZCFieldType.INTEGRATION && getSearchCount() > 0)
                {
                    adapLookUp = SingleSelectChoiceAdapter(this, zcChoices, searchedSelectedChoices, formLayoutType,hideSelection)
                    listLookUp.adapter = adapLookUp
                    val emptyChoicesLayout = findViewById<View>(R.id.emptyChoicesInfo_And_ProgressBarLayout)
                    val emptyChoicesLayoutParams = emptyChoicesLayout.layoutParams as MarginLayoutParams
                    emptyChoicesLayoutParams.topMargin = (resources.displayMetrics.density * 45).toInt()
                    findViewById<View>(R.id.layoutForListViewLookUpSingleSelect).visibility = View.VISIBLE
                    searchHeaderLayout.visibility = View.VISIBLE
                    if (adapLookUp.count < 50)
                    {
                        listLookUp.removeFooterView(footer)
                        listLookUp.setOnScrollListener(null)
                    }
                }
            }
            // Puts the search text back in the box. The watcher's same-text check keeps this from
            // starting another search.
            if (recordValue!!.searchString.length != 0)
            {
                editTxtLookUp.setText(recordValue!!.searchString)
            }
        }
        else if (state == 998)
        {
            // The header shows the record's search string, or the activity's own searchString when
            // the 996 branch has cleared the record's copy.
            if (recordValue!!.searchString != null)
            {
                (searchHeaderLayout.findViewById<View>(R.id.searchResultTextView) as TextView).text = resources.getString(R.string.ui_label_searchresultsfor)
                (searchHeaderLayout.findViewById<View>(R.id.searchResultValue) as TextView).text = " \"" + (if (recordValue!!.searchString.length != 0) recordValue!!.searchString else searchString) + "\""
            }
            if (zcChoices.size == 0)
            {
                noChoiceAvailableLayout.visibility = View.VISIBLE
            }
            else
            {
                noChoiceAvailableLayout.visibility = View.GONE
            }
            // A 998 result refills the existing adapter in place instead of building a new one.
            // Fewer than 50 rows removes the footer.
            adapLookUp.setZCChoicesAndSelChoice(zcChoices, searchedSelectedChoices)
            adapLookUp.notifyDataSetChanged()
            if (adapLookUp.count < 50)
            {
                listLookUp.removeFooterView(footer)
                listLookUp.setOnScrollListener(null)
            }
            if (editTxtLookUp.text.length != 0)
            {
                editTxtLookUp.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            }
        }
        // After every branch, the footer and scroll listener follow isLoadMoreRequiredForChoices.
        if (!recordValue!!.isLoadMoreRequiredForChoices)
        {
            listLookUp.removeFooterView(footer)
            listLookUp.setOnScrollListener(null)
        }
        else
        {
            if (listLookUp.footerViewsCount == 0)
            {
                listLookUp.addFooterView(footer)
                listLookUp.setOnScrollListener(this)
            }
        }

        // Turns the general loading indicator back on after onScroll turned it off for the
        // load-more.
        ZCBaseUtil.setShowLoading(true)
    }




    // Runs the work for the current state. The 994 and 996 branches change state at the end so
    // that onPostExecute uses the 997 or 998 result handling.
    override fun doInBackground(taskId: Int, taskHelper: ZCAsyncTaskHelper) {
        if (state == 999)
        {
            // Load-more: asks recordValue for more choices, passing whether the network is
            // available, then takes its updated list.
            recordValue!!.loadMoreChoices(false, ZCBaseUtil.isNetworkAvailable(context))
            zcChoices = recordValue!!.choices
        } else if (state == 997) {
            // An empty choice list resets the started flag, so loadChoices runs again. A non-empty
            // list that has already started loading is not reloaded.
            if (recordValue!!.choices!!.size == 0) {
                recordValue!!.isLookupLoadingStarted = false
            }
            if (!recordValue!!.isLookupLoadingStarted) {
                recordValue!!.loadChoices(false, ZCBaseUtil.isNetworkAvailable(context))
                recordValue!!.isLookupLoadingStarted = true
            }
            zcChoices = recordValue!!.choices

        } else if (state == 994) {
            // Sets the subform entry position and replays user input for the filter field, which
            // changes recordValue.choices. The !! on baseSubFormField throws if the field's form
            // is not a subform.
            if (lookupFilterField != null)
            {
                val baseForm = lookupFilterField!!.baseForm
                val subFormField = lookupFilterField!!.baseForm!!.baseSubFormField!!
                subFormField.setSubFormEntryPosition(recordValue!!.subFormRecordEntryPosition)
                baseForm!!.onUserInputForSubFormFieldForFormula(lookupFilterField!!, false, false, false)
            }
            zcChoices = recordValue!!.choices
            // Cleared so the filtered fetch is not repeated on the next visit. State becomes 997
            // for the result handling.
            recordValue!!.isNeedToFetchFilteredChoices = false
            state = 997
        }
        else if (state == 998)
        {
            val searchChoices: MutableList<ZCChoice> = ArrayList<ZCChoice>()
            lateinit var initialChoices: List<ZCChoice>
            // An empty search on a non-integration field with an offline lookup table, while
            // online, clears the search and uses the metadata choices. Any other case loads
            // choices in search mode.
            initialChoices = (if (recordValue!!.searchString.length == 0 && ZCOfflineUtil.isLookupTableAvailable(recordValue!!.field.baseForm!!, recordValue!!.field) && recordValue!!.field.type != ZCFieldType.INTEGRATION && ZCBaseUtil.isNetworkAvailable(context))
            {
                recordValue!!.clearChoicesForSearch()
                recordValue!!.choiceObtainedInMeta
            }
            else
            {
                recordValue!!.loadChoices(true, ZCBaseUtil.isNetworkAvailable(context))
            })
            // A cancelled task stops here, before applying its result, so a newer search keeps the
            // list.
            if (taskHelper.isCancelled)
            {
                return
            }
            recordValue!!.actionsToDoneAfterLoadChoices(initialChoices)
            zcChoices = recordValue!!.choices
        }
        else if (this.state == 996)
        {
            // Filters the full choice list on this thread. Both sides have diacritics stripped and
            // are lowercased, so a search for "cafe" matches "Café".
            val choicesWithSameReference  = recordValue!!.choicesWithSameReference
            zcChoices.clear()


            val searchChoices = ArrayList<ZCChoice>()
            val searchString = stripDiacriticasForNormalizedString(recordValue!!.searchString).lowercase()

            for (zcChoice in choicesWithSameReference)
            {
                var choiceStr = zcChoice.value
                choiceStr = stripDiacriticasForNormalizedString(choiceStr!!).lowercase()
                if (choiceStr!!.contains(searchString))
                {
                    searchChoices.add(zcChoice)
                }
            }
            zcChoices = searchChoices
            // The record's search string is cleared and state moves to 998 for the result
            // handling, which then shows the activity's searchString in the header.
            recordValue!!.searchString = ""
            state = 998
        }
    }

    // Starts a load-more only when the last row is visible. For example, first 40, visible 10 and
    // total 50 gives 50 == 50, which loads; total 60 returns early.
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

        currentListSelection = firstVisibleItem
        if (firstVisibleItem + visibleItemCount != totalItemCount) {
            return
        }

        // Only one task runs at a time. A new load-more waits until the previous task has
        // finished.
        if (lookUpTask == null || lookUpTask!!.status === AsyncTask.Status.FINISHED) {
            if (recordValue!!.isLoadMoreRequiredForChoices) {
                lookUpTask = ZCAsyncTask<Any>(this)
                // Hides the general loading indicator during paging; onPostExecute turns it back
                // on.
                ZCBaseUtil.setShowLoading(false)
                showCrouton = true
                state = 999
                lookUpTask!!.execute()
            }
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

    }

    // Request 11 reloads with a 998 search or refreshes the adapter on cancel, request 12 ends
    // with RESULT_OK after the CRM detail view, and request 13 applies the result of the
    // integration search screen.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 11)
        {
            listLookUp.removeFooterView(footer)
            lookUpTask = ZCAsyncTask<Any>(this)
            state = 998
            lookUpTask!!.execute()
        }
        else if (resultCode == Activity.RESULT_CANCELED && requestCode == 11)
        {
            adapLookUp.notifyDataSetChanged()
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == 12)
        {
            this@SingleSelectChoiceActivity.setResult(Activity.RESULT_OK)
            finish()
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == 13)
        {
            // Shows the new number of filled combined fields before deciding whether to search.
            setSearchCountLayout()
            // With any search value, the choices are cleared and a 998 search runs behind the
            // progress overlay, with the adapter emptied meanwhile.
            if (getSearchCount() > 0)
            {
                listLookUp.removeFooterView(footer)
                recordValue!!.clearChoices()
                noChoiceAvailableLayout.visibility = View.GONE
                lookUpTask = ZCAsyncTask<Any>(this)
                state = 998
                if (progressBarId != -1)
                {
                    ZCBaseUtil.setLoaderType(998)
                    ZCBaseUtil.showProgressBar(this, findViewById<View>(progressBarId) as RelativeLayout)
                }
                lookUpTask!!.execute()
                adapLookUp.clear()
            } else   {
                // With no search values, the metadata choices come back, and the footer returns
                // when the list is incomplete.
                recordValue!!.setChoiceAfterCancelSearchIntegField(recordValue!!.choiceObtainedInMeta)
                zcChoices = recordValue!!.choices
                adapLookUp.setZCChoicesAndSelChoice(zcChoices as ArrayList<ZCChoice>, searchedSelectedChoices)
                adapLookUp.notifyDataSetChanged()
                if (! recordValue!!.isLastReachedForChoices)
                {
                    if (listLookUp.footerViewsCount == 0)
                    {
                        listLookUp.addFooterView(footer)
                        listLookUp.setOnScrollListener(this)
                    }
                }
                if (zcChoices.size > 0)
                {
                    noChoiceAvailableLayout.visibility = View.GONE
                } else    {
                    noChoiceAvailableLayout.visibility = View.VISIBLE
                }
            }
        }
    }
    // Shows how many combined fields hold search text; for example, two filled fields show "2". A
    // count of zero hides the badge.
    fun setSearchCountLayout() {
        val searchCount = this.getSearchCount()
        if ( searchCount > 0 )   {
            searchCountTextView.text = "" + searchCount
            searchCountTextView.visibility = View.VISIBLE
        } else {
            searchCountTextView.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    // Returns the activity itself. The context references in this class resolve to it.
    override fun getContext(): Context
        {
            return this
        }

    override fun getProgressBarId(): Int {
        return progressBarId
    }

    override fun getReloadPageId(): Int {
        return reloadPageId
    }

    // The no-argument task callbacks do nothing here. The taskId overloads do the work.
    override fun doInBackground() {

    }

    override fun onAsyncTaskFinished(taskId: Int, e: ZCException?) {
    }

    override fun onPostExecute() {

    }

    // Always returns false, and the setter below ignores its argument.
    override fun getShowCrouton(): Boolean {
        return false
    }

    override fun setShowCrouton(showCrouton: Boolean) { }

    // Reads the shared record value and its current choice. A saved other-choice with custom text
    // is swapped for the matching entry in the choice list. With no record value, the activity
    // cancels, finishes and returns the field's current value.
    private fun getSelectedChoice(): ZCChoice?
    {
        recordValue = ZCBaseUtil.getUserObject("choiceValue") as ZCRecordValue?
        if (recordValue != null)
        {
            searchedSelectedChoices = recordValue!!.choiceValue
            if(searchedSelectedChoices != null && recordValue!!.isAllowotherchoice && searchedSelectedChoices?.key == ZCRecordValue.allowOtherChoiceKey && recordValue!!.otherChoiceValue != null) {
                zcChoices = recordValue!!.choices
                for(zcchoice in zcChoices){
                    if(zcchoice.key == ZCRecordValue.allowOtherChoiceKey){
                        searchedSelectedChoices = zcchoice
                        break
                    }
                }
            }
        }
        else
        {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        return searchedSelectedChoices

    }
	// The toolbar's back/cancel layout hides the keyboard and then runs the same exit steps as the
	// system back action, without first clearing an active search.
	private fun setListenerForToolbarButtons(toolbar: Toolbar?) {
			if(toolbar != null){
					val backBorder = toolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
					val newappcancelAction : ZCCustomTextView = backBorder.findViewById<View>(R.id.backCancelActionTextView) as ZCCustomTextView
					val goBackListener = View.OnClickListener {
							val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
							imm.hideSoftInputFromWindow(editTxtLookUp.windowToken, 0)
							onBackPressedActions()
					}
					backBorder.setOnClickListener(goBackListener)

			}
	}

    // Cancels any running task, resets the search for USERS fields, and then leaves through the
    // default back handling without setting a result here.
    fun onBackPressedActions() {
        if (lookUpTask != null)
        {
            if (lookUpTask!!.status !== AsyncTask.Status.FINISHED)
            {
                lookUpTask!!.cancel(true)
            }
        }
        val fieldType = recordValue!!.field.type
        if (fieldType == ZCFieldType.USERS)
        {
            recordValue!!.searchString = ""
            recordValue!!.setChoiceAfterCancelSearchIntegField(recordValue!!.choiceObtainedInMeta)
        }
        super.onBackPressed()
    }

    // With a visible cancel-search button, back clears the search and stays. Only the next press
    // leaves.
    override fun onBackPressed() {
        if (cancelSearchLayout != null && cancelSearchLayout!!.visibility == View.VISIBLE)
        {
            // callOnClick is used from API 15 on, and performClick on older versions.
            if (Build.VERSION.SDK_INT >= 15)
            {
                cancelSearchLayout!!.callOnClick()
            }
            else
            {
                cancelSearchLayout!!.performClick()
            }
            return
        }
        onBackPressedActions()
    }

    // Takes the search box text, filters locally when the whole list is loaded and small, and
    // otherwise clears the list and posts a delayed background search.
    fun performSearchChoiceAction()
    {
        searchString = editTxtLookUp.text.toString()
        // CRM and integration searches ignore a first single character, for example typing "a"
        // into an empty search. Shortening an existing search to one character searches with ""
        // instead.
        if (isCRM || recordValue!!.field.type == ZCFieldType.INTEGRATION)
        {
            if (searchString.length == 1 && recordValue!!.searchString.length == 0)
            {
                searchString = ""
                return
            }
            else if (searchString.length == 1 && recordValue!!.searchString.length >= 1)
            {
                searchString = ""
            }
        }
        // Filters on the UI thread when every choice is loaded, the list is not marked as having
        // accented characters, and it holds at most 6000 entries. Choices are only lowercased
        // here.
        if (!isCRM && recordValue!!.field.type != ZCFieldType.INTEGRATION && recordValue!!.isLastReachedForChoices && !recordValue!!.field.isChoiceListContainsAccentChar && recordValue!!.choicesWithSameReference.size <= 6000)
        {
            val searchChoices = ArrayList<ZCChoice>()
            val normalizedSearchString = stripDiacriticasForNormalizedString(searchString).lowercase()
            for (zcChoice in recordValue!!.choicesWithSameReference)
            {
                var choiceStr = zcChoice.value
                choiceStr = choiceStr!!.lowercase()
                if (choiceStr.contains(normalizedSearchString))
                {
                    searchChoices.add(zcChoice)
                }
            }
            adapLookUp.setZCChoicesAndSelChoice(searchChoices, searchedSelectedChoices)
            adapLookUp.notifyDataSetChanged()
            editTxtLookUp.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            if (searchChoices.size == 0)
            {
                noChoiceAvailableLayout.visibility = View.VISIBLE
            } else {
                noChoiceAvailableLayout.visibility = View.GONE
            }
            (searchHeaderLayout.findViewById<View>(R.id.searchResultTextView) as TextView).text = resources.getString(R.string.ui_label_searchresultsfor)
            (searchHeaderLayout.findViewById<View>(R.id.searchResultValue) as TextView).text = " \"" + searchString + "\""
            return
        }
        // Background path: removes paging, saves the search string on the record value, and picks
        // the task mode below.
        listLookUp.removeFooterView(footer)
        recordValue!!.searchString = searchString
        if (recordValue!!.field.type == ZCFieldType.INTEGRATION && isIntegrationFieldHasOnlyOneCombinedField)
        {
            combinedFieldsForIntegration!!.get(0).searchValue = searchString
        }
        lookUpTask = ZCAsyncTask<Any>(this)

        // For a complete list, small lists without accents search with 998. Other complete lists
        // use the 996 diacritic-stripping filter and mark the search as complete.
        if (recordValue!!.isLastReachedForChoices)
        {
            if (!recordValue!!.field.isChoiceListContainsAccentChar && recordValue!!.choices.size <= 6000)
            {
                state = 998
            }
            else
            {
                recordValue!!.setLastReachedForChoicesInSearch(true)
                state = 996
            }
        }
        else
        {
            state = 998
        }

        val searchChoiceTask = lookUpTask as ZCAsyncTask<*>
        if (progressBarId != -1)
        {
            ZCBaseUtil.setLoaderType(998)
            ZCBaseUtil.showProgressBar(this, findViewById<View>(progressBarId) as RelativeLayout)
        }
        // The search task is handed to SingleSelectChoiceSearchRunnable and posted with a 1000 ms
        // delay.
        Handler().postDelayed(SingleSelectChoiceSearchRunnable(searchChoiceTask), 1000)
        noChoiceAvailableLayout.visibility = View.GONE
        // Empties the list and updates the "results for" header while the search is pending.
        adapLookUp.clear()
        (searchHeaderLayout.findViewById<View>(R.id.searchResultTextView) as TextView).text = resources.getString(R.string.ui_label_searchresultsfor)
        (searchHeaderLayout.findViewById<View>(R.id.searchResultValue) as TextView).text = " \"" + searchString + "\""
    }

    // NFD splits a letter such as "é" into "e" plus a combining mark, and the regex removes the
    // marks. Input that is already in NFD is returned as it is.
    fun stripDiacriticasForNormalizedString(stringWithDiacriticas: String): String {

        var result = stringWithDiacriticas
        if (!Normalizer.isNormalized(stringWithDiacriticas, Normalizer.Form.NFD)) {
            result = Regex("\\p{InCombiningDiacriticalMarks}+").replace(Normalizer.normalize(stringWithDiacriticas, Normalizer.Form.NFD), "")
        }
        return result
    }

    // Recolors the layout-1 search header and add-entry bar when connectivity changes, using black
    // while offline. The isInitialized and null checks cover calls made before onCreate has built
    // these views.
    override fun onToggleOfflineAndOnlineMode(isOffline: Boolean, isToggledExplicitly: Boolean) {
        if(formLayoutType == 1) {
            val selectedThemeIntValue = if (ZOHOCreator.currentApplication != null) ZOHOCreator.currentApplication!!.themeColor else 1
            var colorId = ZCBaseUtil.getThemeColorId(selectedThemeIntValue)
            if (!ZCBaseUtil.isNetworkAvailable(this)) {
                colorId = R.color.black
            }
            //Theme handled
            val searchRelativeLayout = if (this::searchHeaderLayout.isInitialized) searchHeaderLayout.findViewById<RelativeLayout>(R.id.btnSearchReportList) else null

            val lookupLinearLayout = findViewById<LinearLayout>(R.id.lookUpAddLayoutFooter)
            if (lookupLinearLayout != null) {
                lookupLinearLayout.setBackgroundColor(ContextCompat.getColor(context, colorId))
            }
            if (searchRelativeLayout != null)
                searchRelativeLayout.setBackgroundColor(ContextCompat.getColor(context, colorId))
        }
    }

    // Counts the combined integration fields whose searchValue is non-null and non-empty. It
    // returns 0 when the field has none.
    fun getSearchCount(): Int {
        var searchCount = 0
        if (null != combinedFieldsForIntegration) {
            for (combinedFieldForIntegration in combinedFieldsForIntegration!!) {
                if (combinedFieldForIntegration.searchValue != null && combinedFieldForIntegration.searchValue!!.length != 0) {
                    searchCount++
                }
            }
        }

        return searchCount
    }

    // True only for a non-null list with exactly one combined field.
    fun isIntegrationFieldHasOnlyOneCombinedField(): Boolean {
        return combinedFieldsForIntegration != null && combinedFieldsForIntegration!!.size == 1
    }

    // Resets every combined field's searchValue to null, so getSearchCount returns 0 afterwards.
    fun removeCombinedFieldsSearchValue() {
        if (this.combinedFieldsForIntegration != null) {
            for (combinedFieldForIntegration in this.combinedFieldsForIntegration!!) {
                combinedFieldForIntegration.searchValue = null
            }
        }
    }
}
