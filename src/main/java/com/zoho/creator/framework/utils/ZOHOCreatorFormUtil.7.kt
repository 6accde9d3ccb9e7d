package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import java.io.File
import java.util.ArrayList

object ZOHOCreatorFormUtil {

    // Fetches the form meta from the server. When the network is unavailable, the meta saved
    // locally for the form is used instead.
    @Throws(ZCException::class)
    private fun getForm(
        appLinkName: String,
        formLinkName: String,
        appOwner: String, formType: Int,
        nvPairs: List<BasicNameValuePair>?, shouldUpdateToLocal: Boolean,
        subFormFieldLinkName: String?
    ): ZCForm? {
        val form: ZCForm?
        var response: String? = null
        // Saved meta lives at <filesDir>/<app>_<owner>_<form>_meta.json, e.g.
        // "acme_jo_orders_meta.json" for app "acme", owner "jo", form "orders"
        val formFileToDelete = File(
            (ZOHOCreator.getFilesDir() + "/" + appLinkName + "_" + appOwner
                    + "_" + formLinkName + "_meta.json")
        )
        val urlPair: URLPair?
        if (ZOHOCreator.isBookingsServiceApi) {
            urlPair = ZCURL.formMetaV2URL(
                appLinkName,
                formLinkName,
                appOwner,
                formType,
                nvPairs
            )
        } else {
            urlPair = ZCURL.formMetaURL(appLinkName, formLinkName, appOwner, formType, nvPairs)
        }

        try {
            if (ZOHOCreator.isBookingsServiceApi) {
                response = NetworkUtil.postURLUsingGETMethod(urlPair, "FormMetaApi")
                if (response != null) {
                    // The bookings endpoint's body is wrapped as {"response": ...} so parseForForm
                    // sees the same shape for both endpoints. A null body is left null so the file
                    // fallback still applies
                    response = "{\"response\":" + response + "}"
                }
            } else {
                response = NetworkUtil.postURL(urlPair!!.url, urlPair.nvPair)
            }
        } catch (e: ZCException) {
            // A failure is swallowed only when the network is down and a saved meta file exists;
            // response then stays null so the saved file is read below. Any other failure is
            // rethrown
            if (!(e.isNetworkUnAvailableException && formFileToDelete.exists())) {
                throw e
            }
        }
        // Nothing came from the server, so the locally saved meta is used
        if (response == null) {
            response = ZOHOCreator.readResponseFromFile(formFileToDelete)
        }
        form = parseForForm(response, appLinkName, appOwner, subFormFieldLinkName, false, shouldUpdateToLocal)
        if (form != null) {
            form.setFormType(formType)
            if (formType == 2) {
                val nf = File(
                    (ZOHOCreator.getFilesDir() + "/" + appLinkName + "_"
                            + appOwner + "_" + formLinkName + "_meta.json")
                )
                // Meta is saved only for form type 2, only if no file exists yet, and only when
                // the form has no on-load and no deluge. An existing file is never overwritten
                // here
                if (!nf.exists() && !form.hasOnLoad() && !ZCOfflineUtil.checkFormHasDeluge(
                        form
                    )
                ) {
                    ZOHOCreator.writeResponseToFile(response, nf)
                }
            }
        } else {
            val errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
            val detailMsg = (ZOHOCreator.resourceString.getString("unable_to_get")
                    + ZOHOCreator.getURLStringForException(
                urlPair!!.url,
                urlPair.nvPair
            ))
            val zcException = ZCException(errorMessage, 2, detailMsg)
            zcException.setApiDetails("Fetch form", urlPair.zcApi)
            throw zcException
        }
        return form
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getFormForEditRecord(
        currentView: ZCReport,
        recordLinkId: String, forceFetch: Boolean
    ): ZCForm? {
        // With the V2 API the whole edit flow is delegated and nothing below runs
        if (ZOHOCreator.isV2API) {
            return ZOHOCreatorNew.Companion.getFormForEditRecordV2(
                currentView,
                recordLinkId,
                forceFetch
            )
        }

        var form: ZCForm? = null
        var response: String? = null
        val appLinkName = currentView.getAppLinkName()
        var urlPair: URLPair? = null
        val appOwner = currentView.getAppOwner()
        val formLinkName = currentView.getComponentLinkName()
        var nvPairs: MutableList<BasicNameValuePair>? =
            ZOHOCreator.getQueryStringParams(currentView.getQueryString(), !currentView.isZMLInlineComponent)

        // The record and view of the report are not passed on to the form meta request
        if (nvPairs != null) {
            var i = 0
            while (i < nvPairs.size) {
                val namevaluepair = nvPairs[i]
                if ((namevaluepair.name == "recLinkID") || namevaluepair.name == "viewLinkName") {
                    nvPairs.removeAt(i)
                    // Stepping back after removeAt keeps the element that moved into index i from
                    // being skipped, so adjacent matches are all removed
                    i--
                }
                i++
            }
        }
        // The edit cache file is keyed by the report's base form link name, not by the report's
        // own component link name
        val formFileToDelete = File(
            (ZOHOCreator.getFilesDir() + "/" + appLinkName + "_" + appOwner
                    + "_" + currentView.getBaseFormLinkName() + "_meta.json")
        )

        if (ZOHOCreator.isBookingsServiceApi) {
            urlPair = ZCURL.editFormMetaV2URL(
                appLinkName, appOwner, currentView.getBaseFormLinkName(), formLinkName,
                recordLinkId, nvPairs
            )
            // The server is asked only when forceFetch is set or no saved meta exists. Otherwise
            // response stays null and the saved file is used
            if (forceFetch || (!formFileToDelete.exists())) {
                try {
                    response = NetworkUtil.postURLUsingGETMethod(urlPair, "EditFormMetaApi")
                    if (response != null) {
                        response = "{\"response\":" + response + "}"
                    }
                } catch (e: ZCException) {
                    if (!(e.isNetworkUnAvailableException && formFileToDelete.exists())) {
                        throw e
                    }
                }
            }
        } else {
            urlPair = ZCURL.editFormMetaURL(
                appLinkName,
                appOwner,
                formLinkName,
                recordLinkId,
                nvPairs
            )
            if (forceFetch || (!formFileToDelete.exists())) {
                try {
                    response = NetworkUtil.postURL(urlPair!!.url, urlPair.nvPair)
                } catch (e: ZCException) {
                    if (!(e.isNetworkUnAvailableException && formFileToDelete.exists())) {
                        throw e
                    }
                }
            }
        }
        // Nothing came from the server, so the locally saved meta is used
        if (response == null) {
            response = ZOHOCreator.readResponseFromFile(formFileToDelete)
        }

        val recordDBHelper: ZCRecordsDBHelper? = ZOHOCreator.recordDBHelper
        // Without forceFetch and with a records DB, field values come from the locally stored row.
        // With forceFetch the server's values are kept
        if (!forceFetch && recordDBHelper != null) {
            form = parseForForm(
                response,
                appLinkName,
                appOwner,
                null,
                true,
                forceFetch
            )
            // Fill the fields with the values of the record stored locally
            val tableName = "zc_" + currentView.getAppLinkName() + "_" + currentView.getAppOwner() +
                    "_" + currentView.getComponentLinkName()
            val tempRecDetails = recordDBHelper.readValueFromTableWithRecId(
                tableName,
                recordLinkId.toString() + ""
            )
            for (field in form!!.getFields()) {
                if (tempRecDetails.containsKey(field.getFieldName())) {
                    var value = tempRecDetails.get(field.getFieldName())
                    // A column present in the row but holding null still sets the field, with an
                    // empty string
                    if (value == null) {
                        value = ""
                    }
                    field.setRecordValue(ZCRecordValue(field, value))
                }
            }
        } else {
            form = parseForForm(
                response,
                appLinkName,
                appOwner,
                null,
                true,
                forceFetch
            )
        }
        if (form != null) {
            // The form is set as ZOHOCreator.currentForm and given its view, record ID and edit
            // record before rules run and before on-load is called
            form.setFormType(3)
            ZOHOCreator.currentForm = form
            form.setViewForEdit(currentView)
            form.setViewForEditRecordID(recordLinkId)
            form.addEditRecord(recordLinkId)
            // Rules are applied first, then on-load runs with the same type 3 set on the form
            checkAndExecuteRules(form)
            if (form.hasOnLoad()) {
                callFormEditOnAddOnLoad(
                    form,
                    recordLinkId.toString() + "",
                    3
                )
            }
        } else {
            val errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
            val detailMsg = (ZOHOCreator.resourceString.getString("unable_to_get")
                    + ZOHOCreator.getURLStringForException(
                urlPair!!.url,
                urlPair.nvPair
            ))
            val zcException = ZCException(errorMessage, 2, detailMsg)
            zcException.setApiDetails("Fetch form for edit record", urlPair.zcApi)
            throw zcException
        }
        return form
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getFormForBulkEditRecords(records: List<ZCRecord>): ZCForm? {
        if (ZOHOCreator.isV2API) {
            return ZOHOCreatorNew.Companion.getFormForBulkEditRecordsV2(records)
        }

        var form: ZCForm? = null
        val currentView: ZCComponent? = ZOHOCreator.currentView
        // Bulk edit needs ZOHOCreator.currentView; without it a NullPointerException is thrown
        // instead of a ZCException
        if (currentView != null) {
            val appLinkName = currentView.getAppLinkName()
            val appOwner = currentView.getAppOwner()
            val formLinkName = currentView.getComponentLinkName()
            val urlPair = ZCURL.bulkEditFormMetaURL(appLinkName, appOwner, formLinkName)
            // No local fallback here: any network failure propagates as is
            val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)

            form = parseForForm(
                response,
                appLinkName,
                appOwner,
                null,
                false,
                true
            )

            if (form != null) {
                form.setFormType(4)
                ZOHOCreator.currentForm = form
                form.setViewForBulkEdit(ZOHOCreator.currentView)
                val recordsLength = records.size
                // Every selected record's ID is registered on the form, in the order given
                for (i in 0..<recordsLength) {
                    form.addEditRecord(records.get(i).getRecordId())
                }
            } else {
                val errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                val detailMsg = (ZOHOCreator.resourceString.getString("unable_to_get")
                        + ZOHOCreator.getURLStringForException(
                    urlPair.url,
                    urlPair.nvPair
                ))
                val zcException = ZCException(errorMessage, 2, detailMsg)
                zcException.setApiDetails("Fetch bulk edit form", urlPair.zcApi)
                throw zcException
            }
        } else {
            throw NullPointerException("Current view found as null")
        }
        return form
    }

    // Builds the parameters that describe the chain of lookup fields leading to a bookings form
    @JvmStatic
    fun getRelatedParamsForBookingsForm(
        form: ZCForm?, childForm: ZCField?,
        fromAddRecord: Boolean = false
    ): MutableList<BasicNameValuePair?> {
        // Each entry holds four strings: [app link name, label, form link name, field name]. For a
        // field inside a subform, label and form come from the subform field and the form that
        // holds it
        val appList: ArrayList<List<String?>> = ArrayList<List<String?>>()
        val list: MutableList<BasicNameValuePair?> =
            ArrayList<BasicNameValuePair?>()

        var field: ZCField? = null
        var parentForm: ZCForm? = null
        var parentSubFormField: String? = null
        // With no child field, no child_* or lookup parameters are added and only the base access
        // and record parameters below apply. A null form then ends in the parentForm check
        if (childForm == null) {
            parentForm = form
        } else {
            if (childForm.getBaseForm() == null) {
                throw NullPointerException("childForm.getBaseForm() is Null")
            }
            // When the child's form sits inside a subform, the child parameters describe the
            // subform field and its owning form rather than the child field itself
            if (childForm.getBaseForm()!!.getBaseSubFormField() != null) {
                if (childForm.getBaseForm() == null) {
                    throw NullPointerException("childForm.getBaseForm() is Null")
                }
                if (childForm.getBaseForm()!!.getBaseSubFormField() == null) {
                    throw NullPointerException("childForm.getBaseForm().getBaseSubFormField() is Null")
                }
                list.add(
                    BasicNameValuePair(
                        "childFieldLabelName", childForm.getBaseForm()!!
                            .getBaseSubFormField()!!.getFieldName()
                    )
                )
                if (childForm.getBaseForm() == null) {
                    throw NullPointerException("childForm.getBaseForm() is Null")
                }
                if (childForm.getBaseForm()!!.getBaseSubFormField() == null) {
                    throw NullPointerException("childForm.getBaseForm().getBaseSubFormField() is Null")
                }
                if (childForm.getBaseForm()!!.getBaseSubFormField()!!.getBaseForm() == null) {
                    throw NullPointerException(
                        "childForm.getBaseForm().getBaseSubFormField().getBaseForm() is Null"
                    )
                }
                list.add(
                    BasicNameValuePair(
                        "childFormLinkName", childForm.getBaseForm()!!.getBaseSubFormField()!!
                            .getBaseForm()!!.getComponentLinkName()
                    )
                )
                if (childForm.getBaseForm() == null) {
                    throw NullPointerException("childForm.getBaseForm() is Null")
                }
                if (childForm.getBaseForm()!!.getBaseSubFormField() == null) {
                    throw NullPointerException("childForm.getBaseForm().getBaseSubFormField() is Null")
                }
                if (childForm.getBaseForm()!!.getBaseSubFormField()!!.getBaseForm() == null) {
                    throw NullPointerException(
                        "childForm.getBaseForm().getBaseSubFormField().getBaseForm() is Null"
                    )
                }
                list.add(
                    BasicNameValuePair(
                        "childAppLinkName", childForm.getBaseForm()!!.getBaseSubFormField()!!
                            .getBaseForm()!!.getAppLinkName()
                    )
                )
            } else {
                list.add(
                    BasicNameValuePair(
                        "childFieldLabelName",
                        childForm.getFieldName()
                    )
                )
                if (childForm.getBaseForm() == null) {
                    throw NullPointerException("childForm.getBaseForm() is Null")
                }
                list.add(
                    BasicNameValuePair(
                        "childFormLinkName", childForm.getBaseForm()!!
                            .getComponentLinkName()
                    )
                )
                if (childForm.getBaseForm() == null) {
                    throw NullPointerException("childForm.getBaseForm() is Null")
                }
                list.add(
                    BasicNameValuePair(
                        "childAppLinkName", childForm.getBaseForm()!!
                            .getAppLinkName()
                    )
                )
            }

            // Walk up the lookup chain, collecting app, label, form and field of each level
            field = childForm
            // Walks up through getBaseLookupField until it is null. parentForm ends as the base
            // form of the topmost lookup field
            while (field != null) {
                var fieldarray: MutableList<String?> = ArrayList<String?>()
                if (field.getBaseForm() == null) {
                    throw NullPointerException("field.getBaseForm() is Null")
                }
                parentForm = field.getBaseForm()
                fieldarray.add(field.getBaseForm()!!.getAppLinkName())

                if (field.getBaseForm()!!.getBaseSubFormField() != null) {
                    if (field.getBaseForm() == null) {
                        throw NullPointerException("field.getBaseForm() is Null")
                    }
                    if (field.getBaseForm()!!.getBaseSubFormField() == null) {
                        throw NullPointerException("field.getBaseForm().getBaseSubFormField() is Null")
                    }
                    fieldarray.add(field.getBaseForm()!!.getBaseSubFormField()!!.getFieldName())
                    if (field.getBaseForm() == null) {
                        throw NullPointerException("field.getBaseForm() is Null")
                    }
                    if (field.getBaseForm()!!.getBaseSubFormField() == null) {
                        throw NullPointerException("field.getBaseForm().getBaseSubFormField() is Null")
                    }
                    if (field.getBaseForm()!!.getBaseSubFormField()!!.getBaseForm() == null) {
                        throw NullPointerException(
                            "field.getBaseForm().getBaseSubFormField().getBaseForm() is Null"
                        )
                    }
                    fieldarray.add(
                        field.getBaseForm()!!.getBaseSubFormField()!!.getBaseForm()!!
                            .getComponentLinkName()
                    )
                } else {
                    fieldarray.add(field.getFieldName())
                    if (field.getBaseForm() == null) {
                        throw NullPointerException("field.getBaseForm() is Null")
                    }
                    fieldarray.add(field.getBaseForm()!!.getComponentLinkName())
                }
                fieldarray.add(field.getFieldName())

                appList.add(fieldarray)
                field = field.getBaseForm()!!.getBaseLookupField()
            }
            // The topmost form's subform field name is kept but not added to the parameters
            if (parentForm != null && parentForm.getBaseSubFormField() != null) {
                parentSubFormField = parentForm.getBaseSubFormField()!!.getFieldName()
            }

            if (appList.size > 0) {
                // zc_lookupCount equals the number of levels walked, and each level then adds four
                // zc_child*_<n> pairs
                list.add(BasicNameValuePair("zc_lookupCount", appList.size.toString() + ""))
                val mainListCount = appList.size
                for (i in 0..<mainListCount) {
                    val fieldarray = appList.get(i)
                    // Suffixes run in reverse, so the topmost level gets 1. With three levels, i =
                    // 0 gives suffix 3 and i = 2 gives suffix 1
                    var appNameListCount: Int = mainListCount - i
                    list.add(
                        BasicNameValuePair(
                            "zc_childappname_$appNameListCount",
                            fieldarray.get(0).toString() + ""
                        )
                    )
                    list.add(
                        BasicNameValuePair(
                            "zc_childformname_$appNameListCount",
                            fieldarray.get(2).toString() + ""
                        )
                    )
                    list.add(
                        BasicNameValuePair(
                            "zc_childlabelname_$appNameListCount",
                            fieldarray.get(1).toString() + ""
                        )
                    )
                    list.add(
                        BasicNameValuePair(
                            "zc_childsubformfield_$appNameListCount",
                            fieldarray.get(3).toString() + ""
                        )
                    )
                }
            }
        }
        if (parentForm == null) {
            throw NullPointerException("parentForm is Null")
        }
        // A form inside a subform is replaced by the form that holds the subform field, so access
        // type and views are read from that form. If that form is null, the check below throws
        if (parentForm.getBaseSubFormField() != null) {
            if (parentForm.getBaseSubFormField() == null) {
                throw NullPointerException("parentForm.getBaseSubFormField() is Null")
            }
            parentForm = parentForm.getBaseSubFormField()!!.getBaseForm()
        }
        if (parentForm != null) {
            list.add(BasicNameValuePair("baseAccessType", parentForm.getFormType().toString() + ""))
        }
        if (parentForm == null) {
            throw NullPointerException("parentForm is Null")
        }
        val addRecordView = parentForm.getViewForAdd()
        val editRecordView = parentForm.getViewForEdit()

        // An add view takes precedence: with one present, only recType is added and the edit view
        // is ignored. With neither view, no recType is sent
        if (addRecordView != null) {
            list.add(BasicNameValuePair("recType", parentForm.getFormType().toString() + ""))
        } else if (editRecordView != null) {
            if (form != null) {
                // When the form itself is reached through a lookup, recType is fixed to "1" and
                // only the view name goes with it, not the record ID
                if (form.getBaseLookupField() != null) {
                    list.add(
                        BasicNameValuePair(
                            "viewLinkName",
                            editRecordView.getComponentLinkName()
                        )
                    )
                    list.add(BasicNameValuePair("recType", "1"))
                } else {
                    list.add(BasicNameValuePair("recType", parentForm.getFormType().toString() + ""))
                    // From an add-record flow only recType is sent. Otherwise view name and record
                    // ID follow, and a null edit record ID throws here
                    if (!fromAddRecord) {
                        list.add(
                            BasicNameValuePair(
                                "viewLinkName",
                                editRecordView.getComponentLinkName()
                            )
                        )
                        list.add(
                            BasicNameValuePair(
                                "recordLinkID",
                                parentForm.getViewForEditRecordID()!!
                                    .toString() + ""
                            )
                        )
                    }
                }
            } else {
                // An edit view with no form given is rejected rather than sending partial
                // parameters
                throw NullPointerException("form is Null")
            }
        }
        return list
    }
}
