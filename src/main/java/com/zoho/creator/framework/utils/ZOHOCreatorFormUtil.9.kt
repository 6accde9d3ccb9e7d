package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.network.NetworkUtil
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object ZOHOCreatorFormUtil {

	/**
	 * This map lives in a singleton object, so it is shared by every caller and reset at the start
	 * of each initial-value check.
	 */
	private val calculateFormulaThreadPoolMap: HashMap<String, CalculateFormulaForInitialValuesThread> = HashMap<String, CalculateFormulaForInitialValuesThread>()

	private var condition: Condition? = null

	private var lockForFormulaThread: ReentrantLock = ReentrantLock()

	@Throws(ZCException::class)
	fun checkForInitialValuesToExecuteFormula(zcForm: ZCForm) {
		// The shared thread map is emptied first so that only formula threads started by this call
		// can make it wait.
		calculateFormulaThreadPoolMap.clear()
		checkAndExecuteFormulaForInitialValues(zcForm)
		// A new condition replaces the previous one on every call. Waiting happens only if the
		// check above left at least one entry in the map.
		condition = lockForFormulaThread.newCondition()
		if (calculateFormulaThreadPoolMap.size > 0) {
			// Block until the pending formula threads signal completion
			lockForFormulaThread.withLock {
				try {
					// An InterruptedException ends the wait and is not rethrown. The method then
					// returns normally.
					condition?.await()
				} catch (e: InterruptedException) {
				}
			}
		}
	}

	@Throws(ZCException::class)
	private fun callFormOnAddOnLoad(form: ZCForm, requestType: Int) {
		// The V2 API path builds its own request and skips the field params collected below.
		if (ZOHOCreator.isV2API()) {
			ZOHOCreatorNew.callFormOnAddOnLoadV2(form, requestType)
		} else {
			val nvPair =
				form.getFieldParamValues()
			// Bookings requests go through postURLUsingPostMethod with a tag naming the call. The
			// other path uses postURL and passes one extra true flag to the parser.
			if (ZOHOCreator.isBookingsServiceApi()) {
				nvPair.addAll(
					getRelatedParamsForBookingsForm(
						form, form.baseLookupField
					)
				)
				val urlPair = ZCURL.formOnloadBookings(
					form.appLinkName, form.componentLinkName,
					form.appOwner, nvPair, requestType
				)
				parseAndCallFormEvents(
					NetworkUtil.postURLUsingPostMethod(
						urlPair, "FormOnloadBookings"
					), form, false, false, false
				)
			} else {
				nvPair.addAll(
					getRelatedParamsForForm(
						form, form.baseLookupField
					)
				)
				val urlPair = ZCURL.formOnLoad(
					form.appLinkName, form.componentLinkName,
					form.appOwner, nvPair, requestType
				)
				parseAndCallFormEvents(
					NetworkUtil.postURL(
						urlPair.url,
						urlPair.nvPair
					), form, false, false, false, true
				)
			}
		}
	}

	@Throws(ZCException::class)
	internal fun callFormEditOnAddOnLoad(zcForm: ZCForm, editId: String?, requestType: Int) {
		if (ZOHOCreator.isV2API()) {
			ZOHOCreatorNew.callFormOnAddOnLoadV2(zcForm, requestType)
		} else {
			val nvPair =
				zcForm.getFieldParamValues()
			if (ZOHOCreator.isBookingsServiceApi()) {
				// On edit load, no lookup field is passed for related params, unlike add on load,
				// which passes the form's baseLookupField.
				nvPair.addAll(
					getRelatedParamsForBookingsForm(
						zcForm,
						null
					)
				)

				val formEditOnLoadPair = ZCURL.formEditOnLoadBookings(
					zcForm.appLinkName, zcForm.componentLinkName,
					zcForm.appOwner, nvPair, editId, requestType
				)

				parseAndCallFormEvents(
					NetworkUtil.postURLUsingPostMethod(
						formEditOnLoadPair,
						"FormEditOnloadBookings"
					), zcForm, false, false, false
				)
			} else {
				nvPair.addAll(
					getRelatedParamsForForm(
						zcForm,
						null
					)
				)

				val formEditOnLoadPair = ZCURL.formEditOnLoad(
					zcForm.appLinkName, zcForm.componentLinkName,
					zcForm.appOwner, nvPair, editId, requestType
				)

				parseAndCallFormEvents(
					NetworkUtil.postURL(
						formEditOnLoadPair.url,
						formEditOnLoadPair.nvPair
					), zcForm, false, false, false, true
				)
			}
		}
	}

	@Throws(ZCException::class)
	private fun callDelugeEvents(
		form: ZCForm?,
		pair: URLPair,
		reload: Boolean,
		showAlert: Boolean,
		closeOnSuccess: Boolean
	) {
		parseAndCallFormEvents(
			NetworkUtil.postURL(pair.url, pair.nvPair), form, reload, showAlert, closeOnSuccess
		)
	}

	@Throws(ZCException::class)
	private fun callDelugeEventsV2(
		form: ZCForm,
		pair: URLPair,
		jsonData: String,
		reload: Boolean,
		showAlert: Boolean,
		closeOnSuccess: Boolean,
		isFinal: Boolean
	) {
		var jsonString: String = NetworkUtil.postURLUsingPostMethod(pair, "DelugeApi", jsonData)
		JSONParserNew.parseAndCallFormEventsV2(
			jsonString, form, reload, showAlert, closeOnSuccess, false, isFinal
		)
	}

	@Throws(ZCException::class)
	private fun callDelugeEventsBookings(
		form: ZCForm, pair: URLPair, reload: Boolean, closeOnSuccess: Boolean
	) {
		parseAndCallFormEvents(
			NetworkUtil.postURLUsingPostMethod(pair, "BookingsDelugeApi"), form, reload, false, closeOnSuccess
		)
	}
	
	@JvmStatic
	@Throws(ZCException::class)
	fun parseResponseDocumentForJSONString(
		urlPair: URLPair, form: ZCForm?
	): ZCActionResult {
		// The response is parsed with reload, alert and close-on-success all off, and the
		// resulting action is returned to the caller.
		return parseAndCallFormEvents(
			NetworkUtil.postURL(urlPair.url, urlPair.nvPair), form, false, false, false
		)
	}

	@Throws(ZCException::class)
	internal fun parseResponseDocumentForJSONStringBookings(
		urlPair: URLPair, zcForm: ZCForm
	): ZCActionResult {
		return parseAndCallFormEvents(
			NetworkUtil.postURLUsingPostMethod(urlPair, "StatelessFormButtonClickApi"),
			zcForm, false, false, false
		)
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun executeFieldOnUserInput(
		zcForm: ZCForm, fieldLinkName: String?, validate: Boolean,
		targetForm: ZCForm?, showAlert: Boolean, closeOnSuccess: Boolean
	) {
		val nvPair =
			zcForm.getFieldParamValues()
		if (ZOHOCreator.isBookingsServiceApi()) {
			nvPair.addAll(
				getRelatedParamsForBookingsForm(
					zcForm, zcForm.baseLookupField
				)
			)
			// A null fieldLinkName throws at this point, before any request is sent.
			val urlPair = ZCURL.fieldOnUserBookings(
				zcForm.appLinkName, zcForm.componentLinkName,
				fieldLinkName!!, zcForm.appOwner, nvPair, validate,
				zcForm.formType
			)
			callDelugeEventsBookings(targetForm ?: zcForm, urlPair, showAlert, closeOnSuccess)
		} else {
			nvPair.addAll(
				getRelatedParamsForForm(
					zcForm, zcForm.baseLookupField
				)
			)
			val urlPair = ZCURL.fieldOnUser(
				zcForm.appLinkName, zcForm.componentLinkName,
				fieldLinkName!!, zcForm.appOwner, nvPair, validate,
				zcForm.formType
			)
			callDelugeEvents(targetForm ?: zcForm, urlPair, showAlert, false, closeOnSuccess)
		}
	}
	
	@JvmStatic
	@Throws(ZCException::class)
	fun executeFieldOnUserInputV2(
		zcForm: ZCForm, fieldLinkName: String, validate: Boolean,
		targetForm: ZCForm?, showAlert: Boolean, closeOnSuccess: Boolean
	) {
		val jsonData: String =
			zcForm.getJsonDataForWorkflowActionV2(false).toString()
		// In V2, field values travel in jsonData as the request body, so the name-value list
		// carries only the related params.
		val nvPair: ArrayList<BasicNameValuePair> =
			ArrayList<BasicNameValuePair>()
		nvPair.addAll(
			ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm, zcForm.baseLookupField)
		)
		val urlPair: URLPair = ZCURLNew.fieldOnUserInput(
			zcForm.appLinkName, zcForm.componentLinkName,
			fieldLinkName, zcForm.appOwner, nvPair, validate,
			zcForm.formType
		)
		// With no targetForm, the response is applied to zcForm, matching the elvis fallback in
		// executeFieldOnUserInput.
		targetForm?.let {
			callDelugeEventsV2(
				it, urlPair, jsonData, showAlert,
				false, closeOnSuccess, false
			)
		} ?: run {
			callDelugeEventsV2(
				zcForm, urlPair, jsonData, showAlert,
				false, closeOnSuccess, false
			)
		}
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun executeZiaFieldCalculate(ziaFields: ArrayList<ZCField>) {
		// When a field has no dependant values, its value is set to an empty string, it is marked
		// as having empty dependants, and a rebuild is flagged. No request is sent for it.
		for (field in ziaFields) {
			val paramValues: List<BasicNameValuePair>? =
				field.ziaDependantFieldValueParams
			if (paramValues != null) {
				val recordValue: ZCRecordValue = field.recordValue!!
				// The flag is cleared before the request is made. If the request throws, the flag
				// stays false.
				recordValue.isDependantFieldsEmpty = false
				if (field.isSubformField) {
					val form: ZCForm? = field.baseForm
					// A subform field with no base form is skipped without any request.
					if (form != null) {
						val baseSubFormField: ZCField = form.baseSubFormField!!
						val baseSubForm: ZCForm? = baseSubFormField.baseForm
						// A subform field is addressed through its parent's field name, e.g.
						// subform "Items" and field "Price" give "Items.Price".
						val subFormFieldPath: String = baseSubFormField.fieldName +
								"." + field.fieldName
						// The request targets the parent form's app, but the response is applied
						// to the subform's own form.
						val calculateURLPair: URLPair = ZCURL.ziaFieldCalculate(
							baseSubForm!!.appLinkName, baseSubForm.appOwner,
							baseSubForm.componentLinkName, subFormFieldPath, paramValues
						)
						parseAndCallFormEvents(
							NetworkUtil.postURL(
								calculateURLPair.url,
								calculateURLPair.nvPair
							), form, false, false, false
						)
					}
					// This skips the top-level path below, so a subform field never sends a second
					// request.
					continue
				}
				val baseForm: ZCForm = field.baseForm!!
				val calculateURLPair: URLPair = ZCURL.ziaFieldCalculate(
					baseForm.appLinkName, baseForm.appOwner,
					baseForm.componentLinkName, field.fieldName, paramValues
				)
				parseAndCallFormEvents(
					NetworkUtil.postURL(
						calculateURLPair.url,
						calculateURLPair.nvPair
					), baseForm, false, false, false
				)
			} else {
				val recordValue: ZCRecordValue = field.recordValue!!
				recordValue.setValue("")
				field.recordValue!!.isDependantFieldsEmpty = true
				field.setRebuildRequired(true)
			}
		}
	}
	
	@JvmStatic
	@Throws(ZCException::class)
	fun executeSubformFieldOnUserInput(
		subFormFieldLinkName: String?, currentShownForm: ZCForm,
		validate: Boolean, rowIndex: Int, id: String,
		showAlert: Boolean, closeOnSuccess: Boolean, isFinal: Boolean
	) {
		// Both the parent subform field and its base form must be non-null. The request is built
		// from the parent form, while the response is applied to currentShownForm.
		val baseForm =
			currentShownForm.baseSubFormField!!.baseForm!!
		val nvPair =
			baseForm.getFieldParamValues(closeOnSuccess)
		nvPair.addAll(
			getRelatedParamsForForm(baseForm, baseForm.baseLookupField)
		)
		// The access type is appended after the related params as a plain name-value pair.
		nvPair.add(BasicNameValuePair("formAccessType", "" + baseForm.formType))
		callDelugeEvents(
			currentShownForm,
			ZCURL.subFormOnUser(
				baseForm.appLinkName,
				baseForm.componentLinkName, subFormFieldLinkName!!,
				currentShownForm.baseSubFormField!!.fieldName, baseForm.appOwner,
				nvPair, validate, rowIndex, id
			), showAlert, closeOnSuccess, isFinal
		)
	}
	
	@JvmStatic
	@Throws(ZCException::class)
	fun executeSubformFieldOnUserInputV2(
		subFormFieldLinkName: String, currentShownForm: ZCForm,
		validate: Boolean, rowIndex: Int, id: String,
		showAlert: Boolean, closeOnSuccess: Boolean, isFinal: Boolean
	) {
		val baseForm =
			currentShownForm.baseSubFormField!!.baseForm!!
		val jsonData: String =
			baseForm.getJsonDataForWorkflowActionV2(
				false
			).toString()
		val nvPair: ArrayList<BasicNameValuePair> =
			ArrayList<BasicNameValuePair>()
		nvPair.addAll(
			ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm, baseForm.baseLookupField)
		)
		val pair: URLPair = ZCURLNew.subFormOnUser(
			baseForm.appLinkName, baseForm.componentLinkName,
			subFormFieldLinkName, currentShownForm.baseSubFormField!!.fieldName,
			baseForm.appOwner, nvPair, validate, rowIndex, id, baseForm.formType
		)
		callDelugeEventsV2(
			currentShownForm,
			pair, jsonData, showAlert, closeOnSuccess, isFinal, false
		)
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun executeSubFormOnAddRow(
		zcForm: ZCForm, subFormFieldLinkName: String?, targetForm: ZCForm?,
		rowIndex: Int
	) {
		val nvPair =
			zcForm.getFieldParamValues()
		nvPair.addAll(getRelatedParamsForForm(zcForm, zcForm.baseLookupField))
		nvPair.add(BasicNameValuePair("formAccessType", "" + zcForm.formType))
		// targetForm is passed as is and may be null. Unlike executeFieldOnUserInput, there is no
		// fallback to zcForm.
		callDelugeEvents(
			targetForm, ZCURL.subFormAddRow(
				zcForm.appLinkName,
				zcForm.componentLinkName, subFormFieldLinkName!!,
				zcForm.appOwner, nvPair, rowIndex
			), false, false, false
		)
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun executeSubFormOnAddRowV2(
		zcForm: ZCForm, subFormFieldLinkName: String, currentShownForm: ZCForm,
		rowIndex: Int
	) {
		val jsonData: String =
			zcForm.getJsonDataForWorkflowActionV2(false).toString()
		val nvPair: ArrayList<BasicNameValuePair> =
			ArrayList<BasicNameValuePair>()
		nvPair.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm, zcForm.baseLookupField))
		val pair: URLPair = ZCURLNew.subFormAddRow(
			zcForm.appLinkName,
			zcForm.componentLinkName, subFormFieldLinkName,
			zcForm.appOwner, nvPair, rowIndex, zcForm.formType
		)
		callDelugeEventsV2(
			currentShownForm,
			pair, jsonData, false, false, false, false
		)
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun executeSubFormOnDeleteRow(
		zcForm: ZCForm, subFormFieldLinkName: String?, id: String,
		rowIndex: Int,
		targetForm: ZCForm?
	) {
		val nvPair =
			zcForm.getFieldParamValues()
		nvPair.addAll(getRelatedParamsForForm(zcForm, zcForm.baseLookupField))
		nvPair.add(BasicNameValuePair("formAccessType", "" + zcForm.formType))
		callDelugeEvents(
			targetForm, ZCURL.subFormDeleteRow(
				zcForm.appLinkName,
				zcForm.componentLinkName, subFormFieldLinkName!!,
				zcForm.appOwner, nvPair, id, rowIndex
			), false, false, false
		)
	}

}
