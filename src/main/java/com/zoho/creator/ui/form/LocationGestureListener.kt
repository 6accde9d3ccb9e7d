/*
 * Runs the same location-adjust launch as a click, but from a GestureDetector's confirmed single
 * tap. It checks the icon's visibility and that both coordinates are valid, stores the layout,
 * record value and field as user objects, and starts AdjustLocationForAddressActivity with request
 * code 997. Both views are disabled around the launch and re-enabled 300 ms later.
 */
package com.zoho.creator.ui.form

import android.content.Intent
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

class LocationGestureListener(
    private val layout: ZCFieldlLayoutAndroid,
    private val fieldValueLatLng: ZCCustomTextView,
    private val locationIconForLatLng: ZCCustomTextView,
    private val locationLayout:RelativeLayout
) : GestureDetector.OnDoubleTapListener {

    /**
     * Called by the detector only once a tap is known not to be the start of a double tap, so a
     * double tap never opens the activity.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        fieldValueLatLng.requestFocus()
        if (locationIconForLatLng.getVisibility() == View.VISIBLE) {
            if (ZCBaseUtil.isValidCoordinate(layout.recValue!!.getLatitude()) &&
                ZCBaseUtil.isValidCoordinate(layout.recValue!!.getLongitude())) {
                locationLayout.isEnabled = false
                fieldValueLatLng.isEnabled = false
                if (layout.zcField.isSubformField()) {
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
                // Posted on the value view's handler; the views come back enabled after 300 ms.
                fieldValueLatLng.handler.postDelayed({
                    locationLayout.isEnabled = true
                    fieldValueLatLng.isEnabled = true
                }, 300)
            }
        }
        // Returning false reports the tap as not consumed.
        return false
    }

    /**
     * Double taps and their follow-up events are ignored and report false.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        return false
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return false
    }

}
