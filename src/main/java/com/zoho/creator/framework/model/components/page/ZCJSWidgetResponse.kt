/*
 * Turns a status code and body into the strings returned to a widget: the body itself on success,
 * or a JSON error description for any other status.
 */
package com.zoho.creator.framework.model.components.page

import android.util.Base64
import com.zoho.creator.framework.utils.ZOHOCreator
import org.json.JSONObject

class ZCJSWidgetResponse (private val responseBody: String? ="",private val statusCode : Int=0){
    /**
     * For status 200 this returns "". Any other status gives JSON such as
     * {"status":404,"statusText":body}, with null written as "". When bInvocation is true, the
     * text is base64-encoded through ZOHOCreator with flag 2.
     */
    fun getErrorDescription(bInvocation : Boolean ): String? {
        val errorJSONObject: JSONObject
        var errorDescription : String? =""
        if (statusCode != 200) {
            errorJSONObject = JSONObject()
            errorJSONObject.put("status", statusCode)
            errorJSONObject.put("statusText", responseBody ?: "")
            errorDescription = errorJSONObject.toString()
        }
        return if (bInvocation){
            errorDescription?.let { ZOHOCreator.getBase64EncodedString(it, 2) }
        }else{
            errorDescription
        }
    }

    /**
     * The body is returned as is only for status 200 with non-blank text. Otherwise the result is
     * "{}" encoded as base64 without line breaks.
     */
    fun getWidgetResponse(): String? {
        if (statusCode == 200 && responseBody != null && !responseBody.isBlank()) {
            return responseBody
        }
        val data = "{}".toByteArray()
        val base64EncodedString = Base64.encode(data, Base64.NO_WRAP);
        return String(base64EncodedString);
    }
}
