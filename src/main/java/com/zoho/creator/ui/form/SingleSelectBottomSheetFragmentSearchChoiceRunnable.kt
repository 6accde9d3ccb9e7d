/*
 * Starts a choice-fetch task on AsyncTask's thread pool through a wrapping executor that keeps the
 * command the task submits. If the pool rejects it, the code logs an analytics event and runs the
 * kept command on the serial executor, so the fetch still runs.
 */
package com.zoho.creator.ui.form

import android.os.AsyncTask

import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCAsyncTask

import java.util.HashMap
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

internal class SingleSelectBottomSheetFragmentSearchChoiceRunnable(private val choiceFetchAsyncTask :ZCAsyncTask<*>) : Runnable {
    override fun run() {
        // A task cancelled before this runnable runs is never started.
        if (choiceFetchAsyncTask.isCancelled) {
            return
        }
        // Filled in by the executor lambda before the pool is asked to run the command, so it is
        // already set when the rejection is caught.
        var fetchCommand: Runnable? = null
        try {
            // Once executeOnExecutor is called the task counts as started, so the fallback runs
            // the kept command instead of calling executeOnExecutor again.
            choiceFetchAsyncTask.executeOnExecutor(Executor { command -> fetchCommand = command; AsyncTask.THREAD_POOL_EXECUTOR.execute(command) })
        } catch (e: RejectedExecutionException) {
            // If the pool rejects the task, analytics event 12006 is logged and then the task's
            // work is run on the serial executor.
            val details = HashMap<String, String>(2)
            details["Action Name"] = "Lookup Async Task Rejected"
            // A null exception message is logged as an empty string.
            details["Error Message"] = e.message ?: ""
            details["Module"] = "Form"
            ZOHOCreator.addJAnalyticsEvent(
                12006,
                details
            )
            AsyncTask.SERIAL_EXECUTOR.execute(fetchCommand)

        }
    }
}
