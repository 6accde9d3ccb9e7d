/*
 * Holds two file-private helper references; JvmName lets Java call the getters as static methods
 * of ZCUISDKUtil.
 */
@file:JvmName("ZCUISDKUtil")

package com.zoho.creator.ui.base

import com.zoho.creator.ui.base.interfaces.ZCClientHelper

private var zcCallbackHelper: ZCCallbackHelper? = null
private var zcClientHelper: ZCClientHelper? = null

fun getClientHelper(): ZCClientHelper? {
    return zcClientHelper
}

fun getZCCallbackHelper(): ZCCallbackHelper? {
    return zcCallbackHelper
}
