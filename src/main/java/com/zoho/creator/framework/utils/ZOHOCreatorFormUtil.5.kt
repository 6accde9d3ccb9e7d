package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.network.NetworkUtil
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object ZOHOCreatorFormUtil {
    /**
     * This constant will be used to determine whether new approach needs to be executed or not for deluge execution for initial values of the component
     * If this value is true then new approach will be executed else if the value is false then the old logic will be executed
     */

    @JvmStatic
    val isNewDelugeExecutionEnabled = false

    /** This Map is used to store, how many thread are running in formulaCalculation */
    val calculateFormulaThreadPoolMap = HashMap<String, CalculateFormulaForInitialValuesThread>()
    /** This variable is used to check whether currently bulk records submission is going on or not */
    @JvmStatic
    var isBulkSubmissionRunning = false
    private var lockForFormulaThread = ReentrantLock()
    private var condition: Condition = lockForFormulaThread.newCondition()

    /**
     * This function is used to check whether all the threads are completed and signal if all are completed.
     */
    @JvmStatic
    fun checkFormulaThreadComplete() {
        // waiters on condition are woken only once the map becomes empty. Call this after
        // removeFromThreadPool so the last finishing thread releases them.
        if (calculateFormulaThreadPoolMap.size == 0) {
            lockForFormulaThread.withLock {
                condition.signalAll()
            }
        }
    }

    /**
     * This function will be used to remove the threads from the Map.
     * @param threadName It is the name of the thread to be removed
     * @return Boolean It will return a boolean value whether the thread is removed or not.
     */
    @JvmStatic
    fun removeFromThreadPool(threadName: String): Boolean {
        // Returns false when no thread was registered under that name.
        return calculateFormulaThreadPoolMap.remove(threadName) != null
    }

    /**
     * This function is used to get the related params for the form
     * @param baseForm which contains the parent details
     * @param dependantField which contains the child field details
     * @return This function returns a list of name value related to the form and its child form and its lookups
     */
    @JvmStatic
    fun getRelatedParamsForForm(baseForm: ZCForm?, dependantField: ZCField?): List<BasicNameValuePair> {

        // Keys are added in a fixed order: child field and form names, then lookup chain values,
        // then access type and view details. Duplicate keys are never added.
        val params = ArrayList<BasicNameValuePair>()
        var form: ZCForm? = baseForm
        if (dependantField != null) {
            if (dependantField.getBaseForm()!!.getBaseSubFormField() != null) {
                params.add(
                    BasicNameValuePair(
                        "childFieldLabelName",
                        dependantField.getBaseForm()!!.getBaseSubFormField()!!.getFieldName()
                    )
                )
                params.add(
                    BasicNameValuePair(
                        "childFormLinkName", dependantField.getBaseForm()!!
                            .getBaseSubFormField()!!.getBaseForm()!!.getComponentLinkName()
                    )
                )
            } else {
                params.add(BasicNameValuePair("childFieldLabelName", dependantField.getFieldName()))
                params.add(
                    BasicNameValuePair(
                        "childFormLinkName", dependantField.getBaseForm()!!
                            .getComponentLinkName()
                    )
                )
            }
            // walk the lookup chain, collecting app, label, form and field names of each level
            val lookupFieldsList = ArrayList<List<String?>>()
            var dummyField: ZCField? = dependantField
            // When the loop ends, form holds the base form of the last field in the chain.
            // Everything after the loop uses that form, not baseForm.
            while (dummyField != null) {
                // Each entry holds exactly four values in this order: app link name, label name
                // (subform field name or field name), form link name, field name. The loop below
                // reads them by these indexes.
                val lookupParams = ArrayList<String?>()
                val zcForm = dummyField.getBaseForm()
                form = zcForm
                lookupParams.add(zcForm!!.getAppLinkName())
                if (zcForm.getBaseSubFormField() != null) {
                    lookupParams.add(zcForm.getBaseSubFormField()!!.getFieldName())
                    lookupParams.add(zcForm.getBaseSubFormField()!!.getBaseForm()!!.getComponentLinkName())
                } else {
                    lookupParams.add(dummyField.getFieldName())
                    lookupParams.add(dummyField.getBaseForm()!!.getComponentLinkName())
                }
                lookupParams.add(dummyField.getFieldName())
                lookupFieldsList.add(lookupParams)
                dummyField = zcForm.getBaseLookupField()
            }
            if (form != null && form.getBaseSubFormField() != null) {
                form.getBaseSubFormField()!!.getFieldName()
            }

            if (lookupFieldsList.size > 0) {
                var counter = 0
                val count = lookupFieldsList.size
                params.add(BasicNameValuePair("zc_lookupCount", "" + count))
                // The level collected first (the dependant field itself) gets the highest suffix
                // and the last level reached through getBaseLookupField gets suffix 1. For a
                // three-level chain, the dependant field's values go out as the _3 keys and the
                // outermost level's as the _1 keys.
                while (counter < count) {
                    val lookupParamsList = lookupFieldsList[counter]
                    params.add(
                        BasicNameValuePair(
                            "zc_childappname_" + (count - counter),
                            lookupParamsList[0] + ""
                        )
                    )
                    params.add(
                        BasicNameValuePair(
                            "zc_childformname_" + (count - counter),
                            lookupParamsList[2] + ""
                        )
                    )
                    params.add(
                        BasicNameValuePair(
                            "zc_childlabelname_" + (count - counter),
                            lookupParamsList[1] + ""
                        )
                    )
                    params.add(
                        BasicNameValuePair(
                            "zc_childsubformfield_" + (count - counter),
                            lookupParamsList[3] + ""
                        )
                    )
                    counter++
                }
            }

        }
        // When dependantField is null, form is still baseForm, so baseForm must not be null here.
        // A form inside a subform is replaced by the subform's parent form before its access type
        // and views are read.
        if (form!!.getBaseSubFormField() != null) {
            form = form.getBaseSubFormField()!!.getBaseForm()
        }
        if (form != null) {
            params.add(
                BasicNameValuePair(
                    "childFormAccessType",
                    "" + form.getFormType()
                )
            )
        }
        val viewForAdd = form!!.getViewForAdd()
        val viewForEdit = form.getViewForEdit()
        // The add view wins over the edit view, and the edit view wins over the bulk-edit view. At
        // most one viewLinkName is sent.
        if (viewForAdd != null) {
            params.add(BasicNameValuePair("viewLinkName", viewForAdd.getComponentLinkName()))
            params.add(BasicNameValuePair("recType", "" + form.getFormType()))
        } else if (viewForEdit != null) {
            params.add(BasicNameValuePair("viewLinkName", viewForEdit.getComponentLinkName()))
            // baseForm is checked here, not the resolved form. When it has a lookup field, recType
            // is fixed at 1 and no recordLinkID is sent, so getViewForEditRecordID is only
            // required in the other branch.
            if (baseForm!!.getBaseLookupField() != null) {
                params.add(BasicNameValuePair("recType", "1"))
            } else {
                params.add(BasicNameValuePair("recType", "" + form.getFormType()))
                params.add(
                    BasicNameValuePair(
                        "recordLinkID",
                        form.getViewForEditRecordID()!!.toString() + ""
                    )
                )
            }
        } else if (baseForm!!.getViewForBulkEdit() != null) {
            params.add(BasicNameValuePair("viewLinkName", baseForm.getViewForBulkEdit()!!.getComponentLinkName()))
        }
        return params
    }

    /**
     * This function is used to get the form details of the given component
     * @param component component object which contains the queryString, componentLinkName, componentType along with this the form will be initialised with componentId and componentDataType
     * @param forOffline boolean value which holds whether we are getting selected form for offline enable or not
     * @return ZCForm
     */
    @JvmStatic
    @Synchronized
    @Throws(ZCException::class)
    fun getSelectedForm(component: ZCComponent, forOffline: Boolean): ZCForm {
        // Delegates with the third flag set to false.
        return this.getSelectedForm(component, forOffline, false)
    }

    /**
     * This function is used to get the form details when the app is going offline
     * @param zcApp current application object on which operation is performed
     * @param component component object which contains the queryString, componentLinkName, componentType along with this the form will be initialised with componentId and componentDataType
     * @return ZCForm zcForm object corresponding to given component
     */
    @JvmStatic
    @Synchronized
    @Throws(ZCException::class)
    fun saveFormOffline(
        zcApp: ZCApplication,
        component: ZCComponent
    ): ZCForm {
        // Taken before the fetch, so the stored offline information includes the network and parse
        // time.
        val startTime = System.currentTimeMillis()
        var zcForm: ZCForm? = null

        // The URL is chosen with bookings first, then V2, then the older API. The request method
        // below depends only on isV2API.
        val urlPair: URLPair?
        if (ZOHOCreator.isBookingsServiceApi()) {
            urlPair = ZCURL.formMetaV2URL(
                component.getAppLinkName(),
                component.getComponentLinkName(),
                component.getAppOwner(),
                1,
                null,
                true
            )
        } else if (ZOHOCreator.isV2API()) {
            urlPair = ZCURLNew.formMetaURL(
                component.getAppLinkName(),
                component.getComponentLinkName(),
                component.getAppOwner(),
                1,
                null,
                true
            )
        } else {
            urlPair = ZCURL.formMetaURL(
                component.getAppLinkName(), component.getComponentLinkName(),
                component.getAppOwner(), 1, null, true
            )

        }
        var responseText: String? = null
        try {
            if (ZOHOCreator.isV2API()) {
                responseText = NetworkUtil.postURLUsingGETMethod(
                    urlPair,
                    "FormMetaV2Api"
                )
            } else {
                responseText = NetworkUtil.postURL(urlPair!!.url, urlPair.nvPair)
            }
        } catch (exception: ZCException) {
            // With no network, responseText stays null and still goes to the parser. The error
            // below is thrown only if parsing then yields no form.
            if (exception.isNetworkUnAvailableException()) {
                // ignore network unavailable exception
            } else {
                throw exception
            }
        }
        if (ZOHOCreator.isV2API()) {
            zcForm = JSONParserNew.parseForFormV2(
                responseText,
                component.getAppLinkName(),
                component.getAppOwner(),
                component.getQueryString(), false, true
            )
        } else {
            zcForm = parseForForm(
                responseText,
                component.getAppLinkName(),
                component.getAppOwner(),
                component.getQueryString(), false, true
            )
        }
        if (zcForm == null) {
            val message: String = ZOHOCreator.resourceString.getString("an_error_has_occured")
            val zcException = ZCException(
                message, 2,
                ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(
                    urlPair!!.url,
                    urlPair.nvPair
                )
            )
            zcException.setApiDetails("Fetch form", urlPair.zcApi) // No I18N
            throw zcException
        }

        // update the current application offline enabled as true
        zcApp.setOfflineSupported(true)

        // now store the offline details of current component into DB
        ZCOfflineUtil.updateComponentStoredInformationForOffline(
            zcApp, component,
            true,
            responseText, zcForm, startTime, true,
            null
        )
        return zcForm
    }

    /**
     * This function is used to check whether it is API version 2 forms or not
     * @param responseText response of form which is needed to verify as from API version 2
     * @return boolean value whether true for API version 2 forms and false for API version 1 forms
     */
    @JvmStatic
    fun isV2FormMeta(responseText: String?): Boolean {
        // This is a plain prefix test on the raw text. Leading whitespace or reordered keys make
        // it return false.
        return responseText != null && responseText.startsWith("{\"code\":3000") // No I18N
    }

    /**
     * This function is used to create a offline table for saving the lookups of all offline tables
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun createHashTableForLookupOffline(
        appLinkName: String,
        appOwnerName: String,
        formLinkName: String
    ) {
        // Throws if no record DB helper is available.
        val recordDBHelper = ZOHOCreator.getRecordDBHelper()!!
        val tableName = recordDBHelper.getTableNameForLookupHashTable(
            appLinkName,
            appOwnerName,
            formLinkName
        )
        recordDBHelper.createHashTableForOfflineFormLookupTables(tableName)
    }

    /**
     * This function is used to remove all the lookup info from the lookup hash table of a form and cleans up the tables for that form
     * @param appLinkName, appOwner, componentLinkName The parameters to identify the form
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun removeOfflineLookupTables(appLinkName: String, appOwner: String, componentLinkName: String) {
        ZOHOCreator.getRecordDBHelper()!!.removeOfflineLookupTables(
            appLinkName, appOwner,
            componentLinkName
        )
    }

    /**
     * This function is used to get offline lookup choices from the server and add it to the database.
     * @param appLinkName, appOwnerName, formLinkName, field The parameters to identify the lookup field
     * @return the number of choices read from the downloaded file
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun fetchOfflineLookupChoices(
        appLinkName: String, appOwnerName: String,
        formLinkName: String, field: ZCField, lowerLimit: Int, upperLimit: Int
    ): Int {
        // A subform field is qualified with its subform, for example "Items.Product". The file
        // name below uses "Items_Product".
        var lookupField =
            if (field.isSubformField()) field.getBaseForm()!!.getBaseSubFormField()!!
                .getFieldName() + "." + field.getFieldName() else field.getFieldName()

        val nvPairs = ZCURL
            .offlineLookupChoiceDownloadURL(
                appLinkName,
                formLinkName,
                appOwnerName,
                lookupField,
                1, lowerLimit, upperLimit
            )
        val filePath = ZOHOCreator.getFilesDir()
        lookupField = lookupField.replace('.', '_')
        val file = File(filePath + "/" + formLinkName + "_" + appOwnerName + "_" + formLinkName + "_" + lookupField + ".csv")
        var fileOutPutStream: FileOutputStream? = null

        //Downloading the file
        fileOutPutStream = FileOutputStream(file)
        try {
            NetworkUtil.downloadFile(nvPairs, fileOutPutStream, null)
        } catch (exception: ZCException) {
            if (exception.isNetworkUnAvailableException()) {
                // ignore network unavailable exception
            } else {
                throw exception
            }
        }

        //parsing the file
        val recordDBHelper = ZOHOCreator.getRecordDBHelper()
        val filePathStr = file.getAbsolutePath()
        val reader = BufferedReader(FileReader(filePathStr))
        // The first line is the CSV header. Its comma-separated names are used to build the column
        // map passed with every data row. An empty download leaves the map empty and the count at
        // 0.
        val firstLine = reader.readLine()
        var hashTable: HashMap<Int, String> = HashMap<Int, String>()
        var line: String? = null
        if (firstLine != null) {
            hashTable = createOfflineLookupTable(
                appLinkName, appOwnerName,
                formLinkName, field, firstLine.split(",")
            )
        }
        var total = 0
        line = reader.readLine()
        while (line != null) {
            // Every data line must be at least two characters long, with a quote at each end.
            // Values are split only on "," between quotes, so a value containing that sequence is
            // split as well.
            val value = line.substring(1, line.length - 1) // to remove the enclosing quotes
            val elementList: MutableList<String> = value.split("\",\"").toMutableList()
            insertIntoLookupOfflineChoice(
                appLinkName, appOwnerName,
                formLinkName, field, elementList, hashTable
            )
            line = reader.readLine()
            // The header is not counted, so the result is the number of choice rows handed to
            // insertIntoLookupOfflineChoice.
            ++total
        }
        // The file is deleted after parsing so the next page can reuse the same path.
        file.delete()
        return total
    }

    /**
     * This function is used to get all the lookup choices
     * @param appLinkName, appOwnerName, formLinkName, field The parameters to identify the lookup field
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun lookupOffline(appLinkName: String, appOwnerName: String, formLinkName: String, field: ZCField) {
        // Holding the class lock runs all page fetches of one download as a single unit. Other
        // lookupOffline calls cannot interleave rows in the same tables.
        synchronized(ZOHOCreatorFormUtil::class.java) {
            var count = fetchOfflineLookupChoices(appLinkName, appOwnerName, formLinkName, field, 0, 10000)
            val recordDBHelper = ZOHOCreator.getRecordDBHelper()!!
            val tableName = recordDBHelper.getTableNameForOfflineLookupTable(
                formLinkName, field,
                appLinkName, appOwnerName
            )
            // a full page means more choices may remain on the server
            while (count == 10000) {
                try {
                    // The next page starts one past the rows already stored. For example, after a
                    // full first page of 10000, lowerLimit becomes 10001. A page shorter than
                    // 10000 ends the loop.
                    count = fetchOfflineLookupChoices(
                        appLinkName,
                        appOwnerName,
                        formLinkName,
                        field,
                        recordDBHelper.getLookupOfflineChoiceCount(tableName).toInt() + 1,
                        10000
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            }
        }
    }
}
