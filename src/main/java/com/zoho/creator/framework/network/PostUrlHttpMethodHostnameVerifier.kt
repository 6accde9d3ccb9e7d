package com.zoho.creator.framework.network

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

internal object PostUrlHttpMethodHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        return true
    }
}
