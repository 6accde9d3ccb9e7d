/*
 * Runs a field's input-change work on its own thread. A top-level field gets Zia calculation,
 * formula recomputation and on-user-input handling. A subform field gets Zia calculation and
 * formula handling through its base form. A ZCException sets isExceptionOccurredMultiThreading and
 * is passed to clearThreadPoolAndthrowException, while other exceptions are only printed. Unless
 * that flag is set, the thread removes its name from the pool and calls checkComplete, so both
 * setters must be called before start.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm

internal class OnUserInputThread @Throws(ZCException::class) constructor(private var field: ZCField, private var zcForm: ZCForm?) :
    Thread() {
    /**
     * Used only on the subform path, where it is forwarded to the base form's formula call.
     */
    private var isGetFormulaValuesToStoreInDefaultRecord: Boolean = false
    /**
     * Stays empty unless setThreName is called, and it is the key removed from the thread pool
     * when the run ends.
     */
    private var threadName = ""

    fun setFormulaValuesToStoreInDefaultRecord(isGetFormulaValuesToStoreInDefaultRecord: Boolean) {
        this.isGetFormulaValuesToStoreInDefaultRecord = isGetFormulaValuesToStoreInDefaultRecord
    }

    fun setThreName(threadName: String) {
        this.threadName = threadName
    }

    override fun run() {
        try {
            if (!field.isSubformField) {
                if (field.isHasZiaField) {
                    field.ziaFieldCalculate()
                }
                if (field.isHasOnUserInputForFormula) {
                    field.onUserInputForFormula(zcForm, true, false)
                }
                if (field.isHasOnUserInput) {
                    field.onUserInput(zcForm, true)
                }
            } else {
                // Assumed non-null when a formula handler exists, since the !! below throws
                // otherwise.
                val subform = field.getBaseForm()
                if (field.isHasZiaField) {
                    field.ziaFieldCalculate()
                }
                if (field.isHasOnUserInputForFormula) {
                    subform!!.onUserInputForSubFormFieldForFormula(
                        field,
                        true,
                        isGetFormulaValuesToStoreInDefaultRecord,
                        false
                    )
                }
            }
        } catch (zc: ZCException) {
            zc.printStackTrace()
            isExceptionOccurredMultiThreading = true
            clearThreadPoolAndthrowException(zc)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The flag is not a member of this instance, so an exception recorded elsewhere also skips
        // the pool removal and completion check here.
        if (!isExceptionOccurredMultiThreading) {
            removeFromThreadPool(threadName)
            checkComplete()
        }
    }
}
