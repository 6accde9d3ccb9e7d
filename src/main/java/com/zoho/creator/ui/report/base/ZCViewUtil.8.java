package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.DownloadingView;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ZCViewUtil {

    /**
     * Floating button for offline save progress. It is set to null when no downloads remain.
     */
    public static FloatingActionButton rightLowerButton;
    private static boolean isFromBulkSubmissionListView = false;
    /**
     * Offline view downloads in progress, keyed by saved-view table name. This must be assigned
     * before showHideFloatingButton or removeSavedZCView runs, because both read it without a null
     * check.
     */
    static HashMap<String, DownloadingView> saveOfflineViewsMap;

    static TimeDecreasingTimerTask downloadEstimationTimeTimerTask;

public static void relatedViewAddRecordAction(ZCBaseActivity activity, Fragment currentFragment, ZCViewInterface viewInterface, ZCComponent formComponent) {
        // Inside a page, the report's own fragment takes the place of the page fragment so that it
        // receives the activity result. This happens only when the view interface supplies a
        // fragment.
        if (ZCBaseDelegate.getHelper(PageModuleUIHelper.class).isPageFragment(currentFragment) && viewInterface != null && viewInterface.getFragment() != null) {
            currentFragment = viewInterface.getFragment();
        }
        Intent intent = new Intent(activity, ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getIntentClass(ZCComponentType.FORM));
        intent.putExtra("RELATED_VIEW_ADD_RECORD", true);
        // The detail list records the current edit position and open-URL details before the form
        // screen opens.
        if (currentFragment instanceof DetailViewListFragment) {
            ((DetailViewListFragment) currentFragment).setCurrentEditRecordPosition();
            ((DetailViewListFragment) currentFragment).storeCurrentComponentDetailsForOpenUrl();
        }
        // The form component is set globally before the form activity starts.
        ZOHOCreator.INSTANCE.setCurrentComponent(formComponent);
        // Request code 54 goes to the fragment's onActivityResult when a fragment is available,
        // and to the activity's otherwise. Whichever handler receives it must check for this code.
        if (currentFragment != null) {
            currentFragment.startActivityForResult(intent, 54);
        } else {
            activity.startActivityForResult(intent, 54);
        }
    }

    /**
     * Returns the localized search operator labels for a column, in the order they are listed to
     * the user. Past the encrypted check, the search field type must be non-null, because toString
     * is called on it.
     */
    public static List<String> getsearchConditionList(ZCColumn column, Context context) {

        List<String> contents;
        ZCFieldType fieldType = column.getSearchFieldType();
        // Encrypted columns are checked first, so they get only equality and emptiness operators
        // whatever their field type.
        if (column.isEncryptedField()) {
            contents = new ArrayList<>();
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_is));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnot));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
        } else if (ZCFieldType.isNumberField(fieldType) || fieldType.toString().equals("AUTO NUMBER")) {
            contents = new ArrayList<String>();
            contents.add(context.getResources()
                    .getString(R.string.recordlisting_customsearch_label_is));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isnot));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isempty));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isnotempty));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lessthan));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_greaterthan));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lessthanorequal));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_greaterthanorequal));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_between));
        } else if (fieldType.toString().equals("DECISION CHECK BOX")) {
            contents = new ArrayList<String>();
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_true));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_false));
        } else if (fieldType.toString().equals("DATE") || fieldType.toString().equals("DATE TIME")) {
            contents = new ArrayList<String>();
            contents.add(context.getResources()
                    .getString(R.string.recordlisting_customsearch_label_is));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isnot));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isempty));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isnotempty));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_yesterday));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_today));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_tomorrow));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_before));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_after));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_between));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_last7days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_last30days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_last60days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_last90days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_last120days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lastNdays));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_next7days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_next30days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_next60days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_next90days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_next120days));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_nextNdays));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lastweek));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_thisweek));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_nextweek));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_currentandpreviousweek));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_currentandnextweek));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lastNweeks));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_nextNweeks));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lastmonth));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_thismonth));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_nextmonth));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_currentandpreviousmonth));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_currentandnextmonth));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lastNmonth));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_nextNmonth));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lastyear));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_thisyear));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_nextyear));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_last2years));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_next2years));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_currentandpreviousyear));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_currentandnextyear));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_lastNyears));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_nextNyears));

        } else if(ZCFieldType.isMediaField(fieldType)) {
            contents = new ArrayList<String>();
            contents.add(context.getResources()
                    .getString(R.string.recordlisting_customsearch_label_isempty));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isnotempty));

        } else if (ZCFieldType.ADDRESS.equals(fieldType) || ZCFieldType.NAME.equals(fieldType) || ZCFieldType.SUB_FIELD.equals(fieldType)) {
            // Addresses shown as coordinates cannot be searched by text
            boolean decimalDisplayFormat = ZCFieldType.ADDRESS.equals(fieldType) &&
                    ("SHOW_AS_DECIMAL_COORDINATES".equals(column.getDisplayFormat()) || "SHOW_AS_DMS_COORDINATES".equals(column.getDisplayFormat()));
            contents = new ArrayList<String>();
            if (!decimalDisplayFormat) {
                contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_contains));
                contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_notcontains));
            }
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
        } else if(fieldType.equals(ZCFieldType.TIME)){
            contents = new ArrayList<String>();
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_is));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnot));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_before));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_after));
            contents.add(context.getResources().getString(R.string.recordlisting_customsearch_label_between));
        } else {
            contents = new ArrayList<String>();
            contents.add(context.getResources()
                    .getString(R.string.recordlisting_customsearch_label_contains));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_notcontains));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_is));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isnot));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isempty));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_isnotempty));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_startswith));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_endswith));
            contents.add(context.getResources().getString(
                    R.string.recordlisting_customsearch_label_like));
        }
        return contents;

    }

    /**
     * Shows a single-choice list with the given selection marked. No click listener is attached to
     * the list here.
     */
    public static AlertDialog showAlertDialogWithSingleChooser(Context context,List<String> array,String selectedValue, String alertTitle)
    {
        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent because the dialog supplies the container.
        View layout = inflater1.inflate(R.layout.layout_dialog_with_chooser, null);
        ListView chooserList = (ListView)layout.findViewById(R.id.listViewChooser);
        chooserList.setAdapter(new AdapterForChooserList(context,array,selectedValue));
        alertDialogBuilder.setView(layout);
        alertDialogBuilder.setTitle(alertTitle);
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        // Text is customized after show(), once the dialog's views exist.
        ZCBaseUtil.customizeTextInAlertDialog(dialog, context);
        return dialog;
    }

    /**
     * Shows or hides the offline-download button and moves it above or below a footer. It is also
     * the one place that disposes of the button when downloads finish.
     */
    public static void showHideFloatingButton(boolean isShow) {
        if (isShow) {
            if (rightLowerButton != null) {
                if (saveOfflineViewsMap.size() > 0) {
                    rightLowerButton.setVisibility(View.VISIBLE);

                    if(ZCBaseUtil.activity != null) {
                        Fragment currentFragment = ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getFragmentLayoutInDashboard(ZCBaseUtil.activity);
                        if (!(currentFragment instanceof ZCViewInterface)) {
                            currentFragment = ZCBaseUtil.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                        }
                        // True when the button is already raised above the footer layout
                        boolean isDefault = ((WindowManager.LayoutParams) rightLowerButton.getLayoutParams()).y == (int) (47 * ZCBaseUtil.activity.getResources().getDisplayMetrics().density);
                        // With a footer, the button is lifted above it, but only if it is not
                        // already raised. This keeps the detach and attach from repeating on every
                        // call.
                        if (currentFragment instanceof ZCViewInterface && ((ZCViewInterface) currentFragment).isFooterLayoutExists()) {
                            if (!isDefault) {
                                // The move is posted to the button's own queue, so it runs on the
                                // UI thread after the current call returns.
                                rightLowerButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        WindowManager.LayoutParams params = FloatingActionButton.Builder.getDefaultSystemWindowParams(ZCBaseUtil.activity);
                                        params.y = (int) (47 * ZCBaseUtil.activity.getResources().getDisplayMetrics().density);
                                        rightLowerButton.setPosition(11, params);
                                        // The window params are applied by detaching and
                                        // re-attaching the button's window, not by updating it in
                                        // place.
                                        rightLowerButton.detach();
                                        rightLowerButton.attach(params);
                                    }
                                });
                            }
                        } else {
                            if (isDefault) {
                                rightLowerButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Fresh default params without the y override put the
                                        // button back at its lower position once no footer is
                                        // present.
                                        WindowManager.LayoutParams params = FloatingActionButton.Builder.getDefaultSystemWindowParams(ZCBaseUtil.activity);
                                        rightLowerButton.setPosition(11, params);
                                        rightLowerButton.detach();
                                        rightLowerButton.attach(params);
                                    }
                                });
                            }
                        }
                    }
                }
            }
            // Once no offline saves remain, the window is removed and both statics are cleared.
            // The next download then starts with no button and no timer task.
            if (rightLowerButton != null) {
                if (saveOfflineViewsMap.size() == 0) {
                    rightLowerButton.detach();
                    rightLowerButton = null;
                    downloadEstimationTimeTimerTask = null;
                }
            }
        } else {
            if (rightLowerButton != null) {
                rightLowerButton.setVisibility(View.GONE);
            }
            // The hide path releases the button under the same empty-map rule as the show path, so
            // hiding alone keeps the button for reuse.
            if (rightLowerButton != null) {
                if (saveOfflineViewsMap.size() == 0) {
                    rightLowerButton.detach();
                    rightLowerButton = null;
                    downloadEstimationTimeTimerTask = null;
                }
            }
        }
    }

    /**
     * Any download in progress for the report is marked cancelled, and the button is refreshed.
     * The offline copy is removed in every case, whether or not a download was running.
     */
    public static void removeSavedZCView(Activity activity, ZCReport report) {
        // This table name is also the key into saveOfflineViewsMap.
        final String tableName = ZOHOCreator.INSTANCE.getRecordDBHelper().getSavedViewTableName(
                report.getAppLinkName(), report.getAppOwner(),
                report.getComponentLinkName());
        if (saveOfflineViewsMap.containsKey(tableName)) {
            saveOfflineViewsMap.get(tableName).setIsCancelled(true);
            setProgressForDownloadProgress(activity,tableName);
            showHideFloatingButton(true);
        }
        ZCOfflineUtil.INSTANCE.removeSavedZCView(report);
    }

    public static boolean isFromBulkSubmissionListView() {
        return isFromBulkSubmissionListView;
    }


    public static Drawable getSelectorDrawableForRecordListing(Drawable rippleMask) {

        ShapeDrawable mask = new ShapeDrawable();
        mask.getPaint().setColor(Color.parseColor("#5a000000"));

        // The rippleMask argument is passed as the content layer, and the black ShapeDrawable is
        // passed as the mask that bounds the ripple. The colour 0x5a000000 is black at 90/255
        // alpha, roughly 35%.
        RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#5a000000")), rippleMask, mask);
        return ripple;

    }

    /**
     * A state list is used because RippleDrawable needs API 21 or later.
     */
    public static Drawable getSelectorDrawableForRecordListingForPreLollipop() {
        StateListDrawable selectors = new StateListDrawable();
        int pressed = android.R.attr.state_pressed;
        // Only the pressed state is given a drawable, 0x10000000, which is black at 16/255 alpha,
        // about 6%. Every other state draws nothing.
        selectors.addState(new int[]{pressed}, new ColorDrawable(Color.parseColor("#10000000")));
        return selectors;
    }

    public static void dismissRefreshBar(Activity activity, final View cacheRefreshView) {
        final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.refreshbar_slide_down);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only after the slide animation ends, so the animation stays
                // visible.
                cacheRefreshView.setVisibility(View.GONE); // make it invisible.

            }

        });
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        Handler uiHandler = new Handler();
        uiHandler.post(new Runnable() {
            public void run() {
                cacheRefreshView.startAnimation(anim);
            }
        });
    }

    public static Dialog setMoreActionsDialog(final Activity activity,
                                              final ZCFragment zcFragment, final ZCRecordAction actionList,
                                              final ZCRecord record, final int startIndex,
                                              final int recordPosition, final int groupPosition,
                                              final int positionOfRecordInGroup, final SwipeMenuListView lstView, final ZCReport zcReport, boolean isBulkAction) {
        // Same as the full overload, with no view interface.
        return setMoreActionsDialog(activity,zcFragment,actionList,record,startIndex,recordPosition,groupPosition,positionOfRecordInGroup,lstView,zcReport,isBulkAction,null);
    }

    public static Dialog setMoreActionsDialog(final Activity activity,
                                              final ZCFragment zcFragment, final ZCRecordAction actionList,
                                              final ZCRecord record, final int startIndex,
                                              final int recordPosition, final int groupPosition,
                                              final int positionOfRecordInGroup, final SwipeMenuListView lstView,
                                              final ZCReport zcReport, final boolean isBulkAction, final ZCViewInterface viewInterface) {
        final List<ZCAction> popupActions = actionList.getActions();
        List<ZCAction> reArrangedActions = new ArrayList<ZCAction>();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                activity);
        String[] actionNames;
        // startIndex must not exceed the action count, or the array size is negative and
        // construction throws. If they are equal, the dialog has no rows.
        actionNames = new String[popupActions.size() - startIndex];
        for (int i = startIndex; i < popupActions.size(); i++) {
            String actionName = popupActions.get(i).getActionDisplayName();
            // The page action display name is used only when the action has no action display
            // name.
            if (actionName == null) {
                actionName = popupActions.get(i).getPageActionDisplayName();
            }
            // A PRINT action always shows the localized print label, whatever display name it
            // carries.
            if (popupActions.get(i).getType() == ZCActionType.PRINT) {
                actionName = activity.getResources().getString(R.string.ui_label_print);
            }
            // reArrangedActions and actionNames stay index-aligned, so the adapter pairs each
            // label with its action.
            reArrangedActions.add(popupActions.get(i));
            actionNames[i - startIndex] = actionName;
        }
        alertDialogBuilder.setAdapter(new ActionsListViewAdapter(activity,
                        Arrays.asList(actionNames), true, zcReport, reArrangedActions),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (zcFragment instanceof DetailViewListFragment) {
                            ((DetailViewListFragment) zcFragment).executeAction(popupActions.get(which + startIndex));
                        } else {
                            executeAction(activity, zcFragment, popupActions.get(which + startIndex), record, recordPosition, groupPosition, positionOfRecordInGroup, lstView, zcReport, isBulkAction,viewInterface);
                        }
                        // The dialog is dismissed only after the action has been dispatched.
                        dialogInterface.dismiss();
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        ZCBaseUtil.customizeTextInAlertDialog(alert, activity);
        return alert;
    }

}
