package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One field of a form (or, as a report's column, of a report): its settings from the form's meta,
 * its current record value, and for a subform its entries, for a lookup its choices' source and
 * filter, with the rules and the on-user-input, formula and Zia actions it runs.
 */
public class ZCField {

    /**
     * Holds the static members for the callers that reach them as ZCField.Companion.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * A hidden section is kept as hidden in an offline entry when it hides fields that are
         * not hidden themselves; a section whose fields are all hidden is hidden through them.
         */
        public static boolean isSectionHiddenCheckForOffline(ZCField sectionField) {
            for (ZCField field : sectionField.getSectionFieldsObject()) {
                if (!field.isHidden()) {
                    return true;
                }
            }
            return false;
        }
    }

    private String fieldName;
    private ZCFieldType type;
    private String displayName;

    private ZCForm baseForm = null;
    private ZCRecordValue recordValue = null;
    private ZCRecordValue previousRecordValue = null;

    private long formComponentId = -1;
    private String moduleType = "";
    private String externalFieldType = "";
    private String currencyType = "";
    private String currencySymbol = "";
    private int numberFormat = 0;
    private int maxChar = 255;
    private int maxDecimalCharLength = 0;
    private int dimension = 1;
    private int imageType = 3;
    private int annotationType = 3;
    private int duration = 0;
    private int descriptiontype = 0;
    private String descriptionMessage = "";
    private String formulaDisplayType = "";
    private long lastMetaModifiedTime = -1;
    private int selectchoices = 1;

    private boolean readOnlyField = false;
    private boolean disabled = false;
    private boolean hidden = false;
    private boolean required = false;
    private boolean unique = false;
    private boolean annotate = false;
    private boolean urlTitleReq = false;
    private boolean urlLinkNameReq = false;
    private boolean isadminonly = false;
    private boolean sharedUser = false;
    private boolean filterApplied = false;
    private boolean encryptedField = false;
    private boolean showDecryptedValueOnClick = false;
    private boolean linkToMapEnabled = false;
    private boolean searchEnabled = false;
    private boolean showInSeparateScreen = false;

    private boolean hasOnUserInput = false;
    private boolean hasOnUserInputForFormula = false;
    private boolean hasDynamicPickList = false;
    private boolean hasZiaField = false;
    private boolean hasInitialValue = false;
    private boolean rebuildRequired = false;
    private boolean delugeExecutionRequired = false;
    private boolean conditionField = false;
    private ZCRule fieldRule = null;

    private boolean captureGeoCoordinatesKeyAvailable = false;
    private boolean captureGeoCoordinates = false;
    private boolean adjustLocation = false;
    private String defaultCountry = "";
    private List<String> allowedCountries = new ArrayList<>();
    private int[] allowedDays = null;
    private HashMap<String, String> allowedHours = null;
    private boolean showSeconds = false;
    private String timeFormat = "";
    private int timeInterval = 1;

    private boolean prefix = false;
    private boolean firstName = false;
    private boolean lastName = false;
    private boolean suffix = false;
    private boolean addressLine1 = false;
    private boolean addressLine2 = false;
    private boolean districtCity = false;
    private boolean stateProvince = false;
    private boolean postalCode = false;
    private boolean country = false;
    private String prefixDisplayName = "";
    private String firstNameDisplayName = "";
    private String lastNameDisplayName = "";
    private String suffixDisplayName = "";
    private String addressLine1DisplayName = "";
    private String addressLine2DisplayName = "";
    private String districtCityDisplayName = "";
    private String stateProvinceDisplayName = "";
    private String postalCodeDisplayName = "";
    private String countryDisplayName = "";
    private String latitudeDisplayName = "";
    private String longitudeDisplayName = "";
    private String prefixLabelName = null;
    private String firstNameLabelName = null;
    private String lastNameLabelName = null;
    private String suffixLabelName = null;
    private String addressLine1LabelName = null;
    private String addressLine2LabelName = null;
    private String districtCityLabelName = null;
    private String stateProvinceLabelName = null;
    private String postalCodeLabelName = null;
    private String countryLabelName = null;
    private String latitudeLabelName = null;
    private String longitudeLabelName = null;
    private List<ZCChoice> prefixValues = new ArrayList<>();
    private List<ZCSubField> zcSubFieldsList = null;

    private ZCUserInput zcUserInput = null;

    private ZCFieldType ziaBaseFieldType = null;
    private List<String> ziaDependantFieldsName = new ArrayList<>();
    private final List<ZCField> baseZiaFields = new ArrayList<>();

    private boolean lookup = false;
    private boolean newEntriesAllowed = false;
    private boolean choiceListContainsAccentChar = false;
    private List<ZCChoice> tempChoices = new ArrayList<>();
    private List<CombinedFieldForIntegration> combinedFieldsForIntegration = null;
    private String lookupCriteriaString = "";
    private HashMap<String, Integer> lookupCriteriaFieldTypes = new HashMap<>();
    private LookupFilter lookupFilter = null;
    private List<String> lookupFilterFields = new ArrayList<>();
    private final List<ZCField> dynamicLookupFields = new ArrayList<>();
    private ZCComponent refFormComponent = null;
    private ZCForm lookupForm = null;
    private boolean linkedLookup = false;

    private ZCReport baseView = null;
    private String baseLookupRecID = "-1";

    private boolean sectionEnabled = false;
    private List<String> sectionFields = new ArrayList<>();
    private List<ZCField> sectionFieldsObject = new ArrayList<>();

    private ZCForm subForm = null;
    private boolean subformField = false;
    private boolean subformHasAudioVideoField = false;
    private boolean autoSaveEnabled = false;
    private boolean onAddRowExists = false;
    private boolean onDeleteRowExists = false;
    private boolean subformAddEntryHidden = false;
    private int defaultRows = 0;
    private int maximumRows = 0;
    private ZCRecord defaultSubFormEntry = null;
    private final List<ZCRecord> subFormEntries = new ArrayList<>();
    private int subFormEntryPosition = -1;
    private int subFormEntryPositionToDelete = -1;
    private boolean newSubformRowsInserted = false;
    private List<Long> subFormRecordIds = new ArrayList<>();
    private boolean linkedSubform = false;
    private boolean inlineSubform = false;
    private String subformAppLinkName = "";
    private String subformViewLinkName = "";
    private long linkSubViewCompId = -1;
    private String linkedBaseViewLinkName = "";

    public ZCField(String fieldName, ZCFieldType type, String displayName) {
        this.fieldName = fieldName;
        this.type = type;
        this.displayName = displayName;
    }

    public static boolean isSectionHiddenCheckForOffline(ZCField sectionField) {
        return Companion.isSectionHiddenCheckForOffline(sectionField);
    }

    /**
     * The decimal separator of a number format: 0 "1234.56", 1 "1,234.56", 2 "1,23,456.78",
     * 3 "1 234,56", 4 "1.234,56", 5 "1'234.56".
     */
    public static String getDecimalSeparatorForFormat(int numberFormat) {
        switch (numberFormat) {
            case 3:
            case 4:
                return ",";
            default:
                return ".";
        }
    }

    /**
     * The thousands separator of a number format (see getDecimalSeparatorForFormat); "" for
     * format 0, which groups no digits.
     */
    public static String getThousandSeparatorForFormat(int numberFormat) {
        switch (numberFormat) {
            case 1:
            case 2:
                return ",";
            case 3:
                return " ";
            case 4:
                return ".";
            case 5:
                return "'";
            default:
                return "";
        }
    }

    public String getFieldName() {
        return fieldName;
    }

    public ZCFieldType getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ZCForm getBaseForm() {
        return baseForm;
    }

    public void setBaseForm(ZCForm baseForm) {
        this.baseForm = baseForm;
    }

    public ZCRecordValue getRecordValue() {
        return recordValue;
    }

    public void setRecordValue(ZCRecordValue recordValue) {
        this.recordValue = recordValue;
    }

    /**
     * The value the field had when it was loaded or last acted on, to tell what changed.
     */
    public ZCRecordValue getPreviousRecordValue() {
        return previousRecordValue;
    }

    public void setPreviousRecordValue(ZCRecordValue previousRecordValue) {
        this.previousRecordValue = previousRecordValue;
    }

    public boolean isImageField() {
        return ZCFieldType.isImageField(type);
    }

    /**
     * Runs the field's on-user-input action on the server and applies its response to the given
     * form, or to the field's form.
     */
    public void onUserInput(ZCForm form, boolean isThreadCall) throws ZCException {
        executeOnUserInput(form, false, isThreadCall, false);
    }

    /**
     * Marks the lookups that are filtered by this field to fetch their choices again, then
     * calculates on the server the formulas that depend on the field, applying the response to
     * the given form, or to the field's form.
     */
    public void onUserInputForFormula(ZCForm form, boolean isThreadCall, boolean skipThreadInit) throws ZCException {
        for (ZCField dynamicLookupField : dynamicLookupFields) {
            ZCRecordValue lookupValue = dynamicLookupField.getRecordValue();
            if (lookupValue != null) {
                lookupValue.setNeedToFetchFilteredChoices(true);
                lookupValue.setLookupLoadingStarted(false);
            }
        }
        if (hasOnUserInputForFormula) {
            executeOnUserInput(form, true, isThreadCall, skipThreadInit);
        }
    }

    private void executeOnUserInput(ZCForm form, boolean isCalculateFormula, boolean isThreadCall, boolean skipThreadInit) throws ZCException {
        if (ZOHOCreator.INSTANCE.isV2API()) {
            ZOHOCreatorFormUtil.executeFieldOnUserInputV2(baseForm, fieldName, isCalculateFormula, form, isThreadCall, skipThreadInit);
        } else {
            ZOHOCreatorFormUtil.executeFieldOnUserInput(baseForm, fieldName, isCalculateFormula, form, isThreadCall, skipThreadInit);
        }
    }

    /**
     * Calculates the Zia fields that take this field's value.
     */
    public void ziaFieldCalculate() throws ZCException {
        ZOHOCreatorFormUtil.executeZiaFieldCalculate(new ArrayList<>(baseZiaFields));
    }

    /**
     * Runs the rules whose condition this field is in.
     */
    public void executeFieldActions() {
        if (fieldRule != null && baseForm != null) {
            fieldRule.executeRules(baseForm);
        }
    }

    public boolean isFieldActionsExists() {
        return fieldRule != null && (!fieldRule.getTaskFields().isEmpty() || !fieldRule.getTaskButtons().isEmpty());
    }

    public long getFormComponentId() {
        return formComponentId;
    }

    public void setFormComponentId(long formComponentId) {
        this.formComponentId = formComponentId;
    }

    /**
     * The module of the service an external or integration field takes its choices from, such
     * as "Users".
     */
    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * The service of an external field, such as "ZOHOCRM"; "" for other fields.
     */
    public String getExternalFieldType() {
        return externalFieldType;
    }

    public void setExternalFieldType(String externalFieldType) {
        this.externalFieldType = externalFieldType;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public int getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(int numberFormat) {
        this.numberFormat = numberFormat;
    }

    public int getMaxChar() {
        return maxChar;
    }

    public void setMaxChar(int maxChar) {
        this.maxChar = maxChar;
    }

    public int getMaxDecimalCharLength() {
        return maxDecimalCharLength;
    }

    public void setMaxDecimalCharLength(int maxDecimalCharLength) {
        this.maxDecimalCharLength = maxDecimalCharLength;
    }

    /**
     * The crop an image field asks for; 1 for none.
     */
    public int getDimension() {
        return dimension;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    /**
     * How an image field takes its image: 1 a link, 2 the camera, 3 the camera or a file.
     */
    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getAnnotationType() {
        return annotationType;
    }

    public void setAnnotationType(int annotationType) {
        this.annotationType = annotationType;
    }

    /**
     * The longest recording an audio or video field takes, in seconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * How the field's description is shown: 1 as a tooltip.
     */
    public int getDescriptiontype() {
        return descriptiontype;
    }

    public void setDescriptiontype(int descriptiontype) {
        this.descriptiontype = descriptiontype;
    }

    public String getDescriptionMessage() {
        return descriptionMessage;
    }

    public void setDescriptionMessage(String descriptionMessage) {
        this.descriptionMessage = descriptionMessage;
    }

    /**
     * How a formula field's value is shown in a report, such as "html".
     */
    public String getFormulaDisplayType() {
        return formulaDisplayType;
    }

    public void setFormulaDisplayType(String formulaDisplayType) {
        this.formulaDisplayType = formulaDisplayType;
    }

    public long getLastMetaModifiedTime() {
        return lastMetaModifiedTime;
    }

    public void setLastMetaModifiedTime(long lastMetaModifiedTime) {
        this.lastMetaModifiedTime = lastMetaModifiedTime;
    }

    public int getSelectchoices() {
        return selectchoices;
    }

    public void setSelectchoices(int selectchoices) {
        this.selectchoices = selectchoices;
    }

    public boolean isReadOnlyField() {
        return readOnlyField;
    }

    public void setReadOnlyField(boolean readOnlyField) {
        this.readOnlyField = readOnlyField;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public boolean isAnnotate() {
        return annotate;
    }

    public void setAnnotate(boolean annotate) {
        this.annotate = annotate;
    }

    public boolean isUrlTitleReq() {
        return urlTitleReq;
    }

    public void setUrlTitleReq(boolean urlTitleReq) {
        this.urlTitleReq = urlTitleReq;
    }

    public boolean isUrlLinkNameReq() {
        return urlLinkNameReq;
    }

    public void setUrlLinkNameReq(boolean urlLinkNameReq) {
        this.urlLinkNameReq = urlLinkNameReq;
    }

    public boolean getIsadminonly() {
        return isadminonly;
    }

    public void setIsadminonly(boolean isadminonly) {
        this.isadminonly = isadminonly;
    }

    public boolean isSharedUser() {
        return sharedUser;
    }

    public void setSharedUser(boolean sharedUser) {
        this.sharedUser = sharedUser;
    }

    public boolean isFilterApplied() {
        return filterApplied;
    }

    public boolean hasFilterApplied() {
        return filterApplied;
    }

    public void setFilterApplied(boolean filterApplied) {
        this.filterApplied = filterApplied;
    }

    public boolean isEncryptedField() {
        return encryptedField;
    }

    public void setEncryptedField(boolean encryptedField) {
        this.encryptedField = encryptedField;
    }

    public boolean isShowDecryptedValueOnClick() {
        return showDecryptedValueOnClick;
    }

    public void setShowDecryptedValueOnClick(boolean showDecryptedValueOnClick) {
        this.showDecryptedValueOnClick = showDecryptedValueOnClick;
    }

    public boolean isLinkToMapEnabled() {
        return linkToMapEnabled;
    }

    public void setLinkToMapEnabled(boolean linkToMapEnabled) {
        this.linkToMapEnabled = linkToMapEnabled;
    }

    /**
     * Whether an address field offers a place search for its lines.
     */
    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public boolean isShowInSeparateScreen() {
        return showInSeparateScreen;
    }

    public void setShowInSeparateScreen(boolean showInSeparateScreen) {
        this.showInSeparateScreen = showInSeparateScreen;
    }

    public boolean isHasOnUserInput() {
        return hasOnUserInput;
    }

    public void setHasOnUserInput(boolean hasOnUserInput) {
        this.hasOnUserInput = hasOnUserInput;
    }

    public boolean isHasOnUserInputForFormula() {
        return hasOnUserInputForFormula;
    }

    public void setHasOnUserInputForFormula(boolean hasOnUserInputForFormula) {
        this.hasOnUserInputForFormula = hasOnUserInputForFormula;
    }

    /**
     * Whether the choices of some lookup are filtered by this field's value.
     */
    public boolean isHasDynamicPickList() {
        return hasDynamicPickList;
    }

    public void setHasDynamicPickList(boolean hasDynamicPickList) {
        this.hasDynamicPickList = hasDynamicPickList;
    }

    /**
     * Whether some Zia field takes this field's value.
     */
    public boolean isHasZiaField() {
        return hasZiaField;
    }

    public void setHasZiaField(boolean hasZiaField) {
        this.hasZiaField = hasZiaField;
    }

    public boolean hasInitialValue() {
        return hasInitialValue;
    }

    public void setHasInitialValue(boolean hasInitialValue) {
        this.hasInitialValue = hasInitialValue;
    }

    /**
     * Whether the field's view must be built again because an action changed it.
     */
    public boolean isRebuildRequired() {
        return rebuildRequired;
    }

    public boolean getRebuildRequired() {
        return rebuildRequired;
    }

    public void setRebuildRequired(boolean rebuildRequired) {
        this.rebuildRequired = rebuildRequired;
    }

    /**
     * Whether the field's actions are still to run, after an action changed its value.
     */
    public boolean isDelugeExecutionRequired() {
        return delugeExecutionRequired;
    }

    public void setDelugeExecutionRequired(boolean delugeExecutionRequired) {
        this.delugeExecutionRequired = delugeExecutionRequired;
    }

    /**
     * Whether the field is in the condition of some rule.
     */
    public boolean isConditionField() {
        return conditionField;
    }

    public void setConditionField(boolean conditionField) {
        this.conditionField = conditionField;
    }

    public ZCRule getFieldRule() {
        return fieldRule;
    }

    public void setFieldRule(ZCRule fieldRule) {
        this.fieldRule = fieldRule;
    }

    /**
     * Whether the meta said at all whether the address field captures coordinates.
     */
    public boolean isCaptureGeoCoordinatesKeyAvailable() {
        return captureGeoCoordinatesKeyAvailable;
    }

    public void setCaptureGeoCoordinatesKeyAvailable(boolean captureGeoCoordinatesKeyAvailable) {
        this.captureGeoCoordinatesKeyAvailable = captureGeoCoordinatesKeyAvailable;
    }

    public boolean isCaptureGeoCoordinates() {
        return captureGeoCoordinates;
    }

    public void setCaptureGeoCoordinates(boolean captureGeoCoordinates) {
        this.captureGeoCoordinates = captureGeoCoordinates;
    }

    public boolean isAdjustLocation() {
        return adjustLocation;
    }

    public void setAdjustLocation(boolean adjustLocation) {
        this.adjustLocation = adjustLocation;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public void setDefaultCountry(String defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public List<String> getAllowedCountries() {
        return allowedCountries;
    }

    public void setAllowedCountries(List<String> allowedCountries) {
        this.allowedCountries = allowedCountries;
    }

    /**
     * One entry per weekday from Sunday (0), 1 where a date may fall on it; null for every day.
     */
    public int[] getAllowedDays() {
        return allowedDays;
    }

    public void setAllowedDays(int[] allowedDays) {
        this.allowedDays = allowedDays;
    }

    /**
     * The allowed time slots, each start time ("HH:mm") mapped to its end; null for any time.
     */
    public HashMap<String, String> getAllowedHours() {
        return allowedHours;
    }

    public void setAllowedHours(HashMap<String, String> allowedHours) {
        this.allowedHours = allowedHours;
    }

    public boolean isShowSeconds() {
        return showSeconds;
    }

    public void setShowSeconds(boolean showSeconds) {
        this.showSeconds = showSeconds;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * The step of the minutes offered for a time.
     */
    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public boolean isPrefix() {
        return prefix;
    }

    /**
     * Whether a name field shows its prefix; the same for the other parts of a name or an
     * address.
     */
    public void setPrefix(boolean prefix) {
        this.prefix = prefix;
    }

    public boolean isFirstName() {
        return firstName;
    }

    public void setFirstName(boolean firstName) {
        this.firstName = firstName;
    }

    public boolean isLastName() {
        return lastName;
    }

    public void setLastName(boolean lastName) {
        this.lastName = lastName;
    }

    public boolean isSuffix() {
        return suffix;
    }

    public void setSuffix(boolean suffix) {
        this.suffix = suffix;
    }

    public boolean isAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(boolean addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public boolean isAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(boolean addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public boolean isDistrictCity() {
        return districtCity;
    }

    public void setDistrictCity(boolean districtCity) {
        this.districtCity = districtCity;
    }

    public boolean isStateProvince() {
        return stateProvince;
    }

    public void setStateProvince(boolean stateProvince) {
        this.stateProvince = stateProvince;
    }

    public boolean isPostalCode() {
        return postalCode;
    }

    public void setPostalCode(boolean postalCode) {
        this.postalCode = postalCode;
    }

    public boolean isCountry() {
        return country;
    }

    public void setCountry(boolean country) {
        this.country = country;
    }

    public String getPrefixDisplayName() {
        return prefixDisplayName;
    }

    public void setPrefixDisplayName(String prefixDisplayName) {
        this.prefixDisplayName = prefixDisplayName;
    }

    public String getFirstNameDisplayName() {
        return firstNameDisplayName;
    }

    public void setFirstNameDisplayName(String firstNameDisplayName) {
        this.firstNameDisplayName = firstNameDisplayName;
    }

    public String getLastNameDisplayName() {
        return lastNameDisplayName;
    }

    public void setLastNameDisplayName(String lastNameDisplayName) {
        this.lastNameDisplayName = lastNameDisplayName;
    }

    public String getSuffixDisplayName() {
        return suffixDisplayName;
    }

    public void setSuffixDisplayName(String suffixDisplayName) {
        this.suffixDisplayName = suffixDisplayName;
    }

    public String getAddressLine1DisplayName() {
        return addressLine1DisplayName;
    }

    public void setAddressLine1DisplayName(String addressLine1DisplayName) {
        this.addressLine1DisplayName = addressLine1DisplayName;
    }

    public String getAddressLine2DisplayName() {
        return addressLine2DisplayName;
    }

    public void setAddressLine2DisplayName(String addressLine2DisplayName) {
        this.addressLine2DisplayName = addressLine2DisplayName;
    }

    public String getDistrictCityDisplayName() {
        return districtCityDisplayName;
    }

    public void setDistrictCityDisplayName(String districtCityDisplayName) {
        this.districtCityDisplayName = districtCityDisplayName;
    }

    public String getStateProvinceDisplayName() {
        return stateProvinceDisplayName;
    }

    public void setStateProvinceDisplayName(String stateProvinceDisplayName) {
        this.stateProvinceDisplayName = stateProvinceDisplayName;
    }

    public String getPostalCodeDisplayName() {
        return postalCodeDisplayName;
    }

    public void setPostalCodeDisplayName(String postalCodeDisplayName) {
        this.postalCodeDisplayName = postalCodeDisplayName;
    }

    public String getCountryDisplayName() {
        return countryDisplayName;
    }

    public void setCountryDisplayName(String countryDisplayName) {
        this.countryDisplayName = countryDisplayName;
    }

    public String getLatitudeDisplayName() {
        return latitudeDisplayName;
    }

    public void setLatitudeDisplayName(String latitudeDisplayName) {
        this.latitudeDisplayName = latitudeDisplayName;
    }

    public String getLongitudeDisplayName() {
        return longitudeDisplayName;
    }

    public void setLongitudeDisplayName(String longitudeDisplayName) {
        this.longitudeDisplayName = longitudeDisplayName;
    }

    /**
     * The link name of the name field's prefix, the key of that part in values and actions; the
     * same for the other parts. Null when the field has no such part.
     */
    public String getPrefixLabelName() {
        return prefixLabelName;
    }

    public void setPrefixLabelName(String prefixLabelName) {
        this.prefixLabelName = prefixLabelName;
    }

    public String getFirstNameLabelName() {
        return firstNameLabelName;
    }

    public void setFirstNameLabelName(String firstNameLabelName) {
        this.firstNameLabelName = firstNameLabelName;
    }

    public String getLastNameLabelName() {
        return lastNameLabelName;
    }

    public void setLastNameLabelName(String lastNameLabelName) {
        this.lastNameLabelName = lastNameLabelName;
    }

    public String getSuffixLabelName() {
        return suffixLabelName;
    }

    public void setSuffixLabelName(String suffixLabelName) {
        this.suffixLabelName = suffixLabelName;
    }

    public String getAddressLine1LabelName() {
        return addressLine1LabelName;
    }

    public void setAddressLine1LabelName(String addressLine1LabelName) {
        this.addressLine1LabelName = addressLine1LabelName;
    }

    public String getAddressLine2LabelName() {
        return addressLine2LabelName;
    }

    public void setAddressLine2LabelName(String addressLine2LabelName) {
        this.addressLine2LabelName = addressLine2LabelName;
    }

    public String getDistrictCityLabelName() {
        return districtCityLabelName;
    }

    public void setDistrictCityLabelName(String districtCityLabelName) {
        this.districtCityLabelName = districtCityLabelName;
    }

    public String getStateProvinceLabelName() {
        return stateProvinceLabelName;
    }

    public void setStateProvinceLabelName(String stateProvinceLabelName) {
        this.stateProvinceLabelName = stateProvinceLabelName;
    }

    public String getPostalCodeLabelName() {
        return postalCodeLabelName;
    }

    public void setPostalCodeLabelName(String postalCodeLabelName) {
        this.postalCodeLabelName = postalCodeLabelName;
    }

    public String getCountryLabelName() {
        return countryLabelName;
    }

    public void setCountryLabelName(String countryLabelName) {
        this.countryLabelName = countryLabelName;
    }

    public String getLatitudeLabelName() {
        return latitudeLabelName;
    }

    public void setLatitudeLabelName(String latitudeLabelName) {
        this.latitudeLabelName = latitudeLabelName;
    }

    public String getLongitudeLabelName() {
        return longitudeLabelName;
    }

    public void setLongitudeLabelName(String longitudeLabelName) {
        this.longitudeLabelName = longitudeLabelName;
    }

    /**
     * The choices offered for a name field's prefix.
     */
    public List<ZCChoice> getPrefixValues() {
        return prefixValues;
    }

    public void setPrefixValues(List<ZCChoice> prefixValues) {
        this.prefixValues = prefixValues;
    }

    /**
     * The parts of a name or an address field, keyed by their link names, which actions hide,
     * show, enable and disable one by one. Made on first use, each part hidden when the field
     * does not show it.
     */
    public List<ZCSubField> getZcSubFieldsList() {
        if (zcSubFieldsList == null) {
            zcSubFieldsList = new ArrayList<>();
            if (type == ZCFieldType.NAME) {
                addSubField(prefixLabelName, prefix);
                addSubField(firstNameLabelName, firstName);
                addSubField(lastNameLabelName, lastName);
                addSubField(suffixLabelName, suffix);
            } else if (type == ZCFieldType.ADDRESS) {
                addSubField(addressLine1LabelName, addressLine1);
                addSubField(addressLine2LabelName, addressLine2);
                addSubField(districtCityLabelName, districtCity);
                addSubField(stateProvinceLabelName, stateProvince);
                addSubField(postalCodeLabelName, postalCode);
                addSubField(countryLabelName, country);
                addSubField(latitudeLabelName, true);
                addSubField(longitudeLabelName, true);
            }
        }
        return zcSubFieldsList;
    }

    private void addSubField(String labelName, boolean isShown) {
        if (labelName != null && !labelName.isEmpty()) {
            ZCSubField subField = new ZCSubField(labelName);
            subField.setSubFieldHidden(!isShown);
            zcSubFieldsList.add(subField);
        }
    }

    public ZCUserInput getZcUserInput() {
        return zcUserInput;
    }

    public void setZcUserInput(ZCUserInput zcUserInput) {
        this.zcUserInput = zcUserInput;
    }

    /**
     * Whether a file may be taken from the gallery: as the field's camera settings allow, and
     * always when it has none.
     */
    public boolean isAllowFromGallery() {
        return zcUserInput == null || zcUserInput.isImageFromGalleryAllowed();
    }

    /**
     * For a Zia field, the type of the value it fills in.
     */
    public ZCFieldType getZiaBaseFieldType() {
        return ziaBaseFieldType;
    }

    public void setZiaBaseFieldType(ZCFieldType ziaBaseFieldType) {
        this.ziaBaseFieldType = ziaBaseFieldType;
    }

    /**
     * For a Zia field, the link names of the fields whose values it is calculated from.
     */
    public List<String> getZiaDependantFieldsName() {
        return ziaDependantFieldsName;
    }

    public void setZiaDependantFieldsName(List<String> ziaDependantFieldsName) {
        this.ziaDependantFieldsName = ziaDependantFieldsName;
    }

    /**
     * The Zia fields calculated from this field's value (the list itself, for the form's parser to
     * fill).
     */
    public List<ZCField> getBaseZiaFields() {
        return baseZiaFields;
    }

    /**
     * For a Zia field, its dependant fields' values as request parameters (a file field's by the
     * ID of its uploaded file); null when one of them has no value, as nothing can be calculated.
     */
    public List<BasicNameValuePair> getZiaDependantFieldValueParams() {
        if (baseForm == null) {
            return null;
        }
        List<BasicNameValuePair> params = new ArrayList<>();
        for (String dependantFieldName : ziaDependantFieldsName) {
            ZCField dependantField = baseForm.getZCFieldByLinkName(dependantFieldName);
            ZCRecordValue dependantValue = dependantField == null ? null : dependantField.getRecordValue();
            if (dependantValue == null) {
                return null;
            }
            String value = ZCFieldType.isMediaField(dependantField.getType()) ? dependantValue.getFileValueId() : dependantValue.getValue();
            if (value.isEmpty()) {
                return null;
            }
            params.add(new BasicNameValuePair(dependantFieldName, value));
        }
        return params;
    }

    public boolean isLookup() {
        return lookup;
    }

    public void setLookup(boolean lookup) {
        this.lookup = lookup;
    }

    /**
     * Whether a lookup lets the user add a record to its form and pick it.
     */
    public boolean isNewEntriesAllowed() {
        return newEntriesAllowed;
    }

    public void setNewEntriesAllowed(boolean newEntriesAllowed) {
        this.newEntriesAllowed = newEntriesAllowed;
    }

    /**
     * Whether some choice has accented letters, which a search on the device would miss.
     */
    public boolean isChoiceListContainsAccentChar() {
        return choiceListContainsAccentChar;
    }

    public boolean getChoiceListContainsAccentChar() {
        return choiceListContainsAccentChar;
    }

    public void setChoiceListContainsAccentChar(boolean choiceListContainsAccentChar) {
        this.choiceListContainsAccentChar = choiceListContainsAccentChar;
    }

    /**
     * The choices the meta gave for the field.
     */
    public List<ZCChoice> getTempChoices() {
        return tempChoices;
    }

    public void setTempChoices(List<ZCChoice> tempChoices) {
        this.tempChoices = tempChoices;
    }

    public List<CombinedFieldForIntegration> getCombinedFieldsForIntegration() {
        return combinedFieldsForIntegration;
    }

    public void setCombinedFieldsForIntegration(List<CombinedFieldForIntegration> combinedFieldsForIntegration) {
        this.combinedFieldsForIntegration = combinedFieldsForIntegration;
    }

    /**
     * A lookup's filter criteria as the meta gives it; "" without one.
     */
    public String getLookupCriteriaString() {
        return lookupCriteriaString;
    }

    public void setLookupCriteriaString(String lookupCriteriaString) {
        this.lookupCriteriaString = lookupCriteriaString;
    }

    /**
     * The type number of each field of the lookup's form that its criteria name.
     */
    public HashMap<String, Integer> getLookupCriteriaFieldTypes() {
        return lookupCriteriaFieldTypes;
    }

    public void setLookupCriteriaFieldTypes(HashMap<String, Integer> lookupCriteriaFieldTypes) {
        this.lookupCriteriaFieldTypes = lookupCriteriaFieldTypes;
    }

    /**
     * The lookup's criteria parsed, for filtering its choices stored on the device.
     */
    public LookupFilter getLookupFilter() {
        return lookupFilter;
    }

    public void setLookupFilter(LookupFilter lookupFilter) {
        this.lookupFilter = lookupFilter;
    }

    /**
     * The link names of the fields whose values filter the lookup's choices.
     */
    public List<String> getLookupFilterFields() {
        return lookupFilterFields;
    }

    public void setLookupFilterFields(List<String> lookupFilterFields) {
        this.lookupFilterFields = lookupFilterFields;
    }

    /**
     * The lookups whose choices this field's value filters (the list itself, for the form's
     * parser to fill).
     */
    public List<ZCField> getDynamicLookupFields() {
        return dynamicLookupFields;
    }

    /**
     * The form a lookup takes its choices from.
     */
    public ZCComponent getRefFormComponent() {
        return refFormComponent;
    }

    public void setRefFormComponent(ZCComponent refFormComponent) {
        this.refFormComponent = refFormComponent;
    }

    /**
     * The form opened to add a record to the lookup's form.
     */
    public ZCForm getLookupForm() {
        return lookupForm;
    }

    public void setLookupForm(ZCForm lookupForm) {
        this.lookupForm = lookupForm;
        if (lookupForm != null) {
            lookupForm.setBaseLookupField(this);
        }
    }

    public boolean isLinkedLookup() {
        return linkedLookup;
    }

    public void setLinkedLookup(boolean linkedLookup) {
        this.linkedLookup = linkedLookup;
    }

    /**
     * The report a lookup's or subform's records are shown from.
     */
    public ZCReport getBaseView() {
        return baseView;
    }

    public void setBaseView(ZCReport baseView) {
        this.baseView = baseView;
    }

    /**
     * The ID of the record of the base view that the field's related records belong to; "-1"
     * for none.
     */
    public String getBaseLookupRecID() {
        return baseLookupRecID;
    }

    public void setBaseLookupRecID(String baseLookupRecID) {
        this.baseLookupRecID = baseLookupRecID;
    }

    public boolean isSectionEnabled() {
        return sectionEnabled;
    }

    public void setSectionEnabled(boolean sectionEnabled) {
        this.sectionEnabled = sectionEnabled;
    }

    /**
     * The link names of a section's fields.
     */
    public List<String> getSectionFields() {
        return sectionFields;
    }

    public void setSectionFields(List<String> sectionFields) {
        this.sectionFields = sectionFields;
    }

    public List<ZCField> getSectionFieldsObject() {
        return sectionFieldsObject;
    }

    public void setSectionFieldsObject(List<ZCField> sectionFieldsObject) {
        this.sectionFieldsObject = sectionFieldsObject;
    }

    public ZCForm getSubForm() {
        return subForm;
    }

    public void setSubForm(ZCForm subForm) {
        this.subForm = subForm;
        if (subForm != null) {
            subForm.setBaseSubFormField(this);
        }
    }

    /**
     * Whether the field is a field of a subform.
     */
    public boolean isSubformField() {
        return subformField;
    }

    public void setSubformField(boolean subformField) {
        this.subformField = subformField;
    }

    public boolean isSubformHasAudioVideoField() {
        return subformHasAudioVideoField;
    }

    public void setSubformHasAudioVideoField(boolean subformHasAudioVideoField) {
        this.subformHasAudioVideoField = subformHasAudioVideoField;
    }

    /**
     * Whether a subform's entry is saved as soon as it is left, as its row actions need.
     */
    public boolean isAutoSaveEnabled() {
        return autoSaveEnabled;
    }

    public void setAutoSaveEnabled(boolean autoSaveEnabled) {
        this.autoSaveEnabled = autoSaveEnabled;
    }

    public boolean isOnAddRowExists() {
        return onAddRowExists;
    }

    public void setOnAddRowExists(boolean onAddRowExists) {
        this.onAddRowExists = onAddRowExists;
    }

    public boolean isOnDeleteRowExists() {
        return onDeleteRowExists;
    }

    public void setOnDeleteRowExists(boolean onDeleteRowExists) {
        this.onDeleteRowExists = onDeleteRowExists;
    }

    public boolean isSubformAddEntryHidden() {
        return subformAddEntryHidden;
    }

    public void setSubformAddEntryHidden(boolean subformAddEntryHidden) {
        this.subformAddEntryHidden = subformAddEntryHidden;
    }

    /**
     * The number of empty rows a new subform starts with.
     */
    public int getDefaultRows() {
        return defaultRows;
    }

    public void setDefaultRows(int defaultRows) {
        this.defaultRows = defaultRows;
    }

    public int getMaximumRows() {
        return maximumRows;
    }

    public void setMaximumRows(int maximumRows) {
        this.maximumRows = maximumRows;
    }

    /**
     * The subform's default row: the initial value of each of its fields, which new rows start
     * from.
     */
    public ZCRecord getDefaultSubFormEntry() {
        return defaultSubFormEntry;
    }

    public void setDefaultSubFormEntry(ZCRecord defaultSubFormEntry) {
        this.defaultSubFormEntry = defaultSubFormEntry;
    }

    /**
     * A new row: each value a copy of the default row's (of the subform's fields' values when
     * not taken from the default row, or when there is none).
     */
    public ZCRecord getNewSubFormEntry(boolean fromDefaultSubFormEntry) {
        List<ZCRecordValue> values = new ArrayList<>();
        if (fromDefaultSubFormEntry && defaultSubFormEntry != null) {
            for (ZCRecordValue defaultValue : defaultSubFormEntry.getValues()) {
                values.add(defaultValue.getNewRecordValue());
            }
        } else if (subForm != null) {
            for (ZCField subFormField : subForm.getFields()) {
                if (subFormField.getRecordValue() != null) {
                    values.add(subFormField.getRecordValue().getNewRecordValue());
                }
            }
        }
        return new ZCRecord(values);
    }

    public void addRowToSubform() {
        addSubFormEntry(getNewSubFormEntry(true));
    }

    /**
     * The rows in their order (the list itself).
     */
    public List<ZCRecord> getSubFormEntries() {
        return subFormEntries;
    }

    public int getSubFormEntriesSize() {
        return subFormEntries.size();
    }

    public ZCRecord getSubFormEntry(int index) {
        return subFormEntries.get(index);
    }

    public void addSubFormEntry(ZCRecord entry) {
        subFormEntries.add(entry);
        setEntryPositions();
    }

    public void removeSubFormEntry(int index) {
        subFormEntries.remove(index);
        setEntryPositions();
    }

    public void removeAllSubFormEntries() {
        subFormEntries.clear();
    }

    /**
     * Each value of a row knows the row's 1-based position.
     */
    private void setEntryPositions() {
        for (int i = 0; i < subFormEntries.size(); i++) {
            for (ZCRecordValue value : subFormEntries.get(i).getValues()) {
                value.setSubFormRecordEntryPosition(i + 1);
            }
        }
    }

    /**
     * The rows that exist on the server (those with a record ID), in a new list.
     */
    public List<ZCRecord> getUpdatedSubFormEntries() {
        List<ZCRecord> entries = new ArrayList<>();
        for (ZCRecord entry : subFormEntries) {
            if (!"-1".equals(entry.getRecordId())) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * The rows added in this form (without a record ID), in a new list.
     */
    public List<ZCRecord> getAddedSubFormEntries() {
        List<ZCRecord> entries = new ArrayList<>();
        for (ZCRecord entry : subFormEntries) {
            if ("-1".equals(entry.getRecordId())) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * The rows that the server's row numbers count, in their order: while a row's deletion is
     * being run on the server, every row but that one, unless all are asked for (as open URL
     * rules are).
     */
    public List<ZCRecord> getUpdatedAndAddedSubformEntries(boolean isNeedToProcessForOpenUrlRules) {
        List<ZCRecord> entries = new ArrayList<>(subFormEntries);
        if (!isNeedToProcessForOpenUrlRules && subFormEntryPositionToDelete >= 0
                && subFormEntryPositionToDelete < subFormEntries.size()) {
            entries.remove(subFormEntries.get(subFormEntryPositionToDelete));
        }
        return entries;
    }

    /**
     * The subform as a form for one of its rows: its fields hold the row's values.
     */
    public ZCForm getSubFormNewFlow(ZCRecord entry) {
        if (subForm == null) {
            return null;
        }
        for (ZCRecordValue value : entry.getValues()) {
            ZCField subFormField = subForm.getZCFieldByLinkName(value.getField().getFieldName());
            if (subFormField != null) {
                subFormField.setRecordValue(value);
            }
        }
        return subForm;
    }

    /**
     * The position of the row being edited, 1-based (the delete flow keeps a row's 0-based index
     * here).
     */
    public int getSubFormEntryPosition() {
        return subFormEntryPosition;
    }

    public void setSubFormEntryPosition(int subFormEntryPosition) {
        this.subFormEntryPosition = subFormEntryPosition;
    }

    /**
     * The index of the row whose deletion is being run on the server; -1 for none.
     */
    public int getSubFormEntryPositionToDelete() {
        return subFormEntryPositionToDelete;
    }

    public void setSubFormEntryPositionToDelete(int subFormEntryPositionToDelete) {
        this.subFormEntryPositionToDelete = subFormEntryPositionToDelete;
    }

    /**
     * Whether an action added rows to the subform.
     */
    public boolean getNewSubformRowsInserted() {
        return newSubformRowsInserted;
    }

    public void setNewSubformRowsInserted(boolean newSubformRowsInserted) {
        this.newSubformRowsInserted = newSubformRowsInserted;
    }

    /**
     * The record IDs that the server gave the subform's rows on submit, in their order.
     */
    public List<Long> getSubFormRecordIds() {
        return subFormRecordIds;
    }

    public void setSubFormRecordIds(List<Long> subFormRecordIds) {
        this.subFormRecordIds = subFormRecordIds;
    }

    public boolean isLinkedSubform() {
        return linkedSubform;
    }

    public void setLinkedSubform(boolean linkedSubform) {
        this.linkedSubform = linkedSubform;
    }

    public boolean isInlineSubform() {
        return inlineSubform;
    }

    public void setInlineSubform(boolean inlineSubform) {
        this.inlineSubform = inlineSubform;
    }

    public String getSubformAppLinkName() {
        return subformAppLinkName;
    }

    public void setSubformAppLinkName(String subformAppLinkName) {
        this.subformAppLinkName = subformAppLinkName;
    }

    public String getSubformViewLinkName() {
        return subformViewLinkName;
    }

    public void setSubformViewLinkName(String subformViewLinkName) {
        this.subformViewLinkName = subformViewLinkName;
    }

    public long getLinkSubViewCompId() {
        return linkSubViewCompId;
    }

    public void setLinkSubViewCompId(long linkSubViewCompId) {
        this.linkSubViewCompId = linkSubViewCompId;
    }

    public String getLinkedBaseViewLinkName() {
        return linkedBaseViewLinkName;
    }

    public void setLinkedBaseViewLinkName(String linkedBaseViewLinkName) {
        this.linkedBaseViewLinkName = linkedBaseViewLinkName;
    }
}
