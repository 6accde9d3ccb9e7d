package com.zoho.creator.ui.form.model

class SubFormRowAdder(private val model: FormViewModel) {

    suspend operator fun invoke(): Boolean {
        // With no baseSubFormField nothing happens. Otherwise its baseForm must be non-null.
        if (model.baseSubFormField != null) {
            model.baseSubFormField!!.baseForm!!.onAddRowForSubForm(model.baseSubFormField!!)
        }
        return true
    }
}
