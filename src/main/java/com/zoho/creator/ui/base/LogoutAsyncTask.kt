/*
 * Runs a SignOutUtil.Callback's sign-out work on a background thread while a progress dialog is
 * shown. onPreExecute shows a new signing-out dialog or reuses loaderDialog, doInBackground runs
 * doInBack, and onPostExecute settles the dialog.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog

internal class LogoutAsyncTask(private val activity: Activity, private val loaderDialog: AlertDialog?, private val retainProgressBar: Boolean, private val callback: SignOutUtil.Callback) : AsyncTask<Any, Any, Any?>() {

    private var dialog: AlertDialog? = null

    override fun onPreExecute() {
        super.onPreExecute()
        if (loaderDialog == null) {
            val dialogBuilder = AlertDialog.Builder(activity)
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            dialogBuilder.setView(inflater.inflate(R.layout.signing_out_progress_dialog_layout, null))
            dialog = dialogBuilder.show()
            dialog?.setCanceledOnTouchOutside(false)
            // Neither outside touches nor back press can close it, so it stays until
            // onPostExecute.
            dialog?.setCancelable(false)
        } else {
            dialog = loaderDialog
        }
    }

    override fun doInBackground(vararg params: Any): Any? {
        callback.doInBack()
        return null
    }

    override fun onPostExecute(value: Any?) {
        // When retained, the dialog goes to the callback, which must dismiss it; otherwise the
        // callback gets null and the dialog is dismissed here.
        if (retainProgressBar) {
            callback.onPostExecute(dialog)
        } else {
            callback.onPostExecute(null)
            dialog?.dismiss()
        }
    }
}
