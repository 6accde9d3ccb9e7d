/*
 * Handles a click on an address field's location row. Only when the lat/lng icon is visible and
 * both the record's latitude and longitude pass ZCBaseUtil.isValidCoordinate does it act. It then
 * stores the layout (subform fields only), the record value and the field as user objects, and
 * starts AdjustLocationForAddressActivity for result 997.
 */
package com.zoho.creator.ui.form

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout

import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

internal class AdjustLocationClickListener (val layout: ZCFieldlLayoutAndroid,val locationLayout:RelativeLayout,val locationIconForLatLng:ZCCustomTextView,
                                          val fieldValueLatLng:ZCCustomTextView):View.OnClickListener {
    override fun onClick(view: View?) {
        locationLayout.requestFocus()
        if (locationIconForLatLng.visibility == View.VISIBLE) {
            if (ZCBaseUtil.isValidCoordinate(layout.recValue!!.getLatitude()) &&
                ZCBaseUtil.isValidCoordinate(layout.recValue!!.getLongitude())) {
                // Both views stay disabled until the delayed re-enable below, so further clicks in
                // those 300 ms start no second activity.
                locationLayout.isEnabled = false
                fieldValueLatLng.isEnabled = false
                if (layout.zcField.isSubformField()) {
                    // The key includes the field name, so each subform field gets its own entry.
                    ZCBaseUtil.setUserObject("ADDRESS_FIELD_UI_OBJECT" + layout.zcField.getFieldName(), layout)
                }
                ZCBaseUtil.setUserObject("choiceValue", layout.recValue)
                ZCBaseUtil.setUserObject("ADDRESSFIELD", layout.zcField)
                val intent = Intent(
                    layout.context,
                    AdjustLocationForAddressActivity::class.java
                )
                // 997: request code for adjusting the address location
                layout.fragment.startActivityForResult(intent, 997)
                // Runs on the row's handler and undoes the disabling above after 300 ms.
                locationLayout.handler.postDelayed({
                    locationLayout.isEnabled = true
                    fieldValueLatLng.isEnabled = true
                }, 300)
            }
        }
    }
}
