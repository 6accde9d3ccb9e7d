/*
 * Adds a sub-form row through the base sub-form field's baseForm when that field exists, and
 * always returns true.
 */
package com.zoho.creator.ui.form.model

class SubFormRowAdder(private val model: FormViewModel) {

    suspend operator fun invoke(): Boolean {
        if (model.getBaseSubFormField() != null) {
            model.getBaseSubFormField()!!.baseForm!!.onAddRowForSubForm(model.getBaseSubFormField()!!)
        }
        return true
    }
}
