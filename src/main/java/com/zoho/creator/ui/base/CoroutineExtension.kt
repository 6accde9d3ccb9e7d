/*
 * Builds AsyncProperties through small builder functions and runs a suspending task with them on
 * the IO dispatcher, wrapped in loading and error handling. executeAsync picks its UI path from
 * the task invoker. A fragment's view or an activity's decor view gets a progress bar and in-page
 * reload messages. With no view, states are posted to a given LiveData or else to the view model's
 * screenResource. The loader text and type are written into shared ZCBaseUtil state before the
 * task starts. A ZCException ends the call with null after the listener is told, while other
 * exceptions propagate after the finally block.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.viewmodel.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Applies block to a fresh instance after retryFun is set, so block may still override it.
 */
fun asyncProperties(
    taskInvoker: CoroutineTaskInvoker, retryFun: () -> Unit,
    block: AsyncProperties.() -> Unit,
): AsyncProperties {
    val asyncProperties = AsyncProperties(taskInvoker, retryFun)
    block(asyncProperties)
    return asyncProperties
}


fun asyncProperties(
    taskInvoker: CoroutineTaskInvoker,
    block: AsyncProperties.() -> Unit,
): AsyncProperties {
    val asyncProperties = AsyncProperties(taskInvoker)
    block(asyncProperties)
    return asyncProperties
}

fun asyncProperties(
    viewModel: BaseViewModel,
    block: AsyncProperties.() -> Unit,
): AsyncProperties {
    val asyncProperties = AsyncProperties(viewModel)
    block(asyncProperties)
    return asyncProperties
}


/**
 * Suspending function which will show a loading using a task handler which perform and return data and
 * dismiss a loading once task is completed.
 */
suspend fun <T> executeAsync(
    context: Context,
    asyncProperties: AsyncProperties,
    resultMediateLiveData: MutableLiveData<Resource<T>>?=null,
    task: suspend () -> T,
): T? {
    var view: View? = null
    // An invoker that is neither a ZCFragment nor an AppCompatActivity leaves view null, which
    // selects the LiveData path below.
    if (asyncProperties.taskInvoker != null) {
        if (asyncProperties.taskInvoker is ZCFragment) {
            view = (asyncProperties.taskInvoker as ZCFragment).fragmentView
        } else if (asyncProperties.taskInvoker is AppCompatActivity) {
            view = (asyncProperties.taskInvoker as AppCompatActivity).window.decorView
        }
    }
    // An empty loaderText, the default, falls back to the localized loading label.
    if (asyncProperties.loaderText.length == 0) {
        val loadingText: String = context.getString(R.string.ui_label_loading)
        ZCBaseUtil.loaderText = loadingText
    } else {
        ZCBaseUtil.loaderText = asyncProperties.loaderText
    }
    ZCBaseUtil.setLoaderType(asyncProperties.loaderType)
    
    if (view == null) {
        // setValue returns Unit, so the elvis fallback runs only when resultMediateLiveData is
        // null; LiveData.setValue must be called on the main thread, so callers must resume there.
        resultMediateLiveData?.setValue(Resource.loading(asyncProperties))?:asyncProperties.uiController?.screenResource?.setValue(Resource.loading(asyncProperties))
    } else {
        if (asyncProperties.showLoading) {
            if (asyncProperties.progressbarId > 0) {
                ZCBaseUtil.showProgressBar(
                    context, view.findViewById(asyncProperties.progressbarId)
                )
            }
        }
    }


    var data:T? =null
    try {
        data = withContext(Dispatchers.IO) {
            task()
        }
        // Success is posted only to screenResource; a given resultMediateLiveData receives no
        // success state here, and the caller gets data from the return value.
        if (view == null && resultMediateLiveData==null) {
            asyncProperties.uiController?.screenResource?.setValue(Resource.success("",asyncProperties))
        }
        
        // null tells the listener the task succeeded; the failure branch passes the exception
        // instead.
        asyncProperties.taskCompleteListener?.onTaskComplete(null)
    } catch (exeption: ZCException) {
        Log.e("Async", exeption.message ?: exeption.toString())
        asyncProperties.taskCompleteListener?.onTaskComplete(exeption)

        if (view == null) {
            resultMediateLiveData?.setValue(Resource.failure(exeption,asyncProperties))?:asyncProperties.uiController?.screenResource?.setValue(Resource.failure(exeption,asyncProperties))
        } else {
            // Type 10: invalid token, type 5: reload page in the message area
            if (exeption.type == 10) {
                // In a UI SDK build the callback helper may handle the invalid token; the user is
                // signed out only when it reports the error as not handled.
                var exeptionIsSolved = false
                if (ZOHOCreator.isUISDK) {
                    val eventHelper = getZCCallbackHelper()
                    if (eventHelper != null) {
                        exeptionIsSolved = eventHelper.onInvalidTokenErrorOccurred()
                    }
                }
                if (!exeptionIsSolved) {
                    ZCBaseDelegate.getHelper(UIProjectHelper::class.java).signOut(context, true)
                }


            } else if (exeption.type == 5) {
                ZCBaseUtil.showReloadPageForKotlinCoroutine(
                    context,
                    view.findViewById(R.id.relativelayoutformessagedisplay),
                    exeption,asyncProperties
                )
            } else if (asyncProperties.networkErrorId > 0) {
                // Other error types show the reload page only when a networkErrorId container is
                // set; otherwise nothing is shown beyond the listener call.
                ZCBaseUtil.showReloadPageForKotlinCoroutine(
                    context, view.findViewById(asyncProperties.networkErrorId), exeption,asyncProperties)
            }
        }
        return null
    } finally {
        // Runs after success and after a ZCException alike; with dismissLoading false the progress
        // bar stays visible.
        if (asyncProperties.showLoading && asyncProperties.dismissLoading) {
            if (asyncProperties.progressbarId > 0) {
                view?.let { ZCBaseUtil.dismissProgressBar(it.findViewById<RelativeLayout>(asyncProperties.progressbarId)) }
            }
        }
    }

    return data
}

// The receiver forms take JVM names of their own: their signatures are those of the functions above.
@JvmName("asyncPropertiesOfInvoker")
fun CoroutineTaskInvoker.asyncProperties(block: AsyncProperties.() -> Unit): AsyncProperties {
    return asyncProperties(this, block)
}

@JvmName("asyncPropertiesOfViewModel")
fun BaseViewModel.asyncProperties(block: AsyncProperties.() -> Unit): AsyncProperties {
    return asyncProperties(this, block)
}

/**
 * executeAsync with this context.
 */
@JvmName("executeAsyncWithContext")
suspend fun <T> Context.executeAsync(
    asyncProperties: AsyncProperties,
    resultMediateLiveData: MutableLiveData<Resource<T>>? = null,
    task: suspend () -> T,
): T? {
    return executeAsync(this, asyncProperties, resultMediateLiveData, task)
}
