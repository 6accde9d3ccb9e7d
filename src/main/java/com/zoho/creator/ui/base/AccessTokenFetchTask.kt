package com.zoho.creator.ui.base

import android.os.Handler
import android.os.Looper

/**
 * Fetches the Authorization header value for a download off the main thread (the OAuth helper may
 * refresh the token over the network) and hands it to the callback on the main thread.
 */
object AccessTokenFetchTask {

    interface AccessTokenFetchCallback {
        fun onTokenFetchStart()

        /**
         * The whole header value, or null when the request needs none.
         */
        fun onTokenFetchCompleted(token: String?)
    }

    @JvmStatic
    fun getAccessToken(callback: AccessTokenFetchCallback) {
        callback.onTokenFetchStart()
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            val token = ZCBaseUtil.getAuthorizationHeaderValue()
            mainHandler.post { callback.onTokenFetchCompleted(token) }
        }.start()
    }
}
