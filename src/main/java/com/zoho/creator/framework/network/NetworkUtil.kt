/*
 * Sends HTTP requests over HttpURLConnection: form-encoded POSTs that return text or a parsed XML
 * Document, requests with any method and an optional JSON body, multipart file uploads and
 * streamed downloads. Most request paths first make the HTTPS default socket factory a
 * CustomSocketFactory, add the shared default headers, then attach either an OAuth access token or
 * the portal user's auth token. Text responses are read whole through getEntityFromConnection,
 * which falls back to the error stream. Most paths then pass the response to ZCAPI's access log
 * and an API error check before returning it, and map transport failures to ZCException with
 * numeric codes. Two paths also replace the process-wide default hostname verifier, which then
 * governs every later HTTPS connection.
 */
package com.zoho.creator.framework.network

import android.os.Build
import android.util.Base64InputStream

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.XMLParserKt
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.io.OutputStream
import java.io.StringReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSession
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import kotlin.io.forEachLine
import kotlin.text.Charsets
import kotlin.text.Charsets.UTF_8

import org.w3c.dom.Document
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * Holds no per-request state: each method opens, uses and disconnects its own connection. Several
 * methods change the JVM-wide HttpsURLConnection defaults, so their effects outlive the call that
 * made them.
 */
object NetworkUtil{

    /**
     * Wraps the response so it can be read the same way for every status. Reading inputStream
     * throws for HTTP error statuses such as 404, so the error stream is used instead. The length
     * is -1 when the server sent none, and encoding and type may be null.
     */
    private fun getEntityFromConnection(connection: HttpURLConnection): BasicHttpEntity {
        val entity = BasicHttpEntity()
        try {
            entity.setContent(connection.inputStream)
        } catch (e: IOException) {
            entity.setContent(connection.errorStream)
        }
        entity.setContentLength(connection.contentLength.toLong())
        entity.setContentEncoding(connection.contentEncoding)
        entity.setContentType(connection.contentType)
        return entity
    }

    /**
     * Sends a form-encoded POST and returns the body as text. The hostname verifier and socket
     * factory are installed globally first. Auth is chosen next: the OAuth token unless skipAuth
     * is set, otherwise the portal user's token when a portal id is set. Then the body is written,
     * and the status, Date header and body are read. A 502 throws before the body is read, and a
     * non-empty body goes through the JSON error check, which may throw.
     */
    @Throws(ZCException::class)
    fun postURL(url: String, list: List<BasicNameValuePair>?, skipAuth: Boolean=false): String {
        var response = ""
        var date = ""
        var responseCode = 0
        val startTime = System.currentTimeMillis()
        var conn2: HttpURLConnection? = null
        try {
            // Only for customer portals or EU-domain URLs. The verifier stays installed for all
            // later HTTPS connections in the process, including ones opened by other methods here.
            if (ZOHOCreator.portalID != 0L || url.contains(".zoho.eu")) {
                HttpsURLConnection.setDefaultHostnameVerifier(PostUrlHostnameVerifier)
            }
            try {
                // The type check means a new factory is built only when the current default is not
                // already one. Failures to build it are printed and skipped, and the connection
                // then uses whatever factory is current.
                if (HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
                }
            } catch (e4: NoSuchAlgorithmException) {
                e4.printStackTrace()
            } catch (e5: KeyManagementException) {
                e5.printStackTrace()
            }

            val url2 = URL(url)
            val urlConnection = url2.openConnection()
            conn2 = urlConnection as HttpURLConnection
            conn2.setRequestMethod("POST")
            conn2.doOutput = true
            addDefaultHeaders(conn2)
            // OAuth wins whenever it is enabled. If no token comes back, the request goes out
            // without Authorization and does not fall back to the portal token. With skipAuth set,
            // neither branch adds a header.
            if (ZOHOCreator.oAuthImplementationEnabled && !skipAuth) {
                val accessToken = ZOHOCreator.getZCOAuthHelper()?.getAccessToken()
                if (accessToken != null) {
                    conn2.setRequestProperty("Authorization", "Zoho-oauthtoken $accessToken")
                }
            } else if (!skipAuth && ZOHOCreator.portalID != 0L && ZOHOCreator.getZohoUser(true) != null) {
                val zohoUser = ZOHOCreator.getZohoUser(true)
                conn2.setRequestProperty("Authorization", zohoUser?.authToken)
            }
            // Builds name=value pairs in list order, joined by '&'. For example [(a,"x
            // y"),(b,null)] gives "a=x+y&b=null": URLEncoder turns a space into '+', and appending
            // a null string writes the text null. A null or empty list sends an empty body.
            val sb = StringBuffer()
            if (list != null) {
                val size = list.size
                for (i in 0 until size) {
                    sb.append(URLEncoder.encode(list[i].name, "UTF-8"))
                    sb.append("=")
                    val nameValuePair = list[i]
                    val value = nameValuePair.value
                    if (value != null) {
                        sb.append(URLEncoder.encode(value, "UTF-8"))
                    } else {
                        sb.append(value as String?)
                    }
                    if (i != list.size - 1) {
                        sb.append("&")
                    }
                }
            }

            val bytes = sb.toString().toByteArray(Charset.forName("UTF-8"))

            // Write failures are printed and not rethrown, so the request still proceeds and the
            // status read below decides the outcome.
            var dataOutputStream: DataOutputStream? = null
            try {
                dataOutputStream = DataOutputStream(conn2.outputStream)

                dataOutputStream.write(bytes)
                dataOutputStream.flush()
            } catch (e22: IOException) {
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
            // connect() is ignored once getOutputStream has already opened the connection. Reading
            // responseCode is what waits for the server's reply.
            conn2.connect()
            responseCode = conn2.responseCode
            // A 502 becomes the service-down message before any body is read, so nothing is
            // written to the access log for it.
            if (responseCode == 502) {
                throw ZCException(ZOHOCreator.resourceString.getString("service_down_msg"),
                    502)
            }
            // headerFields holds the status line under a null key, hence the null check. Only the
            // first Date value is kept, and date stays empty when the header is absent.
            for ((key, value1) in conn2.headerFields) {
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
                // Each line is handed to PostUrlLineHandler together with sb1. sb1 is what gets
                // logged and returned.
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
            // The URL with its parameters, the body, the server date and the status are logged
            // before the error check, so a failed API call is still recorded.
            ZCAPI.writeUserAccessedInfoInFile(
                ZCAPI.getUserAccessedInfoStringToWrite(
                    ZOHOCreator.getURLStringForException(url, list), sb1, date,
                    responseCode
                )
            )
            // An empty body skips the error check and is returned as an empty string.
            if (response.length > 0) {
                JSONParserKt.parseCommonAPIErrorResponseAndThrowException(response)
            }
            return response
        } catch (e25: InterruptedIOException) {
            e25.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                13,
                ZOHOCreator.getURLStringForException(url, list) + "\n Exception Class:" + e25.javaClass + "  Occured time " + date + " \n Status Code:" + responseCode)
        } catch (e26: UnknownHostException) {
            e26.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString("no_network_connection"), 1)
        } catch (e27: ConnectException) {
            e27.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString("no_network_connection"), 1)
        } catch (e8: IOException) {
            // Any other I/O failure reports the duration since startTime, the domain and portal
            // flags and the thread counts as a non-fatal analytics event and a log line. It then
            // throws the generic network error with code 1.
            e8.printStackTrace()
            var errorMsg = ("Duration :" + (System.currentTimeMillis() - startTime) + "\n"
                    + "isEUDomain :" + url.contains(".zoho.eu/") + " \n"
                    + "isCustomerPortal :" + (ZOHOCreator.portalID != 0L).toString() + "\n"
                    + "activeThreadCount :" + Thread.activeCount() + "\n"
                    + "onUserInputThreadCount :" + JSONParserKt.onUserInputThreadCount)
            ZOHOCreator.addJAnalyticsNonFatelException("Post URL exception :\n$errorMsg", e8)
            ZCAPI.writeLogMessage("PostURL", e8.message ?: "")
            throw ZCException(ZOHOCreator.resourceString.getString("network_error"), 1)
        } catch (e29: RuntimeException) {
            e29.printStackTrace()
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"), 2,
                "${ZOHOCreator.getURLStringForException(url, list)}\n Exception Class:${e29.javaClass}  Occured time $date \n Status Code:$responseCode"
            )
        } finally {
            // Runs on every exit, success included, by which point the body has been fully read.
            if (conn2 != null) {
                try {
                    conn2.disconnect()
                } catch (e20: Exception) {
                    e20.printStackTrace()
                }
            }
        }
    }

    /**
     * Sends a request with any method, an optional JSON body and extra headers, and returns the
     * body, status and all header fields. reportLinkName also works as a switch for three literal
     * values checked below. Any other value, or null (treated as empty), takes the default path.
     * The URL comes from ZCURL.getEncodedURLString. No hostname verifier is installed here.
     */
    @Throws(ZCException::class)
    fun postUrlHttpMethod(
        urlPair: URLPair,
        reportLinkName: String?,
        method: String,
        textEntity: String?,
        skipAuth: Boolean,
        extraHeaders: HashMap<String, String>?
    ): PostURLResponse {
        val reportLinkEncodedName = reportLinkName ?: ""
        var serverDate = ""
        // Stays -1 until the server answers, so a timeout before that reports status -1.
        var statusCode = -1
        var connection : HttpURLConnection? = null
        try {
            val encodedURLString = ZCURL.getEncodedURLString(urlPair)
            try {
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
            // Extra headers are added after the defaults with addRequestProperty, which appends
            // rather than replaces. An Authorization entry here is replaced by setRequestProperty
            // whenever auth is applied below.
            if (extraHeaders != null) {
                for (entry in extraHeaders.entries) {
                    connection.addRequestProperty(entry.key, entry.value)
                }
            }


            if (!skipAuth) {
                // Falls back to the portal user's auth token when OAuth is off or the user isn't signed in
                var isOAuthTokenUsed = false
                // The helper must be non-null when OAuth is on. A null helper raises
                // NullPointerException, which ends in the RuntimeException branch with code 2. A
                // signed-in user whose token is null gets no header and no portal fallback.
                if (ZOHOCreator.oAuthImplementationEnabled) {
                    val authHelper = ZOHOCreator.getZCOAuthHelper()!!
                    if (authHelper.isUserSignedIn()) {
                        isOAuthTokenUsed = true
                        val accessToken = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
                        if (accessToken != null) {
                            connection.setRequestProperty("Authorization", "Zoho-oauthtoken $accessToken")
                        }
                    }
                }
                if (!isOAuthTokenUsed) {
                    if (ZOHOCreator.portalID != 0L && ZOHOCreator.getZohoUser(
                            true
                        ) != null
                    ) {
                        val zohoUser = ZOHOCreator.getZohoUser(true)!!
                        connection.setRequestProperty("Authorization", zohoUser.authToken)
                    }
                }
            }
            // A null textEntity means no body: doOutput stays off and no Content-Type is set, as
            // for the GET and body-less DELETE helpers.
            if (textEntity != null) {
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
            // 502 and 500 both throw before headers and body are read, so callers never get a
            // PostURLResponse for them. Other error statuses continue and are read through the
            // error stream.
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
            // The full header map, including the null-keyed status line, is handed back to the
            // caller unchanged.
            val headerData = connection.getHeaderFields() as Map<String, List<String>>
            val entryIterator = connection.getHeaderFields().entries.iterator()
            while (entryIterator.hasNext()) {
                val headerEntry = entryIterator.next()
                val headerNameString = headerEntry.key
                if (headerNameString != null && headerNameString.equals("Date", ignoreCase = true)) {
                    serverDate = headerEntry.value[0] ?: ""
                    break
                }
            }
            val stringBuilder = StringBuilder()
            var bufferedReader: BufferedReader? = null
            try {
                bufferedReader =
                    BufferedReader(InputStreamReader(getEntityFromConnection(connection).getContent()))
                // Lines are joined without separators, so line breaks in the body are dropped.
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
            // A 204 with an empty body for the "CRM V2 Lookup" caller becomes "{}", so the error
            // check and the caller see a JSON object. The logged body is still the empty builder.
            if (httpResponseStatusCode == 204
                && reportLinkEncodedName == "CRM V2 Lookup"
                && stringBuilderAsString.isEmpty()
            ) {
                stringBuilderAsString = "{}"
            }
            // "PORTAL_URL" calls are not written to the access log. "Js widget request api" calls
            // skip the error check, so their raw body reaches the caller even when it holds an API
            // error.
            if (reportLinkEncodedName != "PORTAL_URL") {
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
            if (connection != null) {
                try {
                    connection.disconnect()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }

            }

        }
    }

    // HTTP helper methods that send PATCH, POST, DELETE and GET requests by delegating to postUrlHttpMethod.

    @Throws(ZCException::class)
    fun postURLUsingPatchMethod(urlPair: URLPair, apiName:String, requestBody:String): String {
        var method = "PATCH"
        // PATCH is only used from Lollipop on; older versions send PUT instead
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            method = "PUT"
        }
        // Resolves to the five-parameter overload with false in the isRetry position, so auth is
        // applied when available.
        return postUrlHttpMethod(urlPair, apiName, method, requestBody, false).response
    }

    /**
     * isRetry is forwarded into the skipAuth slot of the full method, so passing true sends the
     * request without an Authorization header.
     */
    @Throws(ZCException::class)
    fun postURLUsingPostMethod(urlPair: URLPair, apiName: String, requestBody: String, isRetry: Boolean): String {
        return postUrlHttpMethod(urlPair, apiName, "POST", requestBody, isRetry).response
    }

    @Throws(ZCException::class)
    fun postURLUsingPostMethod(urlPair: URLPair, apiName: String): String {
        // The named isRetry argument selects the five-parameter overload, which in turn supplies
        // null extra headers.
        return postUrlHttpMethod(urlPair, apiName, "POST", null, isRetry = false).response
    }

    @Throws(ZCException::class)
    fun postURLUsingPostMethod(urlPair: URLPair, apiName: String, requestBody: String?): String {
        return postUrlHttpMethod(urlPair, apiName, "POST", requestBody, isRetry = false).response
    }

    @Throws(ZCException::class)
    fun postURLUsingDeleteMethod(urlPair: URLPair, apiName: String, requestBody: String?): String {
        return postUrlHttpMethod(urlPair, apiName, "DELETE", requestBody, isRetry = false).response
    }

    @Throws(ZCException::class)
    fun postURLUsingDeleteMethod(urlPair: URLPair, apiName: String): String{
        return postUrlHttpMethod(urlPair, apiName, "DELETE", null, isRetry = false).response
    }

    @Throws(ZCException::class)
    fun postURLUsingGETMethod(urlPair: URLPair, apiName: String): String {
        return postUrlHttpMethod(urlPair, apiName, "GET", null, isRetry = false).response
    }

    // Sends the request without extra headers
    @Throws(ZCException::class)
    fun postUrlHttpMethod(urlPair: URLPair, apiName: String?, method: String, requestBody: String?, isRetry: Boolean): PostURLResponse {
        return postUrlHttpMethod(urlPair, apiName, method, requestBody, isRetry, null)
    }

    /**
     * Captures the default verifier in place when this object is first initialized. That happens
     * before any method here replaces the default, so delegating to it does not loop back into the
     * custom verifiers.
     */
    private val platformHostnameVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

    /**
     * Whether CustomSocketFactory has set up its sockets with TLSv1.2; false until it has set up
     * one, or when the platform offers only older versions.
     */
    fun getEnabledQuality(): Boolean {
        return CustomSocketFactory.isTls12Enabled()
    }

    /**
     * Sends a form-encoded POST whose response is parsed into a DOM Document. The flow matches
     * postURL with three differences. isUnMapped suppresses every Authorization header. The whole
     * body is read into result and parsed as XML, then passed to the XML error check. The catch
     * list adds parse failures and a portal-down case.
     */
    @Throws(ZCException::class)
    fun postURLXML(
        url: String,
        nameValuePair: List<BasicNameValuePair>?,
        isUnMapped: Boolean = false,
    ): Document {
        val startAt = System.currentTimeMillis()
        var con: HttpURLConnection? = null
        var bufferReader: BufferedReader? = null
        var date = ""
        var status_code = 0
        var result = ""
        try {
            // Customer portals and the EU domain get their own hostname verifier
            if (ZOHOCreator.portalID != 0L || url.contains(".zoho.eu/")) {
                // Accepts a host only when getEnabledQuality is true and the captured platform
                // verifier agrees; any exception inside counts as rejection. Installed globally,
                // it also governs later HTTPS connections made elsewhere in the process.
                HttpsURLConnection.setDefaultHostnameVerifier(object : HostnameVerifier {
                    override fun verify(hostname: String, sslSession: SSLSession?): Boolean {
                        try {
                            if (NetworkUtil.getEnabledQuality()) {
                                return platformHostnameVerifier.verify(hostname, sslSession)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return false
                    }
                })
            }
            try {
                if (HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
                }
            } catch (e1: NoSuchAlgorithmException) {
                e1.printStackTrace()
            } catch (e1: KeyManagementException) {
                e1.printStackTrace()
            }
            con = URL(url).openConnection() as HttpURLConnection
            con.requestMethod = "POST"
            con.doOutput = true
            addDefaultHeaders(con)
            // isUnMapped blocks auth in both branches. With OAuth on it sends nothing, and with
            // OAuth off it also blocks the portal-token branch.
            if (ZOHOCreator.oAuthImplementationEnabled) {
                if (!isUnMapped) {
                    val accessToken = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
                    if (accessToken != null) {
                        con.setRequestProperty("Authorization", "Zoho-oauthtoken $accessToken")
                    }
                }
            } else if (ZOHOCreator.portalID != 0L && ZOHOCreator.getZohoUser(true) != null && !isUnMapped) {
                val user = ZOHOCreator.getZohoUser(true)
                con.setRequestProperty("Authorization", user!!.authToken)
            }
            val sb = StringBuffer()
            // Same encoding as postURL: names and non-null values are URL-encoded, a null value is
            // written as the text null, and pairs are joined by '&'.
            nameValuePair?.forEachIndexed { index, pair ->
                sb.append(URLEncoder.encode(pair.name,"UTF-8"))
                sb.append("=")
                if(pair.value != null)
                    sb.append(URLEncoder.encode(pair.value,"UTF-8"))
                else
                    sb.append(pair.value)
                if (index != nameValuePair.size - 1) {
                   sb.append("&")
                }
            }
            // Kotlin's toByteArray defaults to UTF-8, matching the explicit charset used in
            // postURL.
            val bytes = sb.toString().toByteArray()
            var os: DataOutputStream? = null
            try {
                os = DataOutputStream(con.getOutputStream())
                os.write(bytes)
                os.flush()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    os?.close()
                } catch (e2: IOException) {
                    e2.printStackTrace()
                }
            }
            con.connect()
            status_code = con.getResponseCode()
            if (status_code == 502) {
                var message_502 = ZOHOCreator.resourceString.getString("service_down_msg")
                throw ZCException(message_502, 502)
            }
            val headerFields = con.getHeaderFields()
            val set: Set<Map.Entry<String, List<String>>> = headerFields.entries
            for ((key, value) in set) {
                if (key != null && key.equals("Date", ignoreCase = true)) {
                    date = value[0] ?: ""
                    break
                }
            }
            val is1: InputStream?
            var reader: InputStreamReader?
            val builder = StringBuilder()
            try {
                is1 = getEntityFromConnection(con).content
                reader = InputStreamReader(is1)
                bufferReader = BufferedReader(reader)
                // Lines are joined without separators, and the connection is disconnected here as
                // soon as the body is read, before parsing starts.
                bufferReader.forEachLine {
                    builder.append(it)
                }
            } finally {
                try {
                    if (bufferReader != null) bufferReader.close()
                    con.disconnect()
                } catch (e2: IOException) {
                    e2.printStackTrace()
                }
            }
            // result lives in the outer scope so the SAXException branch can search the raw body.
            result = builder.toString()
            val objectToWrite = ZCAPI.getUserAccessedInfoStringToWrite(
                ZOHOCreator.getURLStringForException(url,nameValuePair),
                builder,
                date,
                status_code
            )
            ZCAPI.writeUserAccessedInfoInFile(objectToWrite)
            val factory = DocumentBuilderFactory.newInstance()
            // Keep external entities out of the parsed response
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (ignored: ParserConfigurationException) {
            }
            // Parses the buffered string rather than the stream, so a non-XML body surfaces as
            // SAXException. The XML error check then may throw for an error payload.
            val builder1 = factory.newDocumentBuilder()
            val isx = InputSource(StringReader(result))
            val document = builder1.parse(isx)
            XMLParserKt.parseCommonAPIErrorResponseAndThrowException(document)
            return document
        } catch (e4: ZCException) {
            throw e4
        } catch (e22: UnknownHostException) {
            //No internet
            e22.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString("no_network_connection"), 1)
        } catch (e3: ConnectException){
            //No service
            e3.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString("no_network_connection"), 1)
        } catch (e6: InterruptedIOException) {
            e6.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 13,
                ZOHOCreator.getURLStringForException(url,nameValuePair) + "\n Exception Class:" + e6.javaClass +
                        "  Occured time " + date + " \n Status Code:" + status_code)
        }
        catch (e3: IOException) {
            e3.printStackTrace()
            val extraInfo = "Duration :" + (System.currentTimeMillis() - startAt) + "\nisEUDomain :" + url.contains(".zoho.eu/") + " " +
                    "\nisCustomerPortal :" + (ZOHOCreator.portalID != 0L) + "\n"
            ZOHOCreator.addJAnalyticsNonFatelException("Post URL exception :\n$extraInfo", e3)
            ZCAPI.writeLogMessage("PostURL", e3.message ?: "")
            val exception = ZCException(ZOHOCreator.resourceString.getString("network_error"), 1)
            exception.isIOException = true
            throw exception
        } catch (e42: SAXException) {
            e42.printStackTrace()
            if (result.contains(ZOHOCreator.portalDownMsg)) {
                ZOHOCreator.messageString = ZOHOCreator.portalDownMsg
                throw ZCException(ZOHOCreator.portalDownMsg, 12)
            }
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2,
                ZOHOCreator.getURLStringForException(url,nameValuePair) + "\n Exception Class:" + e42.javaClass +
                        "  Occured time " + date + " \n Status Code:" + status_code)
        } catch (e43: ParserConfigurationException) {
            e43.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2,
                ZOHOCreator.getURLStringForException(url,nameValuePair) + "\n Exception Class:" + e43.javaClass +
                        "  Occured time " + date + " \n Status Code:" + status_code)
        }
        catch (e5: Exception){
            e5.printStackTrace()
            val extraInfo = "Duration :" + (System.currentTimeMillis() - startAt) + "\nisEUDomain :" + url.contains(".zoho.eu/") + " \nisCustomerPortal :" + (ZOHOCreator.portalID != 0L) + "\n"
            val extraMessage = "Post URL BaseException :\n" + extraInfo
            ZOHOCreator.addJAnalyticsNonFatelException(extraMessage, e5)
            ZCAPI.writeLogMessage("PostURL", e5.message ?: "")
            val message: String = ZOHOCreator.resourceString.getString("an_error_has_occured")
            throw  ZCException(message, 2)
        }
        finally {
            if (con != null) {
                try {
                    con.disconnect()
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            }
        }
    }

    /**
     * Buffer size for the Base64InputStream branch of uploadFile.
     */
    internal const val BUFFER_SIZE = 8192

    /**
     * Uploads one stream as a single multipart/form-data part named file, and returns the body
     * with status and headers. The input stream is closed in finally on every exit, so the caller
     * hands over ownership of it. The response is read only after the closing boundary has been
     * written.
     */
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

            addDefaultHeaders(urlConnection = connection)
            connection.setRequestProperty("Connection", "keep-alive")
            connection.setRequestProperty("ENCTYPE", "multipart/form-data")
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            // With OAuth on, a missing token throws NullPointerException. That is none of the
            // caught types, so it escapes to the caller unwrapped once finally has closed the
            // streams.
            if (ZOHOCreator.oAuthImplementationEnabled) {
                val oAuthToken = ZOHOCreator.getZCOAuthHelper()?.getAccessToken()
                if (oAuthToken == null) {
                    throw NullPointerException()
                } else {
                    connection.setRequestProperty("Authorization", "Zoho-oauthtoken $oAuthToken")
                }
            } else {
                // Without OAuth, only portal users send a token; otherwise the upload goes out
                // with no Authorization header.
                if (ZOHOCreator.portalID != 0L) {
                    if (ZOHOCreator.getZohoUser(true) != null) {
                        val currentUser = ZOHOCreator.getZohoUser(true)
                        connection.setRequestProperty("Authorization", currentUser?.authToken)
                    }
                }
            }

            dos = DataOutputStream(connection.outputStream)
            // The body is --*****, CRLF, the Content-Disposition line followed by an empty line,
            // the raw file bytes, then CRLF, --*****--, CRLF.
            dos.write((twoHyphens + boundary + lineEnd).toByteArray())
            // Keeps the extension and cuts the base name so the total stays within 154 characters.
            // A 200-character base with ".pdf" is cut to 150 + 4 = 154. A name with no dot may
            // keep 154 characters. ".env" counts as pure extension and gets an empty base.
            val extensionIndex = fileName.lastIndexOf(".")
            val fileExtension = if (extensionIndex >= 0) fileName.substring(extensionIndex) else ""

            val maxBaseNameLength = 154 - fileExtension.length
            val currentBaseName = fileName.substring(0, Math.min(fileName.length - fileExtension.length, maxBaseNameLength))
            finalFileName = currentBaseName + fileExtension

            //contentDisposition to be set
            val contentDisposition = "Content-Disposition: form-data; name=\"file\";filename=\"$finalFileName\"$lineEnd$lineEnd"
            dos.write(contentDisposition.toByteArray(UTF_8))
            // A Base64InputStream is read in large batches, while other streams go through a 3 KB
            // loop. Both stop at the first read that returns zero or less.
            if (inputStream is Base64InputStream) {
                try {
                    val buffer = ByteArray(BUFFER_SIZE)
                    var bytesRead = inputStream.read(buffer)
                    while (bytesRead > 0) {
                        dos.write(buffer, 0, bytesRead)
                        // Refill the buffer until less than 1536 bytes of room are left
                        bytesRead = 0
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
                // Reads in chunks of up to 3 KB until the stream ends.
                val bufferSize = maxBufferSize
                val buffer = ByteArray(bufferSize)
                var bytesRead = inputStream.read(buffer, 0, bufferSize)
                while (bytesRead > 0) {
                    // An OutOfMemoryError on a write drops that chunk and reading continues. Any
                    // exception from a write or read ends the copy without propagating, and the
                    // closing boundary is still written.
                    try {
                        try {
                            dos.write(buffer, 0, bytesRead)
                        } catch (error: OutOfMemoryError) {

                        }
                        bytesRead = inputStream.read(buffer, 0, bufferSize)
                    } catch (ex: Exception) {
                        break
                    }
                }
            }
            dos.write(lineEnd.toByteArray(UTF_8))
            dos.write("$twoHyphens$boundary$twoHyphens$lineEnd".toByteArray(UTF_8))
            var serverResponseCode = connection.responseCode
            val headerFields = connection.headerFields
            // Chosen by status: 200 uses the input stream, any other status the error stream. It
            // is only closed at the end; the body itself is read through getEntityFromConnection.
            val responseStream = if (serverResponseCode != 200) (connection.errorStream) else (connection.inputStream)
            dos.flush()
            var responseString: StringBuilder = java.lang.StringBuilder()

            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(InputStreamReader(getEntityFromConnection(connection).content))
                // Unlike the other methods, every line gets a trailing newline, so a non-empty
                // returned body ends with one.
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
            throw ZCException(ZOHOCreator.resourceString.getString("no_network_connection"), 1)
        } catch (ex1: ConnectException) {
            throw ZCException(ZOHOCreator.resourceString.getString("no_network_connection"), 1)
        } catch (ex1: IOException) {
            // Other I/O failures log the message when present, and report the duration, domain and
            // portal flags and thread count through mobileInterface. That report is skipped when
            // the interface is null.
            val elaspsedTime = System.currentTimeMillis() - startTimeMillis
            val threadAlive = Thread.activeCount()
            val isEU = urlPair.url.contains(".zoho.eu/")
            val isCpUser = ZOHOCreator.portalID != 0L
            val errorMsg = "Duration :$elaspsedTime\nisEUDomain :$isEU \nisCustomerPortal :$isCpUser\nactiveThreadCount :$threadAlive"
            val message = ex1.message
            if (message != null) {
                ZCAPI.writeLogMessage("Post file", message)
            }
            ZOHOCreator.mobileInterface?.addJAnalyticsNonFatelException("Upload file exception$errorMsg", ex1)
            throw ZCException(ZOHOCreator.resourceString.getString("network_error"), 1)
        } finally {
            // Cleanup runs on every exit: it closes the caller's input stream, the request stream
            // and the connection, and ignores close failures.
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

    /**
     * Sends a GET and copies the body into outputStream when the status is 200, returning empty
     * content. For any other status the error body comes back as content and outputStream is left
     * untouched. The caller keeps ownership of outputStream, which is never closed here.
     * addDefaultHeaders is not used: only User-Agent and Connection are set.
     */
    fun downloadFile(urlPair: URLPair, outputStream: OutputStream, listener: URLConnectionListener?): PostURLResponse {
        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var content = StringBuilder()
        var responseCode = 0
        var headerFields: Map<String, List<String>>? = null
        try
        {
            ZOHOCreator.setCustomSocketFactoryIfRequired()
            val encodedURLString = ZCURL.getEncodedURLString(urlPair)
            val url = URL(encodedURLString)
            connection = url.openConnection() as HttpURLConnection
            connection.useCaches = false
            connection.requestMethod = "GET"
            connection.setRequestProperty("User-Agent", ZOHOCreator.userAgentString)
            connection.setRequestProperty("Connection", "Keep-Alive")
            if (ZOHOCreator.oAuthImplementationEnabled) {
                val accessToken = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
                if (accessToken != null) {
                    connection.setRequestProperty("Authorization", "Zoho-oauthtoken $accessToken")
                }
            } else if (ZOHOCreator.portalID != 0L && ZOHOCreator.getZohoUser(true) != null) {
                connection.setRequestProperty("Authorization", ZOHOCreator.getZohoUser(true)!!.authToken)
            }
            // Called before responseCode is read, which is what sends the request, so the listener
            // still sees an unsent connection.
            listener?.onURLConnectionCreated(connection)
            responseCode = connection.responseCode
            headerFields = connection.headerFields
            // Only exactly 200 counts as success; 204 or 206, for example, take the error-body
            // path.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.inputStream
                // Copied in 12 KB chunks (12288 bytes) until read returns -1.
                val buffer = ByteArray(1024 * 12)
                var bytes = inputStream.read(buffer)
                while (bytes != -1) {
                    outputStream.write(buffer, 0, bytes)
                    bytes = inputStream.read(buffer)
                }
            } else {
                inputStream = connection.errorStream
                // Collect the error body into the response content
                var bufferedReader: BufferedReader? = null
                try {
                    bufferedReader = BufferedReader(InputStreamReader(getEntityFromConnection(connection).content))
                    bufferedReader.forEachLine { content.append(it) }
                } finally {
                    try {
                        bufferedReader?.close()
                        connection.disconnect()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            return PostURLResponse(content.toString(),responseCode, headerFields ?: emptyMap())
        } catch (cce: Exception) {
            // UnknownHostException and ConnectException extend IOException, so every I/O failure
            // maps to code 1 with the no-network text. A ZCException that reaches the second
            // branch is rethrown unchanged, and anything else becomes code 2.
            when(cce)
            {
                is UnknownHostException,
                is ConnectException,
                is IOException->{
                    throw ZCException(ZOHOCreator.resourceString.getString("no_network_connection"), 1)
                }
                is ZCException->{
                    throw cce
                }
                else->{
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2)
                }
            }
        } finally {
            // Closes whichever stream was opened, then disconnects, on every exit path.
            inputStream?.apply {
                try
                {
                    close()
                }
                catch (e: Exception)
                {
                    e.printStackTrace()
                }
            }
            connection?.apply {
                disconnect()
            }
        }
    }

    fun getURLWithEncodedQuery(urlValue: String, useAlternateURL: Boolean): String {
        val requestedURLString = if (useAlternateURL) {
            try {
                URLDecoder.decode(urlValue, "UTF-8")
            } catch (e: Exception) {
                urlValue
            }
        } else {
            urlValue
        }
        try {
            val url = URL(requestedURLString)
            val uri = URI(url.protocol, url.userInfo, url.host, url.port, url.path, url.query, url.ref)
            val ascii = uri.toASCIIString()
            return ascii
        } catch (e: Exception) {
            return urlValue
        }
    }

    /**
     * Headers shared by postURL, postUrlHttpMethod, postURLXML and uploadFile. AGENT-TYPE is only
     * sent when a build configuration is present.
     */
    private fun addDefaultHeaders(urlConnection: HttpURLConnection) {
        urlConnection.setRequestProperty("User-Agent", ZOHOCreator.userAgentString)
        urlConnection.setRequestProperty("zc_device_info", ZOHOCreator.zcDeviceInfo)
        val buildConfiguration = ZOHOCreator.buildConfiguration
        if (buildConfiguration != null) {
            urlConnection.setRequestProperty("AGENT-TYPE", buildConfiguration.agentType)
        }
        urlConnection.setRequestProperty("isIndividualApp", ZOHOCreator.isCodeSignedApp)
    }
}
