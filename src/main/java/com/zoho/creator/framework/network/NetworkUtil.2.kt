package com.zoho.creator.framework.network

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLException

import kotlin.io.forEachLine
import kotlin.text.Charsets

class NetworkUtil {
    constructor()

    @Throws(ZCException::class)
    fun postUrlHttpMethod(
        urlPair: URLPair,
        reportLinkName: String?,
        method: String,
        textEntity: String?,
        skipAuth: Boolean,
        extraHeaders: HashMap<String, String>?
    ): PostURLResponse {
        // A null name matches none of the special request names checked below.
        val reportLinkEncodedName = reportLinkName ?: ""
        var serverDate = ""
        var statusCode = -1
        var connection : HttpURLConnection? = null
        try {
            val encodedURLString = ZCURL.getEncodedURLString(urlPair)
            try {
                // Replaces the process-wide default factory, so every HttpsURLConnection opened
                // afterwards uses it. The type check installs it only once. If it cannot be built,
                // the error is only logged and the request goes on with the existing factory.
                if (HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
                }

            } catch (exception: NoSuchAlgorithmException) {
                exception.printStackTrace()
            } catch (exception: KeyManagementException) {
                exception.printStackTrace()
            }
            val httpConnection = URL(encodedURLString)
            connection = httpConnection.openConnection() as HttpURLConnection
            connection.setRequestMethod(method)
            addDefaultHeaders(connection)
            if (extraHeaders != null) {
                // Extra headers are appended to the defaults rather than replacing them. An
                // Authorization value here is overwritten below unless skipAuth is true.
                for (entry in extraHeaders.entries) {
                    connection.addRequestProperty(entry.key, entry.value)
                }
            }


            if (!skipAuth) {
                // Falls back to the portal user's auth token when OAuth is off or the user isn't signed in
                var isOAuthTokenUsed = false
                if (ZOHOCreator.getOAuthImplementationEnabled()) {
                    // This assumes the helper is set whenever OAuth is enabled. A null helper
                    // throws here, which the RuntimeException branch reports as code 2.
                    val authHelper = ZOHOCreator.getZCOAuthHelper()!!
                    if (authHelper.isUserSignedIn()) {
                        isOAuthTokenUsed = true
                        val accessToken = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
                        // If the user is signed in but no token comes back, no Authorization
                        // header is sent. The portal token fallback is also skipped, because
                        // isOAuthTokenUsed is already true.
                        if (accessToken != null) {
                            connection.setRequestProperty("Authorization", "Zoho-oauthtoken $accessToken")
                        }
                    }
                }
                if (!isOAuthTokenUsed) {
                    if (ZOHOCreator.getPortalID() != 0L && ZOHOCreator.getZohoUser(
                            true
                        ) != null
                    ) {
                        val zohoUser = ZOHOCreator.getZohoUser(true)!!
                        connection.setRequestProperty("Authorization", zohoUser.getAuthToken())
                    }
                }
            }
            if (textEntity != null) {
                // Content-Type must be set before getOutputStream, because headers cannot change
                // once the connection is open.
                connection.setDoOutput(true)
                connection.setRequestProperty("Content-Type", "application/json")
                var dataOutputStream: DataOutputStream? = null
                try {
                    val httpUrlConnectionOutputStream = connection.getOutputStream()
                    dataOutputStream = DataOutputStream(httpUrlConnectionOutputStream)
                    dataOutputStream.write(textEntity.toByteArray(Charsets.UTF_8))
                    dataOutputStream.flush()
                } catch (exception: IOException) {
                    // Write failures are ignored; the request is still sent below
                } finally {
                    try {
                        dataOutputStream?.close()
                    } catch (exception: IOException) {
                    }
                }
            }
            connection.connect()
            val httpResponseStatusCode = connection.getResponseCode()
            statusCode = httpResponseStatusCode
            // A 502 or 500 is thrown before the headers or body are read.
            if (httpResponseStatusCode == 502) {
                throw ZCException(
                    ZOHOCreator.resourceString.getString("service_down_msg"),
                    502
                )
            }
            if (httpResponseStatusCode == 500) {
                throw ZCException(
                    ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    500
                )
            }
            val headerData = connection.getHeaderFields() as Map<String, List<String>>
            val entryIterator = connection.getHeaderFields().entries.iterator()
            while (entryIterator.hasNext()) {
                val headerEntry = entryIterator.next()
                val headerNameString = headerEntry.key
                if (headerNameString != null && headerNameString.equals("Date", ignoreCase = true)) {
                    // The header map uses a null key for the status line, hence the null check.
                    // Only the first value of the first Date header is kept.
                    serverDate = headerEntry.value[0] ?: ""
                    break
                }
            }
            val stringBuilder = StringBuilder()
            var bufferedReader: BufferedReader? = null
            try {
                bufferedReader =
                    BufferedReader(InputStreamReader(getEntityFromConnection(connection).getContent()))
                // forEachLine drops line terminators, so a multi-line body is joined with no
                // separators.
                bufferedReader.forEachLine { currentLine ->
                    stringBuilder.append(currentLine)
                }
            } finally {
                try {
                    bufferedReader?.close()
                } catch (exception: IOException) {
                    exception.printStackTrace()
                }
            }

            var stringBuilderAsString = stringBuilder.toString()
            // An empty 204 for this request becomes "{}" so the error parser and callers always
            // get valid JSON.
            if (httpResponseStatusCode == 204
                && reportLinkEncodedName == "CRM V2 Lookup"
                && stringBuilderAsString.isEmpty()
            ) {
                stringBuilderAsString = "{}"
            }
            if (reportLinkEncodedName != "PORTAL_URL") {
                // This logs the raw body, not the "{}" substitute.
                ZCAPI.writeUserAccessedInfoInFile(
                    ZCAPI.getUserAccessedInfoStringToWrite(
                        ZOHOCreator.getURLStringForException(
                            urlPair.url,
                            urlPair.nvPair
                        ), stringBuilder, serverDate, httpResponseStatusCode
                    )
                )
            }
            if (reportLinkEncodedName != "Js widget request api") {
                // Widget requests skip this check, so their error bodies reach the caller instead
                // of being thrown.
                JSONParserKt.parseCommonAPIErrorResponseAndThrowException(stringBuilderAsString)
            }
            return PostURLResponse(
                stringBuilderAsString,
                httpResponseStatusCode,
                headerData
            )
        } catch (exception: InterruptedIOException) {
            exception.printStackTrace()
            val errorMsg = ZOHOCreator.resourceString.getString("an_error_has_occured")
            val detailedMsg =
                ZOHOCreator.getURLStringForException(
                    urlPair.url,
                    urlPair.nvPair
                ) + "\n Exception Class:" + exception.javaClass.toString() + "  Occured time " +
                        serverDate + " \n Status Code:" + statusCode
            throw ZCException(
                errorMsg, 13,
                detailedMsg
            )
        } catch (exception: UnknownHostException) {
            exception.printStackTrace()
            val errorMsg = ZOHOCreator.resourceString.getString("no_network_connection")
            throw ZCException(errorMsg, 1)
        } catch (exception: ConnectException) {
            exception.printStackTrace()
            val errorMsg = ZOHOCreator.resourceString.getString("no_network_connection")
            throw ZCException(errorMsg, 1)
        } catch (exception: SSLException) {
            if (exception.cause is CertificateException) {
                val errorMsg = ZOHOCreator.resourceString.getString("network_error")
                throw ZCException(errorMsg, 15)
            } else {
                val errorMsg = ZOHOCreator.resourceString.getString("network_error")
                throw ZCException(errorMsg, 1)
            }

        } catch (exception: IOException) {
            exception.printStackTrace()
            // Only EU-domain failures are also logged and sent to analytics.
            if (urlPair.url.contains(".zoho.eu/")) {
                ZCAPI.writeLogMessage("PostURL Get method", exception.message ?: "")
                ZOHOCreator.addJAnalyticsNonFatelException("Post URL Get method", exception)
            }
            val errorMsg = ZOHOCreator.resourceString.getString("network_error")
            throw ZCException(errorMsg, 1)
        } catch (exception: RuntimeException) {
            exception.printStackTrace()
            val errorMsg = ZOHOCreator.resourceString.getString("an_error_has_occured")
            val detailedMsg =
                ZOHOCreator.getURLStringForException(
                    urlPair.url,
                    urlPair.nvPair
                ) + "\n Exception Class:" + exception.javaClass.toString() + "  Occured time " +
                        serverDate
            throw ZCException(errorMsg, 2, detailedMsg)
        } finally {
            // The connection is released on every path, including the thrown ones.
            if (connection != null) {
                try {
                    connection.disconnect()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }

            }

        }
    }



}
