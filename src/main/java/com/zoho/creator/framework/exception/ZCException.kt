/*
 * Carries an error message with an integer type code, an optional log message and optional API
 * details. One constructor takes the type directly and may remap it. The other wraps a Throwable,
 * copies its stack trace and sets type 14. The message getter checks for type 14 to prefix the
 * custom text and the cause's class name. setApiDetails returns the same instance, so it can be
 * chained onto a throw.
 */
package com.zoho.creator.framework.exception

import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator

import java.io.PrintWriter
import java.io.StringWriter

class ZCException : Exception {
    var isIOException: Boolean = false
    var responseCode: Int = 0
        internal set
    var type: Int = 2
        private set
    private var customMessageToApped: String = ""
    private var exceptionOccurredClassName: String = ""

    private var apiAction: String? = null
    var zcApi: ZCAPI? = null
        private set
    var logMessage: String? = null
        private set


    var isNetworkUnAvailableException: Boolean = false
        private set

    /**
     * Builds the report only when both apiAction and zcApi were set through setApiDetails, and
     * returns null otherwise. The API part comes from getZCAPIDetails(true).
     */
    val apiDetailsForCodesignedApp: String?
        get() {
            if (zcApi != null && apiAction != null) {
                val errorMessage = StringBuilder()

                errorMessage.append("--------------- User Action Info ---------------")
                errorMessage.append("\n")
                errorMessage.append("Action: " + apiAction)
                errorMessage.append("\n")
                errorMessage.append(zcApi!!.getZCAPIDetails(true))
                return errorMessage.toString()
            }
            return null
        }

    @JvmOverloads
    constructor(message: String, type: Int, logMessage: String? = null) : super(message) {
        // Types 2, 5, 7 and 8 are reported as type 6 while accessedComponents is set
        if (ZOHOCreator.accessedComponents!! && (type == 2 || type == 5 || type == 7 || type == 8)) {
            this.type = 6
        } else {
            this.type = type
        }
        this.logMessage = logMessage
        // The flag is set only when type is 1 and the message equals the localized
        // no_network_connection string exactly; any other wording leaves it false.
        if (type == 1 && ZOHOCreator.resourceString.getString("no_network_connection") == message) {
            isNetworkUnAvailableException = true
        }
    }

    constructor(customMessageToAppend: String, cause: Throwable) : super(cause.message) {
        this.customMessageToApped = customMessageToAppend
        this.exceptionOccurredClassName = cause.javaClass.name
        val stackTraceTemp = cause.stackTrace
        // Replaces this exception's own trace with the cause's, so printing it points at where the
        // cause was thrown rather than at this constructor.
        stackTrace = stackTraceTemp
        type = 14
    }

    fun setApiDetails(apiAction: String, zcApi: ZCAPI?): ZCException {
        this.apiAction = apiAction
        this.zcApi = zcApi
        return this
    }

    override val message: String?
        get() {
            if (type == 14) {
                return customMessageToApped + "\nOriginal Exception:\n" + exceptionOccurredClassName + ": " + super.message
            }
            return super.message
        }

    companion object {
        /**
         * Returns the text that printStackTrace writes, including any "Caused by" chain.
         */
        fun getTrace(ex: Exception): String {
            var `in`: String
            val sw = StringWriter()
            ex.printStackTrace(PrintWriter(sw))
            `in` = sw.toString()
            return `in`
        }
    }
}
