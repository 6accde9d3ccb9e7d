package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.ZCComponentType
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.Date

/**
 * Names the API a request belongs to, for error reports. The companion keeps the text files that
 * go with them in the files directory: the requests made with their responses (attached to a
 * feedback as its error log), logged error messages, and the pages visited during a payment.
 */
class ZCAPI(
    private val action: String?,
    private val appLinkName: String?,
    private val appOwner: String?,
    private val componentType: ZCComponentType?,
    private val componentLinkName: String?,
    private val extraInfo: String?
) {

    /**
     * Only the parts that are set are listed, one a line when isMultiLine is true, otherwise
     * separated by commas.
     */
    fun getZCAPIDetails(isMultiLine: Boolean): String {
        val details = ArrayList<String>()
        if (action != null) {
            details.add("API: $action")
        }
        if (appOwner != null) {
            details.add("App Owner: $appOwner")
        }
        if (appLinkName != null) {
            details.add("App Link Name: $appLinkName")
        }
        if (componentType != null) {
            details.add("Component Type: $componentType")
        }
        if (componentLinkName != null) {
            details.add("Component Link Name: $componentLinkName")
        }
        if (extraInfo != null) {
            details.add(extraInfo)
        }
        return details.joinToString(if (isMultiLine) "\n" else ", ")
    }

    companion object {
        private const val USER_ACCESSED_INFO_FILE_NAME = "UserAccessedInfo.txt"
        private const val LOG_MESSAGE_FILE_NAME = "LogMessages.txt"
        private const val PAYMENT_HANDLING_INFO_FILE_NAME = "PaymentHandlingInfo.txt"

        private fun getFile(fileName: String): File {
            return File(ZOHOCreator.getFilesDir(), fileName)
        }

        /**
         * Nothing is written when the build configuration disables logs. A failed write is only
         * printed, so logging never breaks the request that is logged.
         */
        @Synchronized
        private fun appendToFile(fileName: String, text: String) {
            if (ZOHOCreator.buildConfigurationObject.disableWritingLogs) {
                return
            }
            try {
                FileWriter(getFile(fileName), true).use { it.write(text) }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun getUserAccessedInfoStringToWrite(url: String, response: StringBuilder, date: String, statusCode: Int): String {
            return "URL: $url\nDate: $date\nStatus Code: $statusCode\nResponse: $response\n\n"
        }

        @JvmStatic
        fun writeUserAccessedInfoInFile(userAccessedInfo: String) {
            appendToFile(USER_ACCESSED_INFO_FILE_NAME, userAccessedInfo)
        }

        /**
         * Null when nothing has been written since the file was last deleted.
         */
        @JvmStatic
        fun getFilePathOfUserAccessedInformations(): String? {
            val file = getFile(USER_ACCESSED_INFO_FILE_NAME)
            return if (file.exists()) file.absolutePath else null
        }

        // The same value as getFilePathOfUserAccessedInformations(), read as a property.
        @get:JvmName("filePathOfUserAccessedInformationsValue")
        val filePathOfUserAccessedInformations: String?
            get() = getFilePathOfUserAccessedInformations()

        @JvmStatic
        fun deleteAllUserAccessedInfoFiles() {
            getFile(USER_ACCESSED_INFO_FILE_NAME).delete()
        }

        @JvmStatic
        fun writeLogMessage(tag: String, message: String) {
            appendToFile(LOG_MESSAGE_FILE_NAME, "${Date()} $tag: $message\n")
        }

        @JvmStatic
        fun deleteLogMessageFile() {
            getFile(LOG_MESSAGE_FILE_NAME).delete()
        }

        @JvmStatic
        fun writePaymentHandlingInfoInFile(paymentHandlingInfo: String) {
            appendToFile(PAYMENT_HANDLING_INFO_FILE_NAME, paymentHandlingInfo)
        }

        @JvmStatic
        fun deletePaymentHandlingInfoFile() {
            getFile(PAYMENT_HANDLING_INFO_FILE_NAME).delete()
        }
    }
}
