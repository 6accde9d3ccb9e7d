/*
 * Runs one ZCJSWidgetRequest on an AsyncTask background thread and hands the ZCJSWidgetResponse to
 * a callback on the main thread. The companion factory is the only way in, because the constructor
 * is private, and it builds and executes the task in one step.
 */
package com.zoho.creator.ui.page

import android.os.AsyncTask

import com.zoho.creator.framework.model.components.page.ZCJSWidgetRequest
import com.zoho.creator.framework.model.components.page.ZCJSWidgetResponse
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil

class JSWidgetRequestTask private constructor(private val request: ZCJSWidgetRequest, private val callback: JSWidgetRequestCallback) : AsyncTask<Any, Any, ZCJSWidgetResponse>() {

    override fun doInBackground(vararg objects: Any): ZCJSWidgetResponse {
        try {
            // Any exception becomes a response built from an empty string and 0, so onPostExecute
            // still runs and the callback never gets null.
            return ZOHOCreatorPageUtil.getResponseForJSWidgetRequest(request)
        }catch (e:Exception){
            return ZCJSWidgetResponse("",0)
        }
    }

    override fun onPostExecute(response: ZCJSWidgetResponse) {
        // Passing the task lets the callback match this response to the instance the factory
        // returned.
        callback.onRequestCompleted(this, response)
    }

    interface JSWidgetRequestCallback {
        fun onRequestCompleted(task: JSWidgetRequestTask, response: ZCJSWidgetResponse)
    }

    companion object {

        fun getResponseForJSWidgetRequest(request: ZCJSWidgetRequest, callback: JSWidgetRequestCallback): JSWidgetRequestTask {
            val jsWidgetRequestTask = JSWidgetRequestTask(request, callback)
            jsWidgetRequestTask.execute()
            return jsWidgetRequestTask
        }
    }

}
