/*
 * Prepares an open-URL target in the background and posts the result as an action event. It stores
 * the current component first. When the held owner and link names are both non-empty, it loads
 * that application's section list into zcSections and passes it to checkAndAddComponentsIfRequired
 * with the component link name.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.executeAsync

suspend fun FormViewModel.startCoroutineTaskOpenUrl(asyncProperty: AsyncProperties) {
    val returnValue = applicationInstance.executeAsync(asyncProperty) {
        storeCurrentComponentForOpenUrl()
        if (openUrlValueHolder != null && openUrlValueHolder!!.appLinkName != null && openUrlValueHolder!!.appOwnerName != null && openUrlValueHolder!!.appLinkName.isNotEmpty() && openUrlValueHolder!!.appOwnerName.isNotEmpty()) {
            val zcApplication = ZCApplication(openUrlValueHolder!!.appOwnerName, openUrlValueHolder!!.appLinkName, openUrlValueHolder!!.appLinkName, false, null)
            // Whether the network is available is passed to getSectionList.
            zcSections = ZOHOCreator.getSectionList(zcApplication, ZCBaseUtil.isNetworkAvailable(applicationInstance))
            ZCBaseUtilKt.checkAndAddComponentsIfRequired(openUrlValueHolder!!.appOwnerName, openUrlValueHolder!!.appLinkName, zcSections as MutableList<ZCSection>, openUrlValueHolder!!.compLinkName)
        }
        // True is returned even when the holder is null or incomplete, so the posted value does
        // not show whether sections were loaded.
        true
    }
    postValueActionEvent(returnValue)
}
