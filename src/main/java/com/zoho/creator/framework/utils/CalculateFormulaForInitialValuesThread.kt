package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm

/**
 * Runs the on-user-input formula of a field that has an initial value, then leaves the formula
 * thread pool so that a waiting form load can go on once every such thread is done.
 */
class CalculateFormulaForInitialValuesThread(private val field: ZCField, private val zcForm: ZCForm) :
    Thread() {
    private var threadName = ""

    fun setThreadName(threadName: String) {
        this.threadName = threadName
    }

    override fun run() {
        try {
            // A subform field's formula fills the subform's default row, a main form field's
            // formula fills the form.
            if (field.isSubformField) {
                field.getBaseForm()!!.onUserInputForSubFormFieldForFormula(field, true, true, false)
            } else {
                field.onUserInputForFormula(zcForm, true, false)
            }
        } catch (zc: ZCException) {
            zc.printStackTrace()
        } finally {
            ZOHOCreatorFormUtil.removeFromThreadPool(threadName)
            ZOHOCreatorFormUtil.checkFormulaThreadComplete()
        }
    }
}
