package com.zoho.creator.framework.model.components.form;

import android.location.Location;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A form of an application: its fields, buttons and rules, the record it adds or edits, and the
 * state of one filling-in (running uploads, Deluge results to show, offline entry being edited).
 * A subform is a ZCForm too, whose baseSubFormField is the SUB_FORM field of its parent form; a
 * form opened to add to a lookup has that lookup field as its baseLookupField.
 *
 * The values of the fields go to the server in three shapes built from one reading of each field
 * (see getValueForSubmit): a JSON body (v2), an XML write request (v1 submit) and name-value pairs
 * (v1 Deluge events).
 */
public class ZCForm extends ZCComponent {

    private final boolean hasOnLoadInputs;
    private final boolean hasOnLoad;
    private final String successMessage;
    private final String dateFormat;
    private final boolean stateLess;
    private final String nextUrlType;
    private final String nextUrlValue;
    private final boolean geoLocationEnabled;
    private final String timeZone;
    private final boolean locationInfoEnabled;

    private int formType = 1;
    private int formLayoutType = 1;
    private boolean is24HourFormat = false;
    private boolean allowBulkSubmit = false;
    private boolean cardScannerEnabled = false;
    private boolean formHasAudioVideoFields = false;
    private boolean hasLookupField = false;
    private boolean hasSubForm = false;
    private String nextUrlWindowType = "";
    private ZCGeoFence geoFence = null;
    private Location geoLocation = null;

    private final ArrayList<ZCField> fields = new ArrayList<>();
    private List<ZCField> containerFields = new ArrayList<>();
    private HashMap<String, ZCField> fieldHashMap = new HashMap<>();
    private HashMap<Long, ZCField> fieldCompIDHashMap = new HashMap<>();
    private List<ZCField> fieldsWithInitialValue = new ArrayList<>();
    private List<ZCField> onLoadInputScanningList = new ArrayList<>();
    private final List<ZCField> bulkEditFields = new ArrayList<>();
    private final List<ZCButton> buttons = new ArrayList<>();
    private List<ZCRule> rules = new ArrayList<>();
    private boolean rulesRunning = false;

    private ZCField baseSubFormField = null;
    private ZCField baseLookupField = null;

    private ZCComponent viewForAdd = null;
    private ZCComponent viewForEdit = null;
    private ZCComponent viewForBulkEdit = null;
    private String viewForEditRecordID = "-1";
    private final List<String> editRecords = new ArrayList<>();

    private boolean offlineEntryEdit = false;
    private String offlineEntryToEditRecordId = "";
    private boolean submittingOnline = false;

    private final List<ZCRecordValue> failedFileuploadList = Collections.synchronizedList(new ArrayList<ZCRecordValue>());
    private final Map<String, FileUploaderThread> fileUploaderThreadPool = new ConcurrentHashMap<>();

    private final List<String> alertMessages = Collections.synchronizedList(new ArrayList<String>());
    private List<String> infos = new ArrayList<>();
    private String errorMessage = "";
    private String openUrl = "";
    private String openUrlWindowType = "";
    private String openUrlIframeName = "";
    private boolean reLoadForm = false;

    /**
     * @param isViewForm a form of type 2, which stores no record: its buttons run their own
     *                   actions, so the form is stateless
     */
    public ZCForm(String appOwner, String appLinkName, String componentName, String componentLinkName, int sequenceNumber,
                  boolean hasOnLoadInputs, boolean hasOnLoad, String successMessage, String dateFormat, boolean isViewForm,
                  String nextUrlType, String nextUrlValue, boolean geoLocationEnabled, String timeZone, boolean locationInfoEnabled) {
        super(appOwner, appLinkName, ZCComponentType.FORM, componentName, componentLinkName, sequenceNumber);
        this.hasOnLoadInputs = hasOnLoadInputs;
        this.hasOnLoad = hasOnLoad;
        this.successMessage = successMessage;
        this.dateFormat = dateFormat;
        this.stateLess = isViewForm;
        this.nextUrlType = nextUrlType;
        this.nextUrlValue = nextUrlValue;
        this.geoLocationEnabled = geoLocationEnabled;
        this.timeZone = timeZone;
        this.locationInfoEnabled = locationInfoEnabled;
    }

    public boolean hasOnLoadInputs() {
        return hasOnLoadInputs;
    }

    public boolean hasOnLoad() {
        return hasOnLoad;
    }

    public boolean isStateLess() {
        return stateLess;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public boolean isGeoLocationEnabled() {
        return geoLocationEnabled;
    }

    public boolean isLocationInfoEnabled() {
        return locationInfoEnabled;
    }

    /**
     * The message of the first success message rule whose condition holds, else the form's own.
     */
    public String getSuccessMessage() {
        for (ZCRule rule : rules) {
            if (rule.isSuccessMessageTask()) {
                for (TaskCriteria taskCriteria : rule.getSuccessMessageTaskList()) {
                    if (taskCriteria.isCriteriaSatisfied(this)) {
                        return taskCriteria.getSuccessMessageValue();
                    }
                }
            }
        }
        return successMessage;
    }

    public String getNextUrlType() {
        return nextUrlType;
    }

    /**
     * The URL of the first open URL rule whose condition holds, else the form's next URL.
     */
    public String getNextUrlValue() {
        for (ZCRule rule : rules) {
            if (rule.isOpenUrlTask()) {
                for (TaskCriteria taskCriteria : rule.getOpenUrlTaskList()) {
                    if (taskCriteria.isCriteriaSatisfied(this)) {
                        return taskCriteria.getOpenUrlValue();
                    }
                }
            }
        }
        return nextUrlValue;
    }

    public String getNextUrlWindowType() {
        return nextUrlWindowType;
    }

    public void setNextUrlWindowType(String nextUrlWindowType) {
        this.nextUrlWindowType = nextUrlWindowType;
    }

    /**
     * The form this one stands for: the feedback form of the support application, which sends
     * the user's error logs with the record.
     */
    public boolean isFeedbackForm() {
        return "zoho1".equals(getAppOwner()) && "support".equals(getAppLinkName()) && "Feedback".equals(getComponentLinkName());
    }

    /**
     * 1 a form opened from its section, 2 add from a report, 3 edit, 4 bulk edit, 5 add to a lookup.
     */
    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public int getFormLayoutType() {
        return formLayoutType;
    }

    public void setFormLayoutType(int formLayoutType) {
        this.formLayoutType = formLayoutType;
    }

    public boolean is24HourFormat() {
        return is24HourFormat;
    }

    public void set24HourFormat(boolean is24HourFormat) {
        this.is24HourFormat = is24HourFormat;
    }

    public boolean isAllowBulkSubmit() {
        return allowBulkSubmit;
    }

    public boolean getAllowBulkSubmit() {
        return allowBulkSubmit;
    }

    public void setAllowBulkSubmit(boolean allowBulkSubmit) {
        this.allowBulkSubmit = allowBulkSubmit;
    }

    public boolean isCardScannerEnabled() {
        return cardScannerEnabled;
    }

    public void setCardScannerEnabled(boolean cardScannerEnabled) {
        this.cardScannerEnabled = cardScannerEnabled;
    }

    public boolean getFormHasAudioVideoFields() {
        return formHasAudioVideoFields;
    }

    public void setFormHasAudioVideoFields(boolean formHasAudioVideoFields) {
        this.formHasAudioVideoFields = formHasAudioVideoFields;
    }

    public boolean getHasLookupField() {
        return hasLookupField;
    }

    public void setHasLookupField(boolean hasLookupField) {
        this.hasLookupField = hasLookupField;
    }

    public boolean getHasSubForm() {
        return hasSubForm;
    }

    public void setHasSubForm(boolean hasSubForm) {
        this.hasSubForm = hasSubForm;
    }

    public ZCGeoFence getGeoFence() {
        return geoFence;
    }

    public void setGeoFence(ZCGeoFence geoFence) {
        this.geoFence = geoFence;
    }

    public boolean isGeoFenceEnabled() {
        return geoFence != null;
    }

    /**
     * Where the device was when the form was filled in; sent with the record when geo location is
     * enabled.
     */
    public Location getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(Location geoLocation) {
        this.geoLocation = geoLocation;
    }

    /**
     * Every field, with each section's fields right after the section.
     */
    public ArrayList<ZCField> getFields() {
        return fields;
    }

    /**
     * The fields become this form's fields.
     */
    public void addFields(List<ZCField> fieldsToAdd) {
        for (ZCField field : fieldsToAdd) {
            field.setBaseForm(this);
            fields.add(field);
        }
    }

    /**
     * The top-level fields only, as laid out (sections hold their own fields).
     */
    public List<ZCField> getContainerFields() {
        return containerFields;
    }

    public void setContainerFields(List<ZCField> containerFields) {
        this.containerFields = containerFields;
    }

    public HashMap<String, ZCField> getFieldHashMap() {
        return fieldHashMap;
    }

    public void setFieldHashMap(HashMap<String, ZCField> fieldHashMap) {
        this.fieldHashMap = fieldHashMap;
    }

    public void setFieldCompIDHashMap(HashMap<Long, ZCField> fieldCompIDHashMap) {
        this.fieldCompIDHashMap = fieldCompIDHashMap;
    }

    public ZCField getZCFieldByFieldID(long fieldID) {
        return fieldCompIDHashMap.get(fieldID);
    }

    public ZCField getZCFieldByLinkName(String fieldLinkName) {
        for (ZCField field : fields) {
            if (field.getFieldName().equals(fieldLinkName)) {
                return field;
            }
        }
        return null;
    }

    public ZCField getField(String fieldLinkName) {
        return getZCFieldByLinkName(fieldLinkName);
    }

    public List<ZCField> getFieldsWithInitialValue() {
        return fieldsWithInitialValue;
    }

    public void setFieldsWithInitialValue(List<ZCField> fieldsWithInitialValue) {
        this.fieldsWithInitialValue = fieldsWithInitialValue;
    }

    /**
     * The fields whose input (scan, camera) opens as soon as the form is shown.
     */
    public List<ZCField> getOnLoadInputScanningList() {
        return onLoadInputScanningList;
    }

    public void setOnLoadInputScanningList(List<ZCField> onLoadInputScanningList) {
        this.onLoadInputScanningList = onLoadInputScanningList;
    }

    /**
     * In bulk edit, only the fields chosen here are sent.
     */
    public void addBulkEditField(ZCField field) {
        if (!bulkEditFields.contains(field)) {
            bulkEditFields.add(field);
        }
    }

    public List<ZCField> getBulkEditFields() {
        return bulkEditFields;
    }

    public List<ZCButton> getButtons() {
        return buttons;
    }

    public void addButtons(List<ZCButton> buttonsToAdd) {
        for (ZCButton button : buttonsToAdd) {
            button.setForm(this);
            buttons.add(button);
        }
    }

    public List<ZCRule> getRules() {
        return rules;
    }

    public void setRules(List<ZCRule> rules) {
        this.rules = rules;
    }

    /**
     * Set while rules change field states and values; the rule clears it when done.
     */
    public boolean isRulesRunning() {
        return rulesRunning;
    }

    public void setRulesRunning(boolean rulesRunning) {
        this.rulesRunning = rulesRunning;
    }

    public ZCField getBaseSubFormField() {
        return baseSubFormField;
    }

    public void setBaseSubFormField(ZCField baseSubFormField) {
        this.baseSubFormField = baseSubFormField;
    }

    public ZCField getBaseLookupField() {
        return baseLookupField;
    }

    public void setBaseLookupField(ZCField baseLookupField) {
        this.baseLookupField = baseLookupField;
    }

    public ZCComponent getViewForAdd() {
        return viewForAdd;
    }

    public void setViewForAdd(ZCComponent viewForAdd) {
        this.viewForAdd = viewForAdd;
    }

    public ZCComponent getViewForEdit() {
        return viewForEdit;
    }

    public void setViewForEdit(ZCComponent viewForEdit) {
        this.viewForEdit = viewForEdit;
    }

    public ZCComponent getViewForBulkEdit() {
        return viewForBulkEdit;
    }

    public void setViewForBulkEdit(ZCComponent viewForBulkEdit) {
        this.viewForBulkEdit = viewForBulkEdit;
    }

    /**
     * "-1" unless a single record is being edited.
     */
    public String getViewForEditRecordID() {
        return viewForEditRecordID;
    }

    public void setViewForEditRecordID(String viewForEditRecordID) {
        this.viewForEditRecordID = viewForEditRecordID;
    }

    /**
     * The IDs of the records that an edit or a bulk edit changes.
     */
    public List<String> getEditRecords() {
        return editRecords;
    }

    public void addEditRecord(String recordId) {
        editRecords.add(recordId);
    }

    public boolean isOfflineEntryEdit() {
        return offlineEntryEdit;
    }

    public void setOfflineEntryEdit(boolean offlineEntryEdit) {
        this.offlineEntryEdit = offlineEntryEdit;
    }

    /**
     * The REC_ID of the stored offline entry that is being edited.
     */
    public String getOfflineEntryToEditRecordId() {
        return offlineEntryToEditRecordId;
    }

    public void setOfflineEntryToEditRecordId(String offlineEntryToEditRecordId) {
        this.offlineEntryToEditRecordId = offlineEntryToEditRecordId;
    }

    /**
     * Whether the last submit went to the server (true) or into the offline tables (false).
     */
    public boolean isSubmittingOnline() {
        return submittingOnline;
    }

    public void setSubmittingOnline(boolean submittingOnline) {
        this.submittingOnline = submittingOnline;
    }

    /**
     * Values whose file did not reach the server; the next online submit uploads them again.
     */
    public List<ZCRecordValue> getFailedFileuploadList() {
        return failedFileuploadList;
    }

    public void addToFailedFileuploadFields(ZCRecordValue recordValue) {
        synchronized (failedFileuploadList) {
            if (!failedFileuploadList.contains(recordValue)) {
                failedFileuploadList.add(recordValue);
            }
        }
    }

    /**
     * The background uploads still running, by thread name. A submit waits until it is empty.
     */
    public Map<String, FileUploaderThread> getFileUploaderThreadPool() {
        return fileUploaderThreadPool;
    }

    public int getFileUploaderThreadPoolSize() {
        return fileUploaderThreadPool.size();
    }

    public void removeFileuploadThread(String threadName) {
        fileUploaderThreadPool.remove(threadName);
    }

    /**
     * Drops the upload of a file that the user removed or replaced: the thread no longer counts
     * as running (a waiting submit is let go if it was the last one) and, when it ends, it clears
     * the file ID it got.
     */
    public void clearFileUploadThread(String threadName) {
        if (threadName == null || threadName.isEmpty()) {
            return;
        }
        FileUploaderThread uploaderThread = fileUploaderThreadPool.remove(threadName);
        if (uploaderThread != null) {
            uploaderThread.setInteruptionOccured(true);
            uploaderThread.interrupt();
            ZOHOCreatorFormUtil.checkFileUploadComplete(this);
        }
    }

    /**
     * Starts uploading the value's file in the background and records the thread in the form's
     * pool and in the value. Without network nothing is sent: the value waits in the failed list
     * for the next online submit.
     */
    public static void initiateBackgroundFileUpload(ZCRecordValue recordValue, ZCForm form, boolean isNetworkAvailable) {
        if (!isNetworkAvailable) {
            form.addToFailedFileuploadFields(recordValue);
            return;
        }
        FileUploaderThread uploaderThread = new FileUploaderThread(recordValue, form, isNetworkAvailable);
        String threadName = recordValue.getField().getFieldName() + uploaderThread.getName();
        uploaderThread.setThreadName(threadName);
        recordValue.setFileUploaderThreadId(threadName);
        form.fileUploaderThreadPool.put(threadName, uploaderThread);
        uploaderThread.start();
    }

    /**
     * The file at the path, opened for reading, or null when there is none.
     */
    public static Object getFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Alert messages of Deluge responses, in arrival order, for the form to show.
     */
    public List<String> getAlertMessages() {
        return alertMessages;
    }

    /**
     * The info messages of the last Deluge response.
     */
    public List<String> getInfos() {
        return infos;
    }

    public void setInfos(List<String> infos) {
        this.infos = infos;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getOpenUrlWindowType() {
        return openUrlWindowType;
    }

    public void setOpenUrlWindowType(String openUrlWindowType) {
        this.openUrlWindowType = openUrlWindowType;
    }

    public String getOpenUrlIframeName() {
        return openUrlIframeName;
    }

    public void setOpenUrlIframeName(String openUrlIframeName) {
        this.openUrlIframeName = openUrlIframeName;
    }

    /**
     * Set when a Deluge response asks for the form to be loaded again.
     */
    public boolean isReLoadForm() {
        return reLoadForm;
    }

    public void setReLoadForm(boolean reLoadForm) {
        this.reLoadForm = reLoadForm;
    }

    /**
     * Called on a parent form when a row is added to one of its subforms; runs the subform's
     * on-add-row action for the row being added (the one after the last), and applies the
     * response to the subform.
     */
    public void onAddRowForSubForm(ZCField subFormField) throws ZCException {
        if (!subFormField.isOnAddRowExists()) {
            return;
        }
        int rowNumber = subFormField.getSubFormEntriesSize() + 1;
        if (ZOHOCreator.INSTANCE.isV2API()) {
            ZOHOCreatorFormUtil.executeSubFormOnAddRowV2(this, subFormField.getFieldName(), subFormField.getSubForm(), rowNumber);
        } else {
            ZOHOCreatorFormUtil.executeSubFormOnAddRow(this, subFormField.getFieldName(), subFormField.getSubForm(), rowNumber);
        }
    }

    /**
     * Called on a parent form before a subform row is removed; runs the subform's on-delete-row
     * action. As in the delete flow of the form screen, the subform field's entry position holds
     * the index of the row to remove.
     */
    public void onDeleteRowForSubFormNew(ZCField subFormField) throws ZCException {
        if (!subFormField.isOnDeleteRowExists()) {
            return;
        }
        int rowIndex = subFormField.getSubFormEntryPosition();
        String recordId = subFormField.getSubFormEntry(rowIndex).getRecordId();
        if (ZOHOCreator.INSTANCE.isV2API()) {
            ZOHOCreatorFormUtil.executeSubFormOnDeleteRowV2(this, subFormField.getFieldName(), recordId, rowIndex + 1, subFormField.getSubForm());
        } else {
            ZOHOCreatorFormUtil.executeSubFormOnDeleteRow(this, subFormField.getFieldName(), recordId, rowIndex + 1, subFormField.getSubForm());
        }
    }

    /**
     * Called on a subform: runs the on-user-input action of one of its fields for the row being
     * edited (the entry position of its subform field).
     */
    public void onUserInputForSubFormField(ZCField field) throws ZCException {
        int rowNumber = baseSubFormField.getSubFormEntryPosition();
        String recordId = baseSubFormField.getSubFormEntry(rowNumber - 1).getRecordId();
        if (ZOHOCreator.INSTANCE.isV2API()) {
            ZOHOCreatorFormUtil.executeSubformFieldOnUserInputV2(field.getFieldName(), this, false, rowNumber, recordId, false, false, false);
        } else {
            ZOHOCreatorFormUtil.executeSubformFieldOnUserInput(field.getFieldName(), this, false, rowNumber, recordId, false, false, false);
        }
    }

    /**
     * Called on a subform: calculates the formulas that depend on one of its fields, for the row
     * being edited or, for initial values, for the subform's default row (sent after the rows).
     *
     * @param isThreadCall                           called from an on-user-input thread
     * @param isGetFormulaValuesToStoreInDefaultRecord calculate for the default row
     * @param isFinal                                passed on to the Deluge call
     */
    public void onUserInputForSubFormFieldForFormula(ZCField field, boolean isThreadCall,
                                                     boolean isGetFormulaValuesToStoreInDefaultRecord, boolean isFinal) throws ZCException {
        int rowNumber;
        String recordId;
        if (isGetFormulaValuesToStoreInDefaultRecord) {
            rowNumber = baseSubFormField.getSubFormEntriesSize() + 1;
            recordId = "-1";
        } else {
            rowNumber = baseSubFormField.getSubFormEntryPosition();
            recordId = baseSubFormField.getSubFormEntry(rowNumber - 1).getRecordId();
        }
        if (ZOHOCreator.INSTANCE.isV2API()) {
            ZOHOCreatorFormUtil.executeSubformFieldOnUserInputV2(field.getFieldName(), this, true, rowNumber, recordId,
                    isThreadCall, isGetFormulaValuesToStoreInDefaultRecord, isFinal);
        } else {
            ZOHOCreatorFormUtil.executeSubformFieldOnUserInput(field.getFieldName(), this, true, rowNumber, recordId,
                    isThreadCall, isGetFormulaValuesToStoreInDefaultRecord, isFinal);
        }
    }

    /**
     * The values of all fields as name-value pairs, for the v1 Deluge calls: one pair per value
     * (a multi-choice field repeats its name), "field.label" pairs for the parts of a name or an
     * address, and a subform as one pair holding its rows as a JSON array.
     */
    public List<BasicNameValuePair> getFieldParamValues() {
        return getFieldParamValues(false);
    }

    /**
     * @param isForDefaultSubFormEntry each subform also sends its default row, after its rows
     */
    public List<BasicNameValuePair> getFieldParamValues(boolean isForDefaultSubFormEntry) {
        List<BasicNameValuePair> params = new ArrayList<>();
        for (ZCField field : fields) {
            addFieldParams(params, field, isForDefaultSubFormEntry);
        }
        return params;
    }

    /**
     * The values of the fields that the lookup's filter depends on, looked up first among the
     * lookup's own form (its subform row) and then in this form.
     */
    public List<BasicNameValuePair> getDependentFieldsValuesAsParams(ZCField lookupField) {
        List<BasicNameValuePair> params = new ArrayList<>();
        if (lookupField == null) {
            return params;
        }
        ZCForm lookupFieldForm = lookupField.getBaseForm();
        for (String filterFieldName : lookupField.getLookupFilterFields()) {
            ZCField filterField = lookupFieldForm != null ? lookupFieldForm.getZCFieldByLinkName(filterFieldName) : null;
            if (filterField == null) {
                filterField = getZCFieldByLinkName(filterFieldName);
            }
            if (filterField != null) {
                addFieldParams(params, filterField, false);
            }
        }
        return params;
    }

    /**
     * The body of the v2 Deluge calls: {"data": {field: value, ...}} with every field.
     */
    public JSONObject getJsonDataForWorkflowActionV2(boolean isForDefaultSubFormEntry) {
        JSONObject body = new JSONObject();
        try {
            body.put("data", getJsonData(fields, isForDefaultSubFormEntry));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * The body of a v2 submit: {"data": {...}, "result": {"message": true, "tasks": true}}. A bulk
     * edit sends only its chosen fields, with "criteria" naming the records, e.g.
     * "(ID == 11 || ID == 12)".
     */
    public String getJsonDataForSubmitV2(boolean isForDefaultSubFormEntry) {
        JSONObject body = new JSONObject();
        try {
            body.put("data", getJsonData(getFieldsForSubmit(), isForDefaultSubFormEntry));
            JSONObject result = new JSONObject();
            result.put("message", true);
            result.put("tasks", true);
            body.put("result", result);
            if (viewForBulkEdit != null) {
                body.put("criteria", getEditRecordsCriteria(false));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * The v1 JSON submit posts the same body as the v2 one.
     */
    public String getJsonStringForSubmit(boolean isForDefaultSubFormEntry) {
        return getJsonDataForSubmitV2(isForDefaultSubFormEntry);
    }

    /**
     * The v1 write request, in the shape of the kanban update of the report utilities. A new
     * record:
     * <pre>
     * &lt;ZohoCreator&gt;&lt;applicationlist&gt;&lt;application name='app'&gt;&lt;formlist&gt;&lt;form name='form'&gt;
     *   &lt;add&gt;FIELDS&lt;/add&gt;
     * &lt;/form&gt;&lt;/formlist&gt;&lt;/application&gt;&lt;/applicationlist&gt;&lt;/ZohoCreator&gt;
     * </pre>
     * An edit or a bulk edit puts, in place of the formlist, a viewlist/view name='report' with
     * &lt;update&gt;&lt;criteria&gt;(ID == "11" || ID == "12")&lt;/criteria&gt;&lt;newvalues&gt;FIELDS&lt;/newvalues&gt;&lt;/update&gt;.
     * A field is &lt;field name='f'&gt;&lt;value&gt;v&lt;/value&gt;&lt;/field&gt;; a multi-choice field holds
     * &lt;options&gt;&lt;option&gt;key&lt;/option&gt;...&lt;/options&gt;, a name or an address one
     * &lt;value name='label'&gt;part&lt;/value&gt; per part, and a subform one &lt;add&gt;FIELDS&lt;/add&gt; per
     * new row and &lt;update ID='id'&gt;FIELDS&lt;/update&gt; per existing row. Texts are CDATA.
     */
    public String getXMLStringForSubmit(boolean isForDefaultSubFormEntry) {
        StringBuilder fieldsXML = new StringBuilder();
        try {
            for (ZCField field : getFieldsForSubmit()) {
                appendFieldXML(fieldsXML, field, field.getRecordValue(), isForDefaultSubFormEntry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder xml = new StringBuilder();
        xml.append("<ZohoCreator>");
        xml.append("<applicationlist>");
        xml.append("<application name='").append(getAppLinkName()).append("'>");
        ZCComponent editView = viewForBulkEdit != null ? viewForBulkEdit : viewForEdit;
        if (editView != null && !editRecords.isEmpty()) {
            xml.append("<viewlist>");
            xml.append("<view name='").append(editView.getComponentLinkName()).append("'>");
            xml.append("<update>");
            xml.append("<criteria>").append(getCData(getEditRecordsCriteria(true))).append("</criteria>");
            xml.append("<newvalues>").append(fieldsXML).append("</newvalues>");
            xml.append("</update>");
            xml.append("</view>");
            xml.append("</viewlist>");
        } else {
            xml.append("<formlist>");
            xml.append("<form name='").append(getComponentLinkName()).append("'>");
            xml.append("<add>").append(fieldsXML).append("</add>");
            xml.append("</form>");
            xml.append("</formlist>");
        }
        xml.append("</application>");
        xml.append("</applicationlist>");
        xml.append("</ZohoCreator>");
        return xml.toString();
    }

    private List<ZCField> getFieldsForSubmit() {
        return viewForBulkEdit != null ? bulkEditFields : fields;
    }

    /**
     * For example "(ID == 11 || ID == 12)", or with quoted IDs "(ID == \"11\" || ID == \"12\")".
     */
    private String getEditRecordsCriteria(boolean quoteIds) {
        StringBuilder criteria = new StringBuilder("(");
        for (int i = 0; i < editRecords.size(); i++) {
            if (i != 0) {
                criteria.append(" || ");
            }
            criteria.append("ID == ");
            if (quoteIds) {
                criteria.append('"').append(editRecords.get(i)).append('"');
            } else {
                criteria.append(editRecords.get(i));
            }
        }
        criteria.append(")");
        return criteria.toString();
    }

    private JSONObject getJsonData(List<ZCField> fieldsToSend, boolean isForDefaultSubFormEntry) throws JSONException {
        JSONObject data = new JSONObject();
        for (ZCField field : fieldsToSend) {
            Object value = getValueForSubmit(field, field.getRecordValue(), isForDefaultSubFormEntry);
            if (value != null) {
                data.put(field.getFieldName(), value);
            }
        }
        return data;
    }

    /**
     * What the server gets for one field: a String, a JSONArray of choice keys (multi-choice), a
     * JSONObject of parts keyed by label (name, address) or a JSONArray of row objects (subform,
     * with "ID" on rows that exist on the server). Sections and notes have no value (null).
     */
    private static Object getValueForSubmit(ZCField field, ZCRecordValue recordValue, boolean isForDefaultSubFormEntry) throws JSONException {
        ZCFieldType type = field.getType();
        if (type == ZCFieldType.SECTION || type == ZCFieldType.NOTES) {
            return null;
        }
        if (type == ZCFieldType.SUB_FORM) {
            JSONArray rows = new JSONArray();
            for (ZCRecord entry : getSubFormEntriesForSubmit(field, isForDefaultSubFormEntry)) {
                JSONObject row = new JSONObject();
                if (isExistingRecord(entry)) {
                    row.put("ID", entry.getRecordId());
                }
                for (ZCRecordValue rowValue : entry.getValues()) {
                    Object value = getValueForSubmit(rowValue.getField(), rowValue, false);
                    if (value != null) {
                        row.put(rowValue.getField().getFieldName(), value);
                    }
                }
                rows.put(row);
            }
            return rows;
        }
        if (recordValue == null) {
            return null;
        }
        if (type == ZCFieldType.NAME) {
            JSONObject name = new JSONObject();
            putPart(name, field.getPrefixLabelName(), recordValue.getPrefixValue());
            putPart(name, field.getFirstNameLabelName(), recordValue.getFirstNameValue());
            putPart(name, field.getLastNameLabelName(), recordValue.getLastNameValue());
            putPart(name, field.getSuffixLabelName(), recordValue.getSuffixValue());
            return name;
        }
        if (type == ZCFieldType.ADDRESS) {
            JSONObject address = new JSONObject();
            putPart(address, field.getAddressLine1LabelName(), recordValue.getAddressLine1Value());
            putPart(address, field.getAddressLine2LabelName(), recordValue.getAddressLine2Value());
            putPart(address, field.getDistrictCityLabelName(), recordValue.getDistrictCityValue());
            putPart(address, field.getStateProvinceLabelName(), recordValue.getStateProvinceValue());
            putPart(address, field.getPostalCodeLabelName(), recordValue.getPostalCodeValue());
            putPart(address, field.getCountryLabelName(), recordValue.getCountryValue());
            putPart(address, field.getLatitudeLabelName(), recordValue.getLatitude());
            putPart(address, field.getLongitudeLabelName(), recordValue.getLongitude());
            return address;
        }
        if (ZCFieldType.isMultiChoiceField(type)) {
            JSONArray keys = new JSONArray();
            List<ZCChoice> choiceValues = recordValue.getChoiceValues();
            if (choiceValues != null) {
                for (ZCChoice choice : choiceValues) {
                    keys.put(getChoiceForSubmit(recordValue, choice));
                }
            }
            return keys;
        }
        if (ZCFieldType.isSingleChoiceField(type)) {
            ZCChoice choice = recordValue.getChoiceValue();
            return choice == null ? "" : getChoiceForSubmit(recordValue, choice);
        }
        if (type == ZCFieldType.URL) {
            return recordValue.getUrlValueForSubmit();
        }
        // A newly chosen file is sent as the ID the upload got ("" once removed); an image given
        // as a link (image type 1) and an unchanged file keep their value.
        if (ZCFieldType.isMediaField(type) && !(ZCFieldType.isPhotoField(type) && field.getImageType() == 1)
                && recordValue.isFileSelected()) {
            String fileValueId = recordValue.getFileValueId();
            return fileValueId == null ? "" : fileValueId;
        }
        return recordValue.getValue();
    }

    /**
     * The key of a chosen choice; for the "other" choice, the text typed for it.
     */
    private static String getChoiceForSubmit(ZCRecordValue recordValue, ZCChoice choice) {
        if (choice.getKey().equals(ZCRecordValue.getAllowOtherChoiceKey())) {
            String otherChoiceValue = recordValue.getOtherChoiceValue();
            return otherChoiceValue == null ? "" : otherChoiceValue;
        }
        return choice.getKey();
    }

    private static void putPart(JSONObject parts, String label, String value) throws JSONException {
        if (label != null && !label.isEmpty()) {
            parts.put(label, value == null ? "" : value);
        }
    }

    private static List<ZCRecord> getSubFormEntriesForSubmit(ZCField subFormField, boolean isForDefaultSubFormEntry) {
        List<ZCRecord> entries = new ArrayList<>();
        List<ZCRecord> subFormEntries = subFormField.getSubFormEntries();
        if (subFormEntries != null) {
            entries.addAll(subFormEntries);
        }
        ZCRecord defaultSubFormEntry = subFormField.getDefaultSubFormEntry();
        if (isForDefaultSubFormEntry && defaultSubFormEntry != null) {
            entries.add(defaultSubFormEntry);
        }
        return entries;
    }

    private static boolean isExistingRecord(ZCRecord entry) {
        String recordId = entry.getRecordId();
        return recordId != null && !recordId.isEmpty() && !"-1".equals(recordId);
    }

    private static void addFieldParams(List<BasicNameValuePair> params, ZCField field, boolean isForDefaultSubFormEntry) {
        Object value;
        try {
            value = getValueForSubmit(field, field.getRecordValue(), isForDefaultSubFormEntry);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String fieldName = field.getFieldName();
        if (value == null) {
            return;
        }
        if (field.getType() == ZCFieldType.SUB_FORM) {
            params.add(new BasicNameValuePair(fieldName, value.toString()));
        } else if (value instanceof JSONArray) {
            JSONArray keys = (JSONArray) value;
            for (int i = 0; i < keys.length(); i++) {
                params.add(new BasicNameValuePair(fieldName, keys.optString(i)));
            }
        } else if (value instanceof JSONObject) {
            JSONObject parts = (JSONObject) value;
            Iterator<String> labels = parts.keys();
            while (labels.hasNext()) {
                String label = labels.next();
                params.add(new BasicNameValuePair(fieldName + "." + label, parts.optString(label)));
            }
        } else {
            params.add(new BasicNameValuePair(fieldName, value.toString()));
        }
    }

    private static void appendFieldXML(StringBuilder xml, ZCField field, ZCRecordValue recordValue, boolean isForDefaultSubFormEntry) throws JSONException {
        if (field.getType() == ZCFieldType.SUB_FORM) {
            xml.append("<field name='").append(field.getFieldName()).append("'>");
            for (ZCRecord entry : getSubFormEntriesForSubmit(field, isForDefaultSubFormEntry)) {
                String rowTag;
                if (isExistingRecord(entry)) {
                    rowTag = "update";
                    xml.append("<update ID='").append(entry.getRecordId()).append("'>");
                } else {
                    rowTag = "add";
                    xml.append("<add>");
                }
                for (ZCRecordValue rowValue : entry.getValues()) {
                    appendFieldXML(xml, rowValue.getField(), rowValue, false);
                }
                xml.append("</").append(rowTag).append(">");
            }
            xml.append("</field>");
            return;
        }
        Object value = getValueForSubmit(field, recordValue, false);
        if (value == null) {
            return;
        }
        xml.append("<field name='").append(field.getFieldName()).append("'>");
        if (value instanceof JSONArray) {
            JSONArray keys = (JSONArray) value;
            xml.append("<options>");
            for (int i = 0; i < keys.length(); i++) {
                xml.append("<option>").append(getCData(keys.optString(i))).append("</option>");
            }
            xml.append("</options>");
        } else if (value instanceof JSONObject) {
            JSONObject parts = (JSONObject) value;
            Iterator<String> labels = parts.keys();
            while (labels.hasNext()) {
                String label = labels.next();
                xml.append("<value name='").append(label).append("'>").append(getCData(parts.optString(label))).append("</value>");
            }
        } else {
            xml.append("<value>").append(getCData(value.toString())).append("</value>");
        }
        xml.append("</field>");
    }

    /**
     * A "]]>" inside the text is split across two sections so that it cannot end the first.
     */
    private static String getCData(String text) {
        return "<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }
}
