/*
 * Runnable that dismisses the shared ZCFieldlLayoutAndroid tooltip popup.
 */
package com.zoho.creator.ui.form

internal object ToolTipDismissRunnable : Runnable {
    override fun run() {
        ZCFieldlLayoutAndroid.toolTipPopUpWindow!!.dismiss()
    }
}
