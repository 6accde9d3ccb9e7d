package com.zoho.creator.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ReportActionsFragmentHelper
import com.zoho.creator.ui.base.SignOutUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCTaskInvoker
import com.zoho.creator.ui.base.interfaces.SignOutCallbackForModule
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.interfaces.ZiaSearchHelper

/**
 * The program's side of UIProjectHelper: its application dashboard, sign-out, errors and settings.
 * The dashboard opens each component in its module's screen, and shows the entries made offline; it
 * has no bottom bar. The program has no error-reporting service, shake feedback or cross-app search
 * of its own. A report's bulk edit opens the program's bulk edit screen, which hands on to the form
 * module's bulk edit form.
 */
class UIProjectHelperImpl : UIProjectHelper {

    override fun setUpFragmentForComponentForApplicationDashBoard(activity: Activity, component: ZCComponent, b: Boolean) {
        (activity as? AppDashboardActivity)?.openComponent(component)
    }

    override fun showOrHideBottomBarForApplicationDashBoard(applicationDashBoardActivity: Activity, visibility: Int) {
    }

    override fun makeBottomBarVisibileForApplicationDashBoard(applicationDashBoardActivity: Activity) {
    }

    override fun setOfflineEntriesLayoutOfApplicationDashBoardActivity(applicationDashBoardActivity: Activity) {
        (applicationDashBoardActivity as? AppDashboardActivity)?.showOfflineEntries()
    }

    override fun getApplicationDashBoardToolBar(applicationDashBoardActivity: Activity): Toolbar? {
        return (applicationDashBoardActivity as? AppDashboardActivity)?.toolbar
    }

    override fun getLeftMarginForToolbarTitle(applicationDashBoardActivity: AppCompatActivity): Int {
        val title = getApplicationDashBoardToolBar(applicationDashBoardActivity)?.findViewById<View>(R.id.actionBarTitle) ?: return 0
        return (title.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
    }

    override fun isApplicationDashBoardActivity(activity: Activity): Boolean {
        return activity is AppDashboardActivity
    }

    /**
     * The section list layout of the dashboard's application (the current one), as its sections
     * gave it.
     */
    override fun getLayoutTypeFromApplicationdashBoard(applicationDashBoardActivity: Activity): Int {
        return ZOHOCreator.currentApplication?.sectionListLayoutType ?: 1
    }

    override fun getsnackbarlocationFromApplicationDashBoard(activity: Activity): CoordinatorLayout? {
        return (activity as? AppDashboardActivity)?.findViewById(R.id.app_screen_layout)
    }

    override fun isSkipErrorReporting(): Boolean {
        return true
    }

    override fun onShakeAction(activity: AppCompatActivity, isSkipErrorReporting: Boolean) {
    }

    override fun isShakeFeedbackEnabled(): Boolean {
        return false
    }

    /**
     * With no error-reporting service, the user is shown the error, and the report counts as not
     * sent.
     */
    override fun reportErrorForKotlinCoroutine(activityContext: Context, exception: ZCException) {
        onErrorOccurredForKotlinCoroutine(activityContext, exception)
    }

    override fun reportErrorForKotlinCoroutine(activityContext: Context, exception: ZCException, taskStatusCallback: TaskStatusCallback?) {
        onErrorOccurredForKotlinCoroutine(activityContext, exception)
        taskStatusCallback?.onFailure()
    }

    override fun reportError(activityContext: ZCTaskInvoker, exception: ZCException) {
        onErrorOccurred(activityContext, exception)
    }

    override fun reportError(activityContext: ZCTaskInvoker, exception: ZCException, taskStatusCallback: TaskStatusCallback?) {
        onErrorOccurred(activityContext, exception)
        taskStatusCallback?.onFailure()
    }

    override fun onErrorOccurred(activityContext: ZCTaskInvoker, exception: ZCException) {
        onErrorOccurredForKotlinCoroutine(activityContext.context, exception)
    }

    override fun onErrorOccurredForKotlinCoroutine(activityContext: Context, exception: ZCException) {
        ZCBaseUtil.showAlertDialog(activityContext, exception.message, "")
    }

    /**
     * A link name error is taken by the component screen's own module; the program's screens take
     * none: false.
     */
    override fun setAndExecuteLinkNameError(activityContext: ZCTaskInvoker, linkName: String): Boolean {
        return false
    }

    override fun isWorkApp(): Boolean {
        return false
    }

    override fun onMultiWindowModeChanged(isInMultiWindow: Boolean) {
    }

    /**
     * The user's choice to keep the images of reports saved offline in the device's storage; off
     * until chosen.
     */
    override fun isStoreImageInDeviceStorageEnabled(activity: Context): Boolean {
        return settings(activity).getBoolean(STORE_IMAGE_IN_DEVICE_STORAGE, false)
    }

    /**
     * Null forgets the choice.
     */
    override fun setIsStoreImageInDeviceStorageOptionEnabed(activity: Context, isWriteSnapshotPermissionAllowed: Boolean?) {
        val editor = settings(activity).edit()
        if (isWriteSnapshotPermissionAllowed == null) {
            editor.remove(STORE_IMAGE_IN_DEVICE_STORAGE)
        } else {
            editor.putBoolean(STORE_IMAGE_IN_DEVICE_STORAGE, isWriteSnapshotPermissionAllowed)
        }
        editor.apply()
    }

    override fun getIconResourceForFileDownloadNotification(): Int {
        return android.R.drawable.stat_sys_download_done
    }

    /**
     * The current application (owner/link name) for the feedback form, when it is about that one.
     */
    override fun getAppDetailsForFeedbackForm(activity: Activity, isCurrentApp: Boolean, isCurrentYOSApp: Boolean, transparentParam: String?): String {
        val application = ZOHOCreator.currentApplication
        if (!isCurrentApp || application == null) {
            return ""
        }
        return application.appOwner + "/" + application.appLinkName
    }

    /**
     * Signs out without asking (the callers do so when the server refused the token), then starts
     * again from the launcher. An app signed in through the sign-in service is signed out of it
     * too.
     */
    override fun signOut(context: Context, isOauthApp: Boolean) {
        val activity = context as? Activity ?: ZCBaseUtil.activity ?: return
        SignOutUtil.signOut(activity, null, true, null, false, object : SignOutUtil.Callback {
            override fun doInBack() {
                ZCBaseUtilKt.signOutSync(activity)
                if (isOauthApp) {
                    ZOHOCreator.getZCOAuthHelper()?.checkAndLogout()
                }
            }

            override fun onPostExecute(dialogFragment: AlertDialog?) {
                startLauncherAndFinishActivity(activity)
            }
        })
    }

    override fun getZiaSearchHelper(): ZiaSearchHelper? {
        return null
    }

    override fun setUserObject(key: String, value: Any?) {
        ZCBaseUtil.setUserObject(key, value)
    }

    override fun startLoginScreenForPortalAndFinishActivity(activity: AppCompatActivity, portalName: String?) {
        startLauncherAndFinishActivity(activity)
    }

    override fun getBulkEditFragment(reportActionsFragmentHelper: ReportActionsFragmentHelper): Fragment? {
        return BulkEditFragment().also { it.reportActionsFragmentHelper = reportActionsFragmentHelper }
    }

    override fun getBulkEditActivityClass(): Class<*>? {
        return BulkEditActivity::class.java
    }

    override fun getModuleSignOutHelper(): SignOutCallbackForModule? {
        return null
    }

    private fun startLauncherAndFinishActivity(activity: Activity) {
        val intent = Intent(activity, LauncherActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    private fun settings(context: Context) = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)

    companion object {
        private const val STORE_IMAGE_IN_DEVICE_STORAGE = "STORE_IMAGE_IN_DEVICE_STORAGE"
    }
}
