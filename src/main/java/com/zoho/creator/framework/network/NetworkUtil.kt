package com.zoho.creator.framework.network

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException

import javax.net.ssl.HttpsURLConnection

object NetworkUtil{

    private fun getEntityFromConnection(connection: HttpURLConnection): BasicHttpEntity {
        val entity = BasicHttpEntity()
        try {
            // inputStream throws for error status codes, so errorStream is read instead to keep
            // the error body.
            entity.setContent(connection.inputStream)
        } catch (e: IOException) {
            entity.setContent(connection.errorStream)
        }
        entity.setContentLength(connection.contentLength.toLong())
        entity.setContentEncoding(connection.contentEncoding)
        entity.setContentType(connection.contentType)
        return entity
    }

    @Throws(ZCException::class)
    fun postURL(url: String, list: List<BasicNameValuePair>?, skipAuth: Boolean=false): String {
        var response = ""
        var date = ""
        var responseCode = 0
        val startTime = System.currentTimeMillis()
        var conn2: HttpURLConnection? = null
        try {
            if (ZOHOCreator.getPortalID() != 0L || url.contains(".zoho.eu")) {
                // This replaces the process-wide default, so it affects every later
                // HttpsURLConnection, not just this request.
                HttpsURLConnection.setDefaultHostnameVerifier(PostUrlHostnameVerifier())
            }
            try {
                // The type check installs the factory once instead of on every call.
                if (HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
                }
            } catch (e4: NoSuchAlgorithmException) {
                // Failure to build the custom factory is only logged, and the request continues
                // with whatever default factory is already installed.
                e4.printStackTrace()
            } catch (e5: KeyManagementException) {
                e5.printStackTrace()
            }

            val url2 = URL(url)
            val urlConnection = url2.openConnection()
            conn2 = urlConnection as HttpURLConnection
            conn2.setRequestMethod("POST")
            addDefaultHeaders(conn2)
            // OAuth takes precedence over the portal token. A null access token sends no
            // Authorization header at all.
            if (ZOHOCreator.getOAuthImplementationEnabled() && !skipAuth) {
                val accessToken = ZOHOCreator.getZCOAuthHelper()?.getAccessToken()
                if (accessToken != null) {
                    conn2.setRequestProperty("Authorization", "Zoho-oauthtoken $accessToken")
                }
            } else if (!skipAuth && ZOHOCreator.getPortalID() != 0L && ZOHOCreator.getZohoUser(true) != null) {
                val zohoUser = ZOHOCreator.getZohoUser(true)
                conn2.setRequestProperty("Authorization", zohoUser?.getAuthToken())
            }
            val sb = StringBuffer()
            if (list != null) {
                val size = list.size
                // Builds a form body, e.g. [a=1, b="x y"] gives "a=1&b=x+y". No "&" follows the
                // last pair.
                for (i in 0 until size) {
                    sb.append(URLEncoder.encode(list[i].name, "UTF-8"))
                    sb.append("=")
                    val nameValuePair = list[i]
                    val value = nameValuePair.value
                    if (value != null) {
                        sb.append(URLEncoder.encode(value, "UTF-8"))
                    } else {
                        sb.append(value)
                    }
                    if (i != list.size - 1) {
                        sb.append("&")
                    }
                }
            }

            val bytes = sb.toString().toByteArray(Charset.forName("UTF-8"))

            var dataOutputStream: DataOutputStream? = null
            try {
                dataOutputStream = DataOutputStream(conn2.outputStream)

                dataOutputStream.write(bytes)
                dataOutputStream.flush()
            } catch (e22: IOException) {
                // A write failure is only logged; the request still proceeds to read the response
                // code.
                e22.printStackTrace()
            } finally {
                if (dataOutputStream != null) {
                    try {
                        dataOutputStream.close()
                    } catch (e23: IOException) {
                        e23.printStackTrace()
                    }
                }
            }
            conn2.connect()
            responseCode = conn2.responseCode
            // A 502 fails fast with its own message, before any headers or body are read.
            if (responseCode == 502) {
                throw ZCException(ZOHOCreator.getResourceString().getString("service_down_msg"),
                    502)
            }
            for ((key, value1) in conn2.headerFields) {
                // The status-line entry has a null key and is skipped. Only the first Date value
                // is kept, for logging.
                if (key != null && key.equals("Date", ignoreCase = true)) {
                    date = value1[0] ?: ""
                    break
                }
            }
            val sb1 = StringBuilder()
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(
                    InputStreamReader(
                        getEntityFromConnection(
                            conn2
                        ).content
                    )
                )
                reader.forEachLine(PostUrlLineHandler(sb1))
            } finally {
                if (reader != null) {
                    try {
                        reader.close()
                    } catch (e18: IOException) {
                        e18.printStackTrace()
                    }
                }
            }
            response = sb1.toString()
            ZCAPI.writeUserAccessedInfoInFile(
                ZCAPI.getUserAccessedInfoStringToWrite(
                    ZOHOCreator.getURLStringForException(url, list), sb1, date,
                    responseCode
                )
            )
            // A non-empty body may still carry an API error, which this call turns into an
            // exception. An empty body is returned as is.
            if (response.length > 0) {
                JSONParserKt.parseCommonAPIErrorResponseAndThrowException(response)
            }
            return response
        } catch (e25: InterruptedIOException) {
            e25.printStackTrace()
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                13,
                ZOHOCreator.getURLStringForException(url, list) + "\n Exception Class:" + e25.javaClass + "  Occured time " + date + " \n Status Code:" + responseCode)
        } catch (e26: UnknownHostException) {
            e26.printStackTrace()
            throw ZCException(ZOHOCreator.getResourceString().getString("no_network_connection"), 1)
        } catch (e27: ConnectException) {
            e27.printStackTrace()
            throw ZCException(ZOHOCreator.getResourceString().getString("no_network_connection"), 1)
        } catch (e8: IOException) {
            e8.printStackTrace()
            // Diagnostic text sent only to analytics. The user sees the generic network error.
            var errorMsg = ("Duration :" + (System.currentTimeMillis() - startTime) + "\n"
                    + "isEUDomain :" + url.contains(".zoho.eu/") + " \n"
                    + "isCustomerPortal :" + (ZOHOCreator.getPortalID() != 0L).toString() + "\n"
                    + "activeThreadCount :" + Thread.activeCount() + "\n"
                    + "onUserInputThreadCount :" + JSONParserKt.onUserInputThreadCount)
            ZOHOCreator.addJAnalyticsNonFatelException("Post URL exception :\n$errorMsg", e8)
            ZCAPI.writeLogMessage("PostURL", e8.message ?: "")
            throw ZCException(ZOHOCreator.getResourceString().getString("network_error"), 1)
        } catch (e29: RuntimeException) {
            e29.printStackTrace()
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,
                "${ZOHOCreator.getURLStringForException(url, list)}\n Exception Class:${e29.javaClass}  Occured time $date \n Status Code:$responseCode"
            )
        } finally {
            // Runs on every path, including thrown exceptions, so the connection is always
            // released.
            if (conn2 != null) {
                try {
                    conn2.disconnect()
                } catch (e20: Exception) {
                    e20.printStackTrace()
                }
            }
        }
    }

}
