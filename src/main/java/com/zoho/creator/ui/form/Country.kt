/*
 * Describes a country and finds its flag drawable from the country code.
 */
package com.zoho.creator.ui.form

import android.content.Context
import java.util.Locale

class Country(
    val code: String,
    val name: String, val dialCode: String
) {
    fun getResId(context: Context?): Int {
        // Code "IN" maps to country_flag_in, and getIdentifier returns 0 when no such drawable
        // exists.
        val drawableName = String.format("country_flag_%s", code.lowercase(Locale.ROOT))
        return context!!.getResources().getIdentifier(drawableName, "drawable", context.getPackageName())
    }
}
