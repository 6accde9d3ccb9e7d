package com.zoho.creator.framework.network

import android.os.Build
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.URLPair

// HTTP helper methods that send PATCH, POST, DELETE and GET requests by delegating to postUrlHttpMethod.
class NetworkUtil {

    /**
     * The verb depends on the device's SDK level, so the same endpoint receives PUT from
     * pre-Lollipop devices and PATCH from newer ones.
     */
    @Throws(ZCException::class)
    fun postURLUsingPatchMethod(urlPair: URLPair, apiName:String, requestBody:String): String {
        var method = "PATCH"
        // PATCH is only used from Lollipop on; older versions send PUT instead
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            method = "PUT"
        }
        return postUrlHttpMethod(urlPair, apiName, method, requestBody, false).response
    }

    @Throws(ZCException::class)
    fun postURLUsingPostMethod(urlPair: URLPair, apiName: String, requestBody: String, isRetry: Boolean): String {
        // This is the only overload that passes the caller's isRetry through; every other helper
        // always sends false.
        return postUrlHttpMethod(urlPair, apiName, "POST", requestBody, isRetry).response
    }

    @Throws(ZCException::class)
    fun postURLUsingPostMethod(urlPair: URLPair, apiName: String): String {
        // With no body argument the request goes out with a null body, the same as passing null to
        // the three-argument overload.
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
        // GET never carries a body here.
        return postUrlHttpMethod(urlPair, apiName, "GET", null, isRetry = false).response
    }

    // Sends the request without extra headers
    @Throws(ZCException::class)
    fun postUrlHttpMethod(urlPair: URLPair, apiName: String?, method: String, requestBody: String?, isRetry: Boolean): PostURLResponse {
        return postUrlHttpMethod(urlPair, apiName, method, requestBody, isRetry, null)
    }
}
