/*
 * Describes a form sub-field by its link name, with hidden and disabled flags that start false.
 * The nested enum lists the kinds of sub-field.
 */
package com.zoho.creator.framework.model.components.form

class ZCSubField(zcSubFieldLinkName: String) {

    enum class ZCSubFieldType {
        UNKNOWN,PREFIX, FIRST_NAME, LAST_NAME, SUFFIX, ADDRESS_LINE_1, ADDRESS_LINE_2, DISTRICT_CITY, STATE_PROVINCE, POSTAL_CODE, COUNTRY, LATITUDE, LONGITUDE;

        companion object {

            /**
             * Only the exact uppercase names "LATITUDE" and "LONGITUDE" map to a kind. Every other
             * name, including null, empty, "latitude" or "FIRST_NAME", yields UNKNOWN.
             */
            fun getSubFieldType(subFieldTypeName: String?): ZCSubFieldType {
                var zcSubFieldType = UNKNOWN
                if (subFieldTypeName == null || (subFieldTypeName.isEmpty())) {
                    return zcSubFieldType
                }
                if ("LATITUDE" == subFieldTypeName) {
                    zcSubFieldType = LATITUDE
                } else if ("LONGITUDE" == subFieldTypeName) {
                    zcSubFieldType = LONGITUDE
                }
                return zcSubFieldType
            }
        }

    }

    val subFieldLinkName: String
    var isSubFieldHidden = false
    var isSubFieldDisabled = false

    init {
        val subFieldType = ZCSubFieldType.UNKNOWN
        subFieldLinkName = zcSubFieldLinkName
    }
}
