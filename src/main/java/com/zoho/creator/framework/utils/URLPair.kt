/*
 * Bundles a URL, its parameters and an API; constructing one records zcApi as
 * ZOHOCreator.lastAccessedZCAPI.
 */
package com.zoho.creator.framework.utils

class URLPair(val url: String, val nvPair: List<BasicNameValuePair>?, val zcApi: ZCAPI?) {
    init {
        ZOHOCreator.lastAccessedZCAPI = zcApi
    }
}
