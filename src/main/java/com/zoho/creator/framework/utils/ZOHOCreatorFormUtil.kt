package com.zoho.creator.framework.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

// Form utilities: formatting time strings and holding the shared thread, lock and
// condition state used by form submission and formula calculation.
object ZOHOCreatorFormUtil {

    private var isBulkSubmissionRunning: Boolean = false

    private val isNewDelugeExecutionEnabled: Boolean = true

    private var isSubmitWaiting: Boolean = false

    private val calculateFormulaThreadPoolMap = HashMap<String, CalculateFormulaForInitialValuesThread>()

    private var lockForFileUploadThread = ReentrantLock()

    private var fileuploadCondition: Condition = lockForFileUploadThread.newCondition()

    private var lockForFormulaThread = ReentrantLock()

    private var condition: Condition = lockForFormulaThread.newCondition()


    @JvmStatic
    fun getFormattedTime(time: String?, format: String): String? {
        // Null, empty or unparseable input is returned unchanged.
        var formattedTime = time
        // Locale.US keeps AM/PM markers in English for both parsing and output.
        val simpleDateFormatOutput = SimpleDateFormat(format, Locale.US)

        if (time != null && time.isNotEmpty()) {
            try {
                var hourFormat = "HH"
                var amPmFormat = ""

                var isForAmPm = false
                // Only "AM"/"am" or "PM"/"pm" switch to 12-hour "hh"; any other text is read as
                // 24-hour.
                if (time.contains("AM") || time.contains("am")) {
                    hourFormat = "hh"
                    isForAmPm = true
                } else if (time.contains("PM") || time.contains("pm")) {
                    hourFormat = "hh"
                    isForAmPm = true
                }

                if (isForAmPm) {
                    // The pattern must match whether a space precedes the marker, as in "2:30 PM"
                    // versus "2:30PM".
                    amPmFormat = if (time.contains(" ")) {
                        " a"
                    } else {
                        "a"
                    }
                }
                val delimiter = ":"
                // The number of colon-separated parts picks the input pattern; "2:30 PM" gives two
                // parts, so the pattern is "hh:mm a".
                val valueArray = time.split(delimiter.toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()


                var timeFormat = ""
                if (valueArray.size == 3) {
                    timeFormat = "$hourFormat:mm:ss$amPmFormat"
                } else if (valueArray.size == 2) {
                    timeFormat = "$hourFormat:mm$amPmFormat"
                } else if (valueArray.size == 1) {
                    timeFormat = hourFormat + amPmFormat
                }

                val simpleDateFormat = SimpleDateFormat(timeFormat, Locale.US)
                // Example: "2:30 PM" with format "HH:mm" is parsed with "hh:mm a" and yields
                // "14:30".
                formattedTime = simpleDateFormatOutput.format(simpleDateFormat.parse(time))
            } catch (pe: ParseException) {
                // unparseable input is returned unchanged
            } catch (eae: IllegalArgumentException) {
                // invalid pattern: input is returned unchanged
            }
        }

        return formattedTime
    }

}
