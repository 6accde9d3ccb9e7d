/*
 * Geocodes a typed address off the main thread and shows the outcome in the address field's
 * location widgets. onPreExecute swaps the location icon for a progress bar, doInBackground writes
 * the found latitude and longitude into recValue, and onPostExecute restores the icon, styles the
 * map area and sets a hint message. The latlng field carries the geocoder result from the
 * background step to the UI step. Widgets change only when adjust-location is on, but recValue is
 * always updated, and the fragment's pending user-input work resumes whenever onPostExecute passes
 * its cancel check.
 */
package com.zoho.creator.ui.form

import android.os.AsyncTask
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

class CaptureGeoCoordinatesTask(
    private var mActivity: AppCompatActivity?,
    private var address: String?,
    private var zcField: ZCField,
    private var prevRecValue: ZCRecordValue,
    private var recValue: ZCRecordValue,
    private var fieldLinearlayout: LinearLayout,
    private var fragment: FormFragment
) : AsyncTask<Any?, Any?, Any?>() {
    /**
     * Holds the geocoder result as one "latitude, longitude" string and stays empty when nothing
     * was found.
     */
    private var latlng = ""

    protected override fun onPreExecute() {
        if (mActivity!!.isFinishing() || isCancelled()) {
            return
        }
        super.onPreExecute()
        if (zcField.isAdjustLocation()) {
            val adressloader =
                fieldLinearlayout.findViewById(R.id.addressLoader) as ProgressBar
            val locationIcon =
                fieldLinearlayout.findViewById(R.id.location_icon) as ZCCustomTextView
            adressloader.setVisibility(View.VISIBLE)
            locationIcon.setVisibility(View.GONE)
        }
    }

    protected override fun doInBackground(vararg params: Any?): Any? {
        if (isCancelled()) {
            return null
        }
        // Resets the address-changed flag on the previous record value before the lookup starts.
        prevRecValue.setAddressValueChange(false)
        latlng = ZCBaseUtil.getLatLongFromGeocoder(address)
        if (latlng.length > 0) {
            val latLngArr: Array<String> =
                latlng.split(Regex(", ")).toTypedArray()
            recValue.setLatitude(latLngArr[0])
            recValue.setLongitude(latLngArr[1])
        } else {
            // An empty lookup result clears both coordinates, so values from an earlier address
            // are not kept.
            recValue.setLatitude("")
            recValue.setLongitude("")
        }
        return null
    }

    protected override fun onPostExecute(result: Any?) {
        if (isCancelled()) {
            return
        }
        if (zcField.isAdjustLocation()) {
            val fieldValueLatLng =
                fieldLinearlayout.findViewById(R.id.fieldValueLatLng) as ZCCustomTextView
            val locationicon =
                fieldLinearlayout.findViewById(R.id.location_icon) as ZCCustomTextView
            val latLngValueInfo =
                fieldLinearlayout.findViewById(R.id.latLngValueInfo) as ZCCustomTextView
            val locLayout =
                fieldLinearlayout.findViewById(R.id.locationLayout) as RelativeLayout
            val adressloader =
                fieldLinearlayout.findViewById(R.id.addressLoader) as ProgressBar
            // The loader and the icon are swapped back whether or not a result was found.
            adressloader.setVisibility(View.GONE)
            locationicon.setVisibility(View.VISIBLE)

            if (latlng.length > 0) {
                fieldValueLatLng.setText(latlng)
                latLngValueInfo.setText(mActivity!!.getResources().getString(R.string.form_addressfield_label_adjustlocationtoimproveaccuracy))
                // Both coordinates must pass the validity check to get the themed icon and the
                // highlighted border; otherwise the hint color and the plain background are used.
                if (ZCBaseUtil.isValidCoordinate(
                        recValue.getLatitude()
                    ) && ZCBaseUtil.isValidCoordinate(recValue.getLongitude())
                ) {
                    locationicon.setTextColor(ZCBaseUtil.getThemeColor(mActivity))
                    locLayout.setBackground(
                        mActivity!!.getResources()
                            .getDrawable(R.drawable.bg_border_address_lat_lng_in_form)
                    )
                } else {
                    locationicon.setTextColor(
                        mActivity!!.getResources()
                            .getColor(R.color.material_text_hint_color)
                    )
                    locLayout.setBackground(
                        mActivity!!.getResources().getDrawable(R.drawable.bg_address_lat_lng_in_form)
                    )
                }
            } else {
                fieldValueLatLng.setText("")
                locLayout.setBackground(mActivity!!.getResources().getDrawable(R.drawable.bg_address_lat_lng_in_form))
                locationicon.setTextColor(
                    mActivity!!.getResources().getColor(R.color.material_text_hint_color)
                )
                // A non-empty address here means the lookup failed, so a not-found message is
                // shown in a fixed warning color; the early return keeps startPendingOnUserInput
                // from being called twice.
                if (address != null && address!!.isNotEmpty()) {
                    latLngValueInfo.setText(
                        Html.fromHtml(
                            "<font color=#D3943C>" + mActivity!!.getResources()
                                .getString(R.string.form_addressfield_label_mapserviceunabletofindaddress) + "</font>"
                        )
                    )
                    fragment.startPendingOnUserInput()
                    return
                }
                // No address was entered, so the user is asked to enter one.
                latLngValueInfo.setText(
                    mActivity!!.getResources()
                        .getString(R.string.form_addressfield_label_enteraddresstoplotonmap)
                )
            }
        }
        // Resumes the fragment's pending input handling, and is also reached when adjust-location
        // is off.
        fragment.startPendingOnUserInput()
    }
}
