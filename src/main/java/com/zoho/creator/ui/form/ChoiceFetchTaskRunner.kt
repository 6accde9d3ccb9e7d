package com.zoho.creator.ui.form

import android.os.AsyncTask

import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCAsyncTask

import java.util.HashMap
import java.util.concurrent.Executor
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
        var fetchCommand: Runnable? = null
        try{
            // Uses the thread pool so several fetches can run at once. If the pool rejects it, the
            // rejection is logged and then the task's work is run on the serial executor.
            choiceFetchAsyncTask?.executeOnExecutor(Executor { command -> fetchCommand = command; AsyncTask.THREAD_POOL_EXECUTOR.execute(command) })
        }catch (rejectedExecutionException: RejectedExecutionException){
            val analyticsMap = HashMap<String,String>(2)
            analyticsMap.put("Action Name","Multiselect Async Task Rejected")
            analyticsMap.put("Error Message",rejectedExecutionException.message?:"")
            analyticsMap.put("Module","Form")

            ZOHOCreator.addJAnalyticsEvent(12006,analyticsMap)

            AsyncTask.SERIAL_EXECUTOR.execute(fetchCommand)
        }
    }
}
