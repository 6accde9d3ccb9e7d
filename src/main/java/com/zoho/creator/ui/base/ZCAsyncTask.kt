package com.zoho.creator.ui.base

import android.app.Activity
import android.os.AsyncTask
import android.view.View
import android.widget.RelativeLayout

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.interfaces.UIProjectHelper

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs a ZCTaskInvoker's background work, with the shared loader (ZCBaseUtil's loader type, text
 * and show-loading flag, read when the task starts) and the reload page or sign-out on failure.
 * A task set with setTaskCallback runs the callback instead and leaves the outcome to it.
 */
class ZCAsyncTask<T>(private val taskInvoker: ZCTaskInvoker) : AsyncTask<T, Int, Boolean>() {

    /**
     * Background work and outcome of a task that does not run its invoker's callbacks.
     */
    interface AsyncTaskCallback {
        fun doInBackground(): Boolean
        fun onPostExecute(result: Boolean?, exception: Exception?, asyncTask: ZCAsyncTask<*>?)
    }

    private val taskId = taskIdCounter.incrementAndGet()
    private var showLoading = true
    private var isLoaderShown = false
    private var networkErrorType = 700
    private var isShowAlertDialogForErrorOccurredCase = false
    private var taskCallback: AsyncTaskCallback? = null
    private var exception: Exception? = null

    fun setShowLoading(showLoading: Boolean) {
        this.showLoading = showLoading
    }

    /**
     * 700 shows the reload page in the invoker's layout; 701 shows the error as a short message and
     * leaves the screen as it is.
     */
    fun setShowNetworkErrorType(networkErrorType: Int) {
        this.networkErrorType = networkErrorType
    }

    fun setShowAlertDialogForErrorOccurredCase(showAlertDialog: Boolean) {
        this.isShowAlertDialogForErrorOccurredCase = showAlertDialog
    }

    fun setTaskCallback(taskCallback: AsyncTaskCallback?) {
        this.taskCallback = taskCallback
    }

    fun executeOnCustomSerialExecutor() {
        executeOnExecutor(ZC_SERIAL_ASYNC_EXECUTOR)
    }

    /**
     * Cancels the task and takes its loader away.
     */
    fun cancelAsyncTask() {
        cancel(true)
        dismissLoader()
    }

    override fun onPreExecute() {
        super.onPreExecute()
        if (showLoading && ZCBaseUtil.isShowLoading() && ZCBaseUtil.getLoaderType() != 1000) {
            isLoaderShown = true
            ZCBaseUtil.showProgressBar(taskInvoker.context, findLayout(taskInvoker.progressBarId))
        }
    }

    override fun doInBackground(vararg params: T): Boolean {
        try {
            val callback = taskCallback
            if (callback != null) {
                return callback.doInBackground()
            }
            if (taskInvoker is ZCTaskInvokerExtended) {
                taskInvoker.doInBackground(taskId, ZCAsyncTaskHelper { isCancelled })
            } else {
                taskInvoker.doInBackground()
            }
            return true
        } catch (e: ZCException) {
            exception = e
        } catch (e: CloneNotSupportedException) {
            exception = e
        }
        return false
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        dismissLoader()
        val callback = taskCallback
        if (callback != null) {
            callback.onPostExecute(result, exception, this)
            return
        }
        val zcException = exception?.let { it as? ZCException ?: ZCException(it.message ?: "", 2) }
        if (zcException == null) {
            if (taskInvoker is ZCTaskInvokerExtended) {
                taskInvoker.onPostExecute(taskId)
            } else {
                taskInvoker.onPostExecute()
            }
        } else {
            handleError(zcException)
        }
        if (taskInvoker is ZCTaskInvokerExtended) {
            taskInvoker.onAsyncTaskFinished(taskId, zcException)
        }
    }

    override fun onCancelled() {
        super.onCancelled()
        dismissLoader()
    }

    private fun handleError(zcException: ZCException) {
        val context = taskInvoker.context ?: return
        if (zcException.type == 10) {
            // Invalid token: the user is signed out
            ZCBaseDelegate.getHelper(UIProjectHelper::class.java)?.signOut(context, true)
        } else if (isShowAlertDialogForErrorOccurredCase) {
            ZCBaseUtil.showAlertDialog(context, zcException.message ?: "", "")
        } else if (zcException.type == 5) {
            ZCBaseUtil.showReloadPage(findLayout(R.id.relativelayoutformessagedisplay), zcException, this, taskInvoker)
        } else if (networkErrorType == 701) {
            ZCBaseUtil.showReloadPage(null, zcException, this, taskInvoker)
        } else {
            ZCBaseUtil.showReloadPage(findLayout(taskInvoker.reloadPageId), zcException, this, taskInvoker)
        }
    }

    private fun dismissLoader() {
        if (isLoaderShown) {
            isLoaderShown = false
            ZCBaseUtil.dismissProgressBar(findLayout(taskInvoker.progressBarId))
        }
    }

    /**
     * The layout with the given id in the invoker's view: the content view it gives, a fragment's
     * view or an activity's window. Null for id 0 or when the view is gone.
     */
    private fun findLayout(layoutId: Int): RelativeLayout? {
        if (layoutId == 0 || layoutId == -1) {
            return null
        }
        val rootView: View? = when (taskInvoker) {
            is ZCAsyncTaskInterface -> taskInvoker.contentView
            is ZCFragment -> taskInvoker.view
            is Activity -> taskInvoker.window?.decorView
            else -> null
        }
        return rootView?.findViewById<View>(layoutId) as? RelativeLayout
    }

    companion object {
        private val taskIdCounter = AtomicInteger()

        /**
         * Runs tasks one at a time, in the order given.
         */
        @JvmField
        val ZC_SERIAL_ASYNC_EXECUTOR: Executor = Executors.newSingleThreadExecutor()

        private val zcImageAsyncExecutor: Executor = Executors.newFixedThreadPool(4)

        /**
         * A small pool for image downloads, kept apart from the other tasks.
         */
        @JvmStatic
        fun getZcImageAsyncExecutor(): Executor {
            return zcImageAsyncExecutor
        }
    }
}
