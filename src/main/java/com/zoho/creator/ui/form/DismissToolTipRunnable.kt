/*
 * Dismisses the shared tooltip popup, if one is open, whenever this is run.
 */
package com.zoho.creator.ui.form

internal object DismissToolTipRunnable: Runnable{

    override fun run() {
        if(MultiSelectBottomSheetFragment.toolTipPopUpWindow!=null){
            MultiSelectBottomSheetFragment.toolTipPopUpWindow!!.dismiss()
        }
    }

}
