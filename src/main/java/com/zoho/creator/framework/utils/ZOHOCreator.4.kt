package com.zoho.creator.framework.utils

import android.content.Context
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.network.PostURLResponse
import com.zoho.creator.framework.user.ZOHOUser
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.PrintWriter
import java.io.StringReader
import java.io.StringWriter
import java.util.ResourceBundle
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.transform.TransformerException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * Fetches an app's section list, caching each server response in a meta file and falling back to
 * that file when the network is unavailable; also holds URL, XML and file helpers and
 * push-notification registration.
 */
object ZOHOCreator {
    private var isBookingsService = false
    private lateinit var resourceString: ResourceBundle

    /**
     * Server token deletion is best effort: a failed call is only logged and the local logout
     * still runs. If no user can be obtained, nothing is done at all.
     */
    fun logout(fromServer: Boolean) {
        var zohoUser: ZOHOUser?
        try {
            zohoUser = getZohoUser(fromServer)
        } catch (exception: ZCException) {
            exception.printStackTrace()
            zohoUser = null
        }
        if (zohoUser == null) return
        val zoAuth = zohoUser.getAuthToken()!!
        val zcLogout = ZCURL.deleteAuthToken(zoAuth)
        try {
            NetworkUtil.postURL(zcLogout.getUrl(), zcLogout.getNvPair())
        } catch (exception: ZCException) {
            exception.printStackTrace()
        }
        zohoUser.logout()
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getSectionList(zcApp: ZCApplication, fileExist: Boolean): List<ZCSection> {

        // Bookings is checked before V2, so it wins when both flags are set; the XML path below is
        // the fallback.
        if (isBookingsServiceApi())
            return getSectionListBookings(zcApp, fileExist)

        if (isV2API())
            return getSectionListV2(zcApp, fileExist)

        var linkName = zcApp.appLinkName
        val owner = zcApp.appOwner!!
        val sectionListMetaFile = ZCFileUtil.getSectionListMetaFile(owner, linkName!!)

        var xmlDocument: Document? = null
        var fromResponse = false
        var sectionList: List<ZCSection>?
        val startTime = System.currentTimeMillis()
        val zcURL = ZCURL.sectionMetaURL(linkName!!, owner!!)
        // When fileExist is true the server is always asked first, even if a cached file exists;
        // otherwise an existing cache is used without a network call.
        if (fileExist || !sectionListMetaFile.exists()) {
            try {
                xmlDocument = NetworkUtil.postURLXML(zcURL.getUrl(), zcURL.getNvPair())
                // This exception is caught just below. It is not a network-unavailable one, so it
                // is always rethrown.
                if (xmlDocument == null) {
                    val zcException = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
                    zcException.setApiDetails("Fetch section list", zcURL.getZcApi())
                    throw zcException
                }
            } catch (exception: ZCException) {
                // Only a network-unavailable error with a cache on disk is swallowed; any other
                // error, or no cache, propagates.
                if (!exception.isNetworkUnAvailableException || !sectionListMetaFile.exists())
                    throw exception
            }
        }

        if (xmlDocument == null) {
            xmlDocument = convertXMLStringToDocument(readResponseFromFile(sectionListMetaFile))
            // fromResponse marks that the data came from the cache file, so it is not written
            // back.
            fromResponse = true
        }
        if (xmlDocument != null) {
            sectionList = XMLParserKt.parseForSectionList(xmlDocument, zcApp)
            if (!fromResponse) {
                if (sectionListMetaFile.exists())
                    // The old cache is deleted first. If the conversion yields null,
                    // writeResponseToFile recreates the file empty.
                    sectionListMetaFile.delete()
                writeResponseToFile(convertDocumentToString(xmlDocument!!), sectionListMetaFile)
            }
        } else {
            val zcException = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
            zcException.setApiDetails("Fetch section list", zcURL.getZcApi())
            throw zcException
        }
        return sectionList!!
    }

    @Throws(ZCException::class)
    private fun getSectionListV2(zcApplication: ZCApplication, fromCache: Boolean): List<ZCSection> {
        var sectionList: List<ZCSection>?
        val linkName = zcApplication.appLinkName!!
        val owner = zcApplication.appOwner!!

        val sectionListMetaJSONFile = ZCFileUtil.getSectionListMetaJSONFile(owner, linkName)
        val sectionListMetaFile = ZCFileUtil.getSectionListMetaFile(owner, linkName)

        var fromResponse = false
        var isJSONSectionMetaDateString = true
        var response: String? = null
        // The cache may be in the older XML form, the JSON form, or both.
        val isCachedDatasExists = sectionListMetaFile.exists() || sectionListMetaJSONFile.exists()
        val getSectionListURLV2 = ZCURLNew.getSectionListURLV2(owner, linkName)

        val startTime = System.currentTimeMillis()

        if (fromCache || !isCachedDatasExists) {
            try {
                response = NetworkUtil.postURLUsingGETMethod(getSectionListURLV2, "Section List API")
            } catch (exception: ZCException) {
                if (!(exception.isNetworkUnAvailableException && isCachedDatasExists))
                    throw exception
            }
        }

        // An empty body is treated like no body and falls back to the cache.
        if ((response == null) || response.isEmpty()) {
            // The cached section meta is either an older XML file or a JSON file
            if (sectionListMetaFile.exists()) {
                // The XML file is preferred when both exist. If neither exists, the read returns
                // null and the error below is thrown.
                response = readResponseFromFile(sectionListMetaFile)
                isJSONSectionMetaDateString = false
            } else {
                response = readResponseFromFile(sectionListMetaJSONFile)
                isJSONSectionMetaDateString = true
            }
            fromResponse = true
        }

        if (response != null && !response.isEmpty()) {
            sectionList = if (isJSONSectionMetaDateString) {
                JSONParserNew.parseForSectionListV2(response, zcApplication)
            } else {
                val xmlDocument = convertXMLStringToDocument(response!!)
                XMLParserKt.parseForSectionList(xmlDocument!!, zcApplication)
            }

            if (!fromResponse) {
                // Both forms are removed so only the JSON file remains, which later cache reads
                // then parse as JSON.
                if (sectionListMetaJSONFile.exists())
                    sectionListMetaJSONFile.delete()
                if (sectionListMetaFile.exists())
                    sectionListMetaFile.delete()
                writeResponseToFile(response!!, sectionListMetaJSONFile)
            }
        } else {
            val zcException = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
            zcException.setApiDetails("Fetch section list", getSectionListURLV2.getZcApi())
            throw zcException
        }
        return sectionList!!
    }

    @Throws(ZCException::class)
    fun getSectionListBookings(zcApp: ZCApplication, fileExist: Boolean): List<ZCSection> {

        val linkName = zcApp.appLinkName!!
        val owner = zcApp.appOwner!!

        val sectionListMetaFile = ZCFileUtil.getSectionListMetaFile(owner, linkName)

        var response: String? = null
        var fromResponse = false

        val zcURL = ZCURL.sectionMetaBookingsURL(linkName, owner)

        if (fileExist || !sectionListMetaFile.exists()) {
            try {
                response = NetworkUtil.postURLUsingGETMethod(zcURL, "SectionsMetaApi")

            } catch (zcException: ZCException) {
                if (!(zcException.isNetworkUnAvailableException && sectionListMetaFile.exists()))
                    throw zcException
            }
        }

        // Unlike the V2 path, an empty string is not treated as missing here; it is parsed as is.
        if (response == null) {
            response = readResponseFromFile(sectionListMetaFile)
            fromResponse = true
        }

        if (response != null) {
            val sectionList = JSONParserKt.parseForSections(response, zcApp)

            if (!fromResponse) {
                if (!sectionListMetaFile.exists())
                    sectionListMetaFile.delete()
                writeResponseToFile(response, sectionListMetaFile)
            }
            return sectionList!!
        } else {
            val zcException = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
            zcException.setApiDetails("Fetch section list", zcURL.getZcApi())
            throw zcException
        }
    }

    @Throws(ZCException::class)
    fun enableEditAccessToTheApplication(appOwner: String, appLinkName: String) {

        if (isV2API()) {
            val getEditAccessURLV2 = ZCURLNew.getEditAccessURLV2(appOwner, appLinkName)
            // The edit-access call sends an empty body.
            val response = NetworkUtil.postURLUsingPostMethod(getEditAccessURLV2, "", null)
            JSONParserNew.parseEditAccessAPIResponse(response)
        } else {

            val zcURL = ZCURL.editAccessURL(appOwner, appLinkName)
            NetworkUtil.postURLXML(zcURL.getUrl(), zcURL.getNvPair())
        }
    }

    /**
     * Decodes in place and returns the same list; an entry whose decoded value is null keeps its
     * original value.
     */
    internal fun decodeValueList(values: MutableList<String>): List<String> {

        for (index in values.indices) {
            val decodedValue = decodeValue(values[index])
            if (decodedValue != null)
                values.set(index, decodedValue)
        }
        return values
    }

    @Throws(ZCException::class)
    fun getUserDetailsDocument(fetchFromServer: Boolean, getDetailsFromRefreshToken: Boolean): Document? {

        // The bookings service has no user details, so null is returned without a network call.
        if (isBookingsService) return null
        val userDetailsFile = ZCFileUtil.getUserInfoFile()
        var userDetailsDocument: Document? = null
        if (!fetchFromServer && userDetailsFile.exists()) {
            val userDetailsString = readResponseFromFile(userDetailsFile)
            userDetailsDocument = convertXMLStringToDocument(userDetailsString)
            // A cached file that fails to parse falls through to a server fetch.
            if (userDetailsDocument != null)
                return userDetailsDocument
        }
        val zcURL = ZCURL.userPersonalInfoURL()
        try {
            userDetailsDocument = NetworkUtil.postURLXML(zcURL.getUrl(), zcURL.getNvPair())

            var zuidNodeExist = false
            if (userDetailsDocument != null) {
                // The response is cached only if a "response" child of the document has a "result"
                // child; otherwise it is returned without being saved.
                loop@ for (documentNodeIndex in 0 until userDetailsDocument!!.getChildNodes().length) {
                    val documentChildNode = userDetailsDocument!!.getChildNodes().item(documentNodeIndex)
                    if (documentChildNode.nodeName == "response") {
                        val responseNodeChildNode = documentChildNode.childNodes
                        for (responseNodeChildNodeIndex in 0 until responseNodeChildNode.length) {
                            val responseChild = responseNodeChildNode.item(responseNodeChildNodeIndex)
                            if (responseChild.nodeName == "result") {
                                zuidNodeExist = true
                                break@loop
                            }
                        }
                    }
                }
                if (!zuidNodeExist)
                    return userDetailsDocument
                val userDetailsString = convertDocumentToString(userDetailsDocument!!)
                writeResponseToFile(userDetailsString, userDetailsFile)
                return userDetailsDocument
            } else {
                // This routes a null document into the catch below, the same as any other failure.
                throw NullPointerException()
            }
        } catch (exception: Exception) {

            // A ZCException is rethrown only when getDetailsFromRefreshToken is set and either no
            // cache exists or the fetch was forced. Every other exception is logged and swallowed.
            if ((!userDetailsFile.exists() || fetchFromServer) && getDetailsFromRefreshToken) {
                if (exception is ZCException) {
                    throw exception
                }
            }

            // when the server fetch was forced and failed, read the user details from file
            if (fetchFromServer) {
                // If the file is missing this yields null, and so does the method.
                val userDetailsString = readResponseFromFile(userDetailsFile)
                userDetailsDocument = convertXMLStringToDocument(userDetailsString)
            }
            exception.printStackTrace()
            return userDetailsDocument
        }
    }

    /**
     * Drops any "authtoken" pair, matched case-insensitively, so the token is left out of the URL
     * built for exception messages.
     */
    fun getURLStringForException(url: String, nvPairs: List<BasicNameValuePair>?): String {
        val nvPair = ArrayList<BasicNameValuePair>()
        if (nvPairs != null) {
            for (basicNameValuePair in nvPairs) {
                if (!basicNameValuePair.getName().equals("authtoken", ignoreCase = true))
                    nvPair.add(basicNameValuePair)
            }
        }
        return getURLString(url, nvPair)
    }

    /**
     * Values are appended without encoding. Example: "base" with a=1, b=2 gives "base?a=1&b=2";
     * "base/" with the same pairs gives "base/a=1&b=2", with no "?".
     */
    fun getURLString(url: String, nvPairs: List<BasicNameValuePair>?): String {
        val siteURL = StringBuffer(url)

        if (!url.endsWith("/"))
            siteURL.append("?")

        if (nvPairs != null)
            for (nvPairIndex in nvPairs.indices) {
                val nameValuePair = nvPairs[nvPairIndex]
                siteURL.append(nameValuePair.getName())
                siteURL.append("=")
                siteURL.append(nameValuePair.getValue())
                // No "&" is added after the last pair.
                if (nvPairIndex != nvPairs!!.size - 1) {
                    siteURL.append("&")
                }
            }
        return siteURL.toString()
    }

    @JvmStatic
    fun convertDocumentToString(document: Document?): String? {
        try {
            val domSource = DOMSource(document)
            val writer = StringWriter()
            val result = StreamResult(writer)
            val tf = TransformerFactory.newInstance()
            val transformer = tf.newTransformer()
            transformer.transform(domSource, result)
            return writer.toString()
        } catch (exception: TransformerException) {
            exception.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun convertXMLStringToDocument(xmlString: String?): Document? {
        var document: Document? = null
        if (xmlString != null) {
            val factory = DocumentBuilderFactory.newInstance()
            // Reject DOCTYPE declarations so external entities are never resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
            } catch (e: ParserConfigurationException) {
                // If the parser does not support the DOCTYPE feature, entity expansion is turned
                // off instead.
                factory.isExpandEntityReferences = false
            }
            try {
                val builder = factory.newDocumentBuilder()
                document = builder.parse(InputSource(StringReader(xmlString)))
            } catch (e: ParserConfigurationException) {
                e.printStackTrace()
            } catch (e: SAXException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return document
    }

    /**
     * Lines are re-joined with "\n", so the result always ends with a newline, whatever line
     * endings the file had. Returns null on any IOException, including a missing file.
     */
    fun readResponseFromFile(file: File): String? {
        var reader: BufferedReader? = null
        try {
            val inputString = StringBuilder()
            reader = BufferedReader(FileReader(file))
            var totalLines = reader.readLine()
            while (totalLines != null) {
                inputString.append(totalLines)
                inputString.append("\n")
                totalLines = reader.readLine()
            }
            return inputString.toString()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (reader != null)
                    reader!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return null
    }

    internal fun writeResponseToFile(siteResponseString: String?, file: File) {
        try {
            // The file is created even when there is nothing to write.
            if (!file.exists())
                file.createNewFile()

            // Null or empty content leaves an existing file's contents untouched.
            if (siteResponseString == null || siteResponseString.isEmpty())
                return
            // PrintWriter truncates the file, and println adds a trailing line separator.
            val writer = PrintWriter(file, "UTF-8")
            writer.println(siteResponseString)
            writer.close()
        } catch (exception: IOException) {
            exception.printStackTrace()
        }

    }

    @JvmStatic
    @Throws(ZCException::class)
    private fun registerPushNotification(applicationOwner: String, applicationLinkName: String, action: String, deviceId: String, registrationId: String, platform: String, userId: String, mode: String, isFCM: Boolean): String {
        var pushNotificationRegisterStatus = ""
        if (isV2API()) {

            pushNotificationRegisterStatus = registerUnRegisterPushNotificationV2(applicationOwner, applicationLinkName, action, deviceId, registrationId, platform, userId, mode)
        } else {

            val zcURL = ZCURL.getregisterNotificationURL(applicationOwner, applicationLinkName, action, registrationId, deviceId, platform, userId, mode, isFCM)
            val response = NetworkUtil.postURL(zcURL.getUrl(), zcURL.getNvPair())
            try {
                val jsonObject = JSONObject(response)
                if (jsonObject.has("status")) {
                    pushNotificationRegisterStatus = jsonObject.getString("status")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return pushNotificationRegisterStatus
    }

    @Throws(ZCException::class)
    private fun registerUnRegisterPushNotificationV2(applicationOwner: String, applicationLinkName: String, action: String, deviceId: String, registrationId: String, platform: String, userId: String, mode: String): String {

        var pushNotificationRegisterStatus = ""
        val zcUrl = ZCURLNew.getPushNotificationRegisterDeRegisterURLV2()
        val bodyJson = ZCURLNew.getPushNotificationBodyJson(applicationOwner, applicationLinkName, deviceId, registrationId, platform, userId, mode)
        val response: PostURLResponse
        // Only "register" (POST) and "unregister" (DELETE) are accepted; any other action throws.
        if (action == "register" || action == "unregister") {
            if (action == "register") {
                response = NetworkUtil.postUrlHttpMethod(zcUrl, null, "POST", bodyJson.toString(), false)
            } else {
                response = NetworkUtil.postUrlHttpMethod(zcUrl, null, "DELETE", bodyJson.toString(), false)
            }
            try {
                val jsonObject = JSONObject(response.response)
                if (jsonObject.has("message")) {
                    val resMsg = jsonObject.getString("message")
                    // Any other message maps to "failure"; if there is no "message" key at all, ""
                    // is returned.
                    val status = if (resMsg == "registered" || resMsg == "unregistered") "success" else "failure"
                    pushNotificationRegisterStatus = status
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else {
            val zcException = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
            throw zcException
        }
        return pushNotificationRegisterStatus
    }

    fun storeInsIdInPref(context: Context, insId: String?) {

        // A null insId removes the stored value, as SharedPreferences treats putString with null
        // as remove.
        val prefs = context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE)
        prefs.edit().putString("insId", insId).apply()
    }

    fun getInsIdFromPref(context: Context): String? {
        val prefs = context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE)
        return prefs.getString("insId", null)
    }

    fun storePushNotificationDeviceId(context: Context, registrationId: String) {

        // This is stored in the "Login" preferences file, not "CreatorAppPref".
        val prefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        prefs.edit().putString("RegistrationID", registrationId).apply()
    }

}
