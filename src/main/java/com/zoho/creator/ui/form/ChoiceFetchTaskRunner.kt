package com.zoho.creator.ui.form

import android.os.AsyncTask

import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCAsyncTask

import java.util.HashMap
import java.util.concurrent.RejectedExecutionException

internal class ChoiceFetchTaskRunner: Runnable{

    constructor(choiceFetchAsyncTask: ZCAsyncTask<*>){
        this.choiceFetchAsyncTask = choiceFetchAsyncTask;
    }

    private lateinit var choiceFetchAsyncTask: ZCAsyncTask<*>

    override fun run() {
        // A task cancelled before this runs is never started.
        if(choiceFetchAsyncTask?.isCancelled==true){
            return
        }
        try{
            // Uses the thread pool so several fetches can run at once. If the pool rejects it, the
            // rejection is logged and then the default executor is tried.
            choiceFetchAsyncTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }catch (rejectedExecutionException: RejectedExecutionException){
            val analyticsMap = HashMap<String,String>(2)
            analyticsMap.put("Action Name","Multiselect Async Task Rejected")
            analyticsMap.put("Error Message",rejectedExecutionException.message?:"")
            analyticsMap.put("Module","Form")

            ZOHOCreator.addJAnalyticsEvent(12006,analyticsMap)

            try {
                choiceFetchAsyncTask?.execute()
            } catch (illegalStateException: IllegalStateException) {
                // The task is already marked running and cannot be started again.
            }
        }
    }
}
