package com.zoho.creator.framework.network

import android.util.Base64InputStream
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.HttpsURLConnection
import kotlin.io.forEachLine
import kotlin.text.Charsets.UTF_8

object NetworkUtil {
    internal const val BUFFER_SIZE = 8192

    @Throws(ZCException::class)
    fun uploadFile(urlPair: URLPair, inputStream: InputStream, fileName: String): PostURLResponse {
        var connection: HttpURLConnection? = null
        var dos: DataOutputStream? = null
        val lineEnd = "\r\n"
        val twoHyphens = "--"
        val boundary = "*****"
        var finalFileName: String
        val maxBufferSize = 3 * 1024

        val startTimeMillis = System.currentTimeMillis()
        try {
            val encodedURLString = ZCURL.getEncodedURLString(urlPair)
            try {
                // Installs the custom factory once as the process-wide default for all HTTPS
                // connections; if it cannot be built, the existing default stays in use.
                if (HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
                }
            } catch (ex_: NoSuchAlgorithmException) {

            } catch (ex_: KeyManagementException) {

            }

            connection = URL(encodedURLString).openConnection() as HttpURLConnection
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false

            connection.requestMethod = "POST"

            addDefaultHeaders(connection = connection)
            connection.setRequestProperty("Connection", "keep-alive")
            connection.setRequestProperty("ENCTYPE", "multipart/form-data")
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            // A missing OAuth token throws NullPointerException, which none of the catches below
            // handle, so it reaches the caller; the finally block still closes the streams.
            if (ZOHOCreator.oAuthImplementationEnabled) {
                val oAuthToken = ZOHOCreator.getZCOAuthHelper()?.getAccessToken()
                if (oAuthToken == null) {
                    throw NullPointerException()
                } else {
                    connection.setRequestProperty("Authorization", "Zoho-oauthtoken $oAuthToken")
                }
            } else {
                // Without OAuth, the Authorization header is sent only when a portal ID is set;
                // with portal ID 0 the request goes without it.
                if (ZOHOCreator.getPortalID() != 0L) {
                    if (ZOHOCreator.getZohoUser(true) != null) {
                        val currentUser = ZOHOCreator.getZohoUser(true)
                        connection.setRequestProperty("Authorization", currentUser?.getAuthToken())
                    }
                }
            }

            dos = DataOutputStream(connection.outputStream)
            // Multipart layout: boundary line, part headers, blank line, file bytes, CRLF, then
            // the boundary followed by "--" to close the body.
            dos.write((twoHyphens + boundary + lineEnd).toByteArray())
            val extensionIndex = fileName.lastIndexOf(".")
            val fileExtension = if (extensionIndex >= 0) fileName.substring(extensionIndex) else ""

            // Caps the name at 154 characters and keeps the extension, e.g. a 200-character base
            // plus ".jpeg" gives 149 + 5 = 154. A name with no dot is cut to 154.
            val maxBaseNameLength = 154 - fileExtension.length
            val currentBaseName = fileName.substring(0, Math.min(fileName.length - fileExtension.length, maxBaseNameLength))
            finalFileName = currentBaseName + fileExtension

            //contentDisposition to be set
            val contentDisposition = "Content-Disposition: form-data; name=\"file\";filename=\"$finalFileName\"$lineEnd$lineEnd"
            dos.write(contentDisposition.toByteArray(UTF_8))
            if (inputStream is Base64InputStream) {
                try {
                    val buffer = ByteArray(BUFFER_SIZE)
                    var bytesRead = inputStream.read(buffer)
                    while (bytesRead > 0) {
                        dos.write(buffer, 0, bytesRead)
                        // Refill the buffer until less than 1536 bytes of room are left
                        bytesRead = 0
                        // Refills from offset 0 until fewer than 1536 bytes of room remain or the
                        // stream ends. For example, reads of 3000 and 4000 give 7000, leaving 1192
                        // free, so 7000 bytes are written.
                        while (true) {
                            val remaining = BUFFER_SIZE - bytesRead
                            if (remaining < 1536) {
                                break
                            }
                            val chunkRead = inputStream.read(buffer, bytesRead, remaining)
                            if (chunkRead <= 0) {
                                break
                            }
                            bytesRead += chunkRead
                        }
                    }
                } catch (error: OutOfMemoryError) {

                }
            } else {
                // The chunk size comes from available() and is capped at 3 KB. When available() is
                // 0 at the start, the buffer is empty and no file bytes are written.
                var bufferSize = inputStream.available().coerceAtMost(maxBufferSize)
                val buffer = ByteArray(bufferSize)
                var bytesRead = inputStream.read(buffer, 0, bufferSize)
                while (bytesRead > 0) {
                    try {
                        try {
                            dos.write(buffer, 0, bufferSize)
                        } catch (error: OutOfMemoryError) {

                        }
                        bufferSize = inputStream.available().coerceAtMost(maxBufferSize)
                        bytesRead = inputStream.read(buffer, 0, bufferSize)
                    } catch (ex: Exception) {
                        break
                    }
                }
            }
            dos.write(lineEnd.toByteArray(UTF_8))
            dos.write("$twoHyphens$boundary$twoHyphens$lineEnd".toByteArray(UTF_8))
            // Reading the response code sends the request, so both closing boundary writes must
            // come before it.
            var serverResponseCode = connection.responseCode
            val headerFields = connection.headerFields
            val responseStream = if (serverResponseCode != 200) (connection.errorStream) else (connection.inputStream)
            dos.flush()
            var responseString: StringBuilder = java.lang.StringBuilder()

            var reader: BufferedReader? = null
            try {
                // The body is read through getEntityFromConnection, not through responseStream.
                reader = BufferedReader(InputStreamReader(getEntityFromConnection(connection).content))
                reader.forEachLine(action = { line ->
                    responseString.append(line)
                    responseString.append("\n")
                })
            } finally {
                try {
                    reader?.close()
                    connection.disconnect()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
            }
            dos.close()
            responseStream?.close()
            return PostURLResponse(
                responseString.toString(),
                serverResponseCode,
                headerFields ?: emptyMap()
            )
        } catch (ex1: UnknownHostException) {
            // UnknownHostException and ConnectException are IOException subclasses, so they must
            // be caught before the general IOException handler.
            throw ZCException(ZOHOCreator.resourceString.getString("no_network_connection"), 1)
        } catch (ex1: ConnectException) {
            throw ZCException(ZOHOCreator.resourceString.getString("no_network_connection"), 1)
        } catch (ex1: IOException) {
            val elaspsedTime = System.currentTimeMillis() - startTimeMillis
            val threadAlive = Thread.activeCount()
            val isEU = urlPair.url.contains(".zoho.eu/")
            val isCpUser = ZOHOCreator.getPortalID() != 0L
            val errorMsg = "Duration :$elaspsedTime\nisEUDomain :$isEU \nisCustomerPortal :$isCpUser\nactiveThreadCount :$threadAlive"
            val message = ex1.message
            if (message != null) {
                ZCAPI.writeLogMessage("Post file", message)
            }
            ZOHOCreator.mobileInterface?.addJAnalyticsNonFatelException("Upload file exception$errorMsg", ex1)
            throw ZCException(ZOHOCreator.resourceString.getString("network_error"), 1)
        } finally {
            // The caller's inputStream is always closed here, whether the upload succeeds or
            // fails.
            try {
                inputStream.close()
            } catch (ex: IOException) {

            }
            try {
                dos?.close()
            } catch (ex: IOException) {

            }
            connection?.disconnect()
        }
    }
}
