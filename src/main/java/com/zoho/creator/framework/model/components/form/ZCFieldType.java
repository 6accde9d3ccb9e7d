/*
 * Maps the numeric field type the server sends to an enum constant and sorts those constants into
 * categories that decide how a field can be edited, sorted, grouped and shown. A map built once at
 * class load backs the lookup, and any code it lacks gives UNKNOWN. The category checks build on
 * one another: choice joins single and multi choice, media takes in photo, secondary takes in
 * primary and choice, and the sort and group checks narrow secondary. The enum's own static
 * methods only forward to Companion, so both routes give the same answers. getDisplayValues uses
 * the primary and secondary checks to pick which values of a record to show.
 */
package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fieldTypeIntegerConstant is the number the server sends as a field's "type"; getFieldType maps
 * it back, and any number not listed gives UNKNOWN.
 */
public enum ZCFieldType {

    /**
     * getFieldType returns this for any code missing from typeMap, and isUnSupportedField treats
     * it as unsupported; -1 is also a key in the map, so it maps back here directly.
     */
    UNKNOWN(-1),
    SINGLE_LINE(1),
    RICH_TEXT(2),
    NOTES(3),
    EMAIL(4),
    URL(5),
    PHONE_NUMBER(6),
    NUMBER(7),
    DECIMAL(8),
    PERCENTAGE(9),
    CURRENCY(10),
    AUTO_NUMBER(11),
    DATE(12),
    DATE_TIME(13),
    TIME(14),
    DECISION_CHECK_BOX(15),
    DROPDOWN(16),
    RADIO(17),
    MULTISELECT(18),
    CHECKBOXES(19),
    USERS(20),
    USERS_MULTISELECT(21),
    IMAGE(22),
    FILE_UPLOAD(23),
    AUDIO(24),
    VIDEO(25),
    SIGNATURE(26),
    NAME(27),
    ADDRESS(28),
    SUB_FORM(29),
    SECTION(30),
    FORMULA(31),
    EXTERNAL_FIELD(32),
    EXTERNAL_LINK(33),
    INTEGRATION(34),
    ZIA_FIELD(35),
    SUB_FIELD(36);

    /**
     * Keyed by each constant's code. No two constants share a code, so no entry overwrites
     * another. After the static block fills it, it is only read.
     */
    private static final Map<Integer, ZCFieldType> typeMap = new HashMap<>();

    static {
        // Enum constants are built before the enum's later static fields are set, so typeMap is
        // still null inside the constructor; filling it here, after every constant exists, is what
        // makes values() complete.
        for (ZCFieldType type : values()) {
            typeMap.put(type.fieldTypeIntegerConstant, type);
        }
    }

    private final int fieldTypeIntegerConstant;

    ZCFieldType(int fieldTypeIntegerConstant) {
        this.fieldTypeIntegerConstant = fieldTypeIntegerConstant;
    }

    /**
     * The inverse of getFieldType: for each constant X,
     * getFieldType(X.getFieldTypeIntegerConstant()) returns X.
     */
    public int getFieldTypeIntegerConstant() {
        return fieldTypeIntegerConstant;
    }

    /**
     * The constant's name with spaces for underscores, for example DATE_TIME gives "DATE TIME".
     */
    @Override
    public String toString() {
        // A name without underscores is unchanged, for example DATE stays "DATE".
        return name().replace('_', ' ');
    }

    /**
     * Holds the static members for the callers that reach them as ZCFieldType.Companion.
     */
    public static final class Companion {

        /**
         * Private, so Companion is never instantiated and only its static members are used.
         */
        private Companion() {
        }

        public static ZCFieldType getFieldType(int type) {
            // The int is boxed for the lookup, and an absent key gives null, for example 99 gives
            // null and so UNKNOWN.
            ZCFieldType fieldType = typeMap.get(type);
            return fieldType != null ? fieldType : UNKNOWN;
        }

        /**
         * A users field's select type is the number of the choice field it is shown as; a
         * multi-choice one makes USERS_MULTISELECT, any other USERS.
         */
        public static ZCFieldType getFieldTypeForUsersField(int selectType) {
            // For example 18 gives MULTISELECT and so USERS_MULTISELECT, 16 gives DROPDOWN and so
            // USERS, and an unknown code gives UNKNOWN and so USERS.
            return isMultiChoiceField(getFieldType(selectType)) ? USERS_MULTISELECT : USERS;
        }

        public static boolean isPhotoField(ZCFieldType type) {
            // Takes FILE_UPLOAD as well as IMAGE, unlike isImageField.
            return type == IMAGE || type == FILE_UPLOAD;
        }

        public static boolean isImageField(ZCFieldType type) {
            return type == IMAGE;
        }

        public static boolean isMediaField(ZCFieldType type) {
            // Every photo type is also a media type.
            return isPhotoField(type) || type == AUDIO || type == VIDEO || type == SIGNATURE;
        }

        public static boolean isSingleChoiceField(ZCFieldType type) {
            // USERS counts as single choice and USERS_MULTISELECT as multi choice, so no type
            // passes both checks.
            return type == DROPDOWN || type == RADIO || type == USERS || type == EXTERNAL_FIELD || type == INTEGRATION;
        }

        public static boolean isMultiChoiceField(ZCFieldType type) {
            return type == MULTISELECT || type == CHECKBOXES || type == USERS_MULTISELECT;
        }

        public static boolean isChoiceField(ZCFieldType type) {
            return isSingleChoiceField(type) || isMultiChoiceField(type);
        }

        public static boolean isNumberField(ZCFieldType type) {
            return type == NUMBER || type == DECIMAL || type == PERCENTAGE || type == CURRENCY;
        }

        public static boolean isDateField(ZCFieldType type) {
            return type == DATE || type == DATE_TIME;
        }

        public static boolean isZiaField(ZCFieldType type) {
            return type == ZIA_FIELD;
        }

        public static boolean isUnSupportedField(ZCFieldType type) {
            return type == UNKNOWN || type == EXTERNAL_LINK;
        }

        /**
         * Fields whose value bulk edit cannot set: layout and computed fields, files and the
         * fields fed by other services.
         */
        public static boolean isBulkEditUNSupportedField(ZCFieldType type) {
            // Because unsupported and media types are included, UNKNOWN, EXTERNAL_LINK, IMAGE,
            // FILE_UPLOAD, AUDIO, VIDEO and SIGNATURE are all excluded, and EXTERNAL_FIELD and
            // INTEGRATION are excluded even though they count as choice fields.
            return isUnSupportedField(type) || isMediaField(type) || type == SUB_FORM || type == SECTION
                    || type == NOTES || type == FORMULA || type == AUTO_NUMBER || type == EXTERNAL_FIELD
                    || type == INTEGRATION || type == ZIA_FIELD || type == SUB_FIELD;
        }

        /**
         * Plain one-line values that can stand as a record's title.
         */
        public static boolean isPrimaryFieldType(ZCFieldType type) {
            // AUTO_NUMBER counts as primary even though bulk edit cannot set it; isNumberField
            // adds NUMBER, DECIMAL, PERCENTAGE and CURRENCY.
            return type == SINGLE_LINE || type == NAME || type == EMAIL || type == PHONE_NUMBER
                    || type == AUTO_NUMBER || isNumberField(type);
        }

        /**
         * Values short enough for a record's summary line.
         */
        public static boolean isSecondaryFieldType(ZCFieldType type) {
            // Every primary type is also secondary; FORMULA and the choice types are secondary
            // without being primary.
            return isPrimaryFieldType(type) || isDateField(type) || type == TIME || type == URL
                    || type == DECISION_CHECK_BOX || isChoiceField(type) || type == FORMULA;
        }

        /**
         * Text values that are used for a record's title only when no primary or secondary field
         * is there.
         */
        public static boolean isExceptionalFieldType(ZCFieldType type) {
            // None of these three types passes isPrimaryFieldType or isSecondaryFieldType.
            return type == RICH_TEXT || type == ADDRESS || type == ZIA_FIELD;
        }

        public static boolean isSortBySupportedField(ZCFieldType type) {
            // Drops the multi-choice types from the secondary set, so CHECKBOXES fails while
            // DROPDOWN passes.
            return isSecondaryFieldType(type) && !isMultiChoiceField(type);
        }

        public static boolean isGroupBySupportedField(ZCFieldType type) {
            // Like the sort check, but EMAIL and URL are also left out.
            return isSecondaryFieldType(type) && !isMultiChoiceField(type) && type != EMAIL && type != URL;
        }

        /**
         * With names, the values of those fields in the record's order. Without, the first value of
         * a primary field type as the primary value, or every other value of a secondary field type
         * as the secondary values.
         */
        public static List<ZCRecordValue> getDisplayValues(boolean isPrimary, List<ZCRecordValue> values, List<String> fieldNames) {
            List<ZCRecordValue> displayValues = new ArrayList<>();
            // When names are given, isPrimary is ignored. Matching uses the list's contains, the
            // order follows values rather than fieldNames, and an empty name list gives an empty
            // result.
            if (fieldNames != null) {
                for (ZCRecordValue value : values) {
                    if (fieldNames.contains(value.getField().getFieldName())) {
                        displayValues.add(value);
                    }
                }
                return displayValues;
            }
            // Stays null when no value has a primary type.
            ZCRecordValue primaryValue = null;
            for (ZCRecordValue value : values) {
                if (isPrimaryFieldType(value.getField().getType())) {
                    primaryValue = value;
                    // Stops at the first match, so a later value of a primary type never becomes
                    // the primary value.
                    break;
                }
            }
            // The primary result holds at most one value and is empty when no primary value was
            // found.
            if (isPrimary) {
                if (primaryValue != null) {
                    displayValues.add(primaryValue);
                }
            } else {
                for (ZCRecordValue value : values) {
                    // The check compares references, so it leaves out only the chosen object. A
                    // second SINGLE_LINE value still passes because primary types are also
                    // secondary. For example, values [NAME a, EMAIL b, DATE c, IMAGE d] give [a]
                    // as primary and [b, c] as secondary, since IMAGE is not secondary.
                    if (value != primaryValue && isSecondaryFieldType(value.getField().getType())) {
                        displayValues.add(value);
                    }
                }
            }
            return displayValues;
        }
    }

    /**
     * This and each static method below it only forward to Companion, so the results are identical
     * whichever route a caller uses.
     */
    public static ZCFieldType getFieldType(int type) {
        return Companion.getFieldType(type);
    }

    public static ZCFieldType getFieldTypeForUsersField(int selectType) {
        return Companion.getFieldTypeForUsersField(selectType);
    }

    public static boolean isPhotoField(ZCFieldType type) {
        return Companion.isPhotoField(type);
    }

    public static boolean isImageField(ZCFieldType type) {
        return Companion.isImageField(type);
    }

    public static boolean isMediaField(ZCFieldType type) {
        return Companion.isMediaField(type);
    }

    public static boolean isSingleChoiceField(ZCFieldType type) {
        return Companion.isSingleChoiceField(type);
    }

    public static boolean isMultiChoiceField(ZCFieldType type) {
        return Companion.isMultiChoiceField(type);
    }

    public static boolean isChoiceField(ZCFieldType type) {
        return Companion.isChoiceField(type);
    }

    public static boolean isNumberField(ZCFieldType type) {
        return Companion.isNumberField(type);
    }

    public static boolean isDateField(ZCFieldType type) {
        return Companion.isDateField(type);
    }

    public static boolean isZiaField(ZCFieldType type) {
        return Companion.isZiaField(type);
    }

    public static boolean isUnSupportedField(ZCFieldType type) {
        return Companion.isUnSupportedField(type);
    }

    public static boolean isBulkEditUNSupportedField(ZCFieldType type) {
        return Companion.isBulkEditUNSupportedField(type);
    }

    public static boolean isPrimaryFieldType(ZCFieldType type) {
        return Companion.isPrimaryFieldType(type);
    }

    public static boolean isSecondaryFieldType(ZCFieldType type) {
        return Companion.isSecondaryFieldType(type);
    }

    public static boolean isExceptionalFieldType(ZCFieldType type) {
        return Companion.isExceptionalFieldType(type);
    }

    public static boolean isSortBySupportedField(ZCFieldType type) {
        return Companion.isSortBySupportedField(type);
    }

    public static boolean isGroupBySupportedField(ZCFieldType type) {
        return Companion.isGroupBySupportedField(type);
    }

    /**
     * Forwards all three arguments unchanged, so the rules for fieldNames and isPrimary are those
     * of Companion.getDisplayValues.
     */
    public static List<ZCRecordValue> getDisplayValues(boolean isPrimary, List<ZCRecordValue> values, List<String> fieldNames) {
        return Companion.getDisplayValues(isPrimary, values, fieldNames);
    }
}
