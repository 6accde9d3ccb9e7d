/*
 * Declares the project-wide hooks that shared UI code calls into: the application dashboard
 * activity's toolbar, bottom bar, layout type and snackbar coordinator, plus error reporting and
 * error handling for task invokers and coroutine callers. It also covers shake feedback,
 * multi-window changes, the image storage preference, sign-out, portal login, bulk edit screens
 * and the Zia search helper.
 */
package com.zoho.creator.ui.base.interfaces;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.TaskStatusCallback;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.ui.base.ReportActionsFragmentHelper;
import com.zoho.creator.ui.base.ZCTaskInvoker;

    public interface UIProjectHelper extends ModuleHelper {

    void setUpFragmentForComponentForApplicationDashBoard(Activity activity,ZCComponent component ,boolean b);

    void showOrHideBottomBarForApplicationDashBoard(Activity applicationDashBoardActivity, int visibility);

    void makeBottomBarVisibileForApplicationDashBoard(Activity applicationDashBoardActivity);

    void setOfflineEntriesLayoutOfApplicationDashBoardActivity(Activity applicationDashBoardActivity);

    Toolbar getApplicationDashBoardToolBar(Activity applicationDashBoardActivity);

    int getLeftMarginForToolbarTitle(AppCompatActivity applicationDashBoardActivity);

    boolean isApplicationDashBoardActivity(Activity activity);

    int getLayoutTypeFromApplicationdashBoard(Activity applicationDashBoardActivity);

    CoordinatorLayout getsnackbarlocationFromApplicationDashBoard(Activity activity);

    boolean isSkipErrorReporting();

    /**
     * Takes the skip flag as a parameter instead of reading isSkipErrorReporting itself, so the
     * caller passes whichever value applies.
     */
    void onShakeAction(AppCompatActivity activity, boolean isSkipErrorReporting);

    boolean isShakeFeedbackEnabled();
    /**
     * The coroutine variants take a plain Context where reportError takes a ZCTaskInvoker; each of
     * the two pairs has an overload that adds a TaskStatusCallback.
     */
    void reportErrorForKotlinCoroutine(Context activityContext, ZCException exception);
    void reportErrorForKotlinCoroutine(Context activityContext, ZCException exception, TaskStatusCallback taskStatusCallback);

    void reportError(ZCTaskInvoker activityContext, ZCException exception);
    void reportError(ZCTaskInvoker activityContext, ZCException exception, TaskStatusCallback taskStatusCallback);
     boolean setAndExecuteLinkNameError(ZCTaskInvoker activityContext,String linkName);


    boolean isWorkApp();

    void onMultiWindowModeChanged(boolean isInMultiWindow);

    boolean isStoreImageInDeviceStorageEnabled(Context activity);

    /**
     * Takes a boxed Boolean, so null can reach the implementation as well as true or false.
     */
    void setIsStoreImageInDeviceStorageOptionEnabed(Context activity, Boolean isWriteSnapshotPermissionAllowed);

    /**
     * onErrorOccurred and its coroutine form split the same way as reportError, ZCTaskInvoker
     * versus plain Context, but here without a callback overload.
     */
    void onErrorOccurred(ZCTaskInvoker activityContext, ZCException exception);

    void onErrorOccurredForKotlinCoroutine(Context activityContext, ZCException exception);




    int getIconResourceForFileDownloadNotification();


    String getAppDetailsForFeedbackForm(Activity activity,boolean isCurrentApp,boolean isCurrentYOSApp,String transparentParam);

    void signOut(Context context,boolean isOauthApp);

    ZiaSearchHelper getZiaSearchHelper();
    void setUserObject(String key,Object value);

    void startLoginScreenForPortalAndFinishActivity(AppCompatActivity activity, String portalName);
    Fragment getBulkEditFragment(ReportActionsFragmentHelper reportActionsFragmentHelper);
     Class getBulkEditActivityClass();
}
