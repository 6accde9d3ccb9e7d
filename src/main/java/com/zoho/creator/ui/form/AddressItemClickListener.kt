/*
 * Handles a pick from the address suggestion dropdown. It reads the chosen SearchedAddress's
 * coordinates, empties the autocomplete box, and starts an AddressLookupRunnable on a new thread.
 * That runnable reads the views and the field layout held here to fill in the rest of the address.
 */
package com.zoho.creator.ui.form

import android.view.View
import android.widget.AdapterView
import com.zoho.creator.ui.base.DelayAutoCompleteTextView
import com.zoho.creator.ui.base.SearchedAddress
import com.zoho.creator.ui.base.ZCCustomEditText

class AddressItemClickListener(var fieldLayout: ZCFieldlLayoutAndroid?,var fieldValueAutoCompleteTextView:DelayAutoCompleteTextView?,var fieldValueEditTextAddressLine2:ZCCustomEditText?,var fieldValueEditTextCity:ZCCustomEditText?,var fieldValueEditTextState:ZCCustomEditText?,var fieldValueEditTextPostalCode:ZCCustomEditText?,var fieldValueEditTextCountry: ZCCustomEditText?):AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The adapter's items must be SearchedAddress objects, because any other item type makes
        // this cast throw.
        val address = parent.getItemAtPosition(position) as SearchedAddress;
        val latitude = address.getLat();
        val longitude = address.getLon();
        fieldValueAutoCompleteTextView!!.setText("");
        // Resolve the full address off the UI thread
        val thread = Thread(AddressLookupRunnable(this, latitude, longitude));
        thread.start();
    }
}
