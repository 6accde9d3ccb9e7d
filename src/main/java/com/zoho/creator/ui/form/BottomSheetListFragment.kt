/*
 * Shows a bottom sheet list for picking one value for a form record: a country (address field), a
 * name prefix (name field) or a phone dial code (phone number field), with the mode fixed in the
 * constructor from the field type. onCreateView fills the working list and an untouched full copy,
 * binds the matching adapter and then wires the listeners. Typing in the search box refilters from
 * the full copy on every change. Tapping a row writes the pick into the record value and dismisses
 * the sheet. onDismiss then calls the FormFragment callback for the active mode.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView

import java.util.Locale

class BottomSheetListFragment : BottomSheetDialogFragment {
  lateinit var bottomSheetDialog: Dialog
  var adapter: CountrySpinnerAdapter? = null
    private set
  private var bottomSheetListView: BottomSheetChoiceListView? = null
  private var cancelSheetTextView: ZCCustomTextView? = null
  private var noChoiceAvailableLayout: LinearLayout? = null
  private var searchLayout: LinearLayout? = null
  var searchEditText: ZCCustomEditText? = null
    private set
  private var titleTextView: ZCCustomTextView? = null
  /**
   * choiceList is what the adapter is built with; allChoiceList keeps every choice so each search
   * restarts from the complete set rather than from the last filtered result.
   */
  private var choiceList = mutableListOf<String>()
  private var allChoiceList = mutableListOf<String>()
  var selChoice: String = ""
  var bottomSheet: FrameLayout? = null
  var behavior: BottomSheetBehavior<*>? = null
  private var scale: Float = 0f
  var mActivity: Activity? = null
    private set
  /**
   * Peek height in dp; with a density of 2.0 it becomes 1000 pixels.
   */
  val offset = 500

  var fragment: FormFragment? = null
    private set
  var recordValue: ZCRecordValue? = null
    private set
  private var field: ZCField? = null
  private var fieldType: ZCFieldType? = null

  var isNamePrefix: Boolean = false
    private set
  var isCountry: Boolean = false
    private set

  var isDialCode: Boolean = false
    private set
  private var fragmentView: View? = null
  var dialCodeAdapter: PhoneNumberSpinnerAdapter? = null
    private set
  /**
   * Dial-code counterparts of choiceList and allChoiceList, used only when isDialCode is set.
   */
  private var countryList = mutableListOf<Country>()
  private val allCountriesList = mutableListOf<Country>()
  var selectedDialCode: Country? = null
  private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
  private var extraView: View? = null

  /**
   * At most one mode flag is set: NAME selects prefixes, ADDRESS selects countries, PHONE_NUMBER
   * selects dial codes. Any other type leaves all three false, so onCreateView falls into the
   * non-dial-code branch with an empty list.
   */
  constructor(fragment: FormFragment?, recordValue: ZCRecordValue?) {
    this.fragment = fragment
    this.recordValue = recordValue
    if (recordValue != null) {
      field = recordValue.field
      fieldType = recordValue.field.type

      if (fieldType == ZCFieldType.NAME)
        isNamePrefix = true
      else if (fieldType == ZCFieldType.ADDRESS)
        isCountry = true
      else if (fieldType == ZCFieldType.PHONE_NUMBER)
        isDialCode = true
    }
  }

  /**
   * Leaves recordValue null, so onCreateView returns null and no list or listeners are set up.
   */
  constructor()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    fragmentView = inflater.inflate(R.layout.bottom_sheet_layout, container, false)
    mActivity = activity
    Settings.System.getFloat(mActivity!!.getContentResolver(), Settings.System.FONT_SCALE, 1F)

    val resources = mActivity!!.getResources()
    val displayMetrics = resources.getDisplayMetrics()
    // Stored for the peek height conversion done later in the dialog's show listener.
    scale = displayMetrics.density

    searchLayout = fragmentView!!.findViewById<View>(R.id.search_layout) as LinearLayout
    searchEditText = fragmentView!!.findViewById<View>(R.id.search_edit_Text) as ZCCustomEditText
    noChoiceAvailableLayout = fragmentView!!.findViewById<View>(R.id.no_choice_available_layout) as LinearLayout
    bottomSheetListView = fragmentView!!.findViewById<View>(R.id.bottom_sheet_list_view) as BottomSheetChoiceListView
    cancelSheetTextView = fragmentView!!.findViewById<View>(R.id.cancel_text_view) as ZCCustomTextView
    titleTextView = fragmentView!!.findViewById<View>(R.id.titleTextView) as ZCCustomTextView
    softKeyboardHandledLinearLayout = fragmentView!!.findViewById<View>(R.id.layoutForListViewLookUpSingleSelect) as SoftKeyboardHandledLinearLayout
    extraView = fragmentView!!.findViewById<View>(R.id.keyboardView) as View

    // Returns after the views are looked up but before anything is bound.
    if (recordValue == null) {
      return null
    }
    if (field != null) {
      titleTextView!!.setText(field!!.getDisplayName())
    }

    // Both reads come from recordValue, so the adapters are created with the record's current
    // selection already marked.
    selChoice = selectedChoice
    selectedDialCode = selectedDialCode()

    if (isCountry) {
      val countryList = getResources().getStringArray(R.array.countrylist)

      for (i in countryList.indices) {
        choiceList.add(countryList[i])
        allChoiceList.add(countryList[i])
      }
    } else if (isNamePrefix) {
      val prefixList = field!!.prefixValues
      for (i in prefixList.indices) {
        choiceList.add(prefixList[i].value)
        allChoiceList.add(prefixList[i].value)
      }
      // The search box is shown only for more than 10 prefixes; the country branch never changes
      // its visibility, so the layout's own setting applies there.
      if (choiceList.size > 10) {
        searchLayout!!.visibility = View.VISIBLE
      } else {
        searchLayout!!.visibility = View.GONE
      }
    } else if (isDialCode) {
      // The result follows the order of allowedCountries, not the order of ZCCountries.COUNTRIES.
      // Codes match case-insensitively, the first hit ends the inner loop, and codes with no match
      // are skipped. With no allowed countries, every country is listed and search visibility is
      // left unchanged.
      if (field!!.allowedCountries.size > 0) {
        for (countryCode : String in field!!.allowedCountries) {
          for (country:Country in ZCCountries.COUNTRIES) {
            if (countryCode.equals(country.code, ignoreCase = true)) {
              countryList.add(country)
              allCountriesList.add(country)
              break
            }
          }
        }
        if (countryList.size > 10) {
          searchLayout!!.visibility = View.VISIBLE
        } else {
          searchLayout!!.visibility = View.GONE
        }
      } else {
        val countryListCount = ZCCountries.COUNTRIES.size
        for (countryCount in 0 until countryListCount) {
          countryList.add(ZCCountries.COUNTRIES[countryCount])
          allCountriesList.add(ZCCountries.COUNTRIES[countryCount])
        }
      }
    }

    if (!isDialCode) {
      adapter = CountrySpinnerAdapter(getContext(), choiceList, selChoice)
      bottomSheetListView!!.setAdapter(adapter)
    } else {
      dialCodeAdapter = PhoneNumberSpinnerAdapter(getContext(), countryList, selectedDialCode)
      bottomSheetListView!!.setAdapter(dialCodeAdapter)
    }

    setListeners()
    return fragmentView
  }

  /**
   * The listener runs when the dialog is shown. By then onCreateView has set scale, so the peek
   * height uses the real density.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    bottomSheetDialog = super.onCreateDialog(savedInstanceState)
    bottomSheetDialog.setOnShowListener(DialogInterface.OnShowListener { dialog ->
      bottomSheet = (dialog as BottomSheetDialog).findViewById(R.id.design_bottom_sheet)
      behavior = BottomSheetBehavior.from((bottomSheet)!!)
      // Peek height is the offset in dp converted to pixels
      behavior!!.setPeekHeight((offset * scale).toInt())
    })
    return bottomSheetDialog
  }

  /**
   * Reading this getter also assigns selChoice. For the dial-code mode it returns selChoice
   * unchanged, which is the empty string at first.
   */
  private val selectedChoice: String
    get() {
      if (isCountry) {
        selChoice = recordValue!!.countryValue
      } else if (isNamePrefix) {
        selChoice = recordValue!!.prefixValue
      }
      return selChoice
    }

  /**
   * Also stores the result in the selectedDialCode property; a null result leaves no country
   * pre-checked.
   */
  fun selectedDialCode() : Country? {
    selectedDialCode = ZCFormUtil.getCountryFromRegionCode(recordValue!!.getselectedRegionCode())
    return selectedDialCode
  }

  /**
   * Matching is a case-insensitive substring test in the default locale, so "in" keeps both
   * "India" and "Argentina", and an empty query keeps every entry. An empty result shows the
   * no-choice layout instead of leaving a blank list.
   */
  fun performSearch() {
    val searchquery = searchEditText!!.text.toString()
    choiceList.clear()
    for (i in allChoiceList.indices) {
      choiceList.add(allChoiceList.get(i))
    }

    val exploreSpecialities = ArrayList<String>(choiceList)
    val tempExploreSpecialities = ArrayList<String>()

    for (i in exploreSpecialities.indices) {
      if (exploreSpecialities[i].lowercase(Locale.getDefault()).contains(searchquery.lowercase(Locale.getDefault()))) {
        tempExploreSpecialities.add(exploreSpecialities[i])
      }
    }
    adapter!!.clear()
    adapter!!.addAll(tempExploreSpecialities)
    adapter!!.notifyDataSetChanged()
    if (tempExploreSpecialities.size == 0) {
      noChoiceAvailableLayout!!.visibility = View.VISIBLE
    } else {
      noChoiceAvailableLayout!!.visibility = View.GONE
    }
  }

  fun performDialCodeSearch() {
    val searchquery = searchEditText!!.text.toString()
    countryList.clear()
    for (i in allCountriesList.indices) {
      countryList.add(allCountriesList.get(i))
    }

    val exploreSpecialities = ArrayList<Country>(countryList)
    val tempExploreSpecialities = ArrayList<Country>()

    for (i in exploreSpecialities.indices) {
      val country = exploreSpecialities[i]
      // Names match case-insensitively, while the dial code is matched on the raw query. Typing
      // "44" keeps any country whose dial code contains 44, even if its name does not.
      if (country.name.lowercase(Locale.getDefault()).contains(searchquery.lowercase(Locale.getDefault())) || country.dialCode.contains(searchquery)) {
        tempExploreSpecialities.add(exploreSpecialities[i])
      }
    }
    dialCodeAdapter!!.clear()
    dialCodeAdapter!!.addAll(tempExploreSpecialities)
    dialCodeAdapter!!.notifyDataSetChanged()
    if (tempExploreSpecialities.size == 0) {
      noChoiceAvailableLayout!!.visibility = View.VISIBLE
    } else {
      noChoiceAvailableLayout!!.visibility = View.GONE
    }
  }

  private fun setListeners() {
    // Gaining focus expands the sheet fully after a 100 ms delay. This way the search box and the
    // filtered list are not left at peek height behind the keyboard.
    searchEditText!!.setOnFocusChangeListener(object : View.OnFocusChangeListener {
      override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
          Handler().postDelayed({
            behavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
          }, 100)
        }
      }
    })

    searchEditText!!.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(arg0: Editable) {
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
      }

      // Each keystroke refilters the whole source list for the active mode.
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (isDialCode) {
          performDialCodeSearch()
        } else {
          performSearch()
        }
      }
    })

    // Any editor action hides the keyboard and returns true, so the action is consumed and goes no
    // further.
    searchEditText!!.setOnEditorActionListener { v, actionId, event ->
      val imm = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      imm.hideSoftInputFromWindow(searchEditText!!.getWindowToken(), 0)
      true
    }

    cancelSheetTextView!!.setOnClickListener {
      dismiss()
    }

    // The extra view acts as a spacer below the list while the keyboard is up. It is sized only
    // when the search box has focus, and hiding the keyboard also drops that focus.
    softKeyboardHandledLinearLayout!!.setOnSoftKeyboardVisibilityChangeListener(object : SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {
      override fun onSoftKeyboardHide() {
        if (searchEditText!!.hasFocus()) {
          searchEditText!!.clearFocus()
        }
        showExtraView(false)
      }

      override fun onSoftKeyboardShow() {
        if (searchEditText!!.hasFocus()) {
          showExtraView(true)
        }
      }
    })

    // Before the selection is stored, the form is flagged so that leaving it will raise an alert.
    bottomSheetListView!!.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
      if (fragment != null) {
        fragment!!.setExitFormWithAlert(true)
      }
      // Toggling the row and then reading the adapter's checked item gives the value to store.
      // Dismissing here leads to onDismiss, which notifies the form.
      if (isDialCode) {
        dialCodeAdapter!!.toggleChecked(position)
        selectedDialCode = dialCodeAdapter!!.getCheckedItem()
        if (selectedDialCode != null) {
          recordValue!!.setDialCode(selectedDialCode!!.dialCode)
          recordValue!!.setselectedRegionCode(selectedDialCode!!.code)
        }
        dismiss()
      } else {
        adapter!!.toggleChecked(position)
        selChoice = adapter!!.getCheckedItem()
        if (isCountry) {
          recordValue!!.setCountryValue(selChoice)
        } else if (isNamePrefix) {
          recordValue!!.setPrefixValue(selChoice)
        }
        dismiss()
      }
    })
  }

  /**
   * Runs on every dismissal, including the cancel text, so the form is notified even when nothing
   * was picked. A null fragment fails here for any of the three modes.
   */
  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    if (isCountry) {
      fragment!!.countrySelectedCallBack()
    } else if (isNamePrefix) {
      fragment!!.prefixSelectedCallBack()
    } else if (isDialCode) {
      fragment!!.dialCodeSelectedCallBack()
    }
  }

  override fun onResume() {
    super.onResume()
  }

  /**
   * Only the choice adapter is rebound here, and only when one exists.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    if (bottomSheetListView != null && adapter != null) {
      bottomSheetListView!!.setAdapter(adapter)
    }
  }

  fun showExtraView(bShowExtraVIew: Boolean) {
    if (bShowExtraVIew) {
      setHeightForExtraView()
      extraView!!.setVisibility(View.VISIBLE)
    } else {
      extraView!!.setVisibility(View.GONE)
    }
  }

  /**
   * The height is the root view height minus the bottom of the visible frame, minus the navigation
   * bar height from ZCBaseUtil. For example, a root of 2000, a visible bottom of 1200 and a bar of
   * 100 give 700. The cast requires the extra view to sit in a RelativeLayout.
   */
  fun setHeightForExtraView() {
    val visibleAreaRect = Rect()
    fragmentView!!.getWindowVisibleDisplayFrame(visibleAreaRect)
    val contentAreaLayout = fragmentView!!.getRootView()
    val statusBarHeight = ZCBaseUtil.getNavigationBarHeight(mActivity)
    val heightDif = (contentAreaLayout.height - visibleAreaRect.bottom) - statusBarHeight
    val viewParams: ViewGroup.LayoutParams = extraView!!.getLayoutParams()
    val layoutParams = viewParams as RelativeLayout.LayoutParams
    layoutParams.height = heightDif
    extraView!!.setLayoutParams(layoutParams)
  }
}
