/*
 * Fetches raw user-detail and application-list responses, choosing the V2 GET endpoints or the
 * older POST endpoints by the given APIVersion. Each method builds a URLPair, sends it through
 * NetworkUtil and turns an empty or null result into a ZCException with code 2 and the localized
 * generic error text.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.network.NetworkUtil

object CreatorNetworkUtil {

    /**
     * The return type is Any because the V2 and legacy branches call different NetworkUtil
     * methods, so callers must handle either result shape.
     */
    fun getUserDetailsResponse(apiVersion: APIVersion): Any {

        var urlPair: URLPair
        val response: Any
        var apiDetails: String

        if (apiVersion == APIVersion.V2) {
            urlPair = ZCURLNew.getUserDetailsURLV2()
            apiDetails = "User Details API"
            val userDetails = NetworkUtil.postURLUsingGETMethod(urlPair, apiDetails)
            // An empty V2 body counts as a failure, but unlike the legacy branch this exception
            // carries no API details.
            if (userDetails.isEmpty()) {
                val lang = ZOHOCreator.resourceString.getString("an_error_has_occured")
                throw ZCException(
                    lang,
                    2,
                    "User details response is empty"
                )
            }
            response = userDetails
        } else {
            urlPair = ZCURL.userPersonalInfoURL()
            apiDetails = "Fetch ZOHO User"
            response = NetworkUtil.postURLXML(
                urlPair.url,
                urlPair.nvPair
            )
                ?: run {
                    // Only a null result from postURLXML fails here, and the exception records the
                    // API name and urlPair.zcApi.
                    val lang = ZOHOCreator.resourceString.getString("an_error_has_occured")
                    val exception = ZCException(
                        lang,
                        2,
                        ""
                    )
                    exception.setApiDetails(
                        apiDetails,
                        urlPair.zcApi
                    )
                    throw exception
                }
        }

        return response
    }

    fun getApplicationListResponse(
        space: ZCWorkSpace?,
        apiVersion: APIVersion
    ): String {

        val response: String
        val urlPair: URLPair

        if (apiVersion == APIVersion.V2) {

            // A null space passes a null name to the URL builder.
            urlPair = ZCURLNew.getApplicationListURLV2(space?.name)

            response = NetworkUtil.postURLUsingGETMethod(urlPair, "App List API")

        } else {
            urlPair = ZCURL.appListURL()

            response = NetworkUtil.postURL(
                urlPair.url,
                urlPair.nvPair
            )
        }

        // An empty body from either endpoint raises the same exception, tagged "Fetch application
        // list".
        if (response.isEmpty()) {
            val lang = ZOHOCreator.resourceString.getString("an_error_has_occured")
            val exception = ZCException(
                lang,
                2,
                ""
            )
            exception.setApiDetails(
                "Fetch application list",
                urlPair.zcApi
            )
            throw exception
        }

        return response
    }
}
