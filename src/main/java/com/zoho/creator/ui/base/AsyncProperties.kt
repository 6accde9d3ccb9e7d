/*
 * Holds the settings one executeAsync call reads: which loader and progress bar to show, where
 * network errors appear, what to call on completion or retry, and which view model receives
 * loading, success and failure states.
 */
package com.zoho.creator.ui.base

import com.zoho.creator.ui.base.viewmodel.BaseViewModel

class AsyncProperties (
    val taskInvoker: CoroutineTaskInvoker?
){
    internal var uiController : BaseViewModel? = null
        private set
    var isFinishActivityWhileCancelingErrorReporting : Boolean = false
    var loaderType: Int = 998
    var taskCompleteListener: TaskCompleteListener? = null
    var retryFun: (() -> Unit)? = null
    var actionID: Int = -1
    var progressbarId: Int = 0
    var loaderText: String = ""
    var networkErrorId: Int = 0
    var showLoading: Boolean = true
    var dismissLoading: Boolean = true
    var networkErrorType: Int = 700
        private set
    var isReloadPageIsAlreadyShowing: Boolean = false
        private set
    var isShowAlertDialogForErrorOccurredCase : Boolean = false
    var isShowCrouton : Boolean = false
    
    constructor(taskInvoker: CoroutineTaskInvoker, retryFun : () -> Unit) : this (taskInvoker as CoroutineTaskInvoker?) {
        this.retryFun = retryFun
    }


    /**
     * With no task invoker, executeAsync finds no view and reports every state through this view
     * model's screenResource.
     */
    constructor(viewModel: BaseViewModel) : this(null) {
        this.uiController = viewModel
    }
}
