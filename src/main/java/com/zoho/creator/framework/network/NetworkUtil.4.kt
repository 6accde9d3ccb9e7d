package com.zoho.creator.framework.network

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.XMLParserKt
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.io.StringReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Document
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import java.io.IOException
import kotlin.io.forEachLine

object NetworkUtil {

    /**
     * Captured once when the object is initialised, before this class installs its own default
     * verifier, so the wrapper below delegates to the platform check and not to itself.
     */
    private val platformHostnameVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

    @Throws(ZCException::class)
    fun postURLXML(
        url: String,
        nameValuePair: List<BasicNameValuePair>?,
        isUnMapped: Boolean,
    ): Document? {
        val startAt = System.currentTimeMillis()
        var con: HttpURLConnection? = null
        var bufferReader: BufferedReader? = null
        var date = ""
        var status_code = 0
        var result = ""
        try {
            // Customer portals and the EU domain get their own hostname verifier
            if (ZOHOCreator.getPortalID() != 0L || url.contains(".zoho.eu/")) {
                // setDefaultHostnameVerifier replaces the verifier for every HttpsURLConnection
                // opened afterwards in the process, not only this request, and it is not restored
                // here. A host passes only when getEnabledQuality() is true and the platform
                // verifier also accepts it. Any exception counts as a rejection.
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
                // The type check stops the socket factory from being rebuilt on every call. A
                // setup failure is only logged, and the request goes ahead with whatever factory
                // is already installed.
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
            addDefaultHeaders(con)
            if (ZOHOCreator.oAuthImplementationEnabled) {
                if (!isUnMapped) {
                    val accessToken = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
                    if (accessToken != null) {
                        con.setRequestProperty("Authorization", "Zoho-oauthtoken $accessToken")
                    }
                }
            } else if (ZOHOCreator.getPortalID() != 0L && ZOHOCreator.getZohoUser(true) != null && !isUnMapped) {
                val user = ZOHOCreator.getZohoUser(true)
                con.setRequestProperty("Authorization", user!!.getAuthToken())
            }
            val sb = StringBuffer()
            // Builds a form-encoded body. For example, [(a,"1 2"),(b,null)] gives "a=1+2&b=null",
            // so a null value is sent as the literal text "null". A null or empty list sends an
            // empty body.
            nameValuePair?.forEachIndexed { index, pair ->
                sb.append(URLEncoder.encode(pair.name,"UTF-8"))
                sb.append("=")
                if(pair.value != null)
                    sb.append(URLEncoder.encode(pair.value,"UTF-8"))
                else
                    sb.append(pair.value)
                // The separator goes only between pairs, so there is no trailing "&".
                if (index != nameValuePair.size - 1) {
                   sb.append("&")
                }
            }
            val bytes = sb.toString().toByteArray()
            var os: DataOutputStream? = null
            // A write failure is only logged. The response code read below then decides the
            // outcome.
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
            // This ZCException is rethrown unchanged by the first catch below, so callers see 502
            // and not a generic network error.
            if (status_code == 502) {
                var message_502 = ZOHOCreator.resourceString.getString("service_down_msg")
                throw ZCException(message_502, 502)
            }
            val headerFields = con.getHeaderFields()
            val set: Set<Map.Entry<String, List<String>>> = headerFields.entries
            // The status line appears in the header map under a null key, hence the null check.
            // Only the first Date value is kept.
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
                // forEachLine drops line terminators, so the body is joined without newlines
                // before parsing.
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
            result = builder.toString()
            // The raw response is logged before parsing, so malformed or error responses are still
            // recorded.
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
                // A parser that lacks these features throws ParserConfigurationException. That
                // exception is ignored so parsing still proceeds.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (ignored: ParserConfigurationException) {
            }
            val builder1 = factory.newDocumentBuilder()
            val isx = InputSource(StringReader(result))
            val document = builder1.parse(isx)
            // Throws ZCException for an API error payload, which the first catch passes through
            // unchanged.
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
                    "\nisCustomerPortal :" + (ZOHOCreator.getPortalID() != 0L) + "\n"
            ZOHOCreator.addJAnalyticsNonFatelException("Post URL exception :\n$extraInfo", e3)
            ZCAPI.writeLogMessage("PostURL", e3.message ?: "")
            val exception = ZCException(ZOHOCreator.resourceString.getString("network_error"), 1)
            exception.setIOException(true)
            throw exception
        } catch (e42: SAXException) {
            e42.printStackTrace()
            // A response that fails to parse but contains the portal-down message becomes error 12
            // and also sets the shared message string.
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
            val extraInfo = "Duration :" + (System.currentTimeMillis() - startAt) + "\nisEUDomain :" + url.contains(".zoho.eu/") + " \nisCustomerPortal :" + (ZOHOCreator.getPortalID() != 0L) + "\n"
            val extraMessage = "Post URL BaseException :\n" + extraInfo
            ZOHOCreator.addJAnalyticsNonFatelException(extraMessage, e5)
            ZCAPI.writeLogMessage("PostURL", e5.message ?: "")
            val message: String = ZOHOCreator.resourceString.getString("an_error_has_occured")
            throw  ZCException(message, 2)
        }
        finally {
            // The read block already disconnects. Disconnecting again here covers paths that fail
            // before reaching it.
            if (con != null) {
                try {
                    con.disconnect()
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            }
        }
    }

}
