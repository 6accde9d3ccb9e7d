/*
 * Runs the subform add-row and on-user-input handlers on a background task, then posts the result
 * as an action event. When a base subform field exists, its base form's add-row handler runs
 * first. Then, for the subform record value stored in userObjects, the base form's user-input and
 * formula handlers run. Any exception there clears the running, button-click and loader flags.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync

	internal suspend fun FormViewModel.runSubFormOnAddRowAndOnUserInput(asyncProperties: AsyncProperties) {
	    val taskResult = executeAsync(applicationInstance, asyncProperties) {
	        if (getBaseSubFormField() != null) {
	            getBaseSubFormField()!!.getSubForm()
	            val baseFormObject: ZCForm = getBaseSubFormField()!!.getBaseForm()!!
	            baseFormObject.onAddRowForSubForm(getBaseSubFormField()!!)
	        }
	        val zcRecordValue: ZCRecordValue =
	            userObjects.get(getSubFormFieldName())!! as ZCRecordValue
	        val field: ZCField? = zcRecordValue.getField()
	        if (field != null && field.isSubformField()) {
	            val baseForm: ZCForm = field.getBaseForm()!!
	            val baseSubFormField: ZCField? = baseForm.getBaseSubFormField()
	            try {
	                // The entry position is read as one-based, so position 3 looks up entry index
	                // 2. A missing base subform field reaches the same catch and resets the flags.
	                if (baseSubFormField == null) {
	                    throw NullPointerException()
	                }
	                // Fails when the current subform entry is missing, which resets the flags below
	                baseSubFormField.getSubFormEntry(
	                    baseSubFormField.getSubFormEntryPosition() - 1
	                ).recordId
	                if (field.isHasOnUserInput()) {
	                    baseForm.onUserInputForSubFormField(field)
	                }
	                if (field.isHasOnUserInputForFormula()) {
	                    baseForm.onUserInputForSubFormFieldForFormula(field, false, false, false)
	                }
	            } catch (ex: Exception) {
	                setOnUserInputRunning(false)
	                setButtonClickDone(false)
	                setRetainActionLoader(false)
	            }
	        }
	        true
	    }

	    postValueActionEvent(taskResult)
	}
