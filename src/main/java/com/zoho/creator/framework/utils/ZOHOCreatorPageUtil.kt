/*
 * Fetches page content for components over the network: HTML views, ZML markup, updated ZML for
 * chosen elements, page function results, external display data and JS widget requests. Most fetch
 * methods follow one path: they read query parameters from the component, add a device-info pair
 * for one app owner through the shared duplicate check, get a URLPair from ZCURL, send it through
 * NetworkUtil, and then check the body. The object keeps no state between calls. The JS widget
 * method differs from the rest: it turns errors into status codes and base64 output instead of
 * throwing.
 */
package com.zoho.creator.framework.utils

import android.util.Base64
import android.util.Base64OutputStream

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.model.components.page.ZCHtmlView
import com.zoho.creator.framework.model.components.page.ZCJSWidgetRequest
import com.zoho.creator.framework.model.components.page.ZCJSWidgetResponse
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.network.PostURLResponse
import com.zoho.creator.framework.network.URLConnectionListener

import java.io.ByteArrayOutputStream
import java.net.URLConnection
import java.util.Arrays

import org.json.JSONArray

/**
 * Stateless singleton, so calls from any caller are independent and need no set-up order.
 */
object ZOHOCreatorPageUtil {

    @Throws(ZCException::class)
    fun getHtmlView(comp: ZCComponent): ZCHtmlView {
        // Only PAGE components are accepted; any other type, including a null type, throws before
        // any network call is made.
        if (comp.type != ZCComponentType.PAGE) {
            val exception = ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2, ZOHOCreator.resourceString
                    .getString("trying_to_fetch_view_details_but_not_a_view")
            )
            throw exception
        } else {
            val queryString = comp.queryString
            val isZMLInlineComponent = comp.isZMLInlineComponent
            // The second argument is the negation of the ZML-inline flag, so inline components get
            // their query string parsed the other way.
            val queryStringCollection = ZOHOCreator
                .getQueryStringParams(queryString, !isZMLInlineComponent)

            // The device-info pair is added only for this one owner, and only when the query
            // string does not already hold it, so the key is never sent twice.
            if (comp.appOwner == "medilog" && !isDeviceInfoAddedToPageUrl(
                    queryStringCollection
                )
            ) {
                queryStringCollection.add(
                    BasicNameValuePair(
                        "zc_deviceinfo",
                        "Android"
                    ))
            }

            var htmlPageContent: String
            var urlPair: URLPair
            // The V2 route fetches with GET and then pulls the HTML out of the response through
            // XMLParserKt. The older route POSTs the name-value pairs and uses the body as it
            // comes.
            if (ZOHOCreator.isV2API()) {
                urlPair = ZCURL.getPageURL(
                    comp.appOwner, comp.appLinkName,
                    comp.componentLinkName, queryStringCollection
                )
                htmlPageContent =
                    NetworkUtil.postURLUsingGETMethod(urlPair, "Html Page content fetch api")
                htmlPageContent = XMLParserKt.getHTMLContentForPage(htmlPageContent)
            } else {
                urlPair = ZCURL.htmlViewURL(
                    comp.appLinkName,
                    comp.componentLinkName, comp.appOwner, queryStringCollection
                )
                htmlPageContent = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
            }

            // A missing view is found by matching this text in the body. The URL in the error
            // message comes from viewURL, not from the urlPair that was fetched, but the API
            // details come from urlPair.
            if (htmlPageContent.contains("There is no such view in")) {
                val exception = ZCException(
                    ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    7, ZOHOCreator.resourceString.getString("unable_to_get")
                            + ZOHOCreator.getURLStringForException(
                        ZCURL.viewURL(
                            comp.appLinkName, comp.componentLinkName, comp.appOwner
                        ).url, queryStringCollection
                    )
                )
                exception.setApiDetails("Fetch html page", urlPair.zcApi)
                throw exception
            }
            // The type cannot be null here, because it already compared equal to PAGE above.
            return ZCHtmlView(
                comp.appOwner, comp.appLinkName, comp.type!!, comp.componentName,
                comp.componentLinkName, htmlPageContent
            )
        }
    }

    @Throws(ZCException::class)
    fun getZMLStringForPage(
        pageComponent: ZCComponent,
        shouldCacheDetails: Boolean
    ): String {
        val queryStringCollection = ZOHOCreator.getQueryStringParams(
            pageComponent.queryString,
            !pageComponent.isZMLInlineComponent
        )
        if (pageComponent.appOwner == "medilog" && !isDeviceInfoAddedToPageUrl(
                queryStringCollection
            )
        ) {
            queryStringCollection.add(
                BasicNameValuePair(
                    "zc_deviceinfo",
                    "Android"
                ))
        }

        var urlPair: URLPair
        // Both the V2 URL and the ZML fetch URL are requested with GET.
        urlPair = if (ZOHOCreator.isV2API()) {
            ZCURL.getPageURL(
                pageComponent.appOwner, pageComponent.appLinkName,
                pageComponent.componentLinkName, queryStringCollection
            )
        } else {
            ZCURL.getZMLPageFetchURL(
                pageComponent.appOwner, pageComponent.appLinkName,
                pageComponent.componentLinkName, queryStringCollection
            )
        }
        var zmlResponse =
            NetworkUtil.postURLUsingGETMethod(urlPair, "Page content fetch api")

        // An empty body counts as a failure. The page is written to the cache file only after a
        // non-empty response and before it is returned, so a failed fetch never overwrites the
        // cache.
        if (zmlResponse.isNotEmpty()) {
            if (shouldCacheDetails) {
                val cachedPageFile = ZOHOCreator.getFileToCachePage(pageComponent)
                ZOHOCreator.writeResponseToFile(zmlResponse, cachedPageFile)
            }
            return zmlResponse
        } else {
            val exception = ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2, "\nEmpty ZML response \n"
                        + ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair)
            )
            exception.setApiDetails("Fetch ZML page", urlPair.zcApi)
            throw exception
        }
    }

    @Throws(ZCException::class)
    fun getUpdatedZMLForElements(
        component: ZCComponent?,
        elementIdArray: Array<String>?
    ): String {
        // A null component or null id array returns an empty string without a network call.
        // Callers cannot tell this apart from content, because an empty server response throws
        // instead.
        if (component == null || elementIdArray == null)
            return ""
        val queryStringCollection = ZOHOCreator.getQueryStringParams(component.queryString,
            !component.isZMLInlineComponent
        )
        if (component.appOwner == "medilog" && !isDeviceInfoAddedToPageUrl(queryStringCollection)) {
            queryStringCollection.add(
                BasicNameValuePair(
                    "zc_deviceinfo",
                    "Android"
                ))
        }
        // Arrays.toString gives bracketed, comma-separated text, for example ["a","b"] becomes
        // "[a, b]", sent as the elementIds parameter.
        val value = Arrays.toString(elementIdArray)
        queryStringCollection.add(BasicNameValuePair("elementIds", value))
        val urlPair = ZCURL.getUpdatedZMLFetchURL(
            component.appOwner, component.appLinkName,
            component.componentLinkName, queryStringCollection
        )
        // This request is a POST, unlike the GET used for the full ZML page.
        val updatedZMLContent = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
        if (updatedZMLContent.isNotEmpty()) {
            return updatedZMLContent
        } else {
            val exception = ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2, "\nError occurred while fetching updated ZML response for related elements\n"
                        + ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair)
            )
            exception.setApiDetails("Fetch updated ZML page", urlPair.zcApi)
            throw exception
        }
    }

    @Throws(ZCException::class)
    fun executePageFunction(
        zcComponent: ZCComponent,
        elementId: String,
        buttonIdentifier: String?,
        parametersPosition: String?
    ) : ZCCustomFunctionResponse {
        val urlPair = ZCURL.getExecuteFunctionURLForZMLPage(
            zcComponent.appOwner, zcComponent.appLinkName,
            zcComponent.componentLinkName, elementId, buttonIdentifier, parametersPosition
        )
        val customFunctionResponse = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
        // The raw POST body is handed to parseForZMLFunctionReturnValues, which builds the
        // response object. No empty check is made here.
        return parseForZMLFunctionReturnValues(customFunctionResponse)
    }

    fun getMyLibraryImageSourceDownloadUrlForPage(
        zcComponent: ZCComponent, fileName: String
    ): String {
        // Turns the URLPair for the library image into one URL string; nothing is fetched.
        return ZCURL.getURLString(
            ZCURL.getMyLibraryImageSourceDownloadUrlForPage(
                zcComponent.appOwner, zcComponent.appLinkName, zcComponent.componentLinkName, fileName
            )
        )
    }

    private fun isDeviceInfoAddedToPageUrl(queryStringCollection: MutableList<BasicNameValuePair>?): Boolean {
        // A null list makes the elvis operator return false at once.
        val queryStringListSize: Int = queryStringCollection?.size ?: return false

        // Linear scan by name that stops at the first match; values are not compared.
        for (index in 0 until queryStringListSize) {
            val nvPair = queryStringCollection[index]
            val key = nvPair.name
            if (key == "zc_deviceinfo") {
                return true
            }
        }
        return false
    }

    fun getResponseForJSWidgetRequest(request: ZCJSWidgetRequest): ZCJSWidgetResponse {
        // Stays null if no branch assigns it, for example an upload with no input stream. The
        // result is then status 0 with an empty response.
        var postURLResponse: PostURLResponse? = null
        try {
            val urlPair = ZCURL.getURLForJSWidgetRequest(request)
            when (request.operationType) {
                "upload" -> {
                    val fileInputStream = request.fileInputStream
                    if(fileInputStream != null){
                        postURLResponse = NetworkUtil.uploadFile(
                            urlPair, fileInputStream, request.fileName)
                    }
                }
                "download" -> {
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // The body is base64-encoded with NO_WRAP as it streams into the same buffer
                    // that the listener fills first.
                    val output = Base64OutputStream(byteArrayOutputStream, Base64.NO_WRAP)
                    postURLResponse = NetworkUtil.downloadFile(urlPair, output, object : URLConnectionListener {
                        override fun onURLConnectionCreated(connection: URLConnection) {
                            val contentType = connection.contentType
                            // For a content type of "image/png; charset=x", the index is 9, which
                            // gives the prefix "data:image/png;base64,". Without a ';' past index
                            // 0, the MIME part is empty.
                            val extensionIndex = contentType?.indexOf(";") ?: -1
                            val mimeType = if(extensionIndex > 0 && contentType != null){
                                contentType.substring(0, extensionIndex);
                            }else{
                                ""
                            };
                            val dataUriIdentifier = "data:$mimeType;base64,"
                            // The prefix is written raw, before any downloaded bytes, so the
                            // buffer holds a complete data URI once the download ends.
                            byteArrayOutputStream.write(dataUriIdentifier.toByteArray())
                        }
                    })
                    postURLResponse?.let{
                        // The buffer replaces the response only on status 200. Other statuses keep
                        // whatever downloadFile returned.
                        if(it.statusCode == 200){
                            it.response = byteArrayOutputStream.toString()
                        }
                    }
                }
                else -> {
                    // Every operation other than upload or download is sent with the request's own
                    // HTTP method and body.
                    postURLResponse = NetworkUtil.postUrlHttpMethod(
                        urlPair, "Js widget request api",
                        request.method, request.requestBody, false
                    )
                }
            }
        }catch (zcException: ZCException){
            // Only exception type 1 becomes a response with status -1 and an empty body. Other
            // ZCException types are caught silently, so the earlier value, possibly null, is used.
            if(zcException.type == 1){
                postURLResponse = PostURLResponse("", -1, null)
            }
        }
        // These are the results returned when no response object exists: status 0 and an empty
        // string.
        var statusCode: Int = 0
        var response : String = ""
        if(postURLResponse != null){
            statusCode = postURLResponse.statusCode
            response = postURLResponse.response
            // returns base64 encoded string
            if(statusCode == 200 && request.operationType != "download") {
                // Download bodies are already base64 data URIs, so only non-download 200 responses
                // are encoded here. Error bodies are passed through as they are.
                response = ZOHOCreator.getBase64EncodedString(postURLResponse.response, Base64.NO_WRAP)
            }
        }
        return ZCJSWidgetResponse(response, statusCode)
    }

    @Throws(ZCException::class)
    fun getDisplayDataForPage(
        component: ZCComponent?,
        idList: List<String>?
    ): String? {
        // A null component, a null list or an empty list returns null without a request.
        if (component == null || idList == null || idList.isEmpty())
            return null
        val postParamsList = ArrayList<BasicNameValuePair>()
        val idJSONArray = JSONArray()
        // Ids are collected into a JSON array, for example ["7","9"], and sent as the listOfIds
        // post parameter.
        for (recordId in idList) {
            idJSONArray.put(recordId)
        }
        postParamsList.add(BasicNameValuePair("listOfIds", idJSONArray.toString()))
        val urlPair = ZCURL.getExternalDataURLForZMLPage(
            component.appOwner, component.appLinkName,
            component.componentLinkName, postParamsList
        )
        // The raw body is returned without the empty-response check that the ZML fetch methods
        // apply.
        return NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
    }
}
