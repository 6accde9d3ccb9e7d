/*
 * Turns raw network responses into model objects. User details are parsed as XML for V1 and as
 * JSON for any other API version. Application lists go straight to the JSON parser.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.user.ZOHOUser
import org.w3c.dom.Document

object NetworkResponseParserUtil {

    fun parseUserDetailsResponse(apiVersion: APIVersion,response:Any,updateToSharedPreferences:Boolean) : ZOHOUser?{
        return if(apiVersion == APIVersion.V1){
            // V1 accepts either an already-parsed DOM Document or an XML string; any other type
            // fails the cast with a ClassCastException.
            val document = if(response is Document){
                response
            } else {
                ZOHOCreator.convertXMLStringToDocument(response as String)
            }
            val zohoUser = ZOHOUser()
            // The user object is filled in place, and the flag decides whether the details are
            // also written to shared preferences.
            XMLParserKt.setZohoUserDetailsFromDocument(zohoUser,document,updateToSharedPreferences,true)
            return zohoUser
        } else {
            // For non-V1 versions the response must be a String, or the cast throws.
            JSONParserNew.parseForUserDetailsV2(response as String)
        }
    }

    @Throws(ZCException::class)
    fun parseApplicationListResponse(zcWorkSpace:ZCWorkSpace?,response:String) : AppListInfo? {
        return JSONParserNew.parseForApplicationListV2(zcWorkSpace,response)
    }
}
