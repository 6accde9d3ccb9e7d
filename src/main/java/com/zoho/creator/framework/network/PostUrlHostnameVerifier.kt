package com.zoho.creator.framework.network

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

internal object PostUrlHostnameVerifier : HostnameVerifier {
    // Taken before this object can be installed as the default, so verify does not call itself.
    private val platformHostnameVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        return platformHostnameVerifier.verify(hostname, session)
    }
}
