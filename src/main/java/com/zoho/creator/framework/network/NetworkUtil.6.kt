package com.zoho.creator.framework.network

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLDecoder
import java.net.UnknownHostException

class NetworkUtil {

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
            connection.setRequestProperty("User-Agent", ZOHOCreator.getUserAgentString())
            connection.setRequestProperty("Connection", "Keep-Alive")
            if (ZOHOCreator.oAuthImplementationEnabled) {
                // Throws if OAuth is enabled but no helper is set; the catch below reports that as
                // code 2.
                connection.setRequestProperty("Authorization", "Zoho-oauthtoken " + ZOHOCreator.getZCOAuthHelper()!!.getAccessToken())
            } else if (ZOHOCreator.getPortalID() != 0L && ZOHOCreator.getZohoUser(true) != null) {
                connection.setRequestProperty("Authorization", ZOHOCreator.getZohoUser(true)!!.getAuthToken())
            }
            listener?.onURLConnectionCreated(connection)
            // Reading the response code sends the request, so the listener must run before this
            // line to change headers or settings.
            responseCode = connection.responseCode
            headerFields = connection.headerFields
            // Only a 200 body goes to outputStream; any other code leaves outputStream untouched
            // and returns the error body as text instead.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.inputStream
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
            // On success the content is empty, since the file bytes went to outputStream. A null
            // header map becomes an empty map.
            return PostURLResponse(content.toString(),responseCode, headerFields ?: emptyMap())
        } catch (cce: Exception) {
            // UnknownHostException and ConnectException are IOExceptions, so all three give code
            // 1. A ZCException is rethrown as is, and anything else, including a null OAuth
            // helper, gives code 2.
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
            // Close errors are only printed, so they never replace the returned response or the
            // exception already thrown.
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

    private fun addDefaultHeaders(urlConnection: HttpURLConnection) {
        urlConnection.setRequestProperty("User-Agent", ZOHOCreator.getUserAgentString())
        urlConnection.setRequestProperty("zc_device_info", ZOHOCreator.getZcDeviceInfo())
        val buildConfiguration = ZOHOCreator.getBuildConfiguration()
        if (buildConfiguration != null) {
            urlConnection.setRequestProperty("AGENT-TYPE", buildConfiguration.getAgentType())
        }
        urlConnection.setRequestProperty("isIndividualApp", ZOHOCreator.isCodeSignedApp())
    }

}
