package com.zoho.creator.ui.form.model

class OfflineRecordEditFormLoader(private val model: FormViewModel) {

    /**
     * Builds the form of an offline or failed entry to edit; false when there is no current form.
     */
    suspend operator fun invoke(): Boolean {
        return model.loadFormForOfflineRecordEditBlock()
    }
}
