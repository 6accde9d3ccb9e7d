/*
 * Sets geo coordinates from the changed input field and retains the action loader after a button
 * click. It always returns true.
 */
package com.zoho.creator.ui.form.model

class StartCoroutineTaskFormUpdater(private val parent: StartCoroutineTaskLoader) {

    suspend operator fun invoke(): Boolean {
        parent.model.setGeoCoordinates(parent.model.getChangedInputField())
        if (parent.model.isButtonClickDone()) {
            parent.model.setRetainActionLoader(true)
        }
        return true
    }
}
