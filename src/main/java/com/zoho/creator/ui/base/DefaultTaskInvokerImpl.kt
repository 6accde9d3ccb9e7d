package com.zoho.creator.ui.base

import android.content.Context
import android.view.View

/**
 * A ZCTaskInvoker for tasks that run through a ZCAsyncTask.AsyncTaskCallback: it only supplies the
 * context and the view that holds the loader and reload page.
 */
class DefaultTaskInvokerImpl(private val context: Context, private val contentView: View?) : ZCTaskInvoker, ZCAsyncTaskInterface {

    private var showCrouton = false

    override fun getContext(): Context {
        return context
    }

    override fun doInBackground() {
    }

    override fun onPostExecute() {
    }

    override fun getProgressBarId(): Int {
        return R.id.relativelayout_progressbar
    }

    override fun getReloadPageId(): Int {
        return R.id.networkerrorlayout
    }

    override fun getShowCrouton(): Boolean {
        return showCrouton
    }

    override fun setShowCrouton(showCrouton: Boolean) {
        this.showCrouton = showCrouton
    }

    override fun getContentView(): View? {
        return contentView
    }
}
