/*
 * Callbacks for offline jobs on an application component: cancellation, completion with an
 * optional exception, and initialization from the database.
 */
package com.zoho.creator.ui.base

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent

interface OfflineServiceClientCallback {
    fun onJobCancelled(application: ZCApplication, taskArea: ZCComponent)
    fun onJobFinished(application: ZCApplication, taskArea: ZCComponent, exception: Exception?)
    fun onInitializedFromDB()
}
