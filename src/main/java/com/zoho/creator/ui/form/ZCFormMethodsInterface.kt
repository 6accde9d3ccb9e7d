/*
 * Defines what a form screen offers its field components: submit after scan, the submit progress
 * bar, focus and keyboard control, the current button and its click-done flag, button actions, the
 * loaded form, a hook for user input on a field, and the pool size used to run deluge.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm

interface ZCFormMethodsInterface
{
    val isSubmitAfterScanEnabled: Boolean

    fun submitAfterScan(): Unit

    fun showSubmitProgressBar(show: Boolean): Unit

    fun requestFocusToDummyView(): Unit

    // Works with setButtonClickDone as a getter and setter pair for the same flag.
    fun isbuttonClickDone(): Boolean

    fun setButtonClickDone(buttonClickDone: Boolean): Unit

    var zCButton: ZCButton

    fun keyboard(): Unit

    fun doButtonClick(zcButton: ZCButton, onSuccess: Boolean): Unit

    val loadedForm: ZCForm

    fun checkAndCallOnUserInput(field: ZCField): Unit

    fun delugeExectionThreadPoolSize(): Int

}
