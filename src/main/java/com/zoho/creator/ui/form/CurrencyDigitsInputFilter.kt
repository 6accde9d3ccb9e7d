/*
 * Limits typed currency amounts to an optional minus sign, a set number of whole digits and a set
 * number of fraction digits after the format's decimal separator. An edit is rejected when the
 * resulting text would not fit that shape.
 */
package com.zoho.creator.ui.form

import android.text.InputFilter
import android.text.Spanned
import com.zoho.creator.framework.model.components.form.ZCField
import java.util.regex.Pattern

class CurrencyDigitsInputFilter(digitsBeforeZero: Int, digitsAfterZero: Int, private var formatType: Int) : InputFilter {

    private var mPattern: Pattern

    private var finalString: String

    private var decimalSeperator: String

    private var thousandSeperator: String

    init {
        finalString = ""
        decimalSeperator = ""
        thousandSeperator = ""
        thousandSeperator = ZCField.getThousandSeparatorForFormat(formatType)
        var decSep = ZCField.getDecimalSeparatorForFormat(this.formatType)
        decimalSeperator = decSep
        // A dot must be escaped because in a regex it matches any character.
        if (decSep == ".") {
            decSep = "\\."
        }
        // With 5 and 2 and a dot separator, "12345.67" matches but "123456" and "1.234" do not;
        // the empty alternative between the two bars also accepts a cleared field.
        mPattern = Pattern.compile("(-|)([0-9]{0," + digitsBeforeZero + "})||(-|)([0-9]{0,"
                + digitsBeforeZero + "}(" + decSep + "[0-9]{0," + digitsAfterZero + "}))")
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {

        val builder: StringBuilder
        if (dstart < dend && source == "") {
            builder = StringBuilder(dest.toString()).deleteCharAt(dstart)
        } else {
            builder = StringBuilder(dest.toString()).insert(dstart, source)
        }

        finalString = builder.toString()
        if (source == thousandSeperator) { // To prevent thousand seperator enter
            return ""
        }
        // For other formats, thousand separators are stripped before matching, so grouping
        // characters already in the text do not break the pattern.
        if (formatType != 0) {
            finalString = finalString.replace(thousandSeperator, "")
        }
        if (finalString == ".-") {
            finalString = "-"
        }
        val newString = finalString
        val matchesPattern = mPattern.matcher(newString).matches()
        if (matchesPattern) {
            return null
        }
        return ""

    }
}
