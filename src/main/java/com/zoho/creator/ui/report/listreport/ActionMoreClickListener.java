/*
 * Shows a popup list of the record actions that are not already shown as icons and runs the one
 * the user picks. On click it dismisses the fragment's snackbar and builds a list from the
 * navigation menu action's actions, starting at index revealedIconsCount. It also stores a new
 * PopupWindow in the fragment's popup field, so the item handler can dismiss it after acting, then
 * sizes the popup and places it beside the tapped view. Picking a print action on a report that
 * uses custom summary print fetches a PDF for the first selected record ID. Any other action goes
 * to ZCViewUtil.executeAction with this row's record and position data.
 */
package com.zoho.creator.ui.report.listreport;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.report.base.ZCViewUtil;

import java.util.ArrayList;
import java.util.List;

class ActionMoreClickListener implements View.OnClickListener {
    /**
     * Number of leading actions already shown as icons in the row. They are left out of the popup,
     * and this count is added back to a popup position to find the action's index in the full
     * list.
     */
    final int revealedIconsCount;
    final ZCRecordAction navigationMenuAction;
    final ZCRecord zcRecord;
    final int recordPosition;
    final int sectionIndex;
    final int itemIndexInSection;
    final TableViewFragment tableViewFragment;

    ActionMoreClickListener(TableViewFragment tableViewFragment,int revealedIconsCount, ZCRecordAction navigationMenuAction, ZCRecord zcRecord, int recordPosition, int sectionIndex, int itemIndexInSection) {
        this.tableViewFragment = tableViewFragment;
        this.revealedIconsCount = revealedIconsCount;
        this.navigationMenuAction = navigationMenuAction;
        this.zcRecord = zcRecord;
        this.recordPosition = recordPosition;
        this.sectionIndex = sectionIndex;
        this.itemIndexInSection = itemIndexInSection;
    }

    @Override
    public void onClick(View v) {
        this.tableViewFragment.dismissSnackBar();

        // Keeping the popup on the fragment is what lets the item click handler below dismiss it
        // once an action has been handled.
        tableViewFragment.popup = new PopupWindow(tableViewFragment.getActivity());
        View layout = tableViewFragment.getActivity().getLayoutInflater().inflate(R.layout.action_more_popup, null);
        ListView list = layout.findViewById(R.id.action_more_popup_window);
        ZCCustomTextView titleTextView = layout.findViewById(R.id.action_more_titleView);
        titleTextView.setVisibility(View.GONE);
        List<String> string_array = new ArrayList<>();
        List<ZCAction> actions = new ArrayList<>();
        // Example: with 5 actions and revealedIconsCount 2, the popup lists actions 2, 3 and 4. If
        // the count is equal to or larger than the size, the popup list is empty.
        for (int i = this.revealedIconsCount; i < navigationMenuAction.getActions().size(); i++) {
            string_array.add(navigationMenuAction.getActions().get(i).getActionDisplayName());
            actions.add(navigationMenuAction.getActions().get(i));
        }
        ZCViewUtil.ActionsListViewAdapter adapter = new ZCViewUtil.ActionsListViewAdapter(tableViewFragment.getActivity(), string_array, true, tableViewFragment.zcReport, actions);
        list.setDivider(null);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup position is shifted back to the full list. In the example above, popup
                // row 0 is action 2.
                if (navigationMenuAction.getActions().get(position + revealedIconsCount).getType() == ZCActionType.PRINT && ZCViewUtil.isCustomSummaryPrintAction(tableViewFragment.zcReport)) {
                    List<String> recordIDList = tableViewFragment.getSelectedRecordsIDForCustomSummaryPrint();
                    // If no record is selected, nothing is fetched, but the popup is still
                    // dismissed below.
                    if (recordIDList.size() > 0) {
                        ZCViewUtil.fetchPdfFileAndShowPrintScreen(tableViewFragment.mActivity, tableViewFragment.zcReport, recordIDList.get(0), new ZCViewUtil.PrintNetworkCallback() {
                            AlertDialog dialog = null;

                            @Override
                            public void showOrHideLoader(boolean flag) {
                                if (flag) {
                                    // The dialog is kept in the callback's field so the later hide
                                    // call dismisses the same dialog it showed.
                                    dialog = ZCViewUtil.showActionProgressBar(tableViewFragment.getResources().getString(R.string.downloadsoffline_label_preparing) + "...", tableViewFragment.mActivity);
                                } else {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }, null);
                    }
                } else {
                    // The position passed on is recordPosition + sectionIndex + 1. For example,
                    // record 4 in section 1 is passed as 6.
                    ZCViewUtil.executeAction(tableViewFragment.getActivity(), tableViewFragment, navigationMenuAction.getActions().get(position + revealedIconsCount), zcRecord, recordPosition + sectionIndex + 1, sectionIndex, itemIndexInSection, null, tableViewFragment.zcReport, false, tableViewFragment);
                }
                // This runs after either branch, so the popup closes whether the action ran,
                // printed, or did nothing.
                tableViewFragment.popup.dismiss();
            }
        });

        // The popup is 40% of the display's height in landscape and 40% of its width in portrait.
        // For example, a portrait display 1080 px wide gives a popup 432 px wide.
        if (tableViewFragment.mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tableViewFragment.popup.setWidth((int) (tableViewFragment.getActivity().getWindowManager().getDefaultDisplay().getHeight() * 0.40f));
        } else {
            tableViewFragment.popup.setWidth((int) (tableViewFragment.getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.40f));
        }
        tableViewFragment.popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tableViewFragment.popup.setOutsideTouchable(true);
        // Together with the background drawable set below, these let a touch outside the popup
        // close it.
        tableViewFragment.popup.setFocusable(true);
        tableViewFragment.popup.setContentView(layout);
        tableViewFragment.popup.setAnimationStyle(R.style.popup_overflow_animation);
        tableViewFragment.popup.setBackgroundDrawable(tableViewFragment.mActivity.getResources().getDrawable(R.drawable.profile_view_bg));
        // PopupWindow.setElevation is only available from API 21.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            tableViewFragment.popup.setElevation(30);
        }
        int location[] = new int[2];

        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        v.getLocationOnScreen(location);

        // Gravity 0 with x set to the full display width pushes the popup toward the right edge. y
        // is the tapped view's top on screen plus 3 dp, so the popup opens just below the top of
        // the button.
        tableViewFragment.popup.showAtLocation(v, 0, tableViewFragment.display.getWidth(), location[1] + ZCBaseUtil.dp2px(3, tableViewFragment.getContext()));
    }
}
