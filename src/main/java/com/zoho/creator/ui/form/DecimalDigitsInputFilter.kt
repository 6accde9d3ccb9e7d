/*
 * Limits typed decimal numbers to an optional minus sign, a set number of digits before the dot
 * and a set number after it. Any edit whose result would break that shape is rejected.
 */
package com.zoho.creator.ui.form

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class DecimalDigitsInputFilter(digitsBeforeDecimal: Int, digitsAfterDecimal: Int) : InputFilter {

    private var mPattern: Pattern

    private var finalString: String

    init {
        finalString = ""
        mPattern = Pattern.compile(
            "(-|)([0-9]{0," + digitsBeforeDecimal + "})||(-|)([0-9]{0,"
                    + digitsBeforeDecimal + "}(\\.[0-9]{0," + digitsAfterDecimal + "}))"
        )
    }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val filteredStringBuilder: StringBuilder
        // A deletion removes only the character at dstart before the result is checked.
        if (dstart < dend && source == "") {
            filteredStringBuilder = StringBuilder(dest.toString()).deleteCharAt(dstart)
        } else {
            filteredStringBuilder = StringBuilder(dest.toString()).insert(dstart, source)
        }
        finalString = filteredStringBuilder.toString()

        if (finalString == ".-") {
            finalString = "-"
        }
        // Typing a dot next to an existing dot is rejected outright.
        if (finalString.contains("..") && source == ".")
            return ""
        val newString = finalString

        if (!mPattern.matcher(newString).matches())
            return ""
        // Returning null keeps the edit as typed, while the empty strings returned above discard
        // it.
        return null
    }

}
