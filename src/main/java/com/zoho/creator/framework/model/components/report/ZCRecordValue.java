package com.zoho.creator.framework.model.components.report;

import android.graphics.Color;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The value of one field in one record: plain text, a choice or choices (with the field's choice
 * list and its paging and search state), a file, URL, name, address or phone parts, coordinates,
 * a subform's entries, and the report's formatting of the value.
 */
public class ZCRecordValue {

    public static final String allowOtherChoiceKey = Companion.allowOtherChoiceKey;

    /**
     * Holds the static members for the callers that reach them as ZCRecordValue.Companion.
     */
    public static final class Companion {
        public static final String allowOtherChoiceKey = "-zc_other_choice-";

        private Companion() {
        }
    }

    private ZCField field;
    private String value = "";
    private String previousValue = "";
    private boolean valueChanged = false;
    private String displayValueForMediaFields = null;

    private List<ZCChoice> choices = new ArrayList<>();
    private List<ZCChoice> choiceObtainedInMeta = new ArrayList<>();
    private final List<ZCChoice> choicesToAppend = new ArrayList<>();
    private ZCChoice choiceValue = null;
    private List<ZCChoice> choiceValues = new ArrayList<>();
    private String otherChoiceValue = null;
    private boolean allowotherchoice = false;
    private boolean lastReachedForChoices = false;
    private boolean lastReachedForChoicesInSearch = false;
    private boolean lookupLoadingStarted = false;
    private boolean needToFetchFilteredChoices = false;
    private boolean initialChoiceFetchDone = false;
    private String searchString = "";
    private int subFormRecordEntryPosition = -1;

    private boolean fileSelected = false;
    private String fileName = null;
    private String filePath = "";
    private String orgFilePath = "";
    private Object fileValue = null;
    private String fileValueId = "";
    private String fileUploaderThreadId = null;
    private boolean fileUploadImageType = false;
    private String annotateJson = null;
    private String orgAnnotateJson = null;
    private long timeStamp = -1;
    private boolean videoCompressionRunning = false;
    private float size = 0;

    private boolean errorOccured = false;
    private String errorMessage = null;
    private boolean dependantFieldsEmpty = false;

    private String prefixValue = "";
    private String firstNameValue = "";
    private String lastNameValue = "";
    private String suffixValue = "";
    private String addressLine1Value = "";
    private String addressLine2Value = "";
    private String districtCityValue = "";
    private String stateProvinceValue = "";
    private String postalCodeValue = "";
    private String countryValue = "";
    private String latitude = "";
    private String longitude = "";
    private boolean coordinatesAvailable = false;
    private boolean addressValueChange = false;
    private String dialCode = "";
    private String selectedRegionCode = "";
    private String countryFlag = "";

    private String urlValue = "";
    private String urlTitleValue = "";
    private String urlLinkNameValue = "";

    private LinkedHashMap<String, String> subformEntriesKeyValueList = new LinkedHashMap<>();
    private String subFormDisplayValue = "";

    private int bgColor = Color.TRANSPARENT;
    private int textColor = Color.BLACK;
    private String fontSize = "";
    private boolean bold = false;
    private boolean italic = false;
    private boolean underLine = false;
    private boolean lineThrough = false;
    private boolean textColorApplied = false;

    public ZCRecordValue(ZCField field, String value) {
        this.field = field;
        this.value = value == null ? "" : value;
        this.previousValue = this.value;
    }

    /**
     * The value of a file field that is held in memory (a Bitmap or an InputStream), or none.
     */
    public ZCRecordValue(ZCField field, Object fileValue) {
        this.field = field;
        this.fileValue = fileValue;
    }

    public ZCRecordValue(ZCField field, ZCChoice choiceValue) {
        this.field = field;
        this.choiceValue = choiceValue;
    }

    public ZCRecordValue(ZCField field, List<ZCChoice> choiceValues) {
        this.field = field;
        this.choiceValues = new ArrayList<>(choiceValues);
    }

    /**
     * A subform's value in a report: each entry's display text under its key.
     */
    public ZCRecordValue(ZCField field, LinkedHashMap<String, String> subformEntriesKeyValueList) {
        this.field = field;
        this.subformEntriesKeyValueList = subformEntriesKeyValueList;
    }

    public ZCRecordValue(ZCField field, String value, String dialCode) {
        this(field, value);
        this.dialCode = dialCode == null ? "" : dialCode;
    }

    public ZCRecordValue(ZCField field, String urlValue, String urlTitleValue, String urlLinkNameValue) {
        this.field = field;
        this.urlValue = urlValue;
        this.urlTitleValue = urlTitleValue;
        this.urlLinkNameValue = urlLinkNameValue;
    }

    public ZCRecordValue(ZCField field, String prefixValue, String firstNameValue, String lastNameValue, String suffixValue) {
        this.field = field;
        this.prefixValue = prefixValue;
        this.firstNameValue = firstNameValue;
        this.lastNameValue = lastNameValue;
        this.suffixValue = suffixValue;
    }

    public ZCRecordValue(ZCField field, String addressLine1Value, String addressLine2Value, String districtCityValue,
                         String stateProvinceValue, String postalCodeValue, String countryValue) {
        this.field = field;
        this.addressLine1Value = addressLine1Value;
        this.addressLine2Value = addressLine2Value;
        this.districtCityValue = districtCityValue;
        this.stateProvinceValue = stateProvinceValue;
        this.postalCodeValue = postalCodeValue;
        this.countryValue = countryValue;
    }

    public ZCRecordValue(ZCField field, String addressLine1Value, String addressLine2Value, String districtCityValue,
                         String stateProvinceValue, String postalCodeValue, String countryValue, String latitude, String longitude) {
        this(field, addressLine1Value, addressLine2Value, districtCityValue, stateProvinceValue, postalCodeValue, countryValue);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static String getAllowOtherChoiceKey() {
        return allowOtherChoiceKey;
    }

    /**
     * A value of the same field that starts from this one's state (as a new subform row starts
     * from the default row): the same value, choices, selection and parts, but no file in memory
     * and no upload or error state.
     */
    public ZCRecordValue getNewRecordValue() {
        ZCRecordValue newValue = new ZCRecordValue(field, value);
        newValue.displayValueForMediaFields = displayValueForMediaFields;
        newValue.choices = new ArrayList<>(choices);
        newValue.choiceObtainedInMeta = new ArrayList<>(choiceObtainedInMeta);
        newValue.choiceValue = choiceValue;
        newValue.choiceValues = new ArrayList<>(choiceValues);
        newValue.otherChoiceValue = otherChoiceValue;
        newValue.allowotherchoice = allowotherchoice;
        newValue.lastReachedForChoices = lastReachedForChoices;
        newValue.fileValueId = fileValueId;
        newValue.fileName = fileName;
        newValue.size = size;
        newValue.prefixValue = prefixValue;
        newValue.firstNameValue = firstNameValue;
        newValue.lastNameValue = lastNameValue;
        newValue.suffixValue = suffixValue;
        newValue.addressLine1Value = addressLine1Value;
        newValue.addressLine2Value = addressLine2Value;
        newValue.districtCityValue = districtCityValue;
        newValue.stateProvinceValue = stateProvinceValue;
        newValue.postalCodeValue = postalCodeValue;
        newValue.countryValue = countryValue;
        newValue.latitude = latitude;
        newValue.longitude = longitude;
        newValue.dialCode = dialCode;
        newValue.selectedRegionCode = selectedRegionCode;
        newValue.urlValue = urlValue;
        newValue.urlTitleValue = urlTitleValue;
        newValue.urlLinkNameValue = urlLinkNameValue;
        return newValue;
    }

    public ZCField getField() {
        return field;
    }

    public void setField(ZCField field) {
        this.field = field;
    }

    public String getValue() {
        return value;
    }

    /**
     * The value held before is kept as the previous value.
     */
    public void setValue(String value) {
        String newValue = value == null ? "" : value;
        previousValue = this.value;
        valueChanged = !newValue.equals(this.value);
        this.value = newValue;
    }

    public String getPreviousValue() {
        return previousValue;
    }

    /**
     * Whether the last value, choice or choices set differed from what was held.
     */
    public boolean isValueChanged() {
        return valueChanged;
    }

    /**
     * The text shown for the value, built from the parts the field's type has; when those parts
     * are all empty (as for values read from a report's text), the plain value.
     */
    public String getDisplayValue() {
        String displayValue = "";
        ZCFieldType type = field == null ? null : field.getType();
        if (ZCFieldType.isMultiChoiceField(type)) {
            StringBuilder builder = new StringBuilder();
            for (ZCChoice choice : choiceValues) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(choice.getValue());
            }
            displayValue = builder.toString();
        } else if (ZCFieldType.isSingleChoiceField(type)) {
            if (choiceValue != null) {
                if (allowOtherChoiceKey.equals(choiceValue.getKey()) && otherChoiceValue != null) {
                    displayValue = otherChoiceValue;
                } else {
                    displayValue = choiceValue.getValue();
                }
            }
        } else if (type == ZCFieldType.NAME) {
            displayValue = joinParts(" ", prefixValue, firstNameValue, lastNameValue, suffixValue);
        } else if (type == ZCFieldType.ADDRESS) {
            displayValue = joinParts(", ", addressLine1Value, addressLine2Value, districtCityValue,
                    stateProvinceValue, postalCodeValue, countryValue);
        } else if (type == ZCFieldType.URL) {
            displayValue = urlValue;
        } else if (type == ZCFieldType.SUB_FORM) {
            displayValue = subFormDisplayValue;
            if (displayValue.isEmpty() && !subformEntriesKeyValueList.isEmpty()) {
                displayValue = joinParts("\n", subformEntriesKeyValueList.values().toArray(new String[0]));
            }
        } else if (type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO) {
            if (displayValueForMediaFields != null) {
                displayValue = displayValueForMediaFields;
            }
        }
        if (displayValue == null || displayValue.isEmpty()) {
            return value;
        }
        return displayValue;
    }

    private static String joinParts(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public void setDisplayValueForMediaFields(String displayValueForMediaFields) {
        this.displayValueForMediaFields = displayValueForMediaFields;
    }

    @Override
    public String toString() {
        return getDisplayValue();
    }

    /**
     * A copy of the choices shown now; changing it leaves this value's list as it is.
     */
    public List<ZCChoice> getChoices() {
        return new ArrayList<>(choices);
    }

    /**
     * The choice list itself, not a copy.
     */
    public List<ZCChoice> getChoicesWithSameReference() {
        return choices;
    }

    /**
     * Replaces the choice list, and the choices known outside a search, with the given ones.
     */
    public void addChoices(List<ZCChoice> choices) {
        this.choices = new ArrayList<>(choices);
        this.choiceObtainedInMeta = new ArrayList<>(choices);
    }

    /**
     * Adds the choices whose keys are not listed yet.
     */
    public void appendChoices(List<ZCChoice> choicesToAdd) {
        addMissing(choices, choicesToAdd);
    }

    public void appendChoicesObtainedInMeta(List<ZCChoice> choicesToAdd) {
        addMissing(choiceObtainedInMeta, choicesToAdd);
    }

    private static void addMissing(List<ZCChoice> target, List<ZCChoice> choicesToAdd) {
        for (ZCChoice choice : choicesToAdd) {
            if (!target.contains(choice)) {
                target.add(choice);
            }
        }
    }

    /**
     * Choices appended by a form action before all the choices were loaded; a load from the start
     * adds them again.
     */
    public List<ZCChoice> getChoicesToAppend() {
        return choicesToAppend;
    }

    public List<ZCChoice> getChoiceObtainedInMeta() {
        return choiceObtainedInMeta;
    }

    public void setChoiceObtainedInMeta(List<ZCChoice> choiceObtainedInMeta) {
        this.choiceObtainedInMeta = new ArrayList<>(choiceObtainedInMeta);
    }

    public void clearChoices() {
        choices.clear();
    }

    /**
     * Empties the list before a search, so that the search loads from the first choice.
     */
    public void clearChoicesForSearch() {
        choices.clear();
        lastReachedForChoicesInSearch = false;
    }

    public void clearChoiceExceptOtherChoice() {
        List<ZCChoice> otherChoices = new ArrayList<>();
        for (ZCChoice choice : choices) {
            if (allowOtherChoiceKey.equals(choice.getKey())) {
                otherChoices.add(choice);
            }
        }
        choices = otherChoices;
    }

    public ZCChoice getChoiceValue() {
        return choiceValue;
    }

    public void setChoiceValue(ZCChoice choiceValue) {
        valueChanged = choiceValue == null ? this.choiceValue != null : !choiceValue.equals(this.choiceValue);
        this.choiceValue = choiceValue;
    }

    /**
     * A copy of the selected choices.
     */
    public List<ZCChoice> getChoiceValues() {
        return new ArrayList<>(choiceValues);
    }

    public void setChoiceValues(List<?> choiceValues) {
        List<ZCChoice> newChoiceValues = new ArrayList<>();
        for (Object choice : choiceValues) {
            newChoiceValues.add((ZCChoice) choice);
        }
        valueChanged = !newChoiceValues.equals(this.choiceValues);
        this.choiceValues = newChoiceValues;
    }

    /**
     * Selects the given choices that are not selected yet.
     */
    public void addToValues(List<ZCChoice> choicesToSelect) {
        List<ZCChoice> newChoiceValues = new ArrayList<>(choiceValues);
        addMissing(newChoiceValues, choicesToSelect);
        setChoiceValues(newChoiceValues);
    }

    public void removeFromValues(List<ZCChoice> choicesToDeselect) {
        List<ZCChoice> newChoiceValues = new ArrayList<>(choiceValues);
        newChoiceValues.removeAll(choicesToDeselect);
        setChoiceValues(newChoiceValues);
    }

    public String getOtherChoiceValue() {
        return otherChoiceValue;
    }

    public void setOtherChoiceValue(String otherChoiceValue) {
        this.otherChoiceValue = otherChoiceValue;
    }

    public boolean isAllowotherchoice() {
        return allowotherchoice;
    }

    public void setAllowotherchoice(boolean allowotherchoice) {
        this.allowotherchoice = allowotherchoice;
    }

    public boolean isLastReachedForChoices() {
        return lastReachedForChoices;
    }

    public void setLastReachedForChoices(boolean lastReachedForChoices) {
        this.lastReachedForChoices = lastReachedForChoices;
    }

    public boolean isLastReachedForChoicesInSearch() {
        return lastReachedForChoicesInSearch;
    }

    public void setLastReachedForChoicesInSearch(boolean lastReachedForChoicesInSearch) {
        this.lastReachedForChoicesInSearch = lastReachedForChoicesInSearch;
    }

    /**
     * Whether more choices can be fetched: of the search results while a search is on, else of
     * the field's choices.
     */
    public boolean isLoadMoreRequiredForChoices() {
        if (isSearchValueAvailable()) {
            return !lastReachedForChoicesInSearch;
        }
        return !lastReachedForChoices;
    }

    public boolean isLookupLoadingStarted() {
        return lookupLoadingStarted;
    }

    public void setLookupLoadingStarted(boolean lookupLoadingStarted) {
        this.lookupLoadingStarted = lookupLoadingStarted;
    }

    public boolean isNeedToFetchFilteredChoices() {
        return needToFetchFilteredChoices;
    }

    public void setNeedToFetchFilteredChoices(boolean needToFetchFilteredChoices) {
        this.needToFetchFilteredChoices = needToFetchFilteredChoices;
    }

    public boolean isInitialChoiceFetchDone() {
        return initialChoiceFetchDone;
    }

    public void setInitialChoiceFetchDone(boolean initialChoiceFetchDone) {
        this.initialChoiceFetchDone = initialChoiceFetchDone;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString == null ? "" : searchString;
    }

    /**
     * A search is on when there is search text, or, for an integration field, a search value on
     * any of its combined fields.
     */
    public boolean isSearchValueAvailable() {
        if (!searchString.isEmpty()) {
            return true;
        }
        if (field != null && field.getType() == ZCFieldType.INTEGRATION && field.getCombinedFieldsForIntegration() != null) {
            for (CombinedFieldForIntegration combinedField : field.getCombinedFieldsForIntegration()) {
                if (combinedField.getSearchValue() != null && !combinedField.getSearchValue().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads the choices from the first one. A search's results are returned for
     * actionsToDoneAfterLoadChoices to show; otherwise they become the field's choices. Online a
     * page comes from the server, offline every choice stored on the device.
     */
    public List<ZCChoice> loadChoices(boolean isSearch, boolean isNetworkAvailable) throws ZCException {
        choices.clear();
        List<ZCChoice> loadedChoices = new ArrayList<>(ZOHOCreatorFormUtil.getMoreChoices(this, isNetworkAvailable));
        boolean isLastReached = isLastPage(loadedChoices, isNetworkAvailable);
        if (isSearch) {
            lastReachedForChoicesInSearch = isLastReached;
        } else {
            choices.addAll(loadedChoices);
            appendChoices(choicesToAppend);
            choiceObtainedInMeta = new ArrayList<>(choices);
            lastReachedForChoices = isLastReached;
            initialChoiceFetchDone = true;
        }
        return loadedChoices;
    }

    /**
     * Loads the next page after the choices shown (of the search results while a search is on),
     * or, from position zero, loads again from the first choice.
     */
    public void loadMoreChoices(boolean isFromPositionZero, boolean isNetworkAvailable) throws ZCException {
        boolean isSearch = isSearchValueAvailable();
        if (isFromPositionZero || !isNetworkAvailable) {
            choices.clear();
        }
        List<ZCChoice> loadedChoices = ZOHOCreatorFormUtil.getMoreChoices(this, isNetworkAvailable);
        appendChoices(loadedChoices);
        boolean isLastReached = isLastPage(loadedChoices, isNetworkAvailable);
        if (isSearch) {
            lastReachedForChoicesInSearch = isLastReached;
        } else {
            appendChoices(choicesToAppend);
            choiceObtainedInMeta = new ArrayList<>(choices);
            lastReachedForChoices = isLastReached;
        }
    }

    private static boolean isLastPage(List<ZCChoice> loadedChoices, boolean isNetworkAvailable) {
        return !isNetworkAvailable || loadedChoices.size() < ZOHOCreator.INSTANCE.getChoiceLimit();
    }

    /**
     * Shows the choices that a search (or the end of one) loaded.
     */
    public void actionsToDoneAfterLoadChoices(List<ZCChoice> loadedChoices) {
        choices = new ArrayList<>(loadedChoices);
    }

    /**
     * Shows the given choices again once a search is cancelled.
     */
    public void setChoiceAfterCancelSearch(List<ZCChoice> choicesBeforeSearch) {
        showChoicesAfterSearch(choicesBeforeSearch);
    }

    public List<ZCChoice> getChoiceAfterCancelSearch() {
        return choiceObtainedInMeta;
    }

    /**
     * The same for an integration field, or a field whose choices are searched on the device.
     */
    public void setChoiceAfterCancelSearchIntegField(List<ZCChoice> choicesBeforeSearch) {
        showChoicesAfterSearch(choicesBeforeSearch);
    }

    public List<ZCChoice> getChoiceAfterCancelSearchIntegField() {
        return choiceObtainedInMeta;
    }

    /**
     * The same when a search box with no text is cancelled.
     */
    public void setChoiceAfterCancelSearchInline(List<ZCChoice> choicesBeforeSearch) {
        showChoicesAfterSearch(choicesBeforeSearch);
    }

    public List<ZCChoice> getChoiceAfterCancelSearchInline() {
        return choiceObtainedInMeta;
    }

    private void showChoicesAfterSearch(List<ZCChoice> choicesBeforeSearch) {
        choices = new ArrayList<>(choicesBeforeSearch);
        lastReachedForChoicesInSearch = false;
    }

    /**
     * The 1-based position of the subform entry that holds this value.
     */
    public int getSubFormRecordEntryPosition() {
        return subFormRecordEntryPosition;
    }

    public void setSubFormRecordEntryPosition(int subFormRecordEntryPosition) {
        this.subFormRecordEntryPosition = subFormRecordEntryPosition;
    }

    public boolean isFileSelected() {
        return fileSelected;
    }

    public boolean getFileSelected() {
        return fileSelected;
    }

    public void setFileSelected(boolean fileSelected) {
        this.fileSelected = fileSelected;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The local path of the file chosen for the field, "" when there is none.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath == null ? "" : filePath;
    }

    /**
     * The path of the original file that a compressed or edited image came from.
     */
    public String getOrgFilePath() {
        return orgFilePath;
    }

    public void setOrgFilePath(String orgFilePath) {
        this.orgFilePath = orgFilePath == null ? "" : orgFilePath;
    }

    /**
     * The file in memory: a Bitmap for images and signatures, an InputStream for other files.
     */
    public Object getFileValue() {
        return fileValue;
    }

    public void setFileValue(Object fileValue) {
        this.fileValue = fileValue;
    }

    /**
     * The server's id (path) of the uploaded file, sent in place of the file on submit.
     */
    public String getFileValueId() {
        return fileValueId;
    }

    public void setFileValueId(String fileValueId) {
        this.fileValueId = fileValueId == null ? "" : fileValueId;
    }

    public String getFileUploaderThreadId() {
        return fileUploaderThreadId;
    }

    public void setFileUploaderThreadId(String fileUploaderThreadId) {
        this.fileUploaderThreadId = fileUploaderThreadId;
    }

    /**
     * Whether a file upload field holds an image, which is sent compressed like an image field's.
     */
    public boolean isFileUploadImageType() {
        return fileUploadImageType;
    }

    public void setFileUploadImageType(boolean fileUploadImageType) {
        this.fileUploadImageType = fileUploadImageType;
    }

    public String getAnnotateJson() {
        return annotateJson;
    }

    public String getOrgAnnotateJson() {
        return orgAnnotateJson;
    }

    /**
     * The annotations drawn on the image, and those it had when it was loaded.
     */
    public void setAnnotateJson(String annotateJson, String orgAnnotateJson) {
        this.annotateJson = annotateJson;
        this.orgAnnotateJson = orgAnnotateJson;
    }

    /**
     * The time stamp of the image stored on the server, -1 when not known.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean getVideoCompressionRunning() {
        return videoCompressionRunning;
    }

    public void setVideoCompressionRunning(boolean videoCompressionRunning) {
        this.videoCompressionRunning = videoCompressionRunning;
    }

    /**
     * The file's size in KB.
     */
    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public boolean isErrorOccured() {
        return errorOccured;
    }

    public boolean getErrorOccured() {
        return errorOccured;
    }

    public void setErrorOccured(boolean errorOccured) {
        this.errorOccured = errorOccured;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Whether a Zia field's dependant fields had no values when it was last calculated.
     */
    public boolean isDependantFieldsEmpty() {
        return dependantFieldsEmpty;
    }

    public void setDependantFieldsEmpty(boolean dependantFieldsEmpty) {
        this.dependantFieldsEmpty = dependantFieldsEmpty;
    }

    public String getPrefixValue() {
        return prefixValue;
    }

    public void setPrefixValue(String prefixValue) {
        this.prefixValue = prefixValue;
    }

    public String getFirstNameValue() {
        return firstNameValue;
    }

    public void setFirstNameValue(String firstNameValue) {
        this.firstNameValue = firstNameValue;
    }

    public String getLastNameValue() {
        return lastNameValue;
    }

    public void setLastNameValue(String lastNameValue) {
        this.lastNameValue = lastNameValue;
    }

    public String getSuffixValue() {
        return suffixValue;
    }

    public void setSuffixValue(String suffixValue) {
        this.suffixValue = suffixValue;
    }

    public String getAddressLine1Value() {
        return addressLine1Value;
    }

    public void setAddressLine1Value(String addressLine1Value) {
        this.addressLine1Value = addressLine1Value;
    }

    public String getAddressLine2Value() {
        return addressLine2Value;
    }

    public void setAddressLine2Value(String addressLine2Value) {
        this.addressLine2Value = addressLine2Value;
    }

    public String getDistrictCityValue() {
        return districtCityValue;
    }

    public void setDistrictCityValue(String districtCityValue) {
        this.districtCityValue = districtCityValue;
    }

    public String getStateProvinceValue() {
        return stateProvinceValue;
    }

    public void setStateProvinceValue(String stateProvinceValue) {
        this.stateProvinceValue = stateProvinceValue;
    }

    public String getPostalCodeValue() {
        return postalCodeValue;
    }

    public void setPostalCodeValue(String postalCodeValue) {
        this.postalCodeValue = postalCodeValue;
    }

    public String getCountryValue() {
        return countryValue;
    }

    public void setCountryValue(String countryValue) {
        this.countryValue = countryValue;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude == null ? "" : latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude == null ? "" : longitude;
    }

    /**
     * Whether the coordinates were set together with the address (by a form action), so they
     * need not be looked up from the address text.
     */
    public boolean isCoordinatesAvailable() {
        return coordinatesAvailable;
    }

    public void setCoordinatesAvailable(boolean coordinatesAvailable) {
        this.coordinatesAvailable = coordinatesAvailable;
    }

    /**
     * Whether the address text changed since its coordinates were looked up.
     */
    public boolean getAddressValueChange() {
        return addressValueChange;
    }

    public void setAddressValueChange(boolean addressValueChange) {
        this.addressValueChange = addressValueChange;
    }

    public String getDialCode() {
        return dialCode;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public String getselectedRegionCode() {
        return selectedRegionCode;
    }

    public void setselectedRegionCode(String selectedRegionCode) {
        this.selectedRegionCode = selectedRegionCode;
    }

    /**
     * The address of the flag image of a phone number's country.
     */
    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public String getUrlValue() {
        return urlValue;
    }

    public void setUrlValue(String urlValue) {
        this.urlValue = urlValue;
    }

    public String getUrlTitleValue() {
        return urlTitleValue;
    }

    public void setUrlTitleValue(String urlTitleValue) {
        this.urlTitleValue = urlTitleValue;
    }

    public String getUrlLinkNameValue() {
        return urlLinkNameValue;
    }

    public void setUrlLinkNameValue(String urlLinkNameValue) {
        this.urlLinkNameValue = urlLinkNameValue;
    }

    /**
     * The URL as the form sends it: a link with its title and link name, the shape that a URL
     * field's initial value comes in; "" without a URL.
     */
    public String getUrlValueForSubmit() {
        if (urlValue == null || urlValue.isEmpty()) {
            return "";
        }
        return "<a href=\"" + urlValue + "\" title=\"" + (urlTitleValue == null ? "" : urlTitleValue) + "\">"
                + (urlLinkNameValue == null ? "" : urlLinkNameValue) + "</a>";
    }

    public LinkedHashMap<String, String> getSubformEntriesKeyValueList() {
        return subformEntriesKeyValueList;
    }

    public void setSubformEntriesKeyValueList(LinkedHashMap<String, String> subformEntriesKeyValueList) {
        this.subformEntriesKeyValueList = subformEntriesKeyValueList;
    }

    public String getSubFormDisplayValue() {
        return subFormDisplayValue;
    }

    public void setSubFormDisplayValue(String subFormDisplayValue) {
        this.subFormDisplayValue = subFormDisplayValue == null ? "" : subFormDisplayValue;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * The report's font size for the value, such as "16px"; "" for the default.
     */
    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderLine() {
        return underLine;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }

    public boolean isLineThrough() {
        return lineThrough;
    }

    public void setLineThrough(boolean lineThrough) {
        this.lineThrough = lineThrough;
    }

    public boolean isTextColorApplied() {
        return textColorApplied;
    }

    public void setTextColorApplied(boolean textColorApplied) {
        this.textColorApplied = textColorApplied;
    }
}
