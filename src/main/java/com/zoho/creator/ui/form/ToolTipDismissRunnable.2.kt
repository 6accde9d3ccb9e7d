package com.zoho.creator.ui.form

internal object ToolTipDismissRunnable :
    Runnable {
    override fun run() {
        // Needs the shared tooltip popup to be set; a null popup throws here.
        ZCFieldlLayoutAndroid.toolTipPopUpWindow!!.dismiss()
    }
}
