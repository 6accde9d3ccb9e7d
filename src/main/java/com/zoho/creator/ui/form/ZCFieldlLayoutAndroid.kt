/*
 * Builds the Android view for one form field and keeps it in step with the field's record value.
 * constructLayout inflates a shared frame, then a builder for the field's type fills
 * fieldLayoutContainer and attaches listeners, and setRecordValueInView copies recValue into those
 * views. User edits take the other path: listeners write into recValue, flag the form for an exit
 * alert, clear any error shown for the field, and once the edit ends (focus lost, picker closed,
 * toggle or tap) run the field's condition rules and the form's on-user-input check. Pickers,
 * sheets and other screens find this layout and its field through user objects on the fragment or
 * ZCBaseUtil. Media fields switch between an empty prompt, a loading preview and a finished
 * preview, fetched on background threads or by downloads.
 */
package com.zoho.creator.ui.form

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Geocoder
import android.media.ThumbnailUtils
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.DelayAutoCompleteTextView
import com.zoho.creator.ui.base.ExpandableHeightListViewConditions
import com.zoho.creator.ui.base.FileDownloader
import com.zoho.creator.ui.base.SearchedAddress
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView

import java.io.File
import java.io.IOException
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The view of one field of a form, built for the field's type from its record value (recValue).
 * What the user enters goes into recValue at once; when a change is done (the focus leaves the
 * input, or a picker closes) the form hears of it through FormFragment.checkAndCallOnUserInput.
 * The layout's tag is the field's link name, by which the form and its tasks find it.
 */
class ZCFieldlLayoutAndroid private constructor(
    val fragment: FormFragment,
    val zcField: ZCField,
    private val formLayoutType: Int
) : LinearLayout(fragment.mActivity) {

    /**
     * The same activity is the context handed to the LinearLayout superclass, so the inflater,
     * resources and dialogs all work against one activity.
     */
    val mActivity: ZCBaseActivity = fragment.mActivity
    /**
     * Read once, when the layout is built. When it is null, the opener methods return early,
     * setRecordValueInView does nothing, and the listeners' writes through ?. do nothing, so the
     * field shows but keeps no input.
     */
    val recValue: ZCRecordValue? = zcField.recordValue

    /**
     * The file an audio field records into and plays from.
     */
    var targetfile: String? = null
        /**
         * Written only by openAudioRecorder, by setAudioValueInView and by its download listener.
         * Other classes read it to find the recording.
         */
        private set

    /**
     * Whether the user may change the field's value.
     */
    val isUpdateEnabled: Boolean = !zcField.isDisabled && !zcField.isReadOnlyField

    /**
     * True while the image of an image or signature field is being downloaded.
     */
    var isBitmapLoaderRunning = false
        /**
         * Set to true just before loadBitmapOfValue starts its thread, and cleared in the post
         * back on the UI thread. While it is true, a second call for a value that is not cached
         * returns without loading anything.
         */
        private set

    /**
     * Set once the user changed the field from a screen of its own (the audio recorder); the form
     * then asks before it is left.
     */
    var exitAlertInZCFieldLayoutAndroid = false
        set(value) {
            // The fragment's flag is set only when the value becomes true. Setting this back to
            // false leaves the fragment's exit alert as it is.
            field = value
            if (value) {
                fragment.setExitFormWithAlert(true)
            }
        }

    /**
     * Stays null until setSubFormRecord is called, which can only happen after the constructor.
     * The setRecordValueInView run inside constructLayout therefore still sees null here.
     */
    private var subFormRecordOfField: ZCRecord? = null

    /**
     * The subform entry whose field this is, when the layout is built in a subform row.
     */
    val subFormRecord: ZCRecord?
        get() = subFormRecordOfField

    /**
     * Whether the video of an edited record is in the device's storage.
     */
    private var isFileExist = false

    /**
     * Inflates every per-type layout into fieldLayoutContainer, and also the dialog and popup
     * views.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private lateinit var fieldDisplayNameTextView: ZCCustomTextView
    private lateinit var fieldLayoutContainer: LinearLayout
    private lateinit var mandatoryAlertView: LinearLayout

    /**
     * The main input of most types. Which view it holds depends on the builder that ran, and it
     * stays null for phone number, name, address, notes, section and subform fields, whose writes
     * setTextInView then skips.
     */
    private var fieldValueEditText: ZCCustomEditText? = null
    private var titleEditText: ZCCustomEditText? = null
    private var linkNameEditText: ZCCustomEditText? = null
    private var inlineChoiceListView: ExpandableHeightListViewConditions? = null
    private var allowOtherChoiceEditText: ZCCustomEditText? = null
    private var allowOtherChoiceEditTextContainer: LinearLayout? = null
    private var switchButton: SwitchCompat? = null
    private var dialCodeEditText: ZCCustomEditText? = null
    private var phoneNumberEditText: ZCCustomEditText? = null
    /**
     * Keyed by the EditText id. The insertion order follows the constructPart calls, and
     * setRecordValueInView looks each part up by the same ids.
     */
    private val namePartEditTexts = LinkedHashMap<Int, ZCCustomEditText>()
    /**
     * Typed as EditText, not ZCCustomEditText, so that with search enabled the
     * DelayAutoCompleteTextView can replace the first address line under its own id.
     */
    private val addressPartEditTexts = LinkedHashMap<Int, EditText>()
    private var locationLayout: RelativeLayout? = null
    private var locationIcon: ZCCustomTextView? = null
    private var fieldValueLatLng: ZCCustomTextView? = null
    private var latLngValueInfo: ZCCustomTextView? = null
    private var fieldValueBeforeSelect: RelativeLayout? = null
    private var mediaFieldValueEditText: ZCCustomEditText? = null
    private var imageLinkLayout: RelativeLayout? = null
    private var linkValueEditText: ZCCustomEditText? = null
    private var previewLayoutAfterSelect: RelativeLayout? = null
    private var previewImageLayout: RelativeLayout? = null
    private var previewImageView: ImageView? = null
    private var imageDisabledView: View? = null
    private var progressBarImageViewAfterImageUpload: ProgressBar? = null
    private var playIconImageView: ZCCustomTextView? = null
    private var filePreviewLayout: LinearLayout? = null
    private var filePreviewTextView: ZCCustomTextView? = null
    private var fileIconTextView: ZCCustomTextView? = null
    private var playBackLayout: LinearLayout? = null
    private var playBackLayoutContainer: LinearLayout? = null
    private var durationTextview: ZCCustomTextView? = null
    private var layoutBeforeSignature: LinearLayout? = null
    private var signatureContainerLayout: LinearLayout? = null
    private var signatureImageView: ImageView? = null
    private var notesWebView: WebView? = null
    private var recordsCountTextView: ZCCustomTextView? = null

    /**
     * True while setRecordValueInView writes the value into the views, so that the inputs' listeners
     * don't take it for the user's.
     */
    private var isSettingValue = false

    /**
     * True from the user's first change of a text input until the form is told of it.
     */
    private var isValueChangedByUser = false

    /**
     * Set when the country sheet of an address field opens: the country it sets is a change of the
     * address.
     */
    private var isCountrySheetOpened = false

    /**
     * Kotlin runs property initialisers and init blocks in declaration order. Every field above,
     * the part maps and flags included, therefore exists before the builders fill them.
     */
    init {
        constructLayout()
    }

    /**
     * Called after getInstance returns. setVideoValueInView compares this record with the
     * compression queue's entries to tell apart the same field in different subform rows.
     */
    fun setSubFormRecord(subFormRecord: ZCRecord) {
        subFormRecordOfField = subFormRecord
    }

    /**
     * Whether the image preview holds the field's image (its bitmap is the preview's tag).
     */
    fun isImageObtained(): Boolean {
        // Only showImagePreview and setBitmapVideoFieldNew set this tag. While a preview is
        // loading or the field is empty, the tag holds whatever it held before, and is null if
        // nothing was ever shown.
        return previewLayoutAfterSelect?.tag is Bitmap
    }

    /**
     * Read only by downloadVideoOfValue. When true, the download is skipped and the listener
     * completes at once, as if the file were already cached.
     */
    fun setFileExist(isFileExist: Boolean) {
        this.isFileExist = isFileExist
    }

    /**
     * The order matters. Listeners are attached by the builder before setRecordValueInView writes
     * the first value, and isSettingValue keeps that first write from counting as the user's.
     * Disabling comes after the builder, so it reaches every child the builder inflated.
     */
    private fun constructLayout() {
        orientation = VERTICAL
        tag = zcField.fieldName
        // Focusable, so that a listener's requestFocus takes the focus from the inputs (which
        // then tell the form of their change).
        isFocusable = true
        isFocusableInTouchMode = true
        // attachToRoot is true, so the frame's views become children of this layout and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.form_fl_field, this, true)
        fieldDisplayNameTextView = findViewById(R.id.fieldDispalyName)
        fieldLayoutContainer = findViewById(R.id.fieldLayoutContainer)
        mandatoryAlertView = findViewById(R.id.mandatoryAlertView)
        // A required field's label gets " *" added to it: for example, "Email" is shown as "Email
        // *".
        fieldDisplayNameTextView.text = if (zcField.isRequired) zcField.displayName + " *" else zcField.displayName
        val type = zcField.type
        // The branches are tried from top to bottom. The exact-type checks therefore take
        // precedence over the isChoiceField and isUnSupportedField groups, and any type left over
        // becomes a plain text input.
        when {
            type == ZCFieldType.URL -> constructUrlField()
            type == ZCFieldType.DATE || type == ZCFieldType.DATE_TIME || type == ZCFieldType.TIME -> constructDateTimeField()
            type == ZCFieldType.DECISION_CHECK_BOX -> constructDecisionField()
            type == ZCFieldType.PHONE_NUMBER -> constructPhoneNumberField()
            type == ZCFieldType.NAME -> constructNameField()
            type == ZCFieldType.ADDRESS -> constructAddressField()
            type == ZCFieldType.IMAGE || type == ZCFieldType.FILE_UPLOAD || type == ZCFieldType.VIDEO -> constructMediaField()
            type == ZCFieldType.AUDIO -> constructAudioField()
            type == ZCFieldType.SIGNATURE -> constructSignatureField()
            type == ZCFieldType.NOTES -> constructNotesField()
            type == ZCFieldType.SECTION -> constructSectionField()
            type == ZCFieldType.SUB_FORM -> constructSubFormField()
            ZCFieldType.isChoiceField(type) -> constructChoiceField()
            // No inputs are built for these types. setRecordValueInView later falls to its else
            // branch, where fieldValueEditText is null, so nothing is written.
            ZCFieldType.isUnSupportedField(type) || type == ZCFieldType.SUB_FIELD -> visibility = GONE
            else -> constructTextField()
        }
        setDescription()
        // Runs recursively over the whole container, so every inflated input, button and list of
        // the field ignores touches. Listeners were still attached, but the openers check
        // isUpdateEnabled again.
        if (!isUpdateEnabled) {
            setEnabledWithChildren(fieldLayoutContainer, false)
        }
        // The views are still fully built and filled. Only this layout is hidden, so showing it
        // later needs no rebuild.
        if (zcField.isHidden) {
            visibility = GONE
        }
        setRecordValueInView()
    }

    /**
     * Shows the record value again in the field's views, after something other than these views
     * changed it (a picker, a rule, the form).
     */
    fun setRecordValueInView() {
        // With no record value, the views keep what the builder inflated.
        val value = recValue ?: return
        // The finally block resets the flag even if a setter throws. If it stayed set,
        // afterTextChanged would drop every later keystroke and the switch listener would ignore
        // every later toggle.
        isSettingValue = true
        try {
            val type = zcField.type
            when {
                type == ZCFieldType.URL -> {
                    setTextInView(fieldValueEditText, value.urlValue)
                    setTextInView(titleEditText, value.urlTitleValue)
                    setTextInView(linkNameEditText, value.urlLinkNameValue)
                }
                type == ZCFieldType.DATE || type == ZCFieldType.DATE_TIME || type == ZCFieldType.TIME -> setTextInView(fieldValueEditText, value.value)
                // Only the exact text "true" checks the switch. Null or any other text unchecks
                // it. The switch's listener sees isSettingValue and writes nothing back.
                type == ZCFieldType.DECISION_CHECK_BOX -> switchButton?.isChecked = value.value == "true"
                type == ZCFieldType.PHONE_NUMBER -> {
                    setTextInView(dialCodeEditText, value.dialCode)
                    setTextInView(phoneNumberEditText, value.value)
                }
                type == ZCFieldType.NAME -> {
                    setTextInView(namePartEditTexts[R.id.fieldValueEditTextPrefix], value.prefixValue)
                    setTextInView(namePartEditTexts[R.id.fieldValueEditTextFirstName], value.firstNameValue)
                    setTextInView(namePartEditTexts[R.id.fieldValueEditTextLastName], value.lastNameValue)
                    setTextInView(namePartEditTexts[R.id.fieldValueEditTextSuffix], value.suffixValue)
                }
                type == ZCFieldType.ADDRESS -> setAddressValueInView(value)
                type == ZCFieldType.IMAGE -> setImageValueInView(value)
                type == ZCFieldType.FILE_UPLOAD -> setFileValueInView(value)
                type == ZCFieldType.VIDEO -> setVideoValueInView(value)
                type == ZCFieldType.AUDIO -> setAudioValueInView(value)
                type == ZCFieldType.SIGNATURE -> setSignatureValueInView(value)
                // The server domain is the base URL, so relative links and images in the notes
                // resolve against it. A null value loads only the link script from getNotesHtml.
                type == ZCFieldType.NOTES -> notesWebView?.loadDataWithBaseURL(ZCBaseUtil.getCreatorServerDomainWithPrefix(),
                        getNotesHtml(value.value ?: ""), "text/html", "UTF-8", null)
                // The count comes from zcField.subFormEntriesSize, not from the record value. It
                // is refreshed only when this method runs again.
                type == ZCFieldType.SUB_FORM -> recordsCountTextView?.text =
                        resources.getString(R.string.form_fl_label_subformentries, zcField.subFormEntriesSize)
                ZCFieldType.isChoiceField(type) -> setChoiceValueInView(value)
                // When isHTMLString says the text is HTML, the input shows it with the markup
                // removed and trimmed. Otherwise the stored text is shown as it is.
                type == ZCFieldType.RICH_TEXT -> {
                    val text = value.value ?: ""
                    setTextInView(fieldValueEditText, if (ZCBaseUtil.isHTMLString(text)) Html.fromHtml(text).toString().trim() else text)
                }
                // The stored value uses "." as its decimal point, and the input shows the format's
                // separator instead. For example, "1234.50" becomes "1234,50" when the separator
                // is a comma. The listener converts typing back with anyFormatToRawData.
                type == ZCFieldType.CURRENCY -> setTextInView(fieldValueEditText,
                        value.value?.replace(".", ZCField.getDecimalSeparatorForFormat(zcField.numberFormat).toString()))
                else -> setTextInView(fieldValueEditText, value.value)
            }
        } finally {
            isSettingValue = false
        }
    }

    // ---------- text, number, date and time ----------

    private fun constructTextField() {
        // One input serves every remaining type. Its keyboard, filters, side label, editability
        // and scan button are chosen below from the field type.
        inflater.inflate(R.layout.form_fl_text_field, fieldLayoutContainer, true)
        val editText = fieldLayoutContainer.findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        fieldValueEditText = editText
        val type = zcField.type
        val decimalSeparator = ZCField.getDecimalSeparatorForFormat(zcField.numberFormat)
        val thousandSeparator = ZCField.getThousandSeparatorForFormat(zcField.numberFormat)
        // The inputType picks the soft keyboard. NUMBER allows a sign but no decimal point, while
        // DECIMAL, PERCENTAGE and CURRENCY allow both.
        when (type) {
            ZCFieldType.EMAIL -> editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            ZCFieldType.NUMBER -> editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            ZCFieldType.DECIMAL, ZCFieldType.PERCENTAGE -> editText.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            ZCFieldType.CURRENCY -> {
                // The number format's separators are typed as they are shown.
                editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                // The accepted keys are the digits, the minus sign and the format's two
                // separators.
                editText.keyListener = DigitsKeyListener.getInstance("0123456789-$decimalSeparator$thousandSeparator")
            }
            ZCFieldType.RICH_TEXT -> {
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                editText.minLines = 3
                editText.gravity = Gravity.TOP or Gravity.START
            }
            else -> editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        }
        // Each assignment replaces the whole filter array, including any filters set by the
        // inflated layout. DECIMAL, PERCENTAGE and CURRENCY are limited by maxChar together with
        // maxDecimalCharLength, not by length alone.
        when (type) {
            ZCFieldType.DECIMAL, ZCFieldType.PERCENTAGE -> editText.filters =
                    arrayOf<InputFilter>(DecimalDigitsInputFilter(zcField.maxChar, zcField.maxDecimalCharLength))
            ZCFieldType.CURRENCY -> editText.filters =
                    arrayOf<InputFilter>(CurrencyDigitsInputFilter(zcField.maxChar, zcField.maxDecimalCharLength, zcField.numberFormat))
            // Only these types keep the server's max_char; the parser gives every other type 255.
            ZCFieldType.SINGLE_LINE, ZCFieldType.EMAIL, ZCFieldType.NUMBER -> editText.filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(zcField.maxChar))
            else -> {
            }
        }
        // A currency field shows its symbol, or its currency type when the symbol is null or
        // empty. A percentage field shows "%". Every other type gets no side label, and the label
        // view stays as inflated.
        val numericInfo = when (type) {
            ZCFieldType.CURRENCY -> if (zcField.currencySymbol.isNullOrEmpty()) zcField.currencyType else zcField.currencySymbol
            ZCFieldType.PERCENTAGE -> "%"
            else -> null
        }
        if (!numericInfo.isNullOrEmpty()) {
            fieldLayoutContainer.findViewById<View>(R.id.numericFieldInfoLayout).visibility = VISIBLE
            fieldLayoutContainer.findViewById<ZCCustomTextView>(R.id.numericFieldInfoTextView).text = numericInfo
        }
        // Returning here means no text listener and no scan button are attached, so nothing typed
        // ever reaches the record value.
        if (type == ZCFieldType.AUTO_NUMBER || type == ZCFieldType.FORMULA || type == ZCFieldType.ZIA_FIELD) {
            // Calculated values: shown, never typed.
            editText.isEnabled = false
            return
        }
        // A currency field stores the raw form of what is typed, converted by anyFormatToRawData
        // with the field's number format. Every other type stores the text exactly as typed.
        addInputListeners(editText, mandatoryAlertView) { text ->
            if (type == ZCFieldType.CURRENCY) {
                recValue?.setValue(ZOHOCreator.anyFormatToRawData(text, zcField.numberFormat))
            } else {
                recValue?.setValue(text)
            }
        }
        // The scan button is shown only when the field's user input allows QR or barcode scanning.
        val userInput = zcField.zcUserInput
        if (userInput != null && (userInput.isQrCode || userInput.isBarCode)) {
            val scanButton = fieldLayoutContainer.findViewById<View>(R.id.scanInputButton)
            scanButton.visibility = VISIBLE
            scanButton.setOnClickListener {
                // Registering this layout before scanInput lets the fragment find the field the
                // scan result belongs to.
                fragment.setUserObject("CURRENT_FIELD_LAYOUT", this)
                fragment.scanInput(zcField)
            }
        }
    }

    /**
     * A URL field has up to three inputs, each writing its own part of the record value.
     */
    private fun constructUrlField() {
        inflater.inflate(R.layout.form_fl_url_field, fieldLayoutContainer, true)
        val urlEditText = fieldLayoutContainer.findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        fieldValueEditText = urlEditText
        addInputListeners(urlEditText, mandatoryAlertView) { recValue?.urlValue = it }
        // The title and link name inputs are wired only when the field asks for them. Otherwise
        // titleEditText and linkNameEditText stay null, and setRecordValueInView skips them.
        if (zcField.isUrlTitleReq) {
            fieldLayoutContainer.findViewById<View>(R.id.titleEditTextContainer).visibility = VISIBLE
            val editText = fieldLayoutContainer.findViewById<ZCCustomEditText>(R.id.titleEditText)
            titleEditText = editText
            addInputListeners(editText, mandatoryAlertView) { recValue?.urlTitleValue = it }
        }
        if (zcField.isUrlLinkNameReq) {
            fieldLayoutContainer.findViewById<View>(R.id.linkNameEdittextContainer).visibility = VISIBLE
            val editText = fieldLayoutContainer.findViewById<ZCCustomEditText>(R.id.linkNameEdittext)
            linkNameEditText = editText
            addInputListeners(editText, mandatoryAlertView) { recValue?.urlLinkNameValue = it }
        }
    }

    /**
     * Reuses the choice layout as a read-only box with an icon, and has no text listener. All
     * changes come from the pickers through setDateTimeValue.
     */
    private fun constructDateTimeField() {
        inflater.inflate(R.layout.form_fl_choice_field, fieldLayoutContainer, true)
        val editText = fieldLayoutContainer.findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        fieldValueEditText = editText
        val isTime = zcField.type == ZCFieldType.TIME
        editText.hint = resources.getString(if (isTime) R.string.form_fl_hint_time else R.string.form_fl_hint_date)
        fieldLayoutContainer.findViewById<ZCCustomTextView>(R.id.dropdownIconTextView).text =
                resources.getString(if (isTime) R.string.form_fl_icon_clock else R.string.form_fl_icon_calendar)
        val clickListener = View.OnClickListener {
            // Taking focus into this layout makes any text input that holds it lose focus, and
            // that input then reports its pending change before the picker opens.
            requestFocus()
            if (isTime) showTimePicker(getValueCalendar()) else showDatePicker()
        }
        editText.setOnClickListener(clickListener)
        fieldLayoutContainer.findViewById<View>(R.id.choiceValueContainer).setOnClickListener(clickListener)
    }

    /**
     * The form's date format (the application's when the form has none), as the values of date
     * fields are written in.
     */
    private fun getDateFormat(): String {
        // Falls back from the form's format to the application's, and then to "dd-MMM-yyyy" when
        // neither is set or both are empty.
        val formDateFormat = zcField.baseForm?.dateFormat
        if (!formDateFormat.isNullOrEmpty()) {
            return formDateFormat
        }
        val appDateFormat = ZOHOCreator.currentApplication?.dateFormat
        return if (appDateFormat.isNullOrEmpty()) "dd-MMM-yyyy" else appDateFormat
    }

    private fun getValueFormat(): SimpleDateFormat {
        // A DATE_TIME pattern is the date pattern with " HH:mm:ss" appended, for example
        // "dd-MMM-yyyy HH:mm:ss". A TIME field has seconds only when isShowSeconds is set.
        val pattern = when (zcField.type) {
            ZCFieldType.DATE -> getDateFormat()
            ZCFieldType.DATE_TIME -> getDateFormat() + " HH:mm:ss"
            else -> if (zcField.isShowSeconds) "HH:mm:ss" else "HH:mm"
        }
        // Locale.ENGLISH keeps month names and digits in one form whatever the device locale is,
        // so text written here can be parsed back by getValueCalendar.
        return SimpleDateFormat(pattern, Locale.ENGLISH)
    }

    /**
     * The field's value as a calendar, or now when it is empty or not in the field's format.
     */
    private fun getValueCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        val value = recValue?.value
        if (!value.isNullOrEmpty()) {
            try {
                // A value that does not match the pattern throws ParseException, which is logged.
                // The calendar then keeps the current time, so the picker opens at now.
                val date = getValueFormat().parse(value)
                if (date != null) {
                    calendar.time = date
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return calendar
    }

    private fun showDatePicker() {
        val calendar = getValueCalendar()
        // For DATE_TIME, the same calendar, already holding the chosen day, is passed on to the
        // time picker, so the stored value keeps both parts. Month numbers are zero-based in both
        // Calendar and the dialog, so they pass straight through.
        val dialog = DatePickerDialog(mActivity, { _, year, month, dayOfMonth ->
            calendar.set(year, month, dayOfMonth)
            if (zcField.type == ZCFieldType.DATE_TIME) {
                showTimePicker(calendar)
            } else {
                setDateTimeValue(getValueFormat().format(calendar.time))
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        // The neutral button stores an empty string, which getValueCalendar later reads as "open
        // at now".
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, resources.getString(R.string.form_fl_label_clear)) { _, _ -> setDateTimeValue("") }
        dialog.show()
    }

    private fun showTimePicker(calendar: Calendar) {
        // Without a base form, the clock shows 24 hours.
        val is24HourFormat = zcField.baseForm?.is24HourFormat ?: true
        val dialog = TimePickerDialog(mActivity, { _, hourOfDay, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            calendar.set(Calendar.MINUTE, minute)
            // Seconds are zeroed, so a pattern with seconds always stores ":00" after a time is
            // picked.
            calendar.set(Calendar.SECOND, 0)
            setDateTimeValue(getValueFormat().format(calendar.time))
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24HourFormat)
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, resources.getString(R.string.form_fl_label_clear)) { _, _ -> setDateTimeValue("") }
        dialog.show()
    }

    /**
     * A picker's result counts as a finished edit straight away: no focus change follows a dialog,
     * so onUserChangeDone is called here rather than by a focus listener.
     */
    private fun setDateTimeValue(value: String) {
        recValue?.setValue(value)
        isSettingValue = true
        setTextInView(fieldValueEditText, value)
        isSettingValue = false
        onValueChangedByUser(mandatoryAlertView, fieldValueEditText)
        onUserChangeDone()
    }

    // ---------- choices ----------

    /**
     * Radio buttons and checkboxes of the field's own choices are listed in the form; other
     * choice fields open a picker.
     */
    private fun isInlineChoiceField(): Boolean {
        return !zcField.isLookup && (zcField.type == ZCFieldType.RADIO || zcField.type == ZCFieldType.CHECKBOXES)
    }

    /**
     * Picker-style fields show the chosen value in a read-only box that opens a picker. Inline
     * radio and checkbox fields list their choices in the form instead.
     */
    private fun constructChoiceField() {
        inflater.inflate(R.layout.form_fl_choice_field, fieldLayoutContainer, true)
        val editText = fieldLayoutContainer.findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        fieldValueEditText = editText
        fieldLayoutContainer.findViewById<ZCCustomTextView>(R.id.dropdownIconTextView).text = resources.getString(R.string.icon_downArrow)
        val value = recValue
        // A null record value also takes the picker path. openChoicePicker then returns at once,
        // so the box does nothing.
        if (!isInlineChoiceField() || value == null) {
            val clickListener = View.OnClickListener { openChoicePicker() }
            editText.setOnClickListener(clickListener)
            fieldLayoutContainer.findViewById<View>(R.id.choiceValueContainer).setOnClickListener(clickListener)
            return
        }
        fieldLayoutContainer.findViewById<View>(R.id.choiceValueContainer).visibility = GONE
        val listView = fieldLayoutContainer.findViewById<ExpandableHeightListViewConditions>(R.id.inlineChoiceListView)
        listView.visibility = VISIBLE
        inlineChoiceListView = listView
        if (zcField.type == ZCFieldType.RADIO) {
            // SingleChoiceItemClickListener keeps the previous value in step with the choice; a
            // new form's field has none yet.
            if (zcField.previousRecordValue == null) {
                zcField.previousRecordValue = ZCRecordValue(zcField, value.choiceValue)
            }
            val otherEditText = fieldLayoutContainer.findViewById<ZCCustomEditText>(R.id.allowOtherChoiceEdittext)
            val otherContainer = fieldLayoutContainer.findViewById<LinearLayout>(R.id.allowOtherChoiceEdittextContainer)
            allowOtherChoiceEditText = otherEditText
            allowOtherChoiceEditTextContainer = otherContainer
            // The adapter gets the field's choices and the current single choice. The click
            // listener is handed the other-choice input and its container, so it can show them
            // when the other option is picked.
            listView.adapter = SingleSelectAdapter(context, value.choices, value.choiceValue, true, zcField.type, true, formLayoutType)
            listView.onItemClickListener = SingleChoiceItemClickListener(this, listView, otherEditText, otherContainer,
                    editText, fieldDisplayNameTextView)
            // What is typed for the other option is kept apart from the choice itself, in
            // otherChoiceValue.
            addInputListeners(otherEditText, mandatoryAlertView) { recValue?.otherChoiceValue = it }
        } else {
            // A tap toggles the row in the adapter, then copies the adapter's whole selection into
            // the record value, replacing the earlier list. The change is finished at once, since
            // a tap has no focus change to wait for.
            val adapter = MultiChoiceAdapter(null, context, value.choices, value.choiceValues, zcField.type, true, formLayoutType)
            listView.adapter = adapter
            listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                requestFocus()
                adapter.toggleChecked(position)
                recValue?.setChoiceValues(adapter.getSelectedItems())
                onValueChangedByUser(mandatoryAlertView, null)
                onUserChangeDone()
            }
        }
    }

    /**
     * Used both for picker fields, where the box shows displayValue, and for inline lists, whose
     * adapter is given the value's choices again and redrawn.
     */
    private fun setChoiceValueInView(value: ZCRecordValue) {
        setTextInView(fieldValueEditText, value.displayValue)
        val listView = inlineChoiceListView ?: return
        val adapter = listView.adapter
        if (adapter is SingleSelectAdapter) {
            adapter.setZCChoicesAndSelChoice(value.choices, value.choiceValue)
            adapter.notifyDataSetChanged()
            // The other-choice input is shown only while the chosen key is allowOtherChoiceKey.
            // Otherwise it is hidden and its text cleared, with isSettingValue still up so the
            // cleared text is not stored.
            val isOtherChoice = value.choiceValue?.key == ZCRecordValue.allowOtherChoiceKey
            allowOtherChoiceEditTextContainer?.visibility = if (isOtherChoice) VISIBLE else GONE
            setTextInView(allowOtherChoiceEditText, if (isOtherChoice) value.otherChoiceValue else "")
        } else if (adapter is MultiChoiceAdapter) {
            adapter.setZCChoicesAndSelChoice(value.choices, value.choiceValues)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * A single choice field shown in a screen of its own (isShowInSeparateScreen) opens
     * SingleSelectChoiceActivity; every other one a bottom sheet. The form takes the choice in its
     * callbacks (onActivityResult, singleSelectChoiceValuesCallBack, multiSelectChoiceValuesCallBack).
     */
    private fun openChoicePicker() {
        if (!isUpdateEnabled || recValue == null) {
            return
        }
        requestFocus()
        hideMandatoryAlert(mandatoryAlertView, fieldValueEditText)
        // LOOKUP_FIELD is kept on ZCBaseUtil, while CURRENT_FIELD_LAYOUT is kept on the fragment.
        // The choice screen and sheets read the field from the first, and the fragment's callbacks
        // find this layout from the second.
        ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField)
        fragment.setUserObject("CURRENT_FIELD_LAYOUT", this)
        val type = zcField.type
        if (ZCFieldType.isSingleChoiceField(type) && zcField.isShowInSeparateScreen) {
            ZCBaseUtil.setUserObject("choiceValue", recValue)
            ZCBaseUtil.setUserObject("FORM_FRAGMENT_OBJ", fragment)
            val intent = Intent(mActivity, SingleSelectChoiceActivity::class.java)
            // ISCRM is true only for an external field whose externalFieldType equals that exact
            // string. ISUSERS is true for a users field or a users module. Request code 7 marks
            // the result in the fragment's onActivityResult.
            intent.putExtra("ISCRM", type == ZCFieldType.EXTERNAL_FIELD && zcField.externalFieldType == "ZOHOCRM")
            intent.putExtra("ISUSERS", type == ZCFieldType.USERS || zcField.moduleType == "Users")
            intent.putExtra("ISFEEDBACK", zcField.baseForm?.isFeedbackForm == true)
            intent.putExtra("formLayout", formLayoutType)
            intent.putExtra("TOOLTIP_TYPE", zcField.descriptiontype)
            intent.putExtra("TOOLTIP_MESSAGE", zcField.descriptionMessage)
            fragment.startActivityForResult(intent, 7)
        } else if (ZCFieldType.isSingleChoiceField(type)) {
            // Both sheets are shown in the fragment's child fragment manager, tagged with the
            // field name.
            SingleSelectBottomSheetFragment(fragment, recValue, formLayoutType).show(fragment.childFragmentManager, zcField.fieldName)
        } else {
            MultiSelectBottomSheetFragment(fragment, recValue, formLayoutType).show(fragment.childFragmentManager, zcField.fieldName)
        }
    }

    /**
     * The sheet of name prefixes, countries or dial codes, for the name, address or phone number
     * field; the form takes the choice in prefix-, country- or dialCodeSelectedCallBack.
     */
    private fun openListSheet() {
        // Shared by the name prefix, phone dial code and address country inputs. The sheet gets
        // the whole record value, not the single part.
        if (!isUpdateEnabled || recValue == null) {
            return
        }
        requestFocus()
        fragment.setUserObject("CURRENT_FIELD_LAYOUT", this)
        BottomSheetListFragment(fragment, recValue).show(fragment.childFragmentManager, zcField.fieldName)
    }

    private fun constructDecisionField() {
        inflater.inflate(R.layout.form_fl_decision_field, fieldLayoutContainer, true)
        fieldValueEditText = fieldLayoutContainer.findViewById(R.id.fieldValueEditText)
        val switch = fieldLayoutContainer.findViewById<SwitchCompat>(R.id.switchButton)
        switchButton = switch
        // The written value is the text "true" or "false", matching the check in
        // setRecordValueInView. A toggle finishes the change at once.
        switch.setOnCheckedChangeListener { _, isChecked ->
            if (!isSettingValue) {
                recValue?.setValue(isChecked.toString())
                onValueChangedByUser(mandatoryAlertView, null)
                onUserChangeDone()
            }
        }
    }

    // ---------- phone number, name and address ----------

    private fun constructPhoneNumberField() {
        inflater.inflate(R.layout.form_fl_phone_field, fieldLayoutContainer, true)
        val dialCode = fieldLayoutContainer.findViewById<ZCCustomEditText>(R.id.fieldValueEditTextDialCode)
        val phoneNumber = fieldLayoutContainer.findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPhoneNumber)
        dialCodeEditText = dialCode
        phoneNumberEditText = phoneNumber
        // The dial code has no text listener. It changes only through the list sheet, and its
        // input is refreshed by the next setRecordValueInView.
        dialCode.setOnClickListener { openListSheet() }
        addInputListeners(phoneNumber, mandatoryAlertView) { recValue?.setValue(it) }
    }

    /**
     * Each of the four parts is registered and listened to even when hidden, so its stored value
     * is still shown and kept.
     */
    private fun constructNameField() {
        inflater.inflate(R.layout.form_fl_name_field, fieldLayoutContainer, true)
        constructPart<ZCCustomEditText>(R.id.linLayoutPrefix, R.id.fieldValueEditTextPrefix, R.id.mandatoryAlertViewPrefix,
                zcField.isPrefix, zcField.prefixDisplayName, namePartEditTexts) { recValue?.prefixValue = it }
        constructPart<ZCCustomEditText>(R.id.linLayoutFirstName, R.id.fieldValueEditTextFirstName, R.id.mandatoryAlertViewFirstName,
                zcField.isFirstName, zcField.firstNameDisplayName, namePartEditTexts) { recValue?.firstNameValue = it }
        constructPart<ZCCustomEditText>(R.id.linLayoutLastName, R.id.fieldValueEditTextLastName, R.id.mandatoryAlertViewLastName,
                zcField.isLastName, zcField.lastNameDisplayName, namePartEditTexts) { recValue?.lastNameValue = it }
        constructPart<ZCCustomEditText>(R.id.linLayoutSuffix, R.id.fieldValueEditTextSuffix, R.id.mandatoryAlertViewSuffix,
                zcField.isSuffix, zcField.suffixDisplayName, namePartEditTexts) { recValue?.suffixValue = it }
        // Never null here, because the prefix constructPart call above puts this id into the map.
        val prefixEditText = namePartEditTexts[R.id.fieldValueEditTextPrefix]!!
        // With no prefix list, the prefix input is made focusable with a visible cursor so it can
        // take typing. With a list, a tap opens the sheet instead.
        if (zcField.prefixValues.isNullOrEmpty()) {
            // Without prefixes to choose from, the prefix is typed.
            prefixEditText.isFocusable = true
            prefixEditText.isFocusableInTouchMode = true
            prefixEditText.isCursorVisible = true
        } else {
            prefixEditText.setOnClickListener { openListSheet() }
        }
    }

    /**
     * One part of a name or an address: shown when the field has it, with its display name as the
     * hint, writing what is typed through setPartValue.
     */
    private fun <T : EditText> constructPart(partLayoutId: Int, editTextId: Int, alertViewId: Int, isShown: Boolean,
                                             partDisplayName: String?, partEditTexts: MutableMap<Int, in T>,
                                             setPartValue: (String) -> Unit) {
        fieldLayoutContainer.findViewById<View>(partLayoutId).visibility = if (isShown) VISIBLE else GONE
        val editText = fieldLayoutContainer.findViewById<T>(editTextId)
        editText.hint = partDisplayName
        partEditTexts[editTextId] = editText
        addInputListeners(editText, fieldLayoutContainer.findViewById(alertViewId), setPartValue)
    }

    private fun constructAddressField() {
        inflater.inflate(R.layout.form_fl_address_field, fieldLayoutContainer, true)
        // Every part's setter also runs onAddressChanged, so the previous value follows each
        // keystroke, not only the finished edit.
        constructPart<ZCCustomEditText>(R.id.linLayoutAddressLine1, R.id.fieldValueEditTextAddressLine1, R.id.mandatoryAlertViewAddressLine1,
                zcField.isAddressLine1, zcField.addressLine1DisplayName, addressPartEditTexts) {
            recValue?.addressLine1Value = it
            onAddressChanged()
        }
        constructPart<ZCCustomEditText>(R.id.linLayoutAddressLine2, R.id.fieldValueEditTextAddressLine2, R.id.mandatoryAlertViewAddressLine2,
                zcField.isAddressLine2, zcField.addressLine2DisplayName, addressPartEditTexts) {
            recValue?.addressLine2Value = it
            onAddressChanged()
        }
        constructPart<ZCCustomEditText>(R.id.linLayoutCityDistrict, R.id.fieldValueEditTextCity, R.id.mandatoryAlertViewCity,
                zcField.isDistrictCity, zcField.districtCityDisplayName, addressPartEditTexts) {
            recValue?.districtCityValue = it
            onAddressChanged()
        }
        constructPart<ZCCustomEditText>(R.id.linLayoutStateProvince, R.id.fieldValueEditTextState, R.id.mandatoryAlertViewState,
                zcField.isStateProvince, zcField.stateProvinceDisplayName, addressPartEditTexts) {
            recValue?.stateProvinceValue = it
            onAddressChanged()
        }
        constructPart<ZCCustomEditText>(R.id.linLayoutPostalCode, R.id.fieldValueEditTextPostalCode, R.id.mandatoryAlertViewPostalCode,
                zcField.isPostalCode, zcField.postalCodeDisplayName, addressPartEditTexts) {
            recValue?.postalCodeValue = it
            onAddressChanged()
        }
        constructPart<ZCCustomEditText>(R.id.linLayoutCountry, R.id.fieldValueEditTextCountry, R.id.mandatoryAlertViewCountry,
                zcField.isCountry, zcField.countryDisplayName, addressPartEditTexts) {
            recValue?.countryValue = it
            onAddressChanged()
        }
        // The chosen country comes back through setRecordValueInView, where isSettingValue
        // silences this input's listener. The flag lets setAddressValueInView run onAddressChanged
        // for the new country instead.
        addressPartEditTexts[R.id.fieldValueEditTextCountry]!!.setOnClickListener {
            isCountrySheetOpened = true
            openListSheet()
        }
        val autoCompleteTextView = fieldLayoutContainer.findViewById<DelayAutoCompleteTextView>(R.id.fieldValueAutoCompleteTextView)
        if (zcField.isSearchEnabled) {
            // The first line is then typed in the place search, whose pick fills every part.
            val addressLine1 = addressPartEditTexts.remove(R.id.fieldValueEditTextAddressLine1)!!
            addressLine1.visibility = GONE
            autoCompleteTextView.visibility = VISIBLE
            autoCompleteTextView.hint = zcField.addressLine1DisplayName
            addressPartEditTexts[R.id.fieldValueAutoCompleteTextView] = autoCompleteTextView
            addInputListeners(autoCompleteTextView, fieldLayoutContainer.findViewById(R.id.mandatoryAlertViewAddressLine1)) {
                recValue?.addressLine1Value = it
                onAddressChanged()
            }
            // Typing feeds the geocoder through the adapter's filter. A picked suggestion goes to
            // AddressItemClickListener together with the other part inputs.
            autoCompleteTextView.setAdapter(AddressSuggestionAdapter())
            autoCompleteTextView.onItemClickListener = AddressItemClickListener(this, autoCompleteTextView,
                    fieldLayoutContainer.findViewById(R.id.fieldValueEditTextAddressLine2),
                    fieldLayoutContainer.findViewById(R.id.fieldValueEditTextCity),
                    fieldLayoutContainer.findViewById(R.id.fieldValueEditTextState),
                    fieldLayoutContainer.findViewById(R.id.fieldValueEditTextPostalCode),
                    fieldLayoutContainer.findViewById(R.id.fieldValueEditTextCountry))
        }
        // The location views are kept in fields, so setAddressValueInView can recolour them and
        // rewrite their text each time the value changes.
        if (zcField.isAdjustLocation) {
            val layout = fieldLayoutContainer.findViewById<RelativeLayout>(R.id.locationLayout)
            val icon = fieldLayoutContainer.findViewById<ZCCustomTextView>(R.id.location_icon)
            val latLngTextView = fieldLayoutContainer.findViewById<ZCCustomTextView>(R.id.fieldValueLatLng)
            locationLayout = layout
            locationIcon = icon
            fieldValueLatLng = latLngTextView
            latLngValueInfo = fieldLayoutContainer.findViewById(R.id.latLngValueInfo)
            layout.visibility = VISIBLE
            layout.setOnClickListener(AdjustLocationClickListener(this, layout, icon, latLngTextView))
            // The coordinates stay selectable, so a tap on them is told apart from a long press.
            val gestureDetector = GestureDetector(context, GestureDetector.SimpleOnGestureListener())
            gestureDetector.setOnDoubleTapListener(LocationGestureListener(this, latLngTextView, icon, layout))
            // Returning false leaves the touch to the text view as well, so long press and
            // selection still work there.
            latLngTextView.setOnTouchListener { _, event ->
                gestureDetector.onTouchEvent(event)
                false
            }
        }
    }

    /**
     * The address as typed is also the field's previous value, whose text the form geocodes when
     * addressValueChange is set.
     */
    private fun onAddressChanged() {
        // Copies all six parts, not just the changed one, into previousRecordValue. A new previous
        // value is made from value.newRecordValue when the field has none yet.
        val value = recValue ?: return
        var previousValue = zcField.previousRecordValue
        if (previousValue == null) {
            previousValue = value.newRecordValue
            zcField.previousRecordValue = previousValue
        }
        previousValue!!.addressLine1Value = value.addressLine1Value
        previousValue.addressLine2Value = value.addressLine2Value
        previousValue.districtCityValue = value.districtCityValue
        previousValue.stateProvinceValue = value.stateProvinceValue
        previousValue.postalCodeValue = value.postalCodeValue
        previousValue.countryValue = value.countryValue
        // addressValueChange is only ever set to true here, and only for fields that capture
        // coordinates.
        if (zcField.isCaptureGeoCoordinates) {
            previousValue.addressValueChange = true
        }
    }

    /**
     * The first line is written to both the plain input and the search input. Whichever is absent
     * from the map is skipped by setTextInView's null check.
     */
    private fun setAddressValueInView(value: ZCRecordValue) {
        setTextInView(addressPartEditTexts[R.id.fieldValueEditTextAddressLine1], value.addressLine1Value)
        setTextInView(addressPartEditTexts[R.id.fieldValueAutoCompleteTextView], value.addressLine1Value)
        setTextInView(addressPartEditTexts[R.id.fieldValueEditTextAddressLine2], value.addressLine2Value)
        setTextInView(addressPartEditTexts[R.id.fieldValueEditTextCity], value.districtCityValue)
        setTextInView(addressPartEditTexts[R.id.fieldValueEditTextState], value.stateProvinceValue)
        setTextInView(addressPartEditTexts[R.id.fieldValueEditTextPostalCode], value.postalCodeValue)
        setTextInView(addressPartEditTexts[R.id.fieldValueEditTextCountry], value.countryValue)
        if (isCountrySheetOpened) {
            isCountrySheetOpened = false
            onAddressChanged()
        }
        val layout = locationLayout ?: return
        val latitude = value.latitude ?: ""
        val longitude = value.longitude ?: ""
        // Both coordinates are needed: a latitude of "12.97" and a longitude of "77.59" show
        // "12.97, 77.59", while either one empty shows nothing.
        val latLng = if (latitude.isNotEmpty() && longitude.isNotEmpty()) "$latitude, $longitude" else ""
        fieldValueLatLng?.text = latLng
        // The theme colour and bordered background need both coordinates to pass
        // isValidCoordinate. The info text below depends only on whether any text is shown.
        if (latLng.isNotEmpty() && ZCBaseUtil.isValidCoordinate(latitude) && ZCBaseUtil.isValidCoordinate(longitude)) {
            locationIcon?.setTextColor(ZCBaseUtil.getThemeColor(mActivity))
            layout.setBackgroundResource(R.drawable.bg_border_address_lat_lng_in_form)
        } else {
            locationIcon?.setTextColor(resources.getColor(R.color.material_text_hint_color))
            layout.setBackgroundResource(R.drawable.bg_address_lat_lng_in_form)
        }
        latLngValueInfo?.text = resources.getString(if (latLng.isNotEmpty())
            R.string.form_addressfield_label_adjustlocationtoimproveaccuracy
        else
            R.string.form_addressfield_label_enteraddresstoplotonmap)
    }

    /**
     * The places the device's geocoder finds for the typed text, for the address search.
     */
    private inner class AddressSuggestionAdapter : BaseAdapter(), Filterable {

        /**
         * Replaced as a whole in publishResults, on the UI thread, never changed in place.
         * getCount and getView therefore see one consistent list.
         */
        private var suggestions: List<SearchedAddress> = ArrayList()

        override fun getCount(): Int {
            return suggestions.size
        }

        override fun getItem(position: Int): SearchedAddress {
            return suggestions[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // The platform's one-line dropdown item is a single TextView, which makes the cast
            // safe, including for recycled views.
            val view = convertView ?: inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false)
            (view as TextView).text = getItem(position).displayAddress
            return view
        }

        override fun getFilter(): Filter {
            return object : Filter() {
                // Runs on the filter's own thread.
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val results = FilterResults()
                    val found = ArrayList<SearchedAddress>()
                    // A blank query, or a device without a geocoder service, gives an empty result
                    // without a lookup.
                    if (!constraint.isNullOrEmpty() && Geocoder.isPresent()) {
                        try {
                            // The geocoder call blocks and asks for at most 5 places. A null list
                            // becomes empty through orEmpty, and a missing first address line
                            // becomes an empty label.
                            val addresses = Geocoder(context, Locale.getDefault()).getFromLocationName(constraint.toString(), 5)
                            for (address in addresses.orEmpty()) {
                                val searchedAddress = SearchedAddress()
                                searchedAddress.lat = address.latitude
                                searchedAddress.lon = address.longitude
                                searchedAddress.displayAddress = address.getAddressLine(0) ?: ""
                                found.add(searchedAddress)
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    results.values = found
                    results.count = found.size
                    return results
                }

                @Suppress("UNCHECKED_CAST")
                override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                    // Results of any other type, or none at all, count as an empty list. An empty
                    // list invalidates the adapter, and a non-empty one only notifies a change.
                    suggestions = (results?.values as? List<SearchedAddress>) ?: ArrayList()
                    if (suggestions.isEmpty()) notifyDataSetInvalidated() else notifyDataSetChanged()
                }

                /**
                 * This text is what the input shows once a suggestion is picked.
                 */
                override fun convertResultToString(resultValue: Any?): CharSequence {
                    return (resultValue as? SearchedAddress)?.displayAddress ?: ""
                }
            }
        }
    }

    // ---------- image, file upload and video ----------

    private fun constructMediaField() {
        // Image, file upload and video share one layout. Each type wires its own click handling
        // for the empty prompt and its input, and shares the preview views kept in the fields
        // above.
        inflater.inflate(R.layout.form_fl_media_field, fieldLayoutContainer, true)
        fieldValueEditText = fieldLayoutContainer.findViewById(R.id.fieldValueEditText)
        val beforeSelect = fieldLayoutContainer.findViewById<RelativeLayout>(R.id.fieldValueBeforeSelect)
        val mediaEditText = fieldLayoutContainer.findViewById<ZCCustomEditText>(R.id.mediaFieldValueEditText)
        val afterSelect = fieldLayoutContainer.findViewById<RelativeLayout>(R.id.previewLayoutAfterSelect)
        val imageView = fieldLayoutContainer.findViewById<ImageView>(R.id.previewImageView)
        val fileNameTextView = fieldLayoutContainer.findViewById<ZCCustomTextView>(R.id.filePreviewTextView)
        fieldValueBeforeSelect = beforeSelect
        mediaFieldValueEditText = mediaEditText
        previewLayoutAfterSelect = afterSelect
        previewImageView = imageView
        filePreviewTextView = fileNameTextView
        previewImageLayout = fieldLayoutContainer.findViewById(R.id.previewImageLayout)
        imageDisabledView = fieldLayoutContainer.findViewById(R.id.imageDisabledView)
        progressBarImageViewAfterImageUpload = fieldLayoutContainer.findViewById(R.id.progressBarImageViewAfterImageUpload)
        playIconImageView = fieldLayoutContainer.findViewById(R.id.playIconImageView)
        filePreviewLayout = fieldLayoutContainer.findViewById(R.id.filePreviewLayout)
        fileIconTextView = fieldLayoutContainer.findViewById(R.id.imgViewForFileIconAfterFileUploaded)
        val clickListener: View.OnClickListener
        when (zcField.type) {
            ZCFieldType.IMAGE -> {
                mediaEditText.hint = resources.getString(R.string.form_fl_hint_chooseimage)
                val linkLayout = fieldLayoutContainer.findViewById<RelativeLayout>(R.id.imageLinkLayout)
                val linkEditText = fieldLayoutContainer.findViewById<ZCCustomEditText>(R.id.linkValueEditText)
                imageLinkLayout = linkLayout
                linkValueEditText = linkEditText
                // A 300 ms fade from full to no opacity, handed to ImageFieldClickListener
                // together with the link and empty-prompt views.
                val fadeOut = AlphaAnimation(1f, 0f)
                fadeOut.duration = 300
                clickListener = ImageFieldClickListener(this, mandatoryAlertView, zcField.zcUserInput, linkLayout, beforeSelect,
                        fadeOut, linkEditText)
                fieldLayoutContainer.findViewById<View>(R.id.removeLink).setOnClickListener(
                        RemoveLinkClickListener(this, linkEditText, linkLayout, beforeSelect, mediaEditText))
                // A linked image stores the typed address as the value itself.
                addInputListeners(linkEditText, mandatoryAlertView) { recValue?.setValue(it) }
                imageView.setOnClickListener(ImageOptionsClickListener(this, afterSelect, imageView, beforeSelect))
            }
            ZCFieldType.FILE_UPLOAD -> {
                mediaEditText.hint = resources.getString(R.string.form_fl_hint_choosefile)
                clickListener = View.OnClickListener { openFilePicker() }
                imageView.setOnClickListener(FileImageOptionsClickListener(this, afterSelect, imageView, beforeSelect, fileNameTextView))
                // Not null, because filePreviewLayout was assigned from this same container just
                // above.
                filePreviewLayout!!.setOnClickListener(AfterFileSelectClickListener(this, beforeSelect, afterSelect, fileNameTextView))
            }
            else -> {
                mediaEditText.hint = resources.getString(R.string.form_fl_hint_choosevideo)
                clickListener = MandatoryAlertClickListener(this, mandatoryAlertView)
            }
        }
        beforeSelect.setOnClickListener(clickListener)
        mediaEditText.setOnClickListener(clickListener)
    }

    private fun setImageValueInView(value: ZCRecordValue) {
        // The four cases are tried in order: an image given only by link (imageType 1), a bitmap
        // already in fileValue, a stored value that must be downloaded, and nothing. For example,
        // an edited record with a value but no bitmap shows the loader, then the downloaded image.
        val bitmap = value.fileValue as? Bitmap
        val text = value.value ?: ""
        if (zcField.imageType == 1) {
            // An image given by its link only.
            fieldValueBeforeSelect?.visibility = GONE
            imageLinkLayout?.visibility = VISIBLE
            previewLayoutAfterSelect?.visibility = GONE
            setTextInView(linkValueEditText, text)
        } else if (bitmap != null) {
            showImagePreview(bitmap)
        } else if (text.isNotEmpty()) {
            showMediaPreviewLoading()
            loadBitmapOfValue(false) { showImagePreview(it) }
        } else {
            showBeforeSelect()
        }
    }

    private fun setFileValueInView(value: ZCRecordValue) {
        val bitmap = value.fileValue as? Bitmap
        // An empty fileName falls back to the name in the value's URL. An image-type upload with a
        // bitmap shows the picture instead of the name.
        val fileName = if (!value.fileName.isNullOrEmpty()) value.fileName else ZCBaseUtil.getFileNameFromCreatorUrl(value.value, "")
        if (value.isFileUploadImageType && bitmap != null) {
            showImagePreview(bitmap)
        } else if (!fileName.isNullOrEmpty()) {
            fieldValueBeforeSelect?.visibility = GONE
            previewLayoutAfterSelect?.visibility = VISIBLE
            previewImageLayout?.visibility = GONE
            filePreviewLayout?.visibility = VISIBLE
            filePreviewTextView?.text = fileName
            // The icon comes from the text after the last dot: "report.pdf" gives "pdf". With no
            // dot, lastIndexOf returns -1, and the whole name is used.
            fileIconTextView?.text = ZCFormUtil.getFileTypeIconString(fileName.substring(fileName.lastIndexOf(".") + 1), mActivity)
        } else {
            showBeforeSelect()
        }
    }

    private fun setVideoValueInView(value: ZCRecordValue) {
        // A video still in the compression queue keeps the preview the form gave it;
        // CompressionCompleteRunnable completes it.
        if (FormFragment.videoQueue.any { it.fieldLinkName == zcField.fieldName && it.subformRecord == subFormRecord }) {
            return
        }
        val filePath = value.filePath ?: ""
        val displayValue = value.displayValue ?: ""
        if (filePath.isNotEmpty() && File(filePath).exists()) {
            val videoFile = File(filePath)
            // When no thumbnail can be made, the preview area is still shown but empty, with the
            // play icon and the same click options.
            val thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND)
            if (thumb != null) {
                setBitmapVideoFieldNew(thumb, previewLayoutAfterSelect!!, fieldValueBeforeSelect!!, previewImageView!!)
            } else {
                fieldValueBeforeSelect?.visibility = GONE
                previewLayoutAfterSelect?.visibility = VISIBLE
                previewImageLayout?.visibility = VISIBLE
                filePreviewLayout?.visibility = GONE
            }
            imageDisabledView?.visibility = GONE
            progressBarImageViewAfterImageUpload?.visibility = GONE
            playIconImageView?.visibility = VISIBLE
            previewImageView!!.setOnClickListener {
                showVideoFieldOptions(previewLayoutAfterSelect!!, fieldValueBeforeSelect!!, videoFile)
            }
        } else if (displayValue.isNotEmpty() && ZOHOCreator.currentView != null) {
            // The download is named by the last path segment of the display value.
            downloadVideoOfValue(displayValue.substringAfterLast('/'))
        } else {
            showBeforeSelect()
        }
    }

    /**
     * The video of an edited record is downloaded into the form's video folder and then shown
     * (VideoDownloadListener).
     */
    private fun downloadVideoOfValue(fileName: String) {
        // The listener handles both the cached case and the finished download, so the preview is
        // built in one place.
        val downloadListener = VideoDownloadListener(this, fileName, previewLayoutAfterSelect!!,
                fieldValueBeforeSelect!!, previewImageView!!, imageDisabledView!!, progressBarImageViewAfterImageUpload!!, this)
        val directory = ZCBaseUtil.getInternalStorageVideoPathForEditForm(mActivity)
        // The directory is joined to the name by plain string concatenation, the same way the
        // FileDownloader below is given the directory and name.
        if (isFileExist || File(directory + fileName).exists()) {
            downloadListener.onDownloadComplete()
            return
        }
        // The loader shows only while a download actually runs.
        showMediaPreviewLoading()
        val report = ZOHOCreator.currentView!!
        val url = ZOHOCreator.getFileDownloadURL(fileName, report.appOwner, report.appLinkName, report.componentLinkName,
                false, zcField.fieldName, null, null)
        val downloader = FileDownloader(url, directory, fileName)
        downloader.setCreatorServiceDownload(true)
        downloader.setFileDownloadStatusListener(downloadListener)
        downloader.startDownload()
    }

    /**
     * Shows a video's thumbnail in place of the empty input.
     */
    fun setBitmapVideoFieldNew(bitmap: Bitmap, previewLayoutAfterSelect: RelativeLayout, fieldValueBeforeSelectLayout: RelativeLayout,
                               previewImageView: ImageView) {
        // Also sets the tag, so isImageObtained is true once a video has a thumbnail.
        fieldValueBeforeSelectLayout.visibility = GONE
        previewLayoutAfterSelect.visibility = VISIBLE
        previewImageLayout?.visibility = VISIBLE
        filePreviewLayout?.visibility = GONE
        previewImageView.setImageBitmap(bitmap)
        previewLayoutAfterSelect.tag = bitmap
    }

    /**
     * The play and remove menu of a video that is in the device's storage.
     */
    fun showVideoFieldOptions(previewLayoutAfterSelect: RelativeLayout, fieldValueBeforeSelect: RelativeLayout, videoFile: File) {
        // Rows are added in a fixed order, play and then remove, and remove appears only when the
        // field can be updated. VideoOptionsItemClickListener gets the dialog so it can close it.
        val builder = AlertDialog.Builder(mActivity)
        val dialogView = inflater.inflate(R.layout.alert_dialog_listview, null)
        builder.setView(dialogView)
        val listView = dialogView.findViewById<ListView>(R.id.alertDialogListview)
        val valueAndIconList = ArrayList<ValueAndIconPair>()
        valueAndIconList.add(ValueAndIconPair(resources.getString(R.string.form_label_playvideo), resources.getString(R.string.icon_Play)))
        if (isUpdateEnabled) {
            valueAndIconList.add(ValueAndIconPair(resources.getString(R.string.form_label_removevideo), resources.getString(R.string.icon_Remove)))
        }
        listView.adapter = AlertDialogListviewAdapter(mActivity, valueAndIconList)
        builder.setNegativeButton(resources.getString(R.string.ui_label_cancel), null)
        val dialog = builder.show()
        // The cancel button takes the theme colour only while an application is loaded.
        if (ZOHOCreator.currentApplication != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ZCBaseUtil.getThemeColor(mActivity))
        }
        ZCBaseUtil.customizeTextInAlertDialog(dialog, mActivity)
        listView.onItemClickListener = VideoOptionsItemClickListener(this, videoFile, previewLayoutAfterSelect, fieldValueBeforeSelect, dialog)
    }

    /**
     * Hides the link layout as well, so an image field leaves link mode when its value is emptied.
     */
    private fun showBeforeSelect() {
        fieldValueBeforeSelect?.visibility = VISIBLE
        previewLayoutAfterSelect?.visibility = GONE
        imageLinkLayout?.visibility = GONE
    }

    /**
     * The preview's place with its loader, while the file is fetched.
     */
    private fun showMediaPreviewLoading() {
        fieldValueBeforeSelect?.visibility = GONE
        previewLayoutAfterSelect?.visibility = VISIBLE
        previewImageLayout?.visibility = VISIBLE
        filePreviewLayout?.visibility = GONE
        imageDisabledView?.visibility = VISIBLE
        progressBarImageViewAfterImageUpload?.visibility = VISIBLE
        playIconImageView?.visibility = GONE
    }

    /**
     * Clears the loader and overlay left by showMediaPreviewLoading, whichever path led here.
     */
    private fun showImagePreview(bitmap: Bitmap) {
        fieldValueBeforeSelect?.visibility = GONE
        imageLinkLayout?.visibility = GONE
        previewLayoutAfterSelect?.visibility = VISIBLE
        previewImageLayout?.visibility = VISIBLE
        filePreviewLayout?.visibility = GONE
        imageDisabledView?.visibility = GONE
        progressBarImageViewAfterImageUpload?.visibility = GONE
        previewImageView?.setImageBitmap(bitmap)
        // The view and annotate actions read the bitmap from here.
        previewLayoutAfterSelect?.tag = bitmap
    }

    /**
     * Gets the bitmap of the image or signature the value names: from the form's cache, or
     * downloaded (a link as it is, a file of the record through the current report).
     */
    private fun loadBitmapOfValue(isSignature: Boolean, onLoaded: (Bitmap) -> Unit) {
        // The cache is checked first, even while a load is running. Only a miss starts a thread,
        // and a second miss during a load is dropped.
        val value = recValue?.value ?: ""
        val cacheKey = fragment.getCacheKeyForBitmap(zcField)
        val cachedBitmap = if (cacheKey != null) fragment.getBitmapFromCache(cacheKey) else null
        if (cachedBitmap != null) {
            onLoaded(cachedBitmap)
            return
        }
        // A value starting with "http", which includes "https", is fetched as it stands. Anything
        // else is treated as a record file and needs the current report to build its URL.
        val isLink = value.startsWith("http")
        val report = ZOHOCreator.currentView
        if (isBitmapLoaderRunning) {
            return
        }
        if (!isLink && report == null) {
            // Without a report, a record file cannot be fetched, so only the progress bar is
            // hidden and onLoaded is never called.
            progressBarImageViewAfterImageUpload?.visibility = GONE
            return
        }
        isBitmapLoaderRunning = true
        Thread {
            var bitmap: Bitmap? = null
            try {
                val url = if (isLink) {
                    value
                } else {
                    // The file is named by the last path segment of the stored value.
                    ZOHOCreator.getFileDownloadURL(value.substringAfterLast('/'), report!!.appOwner, report.appLinkName,
                            report.componentLinkName, true, zcField.fieldName, "240", null)
                }
                bitmap = ZCBaseUtil.downloadBitmapFromUrl(URL(url), isSignature, !isSignature, report?.componentName ?: "", !isLink, false)
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
            // post hands the result back to the UI thread, where the flag, the views and the cache
            // are touched. A loaded bitmap is cached under the same key checked above.
            post {
                isBitmapLoaderRunning = false
                imageDisabledView?.visibility = GONE
                progressBarImageViewAfterImageUpload?.visibility = GONE
                val loadedBitmap = bitmap
                if (loadedBitmap != null) {
                    if (cacheKey != null) {
                        fragment.addBitmapToCache(cacheKey, loadedBitmap)
                    }
                    onLoaded(loadedBitmap)
                }
            }
        }.start()
    }

    /**
     * The system's file picker; the form runs FileUploadTask on the file picked.
     */
    private fun openFilePicker() {
        if (!isUpdateEnabled || recValue == null) {
            return
        }
        requestFocus()
        hideMandatoryAlert(mandatoryAlertView, mediaFieldValueEditText)
        // The fragment keeps the record value the picked file belongs to. A subform field also
        // registers this layout globally under a key ending with its field name.
        fragment.setUserObject("FILE_UPLOAD_FIELD", recValue)
        if (zcField.isSubformField) {
            ZCBaseUtil.setUserObject("FILE_UPLOAD_UI_OBJECT" + zcField.fieldName, this)
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // The intent and request code 9 are stored with the fragment before the permission check,
        // so the picker can still be opened if permission is granted later.
        fragment.storeGalleryIntentDetails(intent, 9)
        // The picker opens here only when the permission is already granted.
        if (AppPermissionsUtil.checkAppPermission(mActivity, fragment, 103, 50, true)) {
            fragment.startActivityForResult(intent, 9)
        }
    }

    // ---------- audio and signature ----------

    private fun constructAudioField() {
        // The empty prompt and its input both open the recorder. The playback row gets its own
        // listener, with the views it switches between.
        inflater.inflate(R.layout.form_fl_audio_field, fieldLayoutContainer, true)
        val editText = fieldLayoutContainer.findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        val beforeSelect = fieldLayoutContainer.findViewById<RelativeLayout>(R.id.fieldValueBeforeSelect)
        val playBack = fieldLayoutContainer.findViewById<LinearLayout>(R.id.playBackLayout)
        val playBackContainer = fieldLayoutContainer.findViewById<LinearLayout>(R.id.playBackLayoutContainer)
        fieldValueEditText = editText
        fieldValueBeforeSelect = beforeSelect
        playBackLayout = playBack
        playBackLayoutContainer = playBackContainer
        durationTextview = fieldLayoutContainer.findViewById(R.id.durationTextview)
        val clickListener = View.OnClickListener { openAudioRecorder() }
        beforeSelect.setOnClickListener(clickListener)
        editText.setOnClickListener(clickListener)
        playBack.setOnClickListener(AfterSelectClickListener(this, beforeSelect, playBack, playBackContainer))
    }

    private fun setAudioValueInView(value: ZCRecordValue) {
        // Three cases are tried in order: a local recording that exists, an edited record's audio
        // on the server, and nothing.
        val filePath = value.filePath ?: ""
        val displayValue = value.displayValue ?: ""
        if (filePath.isNotEmpty() && File(filePath).exists()) {
            targetfile = filePath
            showAudioPlayBack(value.fileName)
        } else if (displayValue.isNotEmpty() && ZOHOCreator.currentView != null) {
            // The audio of an edited record can be played once it is downloaded.
            val fileName = displayValue.substringAfterLast('/')
            // Playback is shown, labelled with the file name, before the file is present.
            // targetfile stays as it was until the cached file is found or the download completes,
            // and a failed download leaves it unchanged.
            showAudioPlayBack(ZCBaseUtil.getFileNameFromCreatorUrl(displayValue, fileName))
            // The same folder openAudioRecorder records into, so cached downloads and new
            // recordings sit side by side.
            val directory = File(mActivity.filesDir, "zc_media_files_cache/form/audio")
            val audioFile = File(directory, fileName)
            if (audioFile.exists()) {
                targetfile = audioFile.absolutePath
                return
            }
            val report = ZOHOCreator.currentView!!
            val url = ZOHOCreator.getFileDownloadURL(fileName, report.appOwner, report.appLinkName, report.componentLinkName,
                    false, zcField.fieldName, null, null)
            val downloader = FileDownloader(url, directory.absolutePath, fileName)
            downloader.setCreatorServiceDownload(true)
            downloader.setFileDownloadStatusListener(object : FileDownloader.FileDownloadStatusListener {
                override fun onDownloadComplete() {
                    targetfile = audioFile.absolutePath
                }

                override fun onError(errorCode: Int, msg: String?) {
                }
            })
            downloader.startDownload()
        } else {
            fieldValueBeforeSelect?.visibility = VISIBLE
            playBackLayout?.visibility = GONE
            playBackLayoutContainer?.visibility = GONE
        }
    }

    private fun showAudioPlayBack(label: String?) {
        fieldValueBeforeSelect?.visibility = GONE
        playBackLayout?.visibility = VISIBLE
        playBackLayoutContainer?.visibility = VISIBLE
        // A label is written only when the duration text is empty, so a duration already shown is
        // kept.
        if (durationTextview?.text.isNullOrEmpty()) {
            durationTextview?.text = label
        }
    }

    /**
     * AudioRecordActivity records into a new file of the form's audio folder; it finds this field
     * and its layout among the user objects and shows the recording here itself.
     */
    private fun openAudioRecorder() {
        if (!isUpdateEnabled || recValue == null) {
            return
        }
        requestFocus()
        hideMandatoryAlert(mandatoryAlertView, fieldValueEditText)
        // mkdirs creates the folder on first use and does nothing when it exists.
        val directory = File(mActivity.filesDir, "zc_media_files_cache/form/audio")
        directory.mkdirs()
        // Each recording gets a new name made of the field name, the current time in milliseconds
        // and ".m4a", so earlier recordings are never overwritten.
        val fileName = zcField.fieldName + "_" + System.currentTimeMillis() + ".m4a"
        // targetfile points to the new file before recording starts, so it is set even when the
        // recorder is closed without recording.
        targetfile = File(directory, fileName).absolutePath
        ZCBaseUtil.setUserObject("AUDIO_FIELD_OBJECT" + zcField.fieldName, zcField)
        ZCBaseUtil.setUserObject("AUDIO_FIELD_LAYOUT" + zcField.fieldName, this)
        val intent = Intent(mActivity, AudioRecordActivity::class.java)
        // The field's duration is in seconds, the recorder's in milliseconds.
        intent.putExtra("RECORD_DURATION", zcField.duration * 1000)
        intent.putExtra("AUDIO_TARGET_FILE", targetfile)
        intent.putExtra("AUDIO_FILE_NAME", fileName)
        intent.putExtra("AUDIO_FIELD_ID", zcField.fieldName)
        intent.putExtra("AUDIO_TITLE", zcField.displayName)
        intent.putExtra("Tooltip_Type", zcField.descriptiontype)
        intent.putExtra("Tooltip_Message", zcField.descriptionMessage)
        // Request code 3 marks the recorder's result for the fragment.
        fragment.startActivityForResult(intent, 3)
    }

    private fun constructSignatureField() {
        inflater.inflate(R.layout.form_fl_signature_field, fieldLayoutContainer, true)
        val editText = fieldLayoutContainer.findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        val beforeSignature = fieldLayoutContainer.findViewById<LinearLayout>(R.id.layoutBeforeSignature)
        val container = fieldLayoutContainer.findViewById<LinearLayout>(R.id.signatureContainerLayout)
        val imageView = fieldLayoutContainer.findViewById<ImageView>(R.id.signatureImageView)
        fieldValueEditText = editText
        layoutBeforeSignature = beforeSignature
        signatureContainerLayout = container
        signatureImageView = imageView
        // The prompt, its input and the signature image all open the pad, so a signature can be
        // redrawn by tapping it.
        val clickListener = View.OnClickListener { openSignaturePad() }
        beforeSignature.setOnClickListener(clickListener)
        editText.setOnClickListener(clickListener)
        imageView.setOnClickListener(clickListener)
        fieldLayoutContainer.findViewById<View>(R.id.removeImage).setOnClickListener(
                RemoveFileClickListener(this, imageView, beforeSignature, container))
    }

    private fun setSignatureValueInView(value: ZCRecordValue) {
        // A bitmap already in fileValue is shown at once. A stored value is downloaded through
        // loadBitmapOfValue, and anything else clears the image and shows the prompt.
        val bitmap = value.fileValue as? Bitmap
        if (bitmap != null) {
            showSignature(bitmap)
        } else if (!value.value.isNullOrEmpty()) {
            loadBitmapOfValue(true) { showSignature(it) }
        } else {
            signatureImageView?.setImageBitmap(null)
            layoutBeforeSignature?.visibility = VISIBLE
            signatureContainerLayout?.visibility = GONE
        }
    }

    private fun showSignature(bitmap: Bitmap) {
        signatureImageView?.setImageBitmap(bitmap)
        layoutBeforeSignature?.visibility = GONE
        signatureContainerLayout?.visibility = VISIBLE
    }

    private fun openSignaturePad() {
        if (!isUpdateEnabled || recValue == null) {
            return
        }
        requestFocus()
        hideMandatoryAlert(mandatoryAlertView, fieldValueEditText)
        // The pad reads the record value from the global user objects, while the fragment keeps
        // this layout for its result, request code 4.
        ZCBaseUtil.setUserObject("SIGNATURERECVALUE", recValue)
        fragment.setUserObject("CURRENT_FIELD_LAYOUT", this)
        val intent = Intent(mActivity, SignatureFieldActivity::class.java)
        intent.putExtra("Tooltip_Type", zcField.descriptiontype)
        intent.putExtra("Tooltip_Message", zcField.descriptionMessage)
        fragment.startActivityForResult(intent, 4)
    }

    // ---------- notes, section and subform ----------

    private fun constructNotesField() {
        // A notes field has no label: the frame's label row is hidden and the notes fill the
        // field.
        findViewById<View>(R.id.fieldDisplayNameLayout).visibility = GONE
        inflater.inflate(R.layout.form_fl_notes_field, fieldLayoutContainer, true)
        val webView = fieldLayoutContainer.findViewById<WebView>(R.id.webViewForNoteField)
        notesWebView = webView
        // JavaScript must be on for the script that getNotesHtml appends. The interface is
        // registered under the same name that script calls.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = ZCFieldlLayoutWebViewClient()
        webView.addJavascriptInterface(JavaScriptInterface(fragment, zcField, context, mActivity), NOTES_JAVASCRIPT_INTERFACE)
    }

    /**
     * The notes with a script that hands a tapped link to JavaScriptInterface: a web address to
     * loadUrl (the app's open-URL handling), any other (mail, phone) to handleClickToOptions.
     */
    private fun getNotesHtml(notes: String): String {
        // The listener runs in the capture phase, and closest('a') also catches taps on elements
        // inside a link. preventDefault stops the WebView from following the link itself.
        // Addresses are matched case-insensitively, so "HTTPS:" also goes to loadUrl.
        return notes + "<script>document.addEventListener('click', function(event) {" +
                "var link = event.target.closest('a');" +
                "if (link && link.href) {" +
                "event.preventDefault();" +
                "if (/^https?:/i.test(link.href)) { $NOTES_JAVASCRIPT_INTERFACE.loadUrl(link.href); }" +
                " else { $NOTES_JAVASCRIPT_INTERFACE.handleClickToOptions(link.href); }" +
                "}}, true);</script>"
    }

    /**
     * A section is a heading only: its label is restyled, and its inflated layout has no inputs.
     */
    private fun constructSectionField() {
        fieldDisplayNameTextView.setTextStyle(ZCCustomTextStyle.SEMI_BOLD)
        fieldDisplayNameTextView.textSize = 16f
        inflater.inflate(R.layout.form_fl_section_field, fieldLayoutContainer, true)
    }

    private fun constructSubFormField() {
        inflater.inflate(R.layout.form_fl_subform_field, fieldLayoutContainer, true)
        recordsCountTextView = fieldLayoutContainer.findViewById(R.id.recordsCountTextView)
        // The add button opens a form screen for a new entry, and the count opens the list of
        // entries. Both go through openSubFormEntries.
        fieldLayoutContainer.findViewById<View>(R.id.subformAddButtonLayout).setOnClickListener { openSubFormEntries(FormActivity::class.java) }
        recordsCountTextView!!.setOnClickListener { openSubFormEntries(SUBFormRecordListingActivity::class.java) }
    }

    /**
     * The subform's entries in a screen of their own, which finds this form and field among the
     * user objects: to change them, a form screen (FormActivity with isSubFormEntry); from their
     * count, their list (SUBFormRecordListingActivity).
     */
    private fun openSubFormEntries(screen: Class<*>) {
        // Without a loaded form, no screen opens. The base subform field is keyed by the form's
        // component link name, and request code 10 marks the result.
        val loadedForm = fragment.loadedForm ?: return
        requestFocus()
        hideMandatoryAlert(mandatoryAlertView, null)
        ZCBaseUtil.setUserObject("LOADEDFORM", loadedForm)
        ZCBaseUtil.setUserObject("BASESUBFORMFIELD" + loadedForm.componentLinkName, zcField)
        fragment.setUserObject("CURRENT_FIELD_LAYOUT", this)
        val intent = Intent(mActivity, screen)
        intent.putExtra("isSubFormEntry", true)
        fragment.startActivityForResult(intent, 10)
    }

    // ---------- description ----------

    private fun setDescription() {
        val message = zcField.descriptionMessage
        if (message.isNullOrEmpty()) {
            return
        }
        // With descriptiontype 1, the description is a tooltip shown on a label tap, and by
        // addInputListeners when an input takes focus. Any other type shows it permanently under
        // the field.
        if (zcField.descriptiontype == 1) {
            fieldDisplayNameTextView.setOnClickListener { showToolTip() }
        } else {
            val descriptionTextView = findViewById<ZCCustomTextView>(R.id.ToolTipMessageBottom)
            descriptionTextView.text = message
            descriptionTextView.visibility = VISIBLE
        }
    }

    /**
     * The description as a tooltip under the label, for 3 seconds, unless one is showing.
     */
    private fun showToolTip() {
        // The check is repeated because every input's focus listener calls this method, whatever
        // the field's description type.
        if (zcField.descriptiontype != 1 || zcField.descriptionMessage.isNullOrEmpty()) {
            return
        }
        // The popup is shared by the whole form through the companion, so a tooltip still showing
        // for any field blocks a new one. ToolTipDismissRunnable runs 3000 ms later.
        if (toolTipPopUpWindow == null || !toolTipPopUpWindow!!.isShowing) {
            constructToolTipPopupWindow(fieldDisplayNameTextView, true)
            Handler(Looper.getMainLooper()).postDelayed(ToolTipDismissRunnable, 3000)
        }
    }

    /**
     * Shows the field's description in a tooltip under anchorView; with isOutsideTouchable a tap
     * elsewhere closes it.
     */
    fun constructToolTipPopupWindow(anchorView: ZCCustomTextView, isOutsideTouchable: Boolean) {
        // Any earlier tooltip is closed first, so at most one is open at a time.
        toolTipPopUpWindow?.dismiss()
        val popupView = inflater.inflate(R.layout.tooltip_message_with_arrowup_popup, null)
        val messageTextView = popupView.findViewById<ZCCustomTextView>(R.id.toolTip_Text_message)
        messageTextView.text = zcField.descriptionMessage
        messageTextView.setTextColor(Color.WHITE)
        messageTextView.setBackgroundResource(R.drawable.tooltip_popup)
        val upArrow = popupView.findViewById<CustomTooltipArrowView>(R.id.TooltipArrow_Up)
        upArrow.setFillColorArrow(Color.parseColor("#616161"))
        upArrow.setStrokeWidth(0.0)
        upArrow.visibility = VISIBLE
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = isOutsideTouchable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation is given in pixels, so 3 dp is scaled by the density: on a density of 2.0
            // it is 6 px.
            messageTextView.elevation = 3 * resources.displayMetrics.density
        }
        // Stored before showing, so the next call, or the dismiss runnable, can reach this window.
        toolTipPopUpWindow = popupWindow
        popupWindow.showAsDropDown(anchorView)
    }

    // ---------- helpers ----------

    /**
     * What is typed goes into the record value through setValue; when the focus leaves the input
     * after a change, the form is told of it.
     */
    private fun addInputListeners(editText: EditText, alertView: View, setValue: (String) -> Unit) {
        // isValueChangedByUser is shared by every input of this layout. Typing in one input and
        // then moving to another of the same field reports the change once, when the first input
        // loses focus.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Writes made by setRecordValueInView, setDateTimeValue and setChoiceValueInView
                // are neither stored nor counted as the user's.
                if (isSettingValue) {
                    return
                }
                setValue(s?.toString() ?: "")
                isValueChangedByUser = true
                onValueChangedByUser(alertView, editText)
            }
        })
        // Replaces any earlier focus listener on this input. Gaining focus only shows the tooltip.
        // Losing it finishes a change only if typing happened since the last report.
        editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showToolTip()
            } else if (isValueChangedByUser) {
                isValueChangedByUser = false
                onUserChangeDone()
            }
        }
    }

    private fun onValueChangedByUser(alertView: View, editText: EditText?) {
        // Any change by the user makes leaving the form ask first. The fragment's flag is never
        // cleared here.
        fragment.setExitFormWithAlert(true)
        hideMandatoryAlert(alertView, editText)
    }

    /**
     * A change of the user clears the error shown for the field (and a subform value's error).
     */
    private fun hideMandatoryAlert(alertView: View, editText: EditText?) {
        // Once the alert is hidden, later keystrokes return here, so the colour filter and the
        // subform error are cleared only once per shown error.
        if (alertView.visibility != VISIBLE) {
            return
        }
        alertView.visibility = GONE
        if (editText != null) {
            fragment.clearColorFiter(editText)
        }
        // A subform field keeps its error on the record value, so the error is cleared there too,
        // or it would show again.
        if (zcField.isSubformField && recValue != null) {
            recValue.isErrorOccured = false
            recValue.errorMessage = ""
        }
    }

    /**
     * The rules whose condition is this field run first (the form is then built again), then the
     * field's on-user-input.
     */
    private fun onUserChangeDone() {
        // Rules run only for a condition field with actions, and only when no rules are already
        // running. The fragment's flag keeps a change made while executeFieldActions and reBuildUI
        // run from starting them again.
        if (zcField.isFieldActionsExists && zcField.isConditionField && !fragment.isRulesRunning) {
            fragment.isRulesRunning = true
            zcField.executeFieldActions()
            fragment.reBuildUI()
            fragment.isRulesRunning = false
        }
        // Called for every finished change, whether or not rules ran.
        fragment.checkAndCallOnUserInput(zcField)
    }

    /**
     * Sets the text without the input's filters, which check typing, not a value that is already
     * the field's.
     */
    private fun setTextInView(editText: EditText?, text: String?) {
        if (editText == null) {
            return
        }
        // LengthFilter and the number filters also act on setText. Without this, a stored value
        // longer than maxChar would be shown cut short. The original filters are put back
        // afterwards.
        val filters = editText.filters
        editText.filters = arrayOf()
        editText.setText(text ?: "")
        editText.filters = filters
    }

    /**
     * Visits the view and every descendant depth-first, setting the same state on each.
     */
    private fun setEnabledWithChildren(view: View, isEnabled: Boolean) {
        view.isEnabled = isEnabled
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setEnabledWithChildren(view.getChildAt(i), isEnabled)
            }
        }
    }

    companion object {

        /**
         * The script in getNotesHtml calls the interface by this name, so the two always use this
         * one constant.
         */
        private const val NOTES_JAVASCRIPT_INTERFACE = "ZCNotesField"

        /**
         * The description tooltip shown last; one at a time in the whole form.
         */
        var toolTipPopUpWindow: PopupWindow? = null

        /**
         * The only way to build a layout, since the constructor is private. The whole layout is
         * built and filled before this returns.
         */
        fun getInstance(fragment: FormFragment, field: ZCField, formLayoutType: Int): ZCFieldlLayoutAndroid {
            return ZCFieldlLayoutAndroid(fragment, field, formLayoutType)
        }
    }
}
