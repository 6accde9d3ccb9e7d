package com.zoho.creator.ui.form

import android.os.AsyncTask
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCAsyncTask
import java.util.concurrent.RejectedExecutionException

internal class SingleSelectChoiceSearchRunnable(private val choiceFetchAsyncTask: ZCAsyncTask<*>) : Runnable {

    override fun run() {
        // A task cancelled before this runnable fires is never started.
        if (choiceFetchAsyncTask.isCancelled)
            return

        try {
            // An AsyncTask can be executed only once, so this runnable must run at most once per
            // task.
            choiceFetchAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } catch (e: RejectedExecutionException) {
            // Thread pool refused the task: report the rejection, then try the default executor
            val jsonObject = HashMap<String, String>(2)
            jsonObject["Action Name"] = "Lookup Async Task Rejected"
            jsonObject["Error Message"] = e.message ?: ""
            jsonObject["Module"] = "Form"
            ZOHOCreator.addJAnalyticsEvent(12006, jsonObject)

            try {
                choiceFetchAsyncTask.execute()
            } catch (ise: IllegalStateException) {
                // The task is already marked running and cannot be started again.
            }
        }
    }
}
