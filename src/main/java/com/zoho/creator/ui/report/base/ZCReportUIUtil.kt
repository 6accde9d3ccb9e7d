package com.zoho.creator.ui.report.base

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.model.workflow.SuccessMessageTask
import com.zoho.creator.ui.base.ImageDownloadUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface

/**
 * What the report screens share: the answer to a record action, and the loading of a record's
 * image into its view.
 */
object ZCReportUIUtil {

    /**
     * The report screen that ran an action, told once its user has read the action's message.
     */
    interface HandleActionHandlingCallback {
        fun onSuccessBtnClick(needToCloseScreen: Boolean, shouldRefreshRelatedElements: Boolean)

        /**
         * Told before the action's open URLs are opened.
         */
        fun beforeExecutingOpenUrl()

        fun isFromHtmlView(): Boolean
    }

    /**
     * Shows the message of a delete, duplicate, custom action, blueprint transition or approval on
     * records (the action's own or its workflow's, its error, or the report's message for the kind
     * of action), then opens the action's open URLs and tells the screen, which refreshes its
     * records.
     */
    fun handleActionResponse(activity: Activity, fragment: Fragment, zcReport: ZCReport, actionType: ZCActionType,
                             selectedRecordsCount: Int, actionResult: ZCActionResult?, callback: HandleActionHandlingCallback) {
        if (actionResult == null) {
            callback.onSuccessBtnClick(false, false)
            return
        }
        val workflowMessage = actionResult.recordActionResults.flatMap { it.taskActions }.filterIsInstance<SuccessMessageTask>().firstOrNull()?.message
        val message = when {
            actionResult.isError -> actionResult.mainErrorMessage
            actionResult.actionsSuccessMessage.isNotEmpty() -> actionResult.actionsSuccessMessage
            workflowMessage != null -> workflowMessage
            actionType == ZCActionType.DELETE -> ZCViewUtil.getMessage(activity, zcReport,
                if (selectedRecordsCount > 1) R.string.recordlisting_bulkdelete_successmessage else R.string.recordsummary_delete_successmessage)
            actionType == ZCActionType.DUPLICATE -> ZCViewUtil.getMessage(activity, zcReport,
                if (selectedRecordsCount > 1) R.string.recordlisting_bulkduplicate_successmessage else R.string.recordsummary_duplicate_successmessage)
            else -> ""
        }
        val openUrls = if (actionResult.isError) emptyList() else actionResult.openUrlList
        val onMessageRead = {
            if (openUrls.isNotEmpty() && activity is AppCompatActivity) {
                callback.beforeExecutingOpenUrl()
                ZCBaseUtil.openUrl("", activity, fragment, null, "", "", 21, openUrls)
            }
            callback.onSuccessBtnClick(false, false)
        }
        if (message.isEmpty()) {
            onMessageRead()
            return
        }
        val dialog = ZCBaseUtil.showAlertDialog(activity, message, "")
        ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener {
            dialog.dismiss()
            onMessageRead()
        }
    }

    /**
     * Loads the image of a record's value (requestedURL) into the view, from the screen's memory
     * cache or by a download, showing a placeholder meanwhile; the progress view (currentView)
     * goes once the image is there. recordId names the record, position the image in the value.
     */
    fun loadBitmapDoNotCall(requestedURL: String?, imageDownloadView: View?, recordValue: ZCRecordValue?, activity: AppCompatActivity,
                            fragment: ZCFragment?, detailViewFragment: DetailViewFragment?, currentView: View?, recordId: String?,
                            primaryColumnValueContainer: LinearLayout?, taskHolder: ZCBaseUtil.MCImageDownloaderTaskHolder?, position: Int) {
        if (requestedURL.isNullOrEmpty() || imageDownloadView == null || recordValue == null) {
            return
        }
        val cachedBitmap = (fragment as? ZCViewInterface)?.getBitmapFromMemCache(requestedURL)
        if (cachedBitmap != null) {
            showBitmap(imageDownloadView, cachedBitmap, currentView)
            return
        }
        if (!ZCViewUtil.cancelPotentialWork(requestedURL, imageDownloadView)) {
            return
        }
        val dataHolder = ImageDownloadUtil.constructFileMappingHolder(recordId ?: "", recordValue, null, null, taskHolder, requestedURL, position)
        val task = ImageDownloadUtil.downloadImageUsingAsyncTask(activity, dataHolder, "", false, object : ImageDownloadUtil.UICallback {
            override fun onLoadingStarted() {
            }

            override fun onCancelled() {
            }

            override fun onLoadingFinished(data: ImageDownloadUtil.AsyncTaskInterface, bitmap: Bitmap?) {
                if (bitmap != null && ZCViewUtil.getBitmapWorkerTask(imageDownloadView) === data) {
                    (fragment as? ZCViewInterface)?.addBitmapToMemoryCache(requestedURL, bitmap)
                    showBitmap(imageDownloadView, bitmap, currentView)
                }
            }
        })
        val placeholder = MCRecordListAdapter.AsyncDrawable(activity.resources,
            BitmapFactory.decodeResource(activity.resources, R.drawable.imagedrawable), task)
        if (imageDownloadView is ImageView) {
            imageDownloadView.setImageDrawable(placeholder)
        } else {
            ZCBaseUtil.setBackgroundDrawable(imageDownloadView, placeholder)
        }
    }

    private fun showBitmap(imageDownloadView: View, bitmap: Bitmap, progressView: View?) {
        if (imageDownloadView is ImageView) {
            imageDownloadView.setImageBitmap(bitmap)
            imageDownloadView.visibility = View.VISIBLE
        } else {
            ZCBaseUtil.setBackgroundDrawable(imageDownloadView, BitmapDrawable(imageDownloadView.resources, bitmap))
        }
        progressView?.visibility = View.GONE
    }
}
