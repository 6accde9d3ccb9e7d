package com.zoho.creator.framework.network

import java.net.URLConnection

/**
 * Called once a download connection is open and before its response is read, so headers and
 * settings can still be changed.
 */
interface URLConnectionListener {
    fun onURLConnectionCreated(connection: URLConnection)
}
