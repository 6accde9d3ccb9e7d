/*
 * Holds the state of one form screen in a ViewModel and starts its background work.
 * extractIntentData first copies launch extras into fields, most of which only this class can set.
 * startCoroutineTask then picks a job by the integer `state` and launches it in viewModelScope,
 * and results reach observers through loadFormActionEvent. For offline edits,
 * constructFormForOfflineEdit rebuilds loadedForm's values, hidden and disabled flags, subform
 * rows and geolocation from the local record database. storeCurrentComponentForOpenUrl and
 * restoreCurrentComponentAfterOpenUrl save and then put back the shared ZOHOCreator component,
 * view and theme colour, so they are meant to be called in that order.
 */
package com.zoho.creator.ui.form.model

import android.app.Application
import android.content.Intent
import android.location.Location

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.OpenUrlValueHolder
import com.zoho.creator.ui.base.TaskCompleteListener
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.VideoCompressionManager

import kotlinx.coroutines.launch

import org.json.JSONArray

/**
 * applicationInstance is kept so the subform row-add task can pass it to executeAsync.
 */
class FormViewModel(internal val applicationInstance: Application) : BaseViewModel(applicationInstance) {

    public var zcComponent: ZCComponent? = null
    public var zcButton: ZCButton? = null

    /**
     * Overwritten on every extractIntentData call from FORM_ENTRY_TYPE, with 1 when the extra is
     * absent.
     */
    var formEntryType = 1
    /**
     * Chooses the branch in startCoroutineTask; the initial 100 runs loadForm, and
     * extractIntentData switches it to 334 for a bulk-submission record edit.
     */
    var state = 100
    /**
     * progressBarId, reloadPageId and isShowCrouton are copied into a fresh AsyncProperties by
     * startCoroutineTask(FormFragment).
     */
    var progressBarId = 0
    var reloadPageId = 0
    var isShowCrouton = false
    var onLoadInputScanningList: List<ZCField> = mutableListOf()
    var onLoadDelugeExectionFields: List<ZCField>? = null
    private var subFormOnLoadInputScanningList: List<ZCField>? = mutableListOf()
    private var jsonArrayOnLoadInputScan = JSONArray()
    private var isButtonClickDone = false

    /**
     * Stored and returned unchanged by getResponse and setResponse.
     */
    private var response: ZCActionResult? = null

    /**
     * For subform address fields, setGeoCoordinates reads these two values instead of the field's
     * own, so set them before calling it.
     */
    private var changedPrevRecordValue : ZCRecordValue? = null
    private var changedRecordValue : ZCRecordValue? = null
    private var changedInputField : ZCField? = null

    /**
     * One-shot flag: submitForm reads it, clears it and suppresses the loader for that submit
     * only.
     */
    private var retainActionLoader = false

    private var baseSubFormField : ZCField? = null
    private var subFormFieldName : String = ""

    private var isRulesRunning = false
    private var isZCComponentObtained = false

    private var filesDirectoryFilePath: String = ""
    private var exitFromForm = false

    private var isFormContainsVideoField = false
    private var isVideoCompressionRunning = false

    /**
     * Set from the zc_NextUrl extra if present, else from the current component's formZCNextUrl; a
     * null on either path becomes an empty string.
     */
    public var zc_nexturl_after_update = ""
        private set

    public var intent_isFailedEntry = false
        private set
    public var intent_isBulkSubmission = false
        private set
    /**
     * Filled from the same RECORDLINKID extra as intent_recodLinkId, but a null value becomes "-1"
     * here and "0" there.
     */
    public var intent_recordLinkIdWithDefaultMinusOne: String = "-1"
        private set
    public var intent_recodLinkId: String = "0"
        private set
    public var intent_recId: String = "0"
        private set
    public var intent_zc_form_type = 1
        private set

    var isOpenedAsPopup = false
        private set
    var isOfflineEntryEdit = false
        private set
    var isUnsyncedEntries = false
        private set
    var bulkSubmission = false
        private set
    var bulkSubmitEntriesUnsyned = false
        private set
    var isFeedbackForm = false
        private set
    var isSubFormEntry = false
        private set
    var isRelatedViewAddRecord = false
        private set
    var calSelectedStartDate : String? = null
        private set
    var calSelectedEndDate : String? = null
        private set
    var calGroupedFieldParams : MutableList<BasicNameValuePair>? = null
        private set
    var queryString : String? = null
    var openurl_edit_record_id: String = "-1"
    var openurleditRecord = false
    /**
     * zcComponentBeforeOpenUrl, zcCurrentViewBeforeOpenUrl and themeColorBeforeOpenUrl are written
     * together by storeCurrentComponentForOpenUrl and read back by
     * restoreCurrentComponentAfterOpenUrl.
     */
    var zcComponentBeforeOpenUrl: ZCComponent? = null
        private set
    private var zcCurrentViewBeforeOpenUrl : ZCReport? = null
    var openUrlValueHolder: OpenUrlValueHolder?=null
    private var themeColorBeforeOpenUrl: Int = 0
    private var openUrlOtherAppRequestCode = -1

    var zcSections: List<ZCSection>? = null
    /**
     * Read only by checkIsAccessedComponent; extractIntentData leaves it unchanged when called
     * from an HTML edit.
     */
    private var isAccessedComponent: Boolean = false

    var zohoUser : ZOHOUser?=null
        private set

    val userObjects=HashMap<String,Any>()

    val videoQueue: MutableList<VideoCompressionManager> = ArrayList()

    /**
     * Private so that outside code reaches it through getLoadFormActionEvent; postValueActionEvent
     * always posts a non-null Boolean to it.
     */
    private val loadFormActionEvent = MutableLiveData<Boolean>()

    /**
     * Must be non-null before constructFormForOfflineEdit runs, because every access there uses
     * !!.
     */
    var loadedForm : ZCForm? = null

    /**
     * Rebuilds loadedForm for editing a stored offline record. Each form field is matched by field
     * name to one of the record's values, which is then rebound to that field. Choice metadata is
     * copied onto it, and subform rows are rebuilt from their own table. loadedForm,
     * ZOHOCreator.currentForm and recordDBHelper must all be non-null. When isFailed is true,
     * media values with a file selected are registered as failed uploads on loadedForm.
     */
    fun constructFormForOfflineEdit(isFailed: Boolean, zcRecord: ZCRecord) {
        val recordValues = zcRecord.getValues()
        val zcFields = loadedForm!!.fields
        val fieldCount = zcFields.size
        val recordDBHelper = ZOHOCreator.recordDBHelper

        val currentForm = ZOHOCreator.currentForm!!
        // The stored geolocation is restored only when loadedForm matches the current form by
        // owner, app link name and component link name.
        if (loadedForm!!.appOwner == currentForm.appOwner &&
            loadedForm!!.appLinkName == currentForm.appLinkName &&
            loadedForm!!.componentLinkName == currentForm.componentLinkName
        ) {
            // The table name joins app, owner and component, e.g. app "sales", owner "owner1" and
            // component "orders" give "zc_sales_owner1_orders"; the call below wraps it in square
            // brackets.
            val tableName = "zc_" + loadedForm!!.appLinkName + "_" +
                    loadedForm!!.appOwner + "_" + loadedForm!!.componentLinkName
            var geoLocationForRecord = recordDBHelper!!.readValueFromTableBasedOnColumnValue(
                "[" + tableName + "]", "REC_ID", zcRecord.recordId,
                "ZC_GEO_LOCATION"
            )
            // The stored value must be "latitude,longitude", e.g. "12.5,77.6" gives latitude 12.5
            // and longitude 77.6; a value without a comma or with non-numbers throws here.
            if (!geoLocationForRecord.isNullOrEmpty()) {
                val geoValues = geoLocationForRecord.split(",").toTypedArray()
                val location = Location("")
                location.latitude = geoValues[0].toDouble()
                location.longitude = geoValues[1].toDouble()
                loadedForm!!.geoLocation = location
            }
        }
        // Hidden and disabled flags for the top-level fields are reset from the database before
        // any value is matched.
        setFieldPropertiesForOfflineEdit(ZOHOCreator.currentForm,false,ZOHOCreator.currentForm,zcRecord.recordId,zcFields)
        // now find the zc_fields in zcRecord.getRecordValues and set property
        for (i in 0 until fieldCount) {
            val zcField = zcFields[i]
            val valueCount = recordValues.size
            // The inner scan is linear, so the matching costs fields times values; the break on a
            // match means only the first value with a given field name is used.
            for (j in 0 until valueCount) {
                val recordValue = recordValues[j]
                val tempField = recordValue.field
                if (zcField.fieldName != tempField.fieldName) {
                    continue
                }
                // After this, the value refers to the form's own field object rather than the one
                // it was stored with.
                recordValue.field = zcField
                if (isFailed && ZCFieldType.isMediaField(zcField.type)
                    && recordValue.isFileSelected
                ) {
                    loadedForm!!.addToFailedFileuploadFields(recordValue)
                }

                if (zcField.type == ZCFieldType.SUB_FORM) {
                    val subFormEntriesStr = recordValue.value
                    if (!subFormEntriesStr.isNullOrEmpty()) {
                        // A comma-separated list of child record ids, e.g. "11,12" rebuilds two
                        // subform rows, each read from the parent table name plus "_" and the
                        // subform's component link name.
                        val subformRecIds = subFormEntriesStr.split(",").toTypedArray()
                        if (subformRecIds.isNotEmpty()) {
                            val baseSubForm = zcField.subForm
                            for (subFormRecId in subformRecIds) {
                                val zcFieldMap = recordDBHelper!!.readValueFromTableWithRecId(
                                    "zc_" + ZOHOCreator.currentForm!!.appLinkName + "_" + ZOHOCreator.currentForm!!.appOwner + "_" + ZOHOCreator.currentForm!!.componentLinkName + "_" + baseSubForm!!.componentLinkName,
                                    subFormRecId
                                )
                                val zcSubFormRecordValues = ArrayList<ZCRecordValue>()
                                val subForm = zcField.subForm
                                val subFormZCField = subForm!!.fields
                                // Flags are applied per row to the same subform field objects, so
                                // each row's call overwrites the previous row's flags.
                                setFieldPropertiesForOfflineEdit(
                                    baseSubForm, true,
                                    ZOHOCreator.currentForm, subFormRecId,
                                    subFormZCField
                                )
                                for (z in subFormZCField.indices) {
                                    val subFormField = subFormZCField[z]
                                    // A column missing from the row map is converted as an empty
                                    // string rather than skipped.
                                    var value = zcFieldMap[subFormField.fieldName]
                                    if (value == null) {
                                        value = ""
                                    }
                                    val tempSubFormRecValue = ZCOfflineUtil.getRecordValueForOfflineValue(value, baseSubForm, subFormField)
                                    // Choices come from the subform field's current recordValue,
                                    // which must be non-null for choice fields.
                                    if (ZCFieldType.isChoiceField(subFormField.type)) {
                                        tempSubFormRecValue.addChoices(
                                            subFormField.recordValue!!.choices
                                        )
                                    }
                                    if (isFailed && ZCFieldType.isMediaField(subFormField.type)
                                        && tempSubFormRecValue.isFileSelected
                                    ) {
                                        loadedForm!!.addToFailedFileuploadFields(tempSubFormRecValue)
                                    }
                                    zcSubFormRecordValues.add(tempSubFormRecValue)
                                    if (subFormField.isLookup) {
                                        baseSubForm.baseSubFormField = zcField
                                        tempSubFormRecValue.field.baseForm = baseSubForm
                                        subFormField.baseForm = baseSubForm
                                    }
                                }
                                // Every rebuilt subform row gets record id "-1" and is appended to
                                // the parent field's subform entries.
                                val rec = ZCRecord("-1", zcSubFormRecordValues)
                                zcField.addSubFormEntry(rec)
                            }
                        }
                    }
                }
                if (ZCFieldType.isChoiceField(zcField.type)) {
                    recordValue.addChoices(zcField.recordValue!!.choices)
                    recordValue.isLastReachedForChoices = zcField.recordValue!!.isLastReachedForChoices
                    recordValue.isAllowotherchoice = zcField.recordValue!!.isAllowotherchoice
                    // isLookupLoadingStarted is cleared only for external fields and lookup
                    // fields.
                    if (zcField.type == ZCFieldType.EXTERNAL_FIELD || zcField.isLookup) {
                        recordValue.isLookupLoadingStarted = false
                    }
                }
                if (zcField.isLookup) {
                    recordValue.field.baseForm = loadedForm
                    zcField.baseForm = loadedForm
                }
                // The matched record value replaces the field's template value; fields with no
                // matching value keep their template value.
                zcField.recordValue = recordValue
                break
            }
        }
    }

    /**
     * Reads comma-separated hidden and disabled field names for the record from the database and
     * applies them to zcFields. Exact-name matching means "a,b" hides fields a and b, while "a, b"
     * looks for " b". Names with no matching field are ignored. baseForm and recordDBHelper must
     * be non-null.
     */
    private fun setFieldPropertiesForOfflineEdit(baseForm: ZCForm?, isSubFormField: Boolean, baseLoadeForm: ZCForm?, recordId: String?, zcFields: List<ZCField>) {
        val hiddenFieldNames = ZOHOCreator.recordDBHelper!!.getFormHiddenFieldsInRecord(baseForm!!, isSubFormField, baseLoadeForm, recordId)
        val disabledFieldNames = ZOHOCreator.recordDBHelper!!.getFormDisabledFieldsInRecord(baseForm, isSubFormField, baseLoadeForm, recordId)
        val isHidden = !hiddenFieldNames.isNullOrEmpty()
        val isDisbaled = !disabledFieldNames.isNullOrEmpty()
        for (field in zcFields) {
            // Only the isHidden reset is guarded by the SECTION check; isDisabled is cleared for
            // every field, sections included.
            if(field.type!=ZCFieldType.SECTION)
            field.isHidden = false
            field.isDisabled = false
        }
        if (isHidden) {
            val hiddenFields = hiddenFieldNames!!.split(",").toTypedArray()
            for (hiddenFieldName in hiddenFields) {
                for (field in zcFields) {
                    if (field.fieldName == hiddenFieldName) {
                        field.isHidden = true
                        break
                    }
                }
            }
        }
        if (isDisbaled) {
            val disabledFields = disabledFieldNames!!.split(",").toTypedArray()
            for (disableFieldName in disabledFields) {
                for (field in zcFields) {
                    if (field.fieldName == disableFieldName) {
                        field.isDisabled = true
                        break
                    }
                }
            }
        }
    }

    /**
     * Geocodes a changed address for fields that capture geo coordinates. It acts only when the
     * previous value is flagged with addressValueChange. The previous value's displayValue is what
     * gets geocoded, and the result is written to the current value. For subform fields both
     * values come from changedPrevRecordValue and changedRecordValue.
     */
    fun setGeoCoordinates(zcField:ZCField?) {
        if (zcField!=null && zcField!!.type == ZCFieldType.ADDRESS &&
            zcField!!.isCaptureGeoCoordinates) {
            var previousRecordValue = zcField!!.previousRecordValue
            var recordValue = zcField!!.recordValue
            if (zcField!!.isSubformField) {
                previousRecordValue = changedPrevRecordValue
                recordValue = changedRecordValue
            }
            if (recordValue != null && previousRecordValue != null && previousRecordValue!!.addressValueChange) {
                var latLong = ZCBaseUtil.getLatLongFromGeocoder(previousRecordValue!!.displayValue)
                // With isAdjustLocation set, the field is marked for rebuild whenever a change is
                // processed, whether or not geocoding returns a result.
                if (zcField!!.isAdjustLocation) {
                    zcField!!.isRebuildRequired = true
                }
                if (latLong.isNotEmpty()) {
                    // The geocoder result is split on comma plus space, e.g. "12.9, 77.5" gives
                    // latitude "12.9" and longitude "77.5"; an empty result clears both.
                    val latLongSplit: Array<String> = latLong.split(", ").toTypedArray()
                    recordValue!!.latitude = latLongSplit[0]
                    recordValue!!.longitude = latLongSplit[1]
                } else {
                    recordValue!!.latitude = ""
                    recordValue!!.longitude = ""
                }
                // Both flags are cleared, so a repeat call does nothing until the address changes
                // again.
                previousRecordValue!!.addressValueChange=false
                recordValue!!.addressValueChange=false
            }
        }
    }

    /**
     * This and the accessors below read and write their backing fields directly, without
     * validation or side effects.
     */
    fun getSubFormOnLoadInputScanningList(): List<ZCField>? {
        return subFormOnLoadInputScanningList
    }

    fun setSubFormOnLoadInputScanningList(subFormOnLoadInputScanningList: List<ZCField>?) {
        this.subFormOnLoadInputScanningList = subFormOnLoadInputScanningList
    }

    fun getJsonArrayOnLoadInputScan(): JSONArray {
        return jsonArrayOnLoadInputScan
    }

    fun setJsonArrayOnLoadInputScan(jsonArrayOnLoadInputScan: JSONArray) {
        this.jsonArrayOnLoadInputScan = jsonArrayOnLoadInputScan
    }

    fun isButtonClickDone(): Boolean {
        return isButtonClickDone
    }

    fun setButtonClickDone(buttonClickDone: Boolean) {
        isButtonClickDone = buttonClickDone
    }

    fun getResponse(): ZCActionResult? {
        return response
    }

    fun setResponse(response: ZCActionResult?) {
        this.response = response
    }

    /**
     * setChangedPrevRecordValue and setChangedRecordValue feed setGeoCoordinates for subform
     * fields.
     */
    fun setChangedPrevRecordValue(changedPrevRecordValue: ZCRecordValue?) {
        this.changedPrevRecordValue = changedPrevRecordValue
    }

    fun setChangedRecordValue(changedRecordValue: ZCRecordValue?) {
        this.changedRecordValue = changedRecordValue
    }

    fun getChangedInputField(): ZCField? {
        return changedInputField
    }

    fun setChangedInputField(changedInputField: ZCField?) {
        this.changedInputField = changedInputField
    }

    fun getRetainActionLoader(): Boolean {
        return retainActionLoader
    }

    fun setRetainActionLoader(retainActionLoader: Boolean) {
        this.retainActionLoader = retainActionLoader
    }

    fun getBaseSubFormField(): ZCField? {
        return baseSubFormField
    }

    fun setBaseSubFormField(baseSubFormField: ZCField?) {
        this.baseSubFormField = baseSubFormField
    }

    fun getSubFormFieldName(): String {
        return subFormFieldName
    }

    fun setSubFormFieldName(subFormFieldName: String) {
        this.subFormFieldName = subFormFieldName
    }

    fun isRulesRunning(): Boolean {
        return isRulesRunning
    }

    fun setRulesRunning(rulesRunning: Boolean) {
        isRulesRunning = rulesRunning
    }

    fun isZCComponentObtained(): Boolean {
        return isZCComponentObtained
    }

    fun setZCComponentObtained(ZCComponentObtained: Boolean) {
        isZCComponentObtained = ZCComponentObtained
    }

    fun getFilesDirectoryFilePath(): String {
        return filesDirectoryFilePath
    }

    fun setFilesDirectoryFilePath(filesDirectoryFilePath: String) {
        this.filesDirectoryFilePath = filesDirectoryFilePath
    }

    fun getExitFromForm(): Boolean {
        return exitFromForm
    }

    fun setExitFromForm(exitFromForm: Boolean) {
        this.exitFromForm = exitFromForm
    }

    fun isFormContainsVideoField(): Boolean {
        return isFormContainsVideoField
    }

    fun setFormContainsVideoField(formContainsVideoField: Boolean) {
        isFormContainsVideoField = formContainsVideoField
    }

    fun isVideoCompressionRunning(): Boolean {
        return isVideoCompressionRunning
    }

    fun setVideoCompressionRunning(videoCompressionRunning: Boolean) {
        isVideoCompressionRunning = videoCompressionRunning
    }

    fun getOpenUrlOtherAppRequestCode(): Int{
        return openUrlOtherAppRequestCode
    }

    /**
     * Returns the MutableLiveData itself, so callers can observe it and also post to it.
     */
    fun getLoadFormActionEvent(): MutableLiveData<Boolean> {
        return loadFormActionEvent
    }

    /**
     * Copies launch extras into fields. Some extras are read on every call and overwrite earlier
     * values even when absent: zohoUser, formEntryType, the offline and unsynced flags, the
     * calendar dates, isSubFormEntry and isRelatedViewAddRecord. The others change a field only
     * when their key is present.
     */
    fun extractIntentData(intent: Intent, isFromHTMLEdit: Boolean) {
        zohoUser = intent.getParcelableExtra("ZOHOUSER")
        formEntryType = intent.getIntExtra("FORM_ENTRY_TYPE", 1)
        if (!isFromHTMLEdit) {
            isAccessedComponent = intent.getBooleanExtra("isAccessedComponent", false)
        }

        if (intent.hasExtra("zc_NextUrl")) {
            zc_nexturl_after_update = intent.getStringExtra("zc_NextUrl") ?: ""
        } else if (ZOHOCreator.currentComponent != null) {
            zc_nexturl_after_update = ZOHOCreator.currentComponent!!.formZCNextUrl ?: ""
        }

        if (intent.hasExtra("ISFAILEDENTRY")) {
            intent_isFailedEntry = intent.getBooleanExtra("ISFAILEDENTRY", false)
        }
        if (intent.hasExtra("BULK_SUBMISSION")) {
            intent_isBulkSubmission = intent.getBooleanExtra("BULK_SUBMISSION", false)
        }
        if (intent.hasExtra("recordposition")) {
            val recordPosition = intent.extras!!.getInt("recordposition")
            intent.getIntExtra("recordposition", -1)
        }
        if (intent.hasExtra("RECORDLINKID")) {
            intent_recordLinkIdWithDefaultMinusOne = intent.getStringExtra("RECORDLINKID") ?: "-1"
            intent_recodLinkId = intent.getStringExtra("RECORDLINKID") ?: "0"
        }
        if (intent.hasExtra("RECORD_ID")) {
            val recordId = intent.getStringExtra("RECORD_ID")
        }
        if (intent.hasExtra("VIEW_LINK_NAME")) {
            intent.getStringExtra("VIEW_LINK_NAME")
        }
        if (intent.hasExtra("FORM_LINK_NAME")) {
            intent.getStringExtra("FORM_LINK_NAME")
        }
        // A present but null RECID becomes "0".
        if (intent.hasExtra("RECID")) {
            intent_recId = if (intent.getStringExtra("RECID") != null) {
                intent.getStringExtra("RECID")!!
            } else {
                "0"
            }
        }
        if (intent.hasExtra("ZC_FORM_TYPE")) {
            intent_zc_form_type = intent.getIntExtra("ZC_FORM_TYPE", 1)
        }
        if (intent.hasExtra("openAsPopup")) {
            isOpenedAsPopup = intent.getBooleanExtra("openAsPopup", false)
        }
        val isFromHTMLView = intent.getBooleanExtra("ISFROMHTMLVIEW", false)
        if (intent.hasExtra("ISFROMSECTION")) {
            val isFromSection = intent.extras!!.getBoolean("ISFROMSECTION", false)
        }
        isOfflineEntryEdit = intent.getBooleanExtra("OFFLINE_ENTRY_EDIT", false)
        isUnsyncedEntries = intent.getBooleanExtra("UNSYNCED_ENTRIES", false)
        // Sets the offline record edit flag through ZCBaseUtil only when the extra is true; this
        // method never clears it.
        if (intent.hasExtra("IS_OFFLINE_ENTRIES_UNSYNCED")) {
            val isUnsyncedEntry = intent.extras!!.getBoolean("IS_OFFLINE_ENTRIES_UNSYNCED", false)
            if (isUnsyncedEntry) ZCBaseUtil.setinOfflineRecordEdit(true)
        }
        // A bulk-submission record edit needs both BULK_SUBMISSION and BULK_SUBMISSION_RECORD_EDIT
        // to be true; state 334 then sends startCoroutineTask to FormViewModelStartCoroutineTask8.
        if (intent.hasExtra("BULK_SUBMISSION")) {
            if (intent.extras!!.getBoolean("BULK_SUBMISSION", false)) {
                bulkSubmission = true
                bulkSubmitEntriesUnsyned = intent.getBooleanExtra(
                    "BULK_SUBMIT_ENTRIES_UNSYNCED",
                    false
                )
                if (intent.getBooleanExtra("BULK_SUBMISSION_RECORD_EDIT", false)) {
                    state = 334
                }
            }
        }
        calSelectedStartDate = intent.getStringExtra("CAL_SELECTED_STARTDATE")
        calSelectedEndDate = intent.getStringExtra("CAL_SELECTED_ENDDATE")
        val groupedFieldLinkNames = intent.getStringArrayExtra("CAL_GROUPED_FIELD_LINK_NAMES")
        val groupedFieldLinkValues = intent.getStringArrayExtra("CAL_GROUPED_FIELD_VALUES")
        // Pairs are built by index only when both arrays are present and the same length, e.g.
        // names ["f1","f2"] with values ["x","y"] give (f1,x) and (f2,y); otherwise
        // calGroupedFieldParams keeps its previous value.
        if (groupedFieldLinkNames != null && groupedFieldLinkValues != null && groupedFieldLinkNames.size == groupedFieldLinkValues.size) {
            calGroupedFieldParams = ArrayList()
            for (l in groupedFieldLinkNames.indices) {
                calGroupedFieldParams!!.add(
                    BasicNameValuePair(
                        groupedFieldLinkNames[l],
                        groupedFieldLinkValues[l]
                    )
                )
            }
        }
        val scheduleStartDateField = intent.getStringExtra("START_DATE_FIELD")
        val scheduleEndDateField = intent.getStringExtra("END_DATE_FIELD")
        isSubFormEntry = intent.getBooleanExtra("isSubFormEntry", false)
        isRelatedViewAddRecord = intent.getBooleanExtra("RELATED_VIEW_ADD_RECORD", false)
    }

    /**
     * When the component was opened as an accessed component, the shared section list is reloaded
     * for the current application; startCoroutineTask calls this before every dispatch.
     */
    fun checkIsAccessedComponent () {
        if (isAccessedComponent) {
            val currentApplication = ZOHOCreator.currentApplication
            if (currentApplication != null) {
                val sectionList = ZOHOCreator.getSectionList(currentApplication, false)
                ZOHOCreator.currentSectionList = sectionList
            }
        }
    }

    /**
     * Builds AsyncProperties from this ViewModel's loader ids and crouton flag; the fragment must
     * also implement TaskCompleteListener or the cast throws.
     */
    fun startCoroutineTask(fragmentContext: FormFragment) {
        val asyncProperties = fragmentContext.asyncProperties {
            progressbarId = progressBarId
            networkErrorId = reloadPageId
            isShowCrouton = this@FormViewModel.isShowCrouton
            taskCompleteListener = fragmentContext as TaskCompleteListener
        }
        startCoroutineTask(asyncProperties, fragmentContext)
    }

    /**
     * Dispatches on state; a value with no branch starts no work, 110 and 119 share a task, and
     * 400 and 4003 make the same call.
     */
    fun startCoroutineTask(asyncProperties: AsyncProperties, fragmentContext: FormFragment) {
        checkIsAccessedComponent()
        when(state) {
            100 -> {
                loadForm(asyncProperties)
            }
            101 -> {
                submitForm(asyncProperties,fragmentContext)
            }
            // Loader type and text are set before launching, so the task starts with them already
            // in place.
            105 -> {
                asyncProperties.loaderType = 999
                asyncProperties.loaderText = ZCBaseUtil.getLoaderText()
                viewModelScope.launch {
                    startCoroutineTaskWithFragment(fragmentContext, asyncProperties)
                }

            }

            108 -> {
                viewModelScope.launch {
                    FormViewModelStartCoroutineTask5(this@FormViewModel, asyncProperties).invokeSuspend(this)
                }
            }

            109 -> {
                viewModelScope.launch {
                    FormViewModelStartCoroutineTask6(this@FormViewModel, asyncProperties).invokeSuspend(this)
                }
            }

            110, 119 -> {
                viewModelScope.launch {
                    FormViewModelStartCoroutineTask7(this@FormViewModel, asyncProperties).invokeSuspend(this)
                }
            }

            116 -> {
                viewModelScope.launch {
                    startCoroutineTaskWithApplication(asyncProperties)
                }
            }

            111 -> {
                viewModelScope.launch {
                    // The row-add result is posted through postValueActionEvent, which turns a
                    // null result into false.
                    val isRowAdded = executeAsync(applicationInstance, asyncProperties) {
                        SubFormRowAdder(this@FormViewModel)()
                    }
                    postValueActionEvent(isRowAdded)
                }
            }

            117 -> {
                subFormOnAddRowAndOnUserInput(asyncProperties)
            }

            118 -> {
                viewModelScope.launch {
                    StartCoroutineTaskLoader(this@FormViewModel, asyncProperties).load()
                }
            }

            113 -> {
                loadFormForOfflineRecordEdit(asyncProperties)
            }

            112 -> {
                loadFormForUnSyncedRecords(asyncProperties)
            }

            334 -> {
                viewModelScope.launch {
                    FormViewModelStartCoroutineTask8(this@FormViewModel, asyncProperties).invokeSuspend(this)
                }
            }

            400 -> {
                viewModelScope.launch {
                    // Posts the executeAsync result itself; a null result is posted as false.
                    startCoroutineTaskOpenUrl(asyncProperties)
                }
            }

            4003 -> {
                viewModelScope.launch {
                    startCoroutineTaskOpenUrl(asyncProperties)
                }
            }
        }
    }


    /**
     * Posts with postValue, so it can be called off the main thread; a null argument is posted as
     * false.
     */
    fun postValueActionEvent (loadFormActionValue: Boolean?) {
        if (loadFormActionValue != null) {
            loadFormActionEvent.postValue(loadFormActionValue!!)
        } else {
            loadFormActionEvent.postValue(false)
        }

    }

    fun loadForm (asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            runLoadFormRequest(asyncProperties)
        }
    }

    /**
     * The loader is always left shown after the task finishes, since dismissLoading is set to
     * false; retainActionLoader only affects whether it is shown at the start.
     */
    fun submitForm(asyncProperties: AsyncProperties, fragmentContext: FormFragment) {
        if (retainActionLoader) {
            retainActionLoader = false
            asyncProperties.showLoading = false
        }
        asyncProperties.dismissLoading = false
        asyncProperties.loaderType = 997
        asyncProperties.loaderText = ZCBaseUtil.getLoaderText()
        viewModelScope.launch {
            runSubmitFormRequest(fragmentContext, asyncProperties)
        }
    }

    fun subFormOnAddRowAndOnUserInput(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            runSubFormOnAddRowAndOnUserInput(asyncProperties)
        }
    }

    fun loadFormForOfflineRecordEdit(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            OfflineRecordEditLoader(this@FormViewModel, asyncProperties).load()
        }
    }

    fun loadFormForUnSyncedRecords(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            UnSyncedRecordsLoader(this@FormViewModel, asyncProperties).load()
        }
    }

    fun setOnUserInputRunning(b: Boolean) {

    }

    /**
     * Saves only when a current application exists; otherwise the values saved earlier are kept.
     */
    fun storeCurrentComponentForOpenUrl() {
        if (ZOHOCreator.currentApplication != null) {
            zcComponentBeforeOpenUrl = zcComponent
            zcCurrentViewBeforeOpenUrl = ZOHOCreator.currentView
            themeColorBeforeOpenUrl = ZOHOCreator.currentApplication!!.themeColor
        }
    }

    /**
     * Restores only if a component was saved, and then needs ZOHOCreator.currentApplication to be
     * non-null; the view is restored only when one was saved. The saved values are not cleared, so
     * calling it again restores the same state.
     */
    fun restoreCurrentComponentAfterOpenUrl() {
        val componentBeforeOpenUrl = zcComponentBeforeOpenUrl
        if (componentBeforeOpenUrl != null) {
            ZOHOCreator.currentComponent = componentBeforeOpenUrl
            ZOHOCreator.currentApplication!!.themeColor = themeColorBeforeOpenUrl
            val viewBeforeOpenUrl = zcCurrentViewBeforeOpenUrl
            if (viewBeforeOpenUrl != null) {
                ZOHOCreator.currentView = viewBeforeOpenUrl
            }
        }
    }



}
