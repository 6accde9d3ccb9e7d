package com.zoho.creator.ui.form.model

class StartCoroutineTaskFormUpdater(private val parent: StartCoroutineTaskLoader) {

    suspend operator fun invoke(): Boolean {
        parent.model.setGeoCoordinates(parent.model.changedInputField)
        // retainActionLoader is set only when isButtonClickDone is true. Otherwise it is left
        // unchanged.
        if (parent.model.isButtonClickDone) {
            parent.model.retainActionLoader = true
        }
        return true
    }
}
