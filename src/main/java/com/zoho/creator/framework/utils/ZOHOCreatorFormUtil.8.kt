package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.NoSuchPaddingException
import org.json.JSONException
import org.json.JSONObject

object ZOHOCreatorFormUtil {

    private val calculateFormulaThreadPoolMap = HashMap<String,CalculateFormulaForInitialValuesThread>()

    // Starts at most one formula thread for the main form fields, plus one for each sub-form
    // whose initial-value fields have an on-user-input formula.
    @Throws(ZCException::class)
    fun checkAndExecuteFormulaForInitialValues(zcForm: ZCForm) {
        // Runs before any formula thread is started below.
        JSONParserKt.initializeThreadObjects()
        var isOnUserInputTriggered = false
        for (field in zcForm!!.fieldsWithInitialValue) {
            if (field.type === ZCFieldType.SUB_FORM) {
                val subForm = field.subForm
                val subFormFieldIterator = subForm!!.fieldsWithInitialValue!!.iterator()
                while (true) {
                    if (!subFormFieldIterator.hasNext()) {
                        break
                    }
                    val subFormField = subFormFieldIterator.next()
                    if (subFormField.isHasOnUserInputForFormula) {
                        val calculateInitialValuesThread =
                            CalculateFormulaForInitialValuesThread(
                                subFormField,
                                zcForm
                            )
                        // The key is the field name followed by the thread's own name, so threads
                        // for different fields get distinct keys in the map; a repeated key would
                        // replace the earlier entry.
                        val threadName = subFormField.fieldName!! + calculateInitialValuesThread.getName()
                        calculateInitialValuesThread.setThreadName(threadName)
                        calculateFormulaThreadPoolMap.put(threadName, calculateInitialValuesThread)
                        calculateInitialValuesThread.start()
                        // Only the first field in each sub-form with an on-user-input formula
                        // starts a thread. The rest of that sub-form's fields are skipped.
                        break
                    }
                }
            } else if (!isOnUserInputTriggered && field.isHasOnUserInputForFormula) {
                // Set before the thread starts so every later main-form field is skipped, even
                // ones that also have an on-user-input formula.
                isOnUserInputTriggered = true
                val calculateInitialValuesThread = CalculateFormulaForInitialValuesThread(
                    field,
                    zcForm
                )
                val threadName = field.fieldName!! + calculateInitialValuesThread.getName()
                calculateInitialValuesThread.setThreadName(threadName)
                calculateFormulaThreadPoolMap.put(threadName, calculateInitialValuesThread)
                calculateInitialValuesThread.start()
            }
        }
    }

    internal fun insertIntoOfflineTable(
        zcForm: ZCForm, action: String, recID: String?, tableName: String,
        syncStatus: String
    ): List<String> {
        val fields = zcForm.fields
        val valuesToInsert = HashMap<String, String?>()
        // recID must be non-null even though the parameter is nullable; a null fails here with a
        // NullPointerException.
        valuesToInsert.put("REC_ID", recID!!.toString() + "")
        valuesToInsert.put("APP_OWNER", zcForm.appOwner)
        valuesToInsert.put("APP_LINK_NAME", zcForm.appLinkName)
        valuesToInsert.put("ERROR_MES", "")
        valuesToInsert.put("SYNC_STATUS", syncStatus)
        valuesToInsert.put("FORM_TYPE", zcForm.formType.toString() + "")
        val newRecIDList = ArrayList<String>()
        // The returned list holds only the main record id. Sub-form entry ids are stored inside
        // the field value and are not added here.
        newRecIDList.add(recID)
        val fieldSize = fields.size
        // Hidden and disabled fields are stored as comma-separated field names.
        var hiddenFields: String? = ""
        var disableFields: String? = ""
        var i = 0
        while (i < fieldSize) {
            val field = fields.get(i)
            val values =
                ZOHOCreatorFormUtil.getValuesToInsertIntoOfflineTable(
                    field,
                    field.recordValue,
                    zcForm,
                    recID
                )
            // Field columns are wrapped in brackets, so field "Name" goes in as "[Name]". The
            // fixed columns such as REC_ID and SYNC_STATUS are not bracketed.
            for (entry in values!!.entries) {
                val key = entry.key as String
                val strBuilder = StringBuilder()
                strBuilder.append("[").append(key)
                strBuilder.append("]")
                valuesToInsert.put(strBuilder.toString(), entry.value as String)
            }

            if (field.isHidden) {
                // A hidden non-section field is always listed. A hidden section is listed only
                // when isSectionHiddenCheckForOffline allows it.
                if (field.type !== ZCFieldType.SECTION || ZCField.Companion.isSectionHiddenCheckForOffline(
                        field!!
                    )) {
                    // The first name goes in without a leading comma, so fields A then B give
                    // "A,B".
                    if (hiddenFields!!.length == 0) {
                        hiddenFields = field.fieldName
                    } else {
                        val builder = StringBuilder()
                        builder.append(hiddenFields)
                        builder.append(",")
                        builder.append(field.fieldName!!)
                        hiddenFields = builder.toString()
                    }
                }
            }

            if (field.isDisabled) {
                if (disableFields!!.length == 0) {
                    disableFields = field.fieldName
                } else {
                    val builder = StringBuilder()
                    builder.append(disableFields)
                    builder.append(",")
                    builder.append(field.fieldName!!)
                    disableFields = builder.toString()
                }
            }
            i++
        }
        valuesToInsert.put("ZC_FORM_HIDDEN_FIELDS", hiddenFields)
        valuesToInsert.put("ZC_FORM_DISABLED_FIELDS", disableFields)

        // Stored as "latitude,longitude" with no space, e.g. 12.5 and 77.1 give "12.5,77.1".
        // Nothing is written when the location is null.
        if (zcForm.isGeoLocationEnabled) {
            val geoLocation = zcForm.geoLocation
            if (geoLocation != null) {
                val builder = StringBuilder()
                builder.append(geoLocation.latitude.toString() + "")
                builder.append(",")
                builder.append(geoLocation.longitude.toString() + "")
                valuesToInsert.put("ZC_GEO_LOCATION", builder.toString())
            }
        }

        // The row is keyed by the main record id.
        ZOHOCreator.recordDBHelper!!
            .insertValueIntoTableForOfflineSubmissions(tableName, valuesToInsert, "$recID")
        return newRecIDList
    }

    private fun getValuesToInsertIntoOfflineTable(
        field: ZCField,
        recordValue: ZCRecordValue?,
        currentForm: ZCForm,
        recID: String
    ): HashMap<String?, String?> {
        var value = HashMap<String?, String?>()
        // With no record value the field contributes no column at all, not even an empty one.
        if (recordValue == null) {
            return value
        }
        if (ZCFieldType.isMultiChoiceField(field.type)) {
            val choiceValues = recordValue.choiceValues
            // An empty string is written first, so an empty choice list still produces a column.
            value.put(field.fieldName, "")
            if (choiceValues!!.size != 0) {
                val strBuilder = StringBuffer()
                // Only choice keys are stored, joined by "#@zc_comma@#". For example, keys a and b
                // give "a#@zc_comma@#b".
                for (i in choiceValues!!.indices) {
                    val choice = choiceValues[i]
                    strBuilder.append(choice.key)
                    if (i != choiceValues!!.size - 1) {
                        strBuilder.append("#@zc_comma@#")
                    }
                }
                value.put(field.fieldName, strBuilder.toString())
            }
        } else if (ZCFieldType.isSingleChoiceField(field.type)) {
            value.put(field.fieldName, "")
            val choiceValue = recordValue.choiceValue
            if (choiceValue != null) {
                if (field.type === ZCFieldType.EXTERNAL_FIELD) {
                    // External fields keep both parts as "key#split#value".
                    value.put(field.fieldName, choiceValue.key + "#split#" + choiceValue.value)
                } else {
                    if (choiceValue.key == ZCRecordValue.Companion.allowOtherChoiceKey) {
                        val otherValue = recordValue.otherChoiceValue
                        // The typed "other" text is appended directly to the key, with no
                        // separator.
                        value.put(field.fieldName, choiceValue.key!! + otherValue)
                    } else {
                        value.put(field.fieldName, choiceValue.key)
                    }
                }
            }

        } else if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE === field.type) {
            // The stored file is encrypted; fall back to the in-memory file value when it can't be read.
            val filePath = recordValue.filePath
            var imageFile: Any? = null
            // Decryption is tried only for a non-empty path. Any of the caught failures leaves
            // imageFile null, so the in-memory value is used instead.
            if (filePath.length != 0) {
                try {
                    imageFile = decrypt(filePath)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                } catch (e: NoSuchPaddingException) {
                    e.printStackTrace()
                } catch (e: InvalidKeyException) {
                    e.printStackTrace()
                }
            }
            if (imageFile == null) {
                imageFile = recordValue.fileValue
            }
            val imageType = field.imageType
            // An image type of 1, or a value that is non-empty and has no "/data/" in it, is
            // stored unchanged in the else branch. Only the other cases save a file.
            if (imageType != 1 && (recordValue.value.isEmpty() || recordValue.value.contains("/data/"))
            ) {
                if (recordValue.isFileSelected && imageType != 1 && imageFile != null) {
                    if (ZCFieldType.SIGNATURE === field.type) {
                        // The image is written to filesDir/<form link>_<field>_<record id>. This
                        // is the same path that the stored value points to below. Signatures pass
                        // true.
                        ZOHOCreator.recordDBHelper!!.saveImage(
                            imageFile,
                            (ZOHOCreator.filesDir
                                .toString() + "/" + currentForm.componentLinkName + "_" + field.fieldName + "_" + recID),
                            true
                        )
                    } else {
                        ZOHOCreator.recordDBHelper!!.saveImage(
                            imageFile,
                            (ZOHOCreator.filesDir
                                .toString() + "/" + currentForm.componentLinkName + "_" + field.fieldName + "_" + recID), false
                        )
                    }
                    var fileName = recordValue.fileName
                    // With no file name, a time-based "image<millis>.jpg" is used.
                    if (fileName == null || fileName == "") fileName =
                        ("image" + System.currentTimeMillis() + ".jpg")
                    // Annotated images store four "@zcfp@"-separated parts: image type, saved
                    // path, file name and annotation JSON. The early return skips the three-part
                    // form below.
                    if (field.isAnnotate && recordValue.annotateJson != null) {
                        if (recordValue.annotateJson!!.length > 0) {
                            val strBuilder = StringBuilder()
                            strBuilder.append(imageType)
                            strBuilder.append("@zcfp@")
                            strBuilder.append(ZOHOCreator.filesDir.toString())
                            strBuilder.append("/")
                            strBuilder.append(currentForm.componentLinkName)
                            strBuilder.append("_")
                            strBuilder.append(field.fieldName)
                            strBuilder.append("_")
                            strBuilder.append(recID)
                            strBuilder.append("@zcfp@")
                            strBuilder.append(fileName)
                            strBuilder.append("@zcfp@")
                            strBuilder.append(recordValue.annotateJson)
                            value.put(field.fieldName, strBuilder.toString())
                            return value
                        }
                    }
                    val strBuilder = StringBuilder()
                    strBuilder.append(imageType)
                    strBuilder.append("@zcfp@")
                    strBuilder.append(ZOHOCreator.filesDir.toString())
                    strBuilder.append("/")
                    strBuilder.append(currentForm.componentLinkName)
                    strBuilder.append("_")
                    strBuilder.append(field.fieldName)
                    strBuilder.append("_")
                    strBuilder.append(recID)
                    strBuilder.append("@zcfp@")
                    strBuilder.append(fileName)
                    value.put(field.fieldName, strBuilder.toString())
                } else if (recordValue.value.length == 0) {
                    value.put(field.fieldName, "")
                }
            } else {
                value.put(field.fieldName, recordValue.value)
            }
        } else if (field.type === ZCFieldType.SUB_FORM) {
            // Each sub-form entry goes into its own table; the field keeps the comma-separated record ids.
            val subForm = field.subForm
            val entries = field.addedSubFormEntries
            val recIDList = ArrayList<String>()
            for (i in entries!!.indices) {
                val record = entries[i]
                val entryValuesToInsert = HashMap<String, String?>()
                val recordValues = record.values
                val newRecID =
                    System.currentTimeMillis().toString() + ""
                recIDList.add(newRecID!!)
                entryValuesToInsert.put("REC_ID", newRecID.toString() + "")
                var hiddenFields: String? = ""

                var disableFields: String? = ""
                for (j in recordValues!!.indices) {
                    val recordValue = recordValues[j]
                    val subFormField = recordValue.field
                    // The entry's own id is passed down, so files saved for entry fields are named
                    // after the entry rather than the parent record.
                    val valuesToInsert =
                        ZOHOCreatorFormUtil.getValuesToInsertIntoOfflineTable(
                            subFormField,
                            recordValue,
                            currentForm,
                            newRecID
                        )
                    for (entry in valuesToInsert!!.entries) {
                        val key = entry.key as String
                        val strBuilder = StringBuilder()
                        strBuilder.append("[").append(key)
                        strBuilder.append("]")
                        entryValuesToInsert.put(strBuilder.toString(), entry.value as String)
                    }

                    if (subFormField.isHidden) {
                        if (subFormField.type !== ZCFieldType.SECTION || ZCField.Companion.isSectionHiddenCheckForOffline(
                                subFormField
                            )) {
                            if (hiddenFields!!.length == 0) {
                                hiddenFields = subFormField.fieldName
                            } else {
                                val builder = StringBuilder()
                                builder.append(hiddenFields)
                                builder.append(",")
                                builder.append(subFormField.fieldName!!)
                                hiddenFields = builder.toString()
                            }
                        }
                    }

                    if (subFormField.isDisabled) {
                        if (disableFields!!.length == 0) {
                            disableFields = subFormField.fieldName
                        } else {
                            val builder = StringBuilder()
                            builder.append(disableFields)
                            builder.append(",")
                            builder.append(subFormField.fieldName!!)
                            disableFields = builder.toString()
                        }
                    }
                }

                entryValuesToInsert.put("ZC_FORM_HIDDEN_FIELDS", hiddenFields)
                entryValuesToInsert.put("ZC_FORM_DISABLED_FIELDS", disableFields)

                // Entry rows go to "zc_<app link>_<owner>_<form link>_<sub-form link>", each keyed
                // by its entry id.
                ZOHOCreator.recordDBHelper!!
                    .insertValueIntoTableForOfflineSubmissions(
                        "zc_" + currentForm.appLinkName.toString() + "_" + currentForm.appOwner + "_" + currentForm.componentLinkName + "_" + subForm!!.componentLinkName,
                        entryValuesToInsert,
                        newRecID.toString() + ""
                    )

            }

            // The ids are comma-joined, so entries 111 and 112 give "111,112". No entries gives an
            // empty string.
            val subFormValue = StringBuffer()
            for (i in recIDList.indices) {
                val strBuilder = StringBuilder()
                strBuilder.append("")
                strBuilder.append(recIDList.get(i))
                subFormValue.append(strBuilder.toString())
                if (i != recIDList.size - 1) {
                    subFormValue.append(",")
                }
            }
            value.put(field.fieldName, subFormValue.toString())
        } else if (field.type === ZCFieldType.URL) {
            var urlValue: String? = recordValue.urlValueForSubmit
            value.put(field.fieldName, urlValue)
        } else if (ZCFieldType.NAME === field.type) {
            val jsonObject = JSONObject()
            // A JSONException is swallowed, and whatever was put before it is still stored.
            try {
                jsonObject.put("Prefix", recordValue.prefixValue)
                jsonObject.put("First_Name", recordValue.firstNameValue)
                jsonObject.put("Last_Name", recordValue.lastNameValue)
                jsonObject.put("Suffix", recordValue.suffixValue)
            } catch (e: JSONException) {
            }

            value.put(field.fieldName, jsonObject.toString())
        } else if (ZCFieldType.AUDIO === field.type) {
            if (recordValue.filePath.length > 0) {
                if (recordValue.isFileSelected) {
                    var fileName = recordValue.fileName
                    if (fileName == null || fileName == "") fileName =
                        ("audio" + System.currentTimeMillis() + ".mp3")
                    value.put(
                        field.fieldName,
                        recordValue.filePath + "@zcfp@" + fileName
                    )
                }
            } else {
                value.put(field.fieldName, "")
            }
        } else if (ZCFieldType.VIDEO === field.type) {
            // The same layout as audio: a path with no selection writes no column, and an empty
            // path writes an empty string.
            if (recordValue.filePath.length > 0) {
                if (recordValue.isFileSelected) {
                    var fileName = recordValue.fileName
                    if (fileName == null || fileName == "") fileName =
                        ("## video" + System.currentTimeMillis() + ".mp3")
                    var builder1 = StringBuilder()
                    builder1.append(recordValue.filePath)
                    builder1.append("@zcfp@")
                    builder1.append(fileName)
                    value.put(
                        field.fieldName,
                        builder1.toString()
                    )
                }
            } else {
                value.put(field.fieldName, "")
            }
        } else if (field.type === ZCFieldType.ADDRESS) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("Address_Line_1", recordValue.addressLine1Value)
                jsonObject.put("Address_Line_2", recordValue.addressLine2Value)
                jsonObject.put("City", recordValue.districtCityValue)
                jsonObject.put("State", recordValue.stateProvinceValue)
                jsonObject.put("PostalCode", recordValue.postalCodeValue)
                jsonObject.put("Country", recordValue.countryValue)
                // LatLong is added when either part is non-empty. It is joined with ", " (comma
                // and space), e.g. "12.5, 77.1", unlike the form geo location above.
                if (recordValue.latitude!!.length != 0 || recordValue.longitude!!.length != 0) {
                    var builder1 = StringBuilder()
                    builder1.append(recordValue.latitude)
                    builder1.append(", ")
                    builder1.append(recordValue.longitude)
                    jsonObject.put(
                        "LatLong",
                        builder1.toString()
                    )
                }
            } catch (e: JSONException) {
            }

            value.put(field.fieldName, jsonObject.toString())
        } else if (field.type === ZCFieldType.FORMULA || field.type === ZCFieldType.NOTES || field.type === ZCFieldType.SECTION) {
            value.put(field.fieldName, recordValue.value)
        } else {
            value.put(field.fieldName, recordValue.value)
            if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE === field.type) {
                value.put(field.fieldName, recordValue.fileName)
            }
        }
        return value
    }

}
