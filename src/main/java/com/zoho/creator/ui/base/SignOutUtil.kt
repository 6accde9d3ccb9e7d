/*
 * Shows a sign-out confirmation, or skips it, and runs the sign-out action only when the network
 * is available. signOut and showSignOutDialog both replace a null or empty message with the logout
 * confirmation string. Each then hands a click listener to signOutInternal. signOut's listener
 * starts LogoutAsyncTask on the serial executor with the caller's loader dialog, progress flag and
 * Callback, while showSignOutDialog's listener forwards to the caller's own listener with a null
 * view.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.view.View

import androidx.appcompat.app.AlertDialog

object SignOutUtil {
    fun signOut(activity: Activity, message: String?, skipConfirmation: Boolean,loaderDialog: AlertDialog?, retainProgressBar: Boolean, callback: Callback) {
        val signOutMessage = if (message.isNullOrEmpty()) activity.getString(R.string.appsettings_logout_conformation) else message
        signOutInternal(activity, signOutMessage, skipConfirmation,
            View.OnClickListener { LogoutAsyncTask(activity, loaderDialog, retainProgressBar, callback).executeOnExecutor(ZCAsyncTask.ZC_SERIAL_ASYNC_EXECUTOR) })
    }

    fun showSignOutDialog(activity: Activity, message: String?,skipConfirmation: Boolean, positiveBtnClickListener: View.OnClickListener) {
        val signOutMessage = if (message.isNullOrEmpty()) activity.getString(R.string.appsettings_logout_conformation) else message
        signOutInternal(activity, signOutMessage, skipConfirmation,
            View.OnClickListener { positiveBtnClickListener.onClick(null)})
    }

    /**
     * With skipConfirmation the action runs at once; when offline, only the network-unavailable
     * alert appears and nothing is retried.
     */
    private fun signOutInternal(activity: Activity, message: String?,skipConfirmation: Boolean, positiveBtnClickListener: View.OnClickListener) {
        if (skipConfirmation) {
            if (ZCBaseUtil.isNetworkAvailable(activity)) {
                positiveBtnClickListener.onClick(null)
            } else {
                ZCBaseUtil.showAlertDialog(activity, activity.resources.getString(R.string.mapview_message_networkunavailable), "")
            }
        } else {
            val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                activity, "", message,
                activity.resources.getString(R.string.appsettings_label_signout)
            )
            val positiveButton = ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE)
            // Replacing the button's listener takes over the dialog's automatic dismiss, so the
            // confirmation stays open while offline and is dismissed only after the action has
            // started.
            positiveButton.setOnClickListener {
                if (ZCBaseUtil.isNetworkAvailable(activity)) {
                    positiveBtnClickListener.onClick(null)
                    alertDialog.dismiss()
                } else {
                    ZCBaseUtil.showAlertDialog(activity, activity.resources.getString(R.string.mapview_message_networkunavailable), "")
                }
            }
        }
    }

    /**
     * Passed unchanged to LogoutAsyncTask; this object never calls these methods itself.
     */
    interface Callback {
        fun doInBack()
        fun onPostExecute(dialogFragment: AlertDialog?)
    }
}
