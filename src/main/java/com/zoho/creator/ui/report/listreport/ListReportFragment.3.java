package com.zoho.creator.ui.report.listreport;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.AppPermissionsUtil;
import com.zoho.creator.ui.base.FontIconDrawable;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCTaskInvokerExtended;
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.CustomDrawerLayout;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for a list report. It builds the action bar title and the primary-action and overflow
 * menu items from the report's navigation actions.
 */
public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended, TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener, ZCViewInterface, OfflineServiceClientCallback {
    private SubMenu subMenu = null;

    private ZCAction action;

    float scale;

    private ZCBaseActivity mactivity;
    private CustomDrawerLayout mDrawerlayout;

    private ZCComponent zcComponent = null;
    private SwipeMenuListView lstView = null;
    private ZCReport zcReport = null;
    private int recordPosition = -1; // position currently selected
    private Menu menu_2 = null;
    private boolean menuVisibility = false;
    private boolean isFromMap = false;
    private View fragmentView = null;
    private int grpPosition = -1;
    private String titleString = "";
    private boolean isOfflineEntries = false;

    private PopupWindow popup = null;
    View overFlowView;

    /**
     * This is to set the title view based on the given ActionType (99 or 100)
     */
    @SuppressLint("NewApi")
    private void setTitleView(int ActionType) {
        ZCCustomTextView titleview = (ZCCustomTextView) mactivity.findViewById(R.id.actionBarTitle);
        ZCCustomTextView actionBarSecondaryTitleView = (ZCCustomTextView) mactivity.findViewById(R.id.actionBarSecondaryTitleView);
        ZCBaseUtil.setTitleTextViewPropertiesFromTheme(titleview, true,  null, false, !ZCBaseUtil.isNetworkAvailable(mactivity));
        // Type 99 shows a plain title and hides the dropdown view. Type 100 adds a dropdown arrow
        // to the right of the title. Any other value leaves the title view untouched apart from
        // its theme properties.
        if (ActionType == Integer.valueOf(99)) {
            // The component name is used as the title unless the host activity is the page
            // module's intent class. In that case only offline entries set a title here.
            if (zcComponent != null && zcComponent.getComponentName() != null && mactivity.getClass() != ZCBaseDelegate.getHelper(PageModuleUIHelper.class).getIntentClass(ZCComponentType.ZML_PAGE)) {
                if (!titleString.equals(""))
                    titleview.setText(titleString);
                else
                    titleview.setText(zcComponent.getComponentName());
            } else {
                if (isOfflineEntries)
                    titleview.setText(mactivity.getIntent().getStringExtra("TOCONSTRUCTCOMP").split("_split_")[3]);
            }
            titleview.setVisibility(View.VISIBLE);
            titleview.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            ZCCustomTextView d = (ZCCustomTextView) mactivity.findViewById(R.id.dropdown);
            if (d != null) {
                d.setVisibility(View.GONE);
            }

        } else if (ActionType == Integer.valueOf(100)) {
            // Unlike the 99 branch, zcComponent is not null-checked here, so it must already be
            // set. The dropdown view must also exist in the activity.
            if (zcComponent.getComponentName() != null) {
                if (!titleString.equals(""))
                    titleview.setText(titleString);
                else
                    titleview.setText(zcComponent.getComponentName());
            }

            titleview.setHorizontallyScrolling(true);
            titleview.setScrollX(0);
            ZCCustomTextView d = (ZCCustomTextView) mactivity.findViewById(R.id.dropdown);
            d.setVisibility(View.GONE);
            titleview.setPadding(0, 0, ZCBaseUtil.dp2px(12, mactivity), 0);
            FontIconDrawable dropdown = new FontIconDrawable(mactivity, getString(R.string.icon_dropdown), 6, Color.WHITE);
            // Top padding is 5 × scale, e.g. 15 px when scale is 3.
            dropdown.setPadding(0, (int) (5 * scale), 0, 0);
            // mutate() comes before the colour filter so that other users of the same drawable
            // state are not tinted.
            dropdown.mutate();
            dropdown.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            titleview.setCompoundDrawablesWithIntrinsicBounds(null, null, dropdown, null);
            titleview.setCompoundDrawablePadding(ZCBaseUtil.dp2px(5, mactivity));
            titleview.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.navigation_menu, menu);
        menu_2 = menu;
        // navigation_menu must hold at least two items. Item 0 carries the primary action icon and
        // item 1 the overflow with its submenu.
        subMenu = menu.getItem(1).getSubMenu();
        // When the report is not loaded yet, no options are added here; addMenuOptions has to run
        // again once zcReport is set.
        if (zcReport != null)
            addMenuOptions();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    /**
     * Builds the navigation menu options for this report
     */
    @SuppressLint("NewApi")
    private void addMenuOptions() {
        // The whole menu is rebuilt from a hidden state on each call. Both items are hidden first
        // and only re-shown by the branches below, so stale actions never stay visible.
        if (!isInlineView && !isFromMap) {
            menuVisibility = false;
            if (subMenu != null) {
                subMenu.clear();
            }
            if (menu_2 != null) {
                menu_2.getItem(0).setVisible(false);
                menu_2.getItem(1).setVisible(false);
            }
            if (zcReport != null && menu_2 != null) {


                ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
                // Without a current application the icon colour falls back to white and the badge
                // background to black.
                final int textColor = zcApplication != null ? ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), mactivity) : Color.WHITE;
                int circleColor = textColor;
                // Theme colour strings are parsed only when they start with "#". Anything else
                // keeps the application-derived default rather than reaching Color.parseColor.
                if (ZCTheme.INSTANCE.getMenuIconColor().startsWith("#")) {
                    circleColor = Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor());
                }
                int backgroundColor = zcApplication != null ? textColor : Color.BLACK;
                if (ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor().startsWith("#")) {
                    backgroundColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor());
                }
                final ZCRecordAction menuActions = ZCViewUtil.getNavigationMenuAction(zcReport, zcHtmlTag, isInlineView, mactivity);
                boolean offlineOrLinkAction = false;
                if (menuActions != null && menuActions.getActions().size() > 0) {
                    ZCActionType type = menuActions.getActions().get(0).getType();
                    // Only the first action's type is checked. If that one is an offline or
                    // send-as-link action, all actions go to the overflow popup and none gets a
                    // separate icon.
                    if (type.equals(ZCActionType.SAVE_OFFLINE) || type.equals(ZCActionType.REMOVE_OFFLINE) || type.equals(ZCActionType.GO_OFFLINE) || type.equals(ZCActionType.GO_ONLINE) || type.equals(ZCActionType.SEND_AS_LINK)) {
                        offlineOrLinkAction = true;
                    }
                }
                final boolean firstActioniconly = !offlineOrLinkAction;
                // The first action gets its own icon only when it is not an offline or link
                // action, and the screen is not a bulk action screen. It must also either be a
                // revealed ADD action or be the only action.
                if (firstActioniconly && !zcReport.isBulkActionScreen() && (menuActions != null && (((menuActions.getActions().size() > 0) && (menuActions.isRevealFirstAction()) && (menuActions.getActions().get(0).getType() == ZCActionType.ADD)) || (menuActions.getActions().size() == 1)))) {
                    MenuItem addRecord = menu_2.getItem(0);
                    final ZCAction action = menuActions.getActions().get(0);
                    final ZCActionType actionType = action.getType();
                    MenuItemCompat.setActionView(addRecord, R.layout.layout_for_menu_icon);
                    RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(addRecord);
                    ZCCustomTextView crossIcon = (ZCCustomTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
                    crossIcon.setIsFixedFontSize(true);
                    TextView tv = (ZCCustomTextView) notifCount.findViewById(R.id.actionbar_menu_image);
                    addRecord.setTitle(action.getActionDisplayName());
                    tv.setText(ZCViewUtil.getStringForActionType(actionType, mactivity));
                    tv.setTextColor(circleColor);
                    // This colour string is parsed without the "#" check used above, so the theme
                    // must return a value Color.parseColor accepts.
                    crossIcon.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
                    GradientDrawable bgShape = (GradientDrawable) crossIcon.getBackground();
                    bgShape.setColor(backgroundColor);

                    // NOTIFY titles follow the report's current state, offering to disable when
                    // notifications are on and to enable when they are off.
                    if (actionType == ZCActionType.NOTIFY) {
                        if (zcReport.isNotificationEnabled()) {
                            addRecord.setTitle(getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
                        } else {
                            addRecord.setTitle(getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
                        }
                    } else {
                        if (actionType == ZCActionType.ADD) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.ui_label_addrecord));
                        } else if (actionType == ZCActionType.BULK_EDIT || actionType == ZCActionType.EDIT) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.ui_label_edit));
                        } else if (actionType == ZCActionType.DELETE) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.ui_label_delete));
                        } else if (actionType == ZCActionType.DUPLICATE) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.ui_label_duplicate));
                        } else if (actionType == ZCActionType.SAVE_OFFLINE) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_saveoffline));
                        } else if (actionType == ZCActionType.GO_OFFLINE) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_gooffline));
                        } else if (actionType == ZCActionType.REMOVE_OFFLINE) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_removeoffline));
                        } else if (actionType == ZCActionType.GO_ONLINE) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_goonline));
                        } else if (actionType == ZCActionType.PRINT) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.ui_label_print));
                        } else if (actionType == ZCActionType.ENABLE_PUSH_NOTIFICATION) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
                        } else if (actionType == ZCActionType.DISABLE_PUSH_NOTIFICATION) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
                        } else if (actionType == ZCActionType.EXPORT) {
                            addRecord.setTitle(ZCViewUtil.getMessage(mactivity, zcReport, R.string.ui_label_export));
                        } else if (actionType == ZCActionType.SEND_AS_LINK) {
                            addRecord.setTitle(mactivity.getResources().getString(R.string.ui_label_copylink));
                        }
                    }
                    // Before the action runs, an open right drawer is closed and any snackbar is
                    // dismissed. The selected record and group positions are passed along; both
                    // are -1 when nothing is selected.
                    notifCount.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ZCBaseUtil.getLoaderType() != 1000) {

                                if ((mDrawerlayout != null) && (mDrawerlayout.isDrawerOpen(Gravity.RIGHT))) {
                                    mDrawerlayout.closeDrawer(Gravity.RIGHT);
                                }
                                dismissSnackBar();
                                ZCViewUtil.executeAction(mactivity, ListReportFragment.this, action, recordPosition, grpPosition, -1, lstView, zcReport, true, ListReportFragment.this);
                            }
                        }
                    });
                    addRecord.setVisible(true);
                } else if (zcReport.isBulkActionScreen() && action != null) {
                    MenuItem bulkEditRecord = menu_2.getItem(0);
                    final ZCActionType actionType = action.getType();
                    MenuItemCompat.setActionView(bulkEditRecord, R.layout.layout_for_menu_icon);
                    RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(bulkEditRecord);
                    ZCCustomTextView notifTextVw = (ZCCustomTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
                    notifTextVw.setIsFixedFontSize(true);
                    TextView tv = (ZCCustomTextView) notifCount.findViewById(R.id.actionbar_menu_image);
                    if (menuActions != null) {
                        bulkEditRecord.setTitle(action.getActionDisplayName());
                    }
                    tv.setText(ZCViewUtil.getStringForActionType(actionType, mactivity));
                    tv.setTextColor(circleColor);
                    notifTextVw.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
                    GradientDrawable bgShape = (GradientDrawable) notifTextVw.getBackground();
                    bgShape.setColor(backgroundColor);
                    notifCount.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ZCBaseUtil.getLoaderType() != 1000) {
                                dismissSnackBar();
                                actionMenuClickOperations(action);
                            }
                        }
                    });
                    bulkEditRecord.setVisible(true);
                }

                if (!(zcReport.isBulkActionScreen())) {
                    // The overflow button appears when the first action has no icon of its own, or
                    // when there is more than one action. A single action shown as its own icon
                    // needs no overflow.
                    if (menuActions != null && (!menuActions.getActions().isEmpty()) && (!firstActioniconly || menuActions.getActions().size() > 1)) {
                        menuVisibility = true;
                        MenuItem settings = menu_2.getItem(1);
                        MenuItemCompat.setActionView(settings, R.layout.layout_for_menu_icon);
                        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(settings);
                        // The overflow button width is 40 × scale, e.g. 120 px when scale is 3,
                        // with the icon left-aligned inside it.
                        notifCount.getLayoutParams().width = (int) (40 * (scale));
                        notifCount.setGravity(Gravity.LEFT);
                        ZCCustomTextView crossIcon = (ZCCustomTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
                        crossIcon.setIsFixedFontSize(true);
                        // The overflow icon has no badge, so the notification text view is hidden.
                        // Its colours are still set to keep it consistent with the primary icon.
                        crossIcon.setVisibility(View.GONE);
                        TextView tv = (ZCCustomTextView) notifCount.findViewById(R.id.actionbar_menu_image);
                        tv.setGravity(Gravity.CENTER);
                        tv.setWidth(ZCBaseUtil.dp2px(35, mactivity));
                        tv.setText(mactivity.getResources().getString(R.string.icon_more));
                        tv.setTextColor(circleColor);
                        crossIcon.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
                        GradientDrawable bgShape = (GradientDrawable) crossIcon.getBackground();
                        bgShape.setColor(backgroundColor);


                        notifCount.setOnClickListener(new View.OnClickListener() {

                            @SuppressLint("ResourceAsColor")
                            @Override
                            public void onClick(final View v) {
                                if ((mDrawerlayout != null) && (mDrawerlayout.isDrawerOpen(GravityCompat.END))) {
                                    mDrawerlayout.closeDrawer(GravityCompat.END);
                                }

                                // The clicked view is kept so that later work, such as an export
                                // after a permission grant, can anchor to the overflow button.
                                overFlowView = v;
                                if (ZCBaseUtil.getLoaderType() != 1000) {
                                    dismissSnackBar();
                                    // The first action is left out of the popup only when it is
                                    // already shown as the separate ADD icon. status is then 1, so
                                    // popup row n maps back to action n + 1. Otherwise status is 0
                                    // and every action is listed.
                                    final int status = ((firstActioniconly) && menuActions.isRevealFirstAction() && (menuActions.getActions().get(0).getType() == ZCActionType.ADD)) ? 1 : 0;
                                    popup = new PopupWindow(mactivity);
                                    LayoutInflater layoutInflater = mactivity.getLayoutInflater();
                                    View popUpView = layoutInflater.inflate(R.layout.action_more_popup, null);
                                    ListView actionListView = (ListView) popUpView.findViewById(R.id.action_more_popup_window);
                                    ZCCustomTextView titleView = (ZCCustomTextView) popUpView.findViewById(R.id.action_more_titleView);
                                    titleView.setVisibility(View.GONE);

                                    List<String> dataSourceList = new ArrayList<String>();
                                    List actionsmoreList = new ArrayList<ZCAction>();
                                    for (int i = status; i < menuActions.getActions().size(); i++) {
                                        dataSourceList.add(menuActions.getActions().get(i).getActionDisplayName());
                                        actionsmoreList.add(menuActions.getActions().get(i));
                                    }
                                    ZCViewUtil.ActionsListViewAdapter cad = new ZCViewUtil.ActionsListViewAdapter(mactivity, dataSourceList, true, zcReport, actionsmoreList);
                                    actionListView.setDivider(null);
                                    actionListView.setAdapter(cad);

                                    actionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, final View view, int gridPosition, long id) {
                                            // gridPosition is a popup row, so status must be added
                                            // back to get the matching index in menuActions.
                                            if ((menuActions.getActions().get(gridPosition + status).getType() == ZCActionType.EXPORT)) {
                                                AppPermissionRequestCallback appPermissionRequestCallback = new AppPermissionRequestCallback() {
                                                    @Override
                                                    public void onPermissionGranted() {
                                                        constructLayoutForMenuScrollViewItem(v);
                                                    }

                                                @Override
                                                public void onPermissionRequestDenied() {
                                                }
                                            };
                                            // EXPORT runs only after the permission check. If it
                                            // is already granted the action runs at once;
                                            // otherwise the callback runs it later, anchored to
                                            // the overflow view v.
                                            boolean permissionGranted = AppPermissionsUtil.checkAppPermission(mactivity, ListReportFragment.this, 103, 211, true, false, null, appPermissionRequestCallback);
                                                if (permissionGranted) {
                                                    appPermissionRequestCallback.onPermissionGranted();
                                                }
                                            } else {
                                                ZCViewUtil.executeAction(mactivity, ListReportFragment.this, menuActions.getActions().get(gridPosition + status), -1, -1, -1, lstView, zcReport, true, ListReportFragment.this);
                                            }
                                            // The popup is dismissed on every path, even while an
                                            // export permission request is still pending.
                                            popup.dismiss();
                                        }
                                    });
                                    // The popup is half the display's shorter side in either
                                    // orientation. In landscape that side is the height, so the
                                    // width matches portrait.
                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        popup.setWidth(mactivity.getWindowManager().getDefaultDisplay().getHeight() / 2);
                                    } else {
                                        popup.setWidth(mactivity.getWindowManager().getDefaultDisplay().getWidth() / 2);
                                    }
                                    popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                    popup.setOutsideTouchable(true);
                                    popup.setFocusable(true);

                                    popup.setContentView(popUpView);
                                    boolean isrtl = ZCBaseUtil.isRTL(mactivity);

                                    if (isrtl) {
                                        popup.setAnimationStyle(R.style.popup_overflow_animation_rtl);
                                    } else {
                                        popup.setAnimationStyle(R.style.popup_overflow_animation);
                                    }


                                    // Elevation and the rounded background are applied only from
                                    // Lollipop on; older versions get a plain background instead.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
                                        popup.setElevation(ZCBaseUtil.dp2px(7, getContext()));
                                    } else {
                                        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
                                    }
                                    int offset = (int) (4 * scale);
                                    // In left-to-right layouts the popup is placed flush with the
                                    // right edge, minus the offset. For example, a 1080 px display
                                    // with a 540 px popup and scale 3 (offset 12) gives x = 528.
                                    // In right-to-left layouts it sits 12 px from the left.
                                    int xOffset = isrtl ? offset : mactivity.getWindowManager().getDefaultDisplay().getWidth() - popup.getWidth() - offset;
                                    // The popup starts just below the status bar, plus the same
                                    // offset.
                                    int yOffset =  ZCBaseUtil.getStatusBarHeight(mactivity) + offset;

                                    popup.showAtLocation(v, Gravity.NO_GRAVITY, xOffset, yOffset);
                                }
                            }
                        });
                    }
                }

                // menuVisibility is true only when the overflow was built above, so item 1 stays
                // hidden on bulk action screens and when there are no extra actions.
                menu_2.getItem(1).setVisible(menuVisibility);
            }
        } else if (isInlineView) {
            // Inline views build their navigation menu from the fragment view instead of the
            // action bar menu.
            setInlineViewNavigationMenu(fragmentView);
        }
    }

}
