/*
 * Runs on the worker thread that AddressItemClickListener starts. It looks up a full address for
 * the stored coordinates through ZCBaseUtil, then posts back to the autocomplete view to write the
 * address parts into the listener's fields and the layout's record value.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.ui.base.ZCBaseUtil

class AddressLookupRunnable(var listener: AddressItemClickListener,var lat:Double,var lon:Double):Runnable {
    override fun run() {
        val searchedAddress = ZCBaseUtil.getAddressFromLatLong(listener.fieldLayout?.mActivity, lat, lon);
        // If the autocomplete view is null, nothing is posted and the lookup result is dropped.
        listener.fieldValueAutoCompleteTextView?.post {

            // A null lookup result leaves every field and the record value untouched.
            if (searchedAddress != null) {
                listener.fieldValueAutoCompleteTextView?.setText(searchedAddress.getAddressLine1());
                listener.fieldValueEditTextAddressLine2?.setText(searchedAddress.getAddressLine2());
                listener.fieldValueEditTextCity?.setText(searchedAddress.getCity());
                listener.fieldValueEditTextState?.setText(searchedAddress.getState());
                listener.fieldValueEditTextPostalCode?.setText(searchedAddress.getPostalcode());
                listener.fieldValueEditTextCountry?.setText(searchedAddress.getCountry());
                listener.fieldLayout!!.recValue!!.setCountryValue(searchedAddress.getCountry());
                // Coordinates are stored as strings, so a latitude of 12.5 is saved as "12.5".
                listener.fieldLayout!!.recValue!!.setLatitude("" + lat);
                listener.fieldLayout!!.recValue!!.setLongitude("" + lon);
                listener.fieldValueAutoCompleteTextView?.clearFocus();
            }
        }
    }
}
