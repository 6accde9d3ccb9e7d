/*
 * Shows the current report's records in a ViewPager2, one DetailViewFragment page each, and keeps
 * the toolbar title, the position label and the previous, next and more items in step with the
 * selected page. The records come straight from the current view, or from background state 1
 * first. The int state picks both the work done in doInBackground and the handling in
 * onPostExecute, so it is set just before each ZCAsyncTask starts. actionParam, stored by
 * setStateAndStartAsyncTask, supplies the record id that delete, duplicate and custom actions act
 * on.
 */
package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.OpenUrlValueHolder;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The records' summaries in DetailViewListActivity, one page a record: the report's records
 * (the current view's, from the one tapped at POSITION), or, opened by a record-summary URL, the
 * record that the current component's query names, loaded first. The toolbar moves to the
 * previous and next record and offers the summary's actions of the record shown (its navigation
 * menu in summary), which run on it; a change to the records is handed back to the list.
 */
public class DetailViewListFragment extends ZCFragment implements ZCViewInterface, ZCTaskInvoker,
        ZCViewUtil.OnPostSummaryFileDownloadActionsHelper {

    /**
     * Menu item ids; they double as the items' order values, so the items appear as previous,
     * next, more.
     */
    private static final int MENU_PREVIOUS = 1;
    private static final int MENU_NEXT = 2;
    private static final int MENU_MORE = 3;

    /**
     * Set in onCreateView; every later method reads the intent, the title views and the result
     * through it.
     */
    private Activity mActivity;
    private ZCReport zcReport;
    private ZCComponent zcComponent;
    /**
     * Non-null only from storeCurrentComponentDetailsForOpenUrl until the next onActivityResult.
     */
    private ZCComponent componentToRestore;
    /**
     * Starts empty so menu and label code can run before any records arrive.
     */
    private List<ZCRecord> zcRecords = new ArrayList<>();
    /**
     * Index into zcRecords; showRecords clamps it to the list, and page changes overwrite it.
     */
    private int recordPosition;
    private View fragmentView;
    private ViewPager2 viewPager;
    private RecordsAdapter recordsAdapter;
    /**
     * LruCache counts entries here, since sizeOf is not overridden, so at most 20 bitmaps are kept
     * and the least recently used one goes first.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<>(20);
    /**
     * The background work: 1 loads the record of a record-summary URL, 3 deletes, 4 duplicates and
     * 13 runs a custom action on the record shown, 5 reloads the records after its edit.
     */
    private int state;
    /**
     * Kept after its task ends; when it is null, doInBackground uses "-1" as the record id.
     */
    private ViewInterfaceMethodParam actionParam;
    private ZCActionResult actionResult;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        setHasOptionsMenu(true);
        viewPager = new ViewPager2(mActivity);
        // Fires for swipes and for setCurrentItem alike, so recordPosition always follows the
        // shown page.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                recordPosition = position;
                showRecordPosition();
            }
        });
        // The pager itself is the fragment's whole view.
        fragmentView = viewPager;
        zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
        if (mActivity.getIntent().getBooleanExtra("IS_FROM_RECORDLISTING", false)) {
            zcReport = ZOHOCreator.INSTANCE.getCurrentView();
            recordPosition = mActivity.getIntent().getIntExtra("POSITION", 0);
            showRecords();
        } else {
            // Until state 1 finishes, the pager has no adapter and the menu stays empty.
            startTask(1);
        }
        return fragmentView;
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    @Override
    public void reloadComponent() {
        // State 5 runs no action and only reloads the records.
        startTask(5);
    }

    private void showRecords() {
        zcRecords = ZCViewUtil.getRecords(zcReport);
        // Example: 5 records and position 7 give 4; with no records, min(7, -1) is -1 and max
        // gives 0, for which getCurrentRecord returns null.
        recordPosition = Math.max(0, Math.min(recordPosition, zcRecords.size() - 1));
        // The adapter is built once; later calls bump its generation so every page is rebuilt from
        // the new list.
        if (recordsAdapter == null) {
            recordsAdapter = new RecordsAdapter(this);
            viewPager.setAdapter(recordsAdapter);
        } else {
            recordsAdapter.refresh();
        }
        // No smooth scroll, so the jump to the position is immediate.
        viewPager.setCurrentItem(recordPosition, false);
        // Called directly so the toolbar updates even when the selected page does not change.
        showRecordPosition();
    }

    private void showRecordPosition() {
        // Both views belong to the activity's toolbar layout, and either may be absent.
        TextView titleView = mActivity.findViewById(R.id.actionBarTitle);
        TextView positionView = mActivity.findViewById(R.id.actionBarSecondaryTitleView);
        if (titleView != null && zcReport != null) {
            titleView.setText(zcReport.getComponentName());
        }
        if (positionView != null && !zcRecords.isEmpty()) {
            // Example: position 2 of 5 records shows "3", the label, then "5".
            positionView.setText((recordPosition + 1) + " " + getString(R.string.recordsummary_label_of) + " " + zcRecords.size());
            positionView.setVisibility(View.VISIBLE);
        }
        // Rebuilds the menu so that previous and next take the new position's enabled state.
        mActivity.invalidateOptionsMenu();
    }

    private ZCRecord getCurrentRecord() {
        // Returns null when the list is empty or the position lies past its end.
        return recordPosition < zcRecords.size() ? zcRecords.get(recordPosition) : null;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The whole menu is rebuilt on each invalidate.
        menu.clear();
        // An empty list gives no items, which also keeps getCurrentRecord from returning null
        // below.
        if (zcRecords.isEmpty()) {
            return;
        }
        // Previous is disabled on the first record and next on the last; with 3 records at
        // position 2, only previous is enabled.
        menu.add(Menu.NONE, MENU_PREVIOUS, 1, R.string.recordsummary_label_previous)
                .setEnabled(recordPosition > 0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, MENU_NEXT, 2, R.string.ui_label_next)
                .setEnabled(recordPosition < zcRecords.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // More appears only if the shown record has summary actions.
        if (!getCurrentRecord().getNavigationMenuActionInSummary().getActions().isEmpty()) {
            menu.add(Menu.NONE, MENU_MORE, 3, R.string.icon_more).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == MENU_PREVIOUS || item.getItemId() == MENU_NEXT) {
            // Moves the pager one page; its callback then updates recordPosition and the toolbar.
            viewPager.setCurrentItem(recordPosition + (item.getItemId() == MENU_NEXT ? 1 : -1));
            return true;
        }
        if (item.getItemId() == MENU_MORE) {
            // The current position goes into both position arguments, and the fragment is passed
            // twice.
            ZCViewUtil.setMoreActionsDialog(mActivity, this, getCurrentRecord().getNavigationMenuActionInSummary(), getCurrentRecord(), 0,
                    recordPosition, -1, recordPosition, null, zcReport, false, this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the action, chosen in the summary's menu, on the record shown.
     */
    public void executeAction(ZCAction action) {
        // Uses the same position arguments as the more dialog, so both act on the shown record.
        ZCViewUtil.executeAction(mActivity, this, action, getCurrentRecord(), recordPosition, -1, recordPosition, null,
                zcReport, false, this, false);
    }

    /**
     * The record shown stays the one shown when a form opened from it (a related block's add)
     * returns.
     */
    public void setCurrentEditRecordPosition() {
        // The intent's POSITION is what onCreateView reads when the view is built again.
        mActivity.getIntent().putExtra("POSITION", recordPosition);
    }

    /**
     * The summary's component and report, which the form opened from it replaces as the current
     * ones, are the current ones again when the form returns.
     */
    public void storeCurrentComponentDetailsForOpenUrl() {
        componentToRestore = zcComponent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restores the current component and view for any result before any reload starts.
        if (componentToRestore != null) {
            ZOHOCreator.INSTANCE.setCurrentComponent(componentToRestore);
            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
            componentToRestore = null;
        }
        // an edited record, or a related block's added one, is shown as the server has it now
        if (resultCode == Activity.RESULT_OK && (requestCode == 15 || requestCode == 54)) {
            // The reload's onPostExecute sets RESULT_OK, so the activity's caller sees a change.
            startTask(5);
        }
    }

    private void startTask(int taskState) {
        // Must be set before execute, since both background and post-execute code branch on it.
        state = taskState;
        ZCAsyncTask task = new ZCAsyncTask(this);
        ZCBaseUtil.setLoaderType(999);
        task.execute();
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        // Checked once per task and passed to both delete and reload.
        boolean isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(mActivity);
        // A list of one id; the "-1" is only reached when no actionParam has been stored.
        List<String> recordIds = Collections.singletonList(actionParam != null ? actionParam.recordId : "-1");
        // Cleared so that state 5, which assigns nothing, counts as a success and reloads.
        actionResult = null;
        if (state == 1) {
            // In state 1 the component's query string is the record id; clearing it stops later
            // loads from reusing it.
            String recordId = zcComponent.getQueryString();
            zcComponent.setQueryString(null);
            zcReport = ZOHOCreatorReportUtil.INSTANCE.getReport(zcComponent, true, recordId, true);
            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
            // State 1 returns early, as its report is fresh and needs no reload.
            return;
        } else if (state == 3) {
            actionResult = zcReport.deleteRecords(recordIds, isNetworkAvailable);
        } else if (state == 4) {
            actionResult = zcReport.duplicateRecords(recordIds);
        } else if (state == 13) {
            actionResult = zcReport.customAction(actionParam.customActionId, recordIds, actionParam.customActionLinkName);
        }
        // A null result (state 5) or a success reloads the records; an error leaves them as they
        // were.
        if (actionResult == null || !actionResult.isError()) {
            zcReport.getRelatedDatablocksViewMap().clear();
            zcReport.reloadRecords(isNetworkAvailable, false, zcComponent);
        }
    }

    @Override
    public void onPostExecute() {
        // States 1 and 5 only show the records; state 5 also reports a change to the caller.
        if (state == 1 || state == 5) {
            if (state == 5) {
                mActivity.setResult(Activity.RESULT_OK);
            }
            showRecords();
            return;
        }
        // 3 maps to DELETE, 4 to DUPLICATE, and any other state (13) to CUSTOM_ACTION.
        ZCActionType actionType = state == 3 ? ZCActionType.DELETE : state == 4 ? ZCActionType.DUPLICATE : ZCActionType.CUSTOM_ACTION;
        ZCReportUIUtil.INSTANCE.handleActionResponse(mActivity, this, zcReport, actionType, 1, actionResult,
                new ZCReportUIUtil.HandleActionHandlingCallback() {
                    @Override
                    public void onSuccessBtnClick(boolean needToCloseScreen, boolean shouldRefreshRelatedElements) {
                        mActivity.setResult(Activity.RESULT_OK);
                        // When the last record is gone the screen closes; otherwise showRecords
                        // clamps the position, so deleting index 3 of 4 shows index 2.
                        if (ZCViewUtil.getRecords(zcReport).isEmpty()) {
                            mActivity.finish();
                        } else {
                            showRecords();
                        }
                    }

                    @Override
                    public void beforeExecutingOpenUrl() {
                    }

                    @Override
                    public boolean isFromHtmlView() {
                        return mActivity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false);
                    }
                });
    }

    @Override
    public int getProgressBarId() {
        // Returns no progress bar or reload page id, so none are used for these tasks.
        return 0;
    }

    @Override
    public int getReloadPageId() {
        return 0;
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
    }

    /**
     * A downloaded audio or video plays at once when it is of the record shown.
     */
    @Override
    public boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(String recordId) {
        ZCRecord record = getCurrentRecord();
        // False when there is no current record, so downloads for other records do not open.
        return record != null && record.getRecordId().equals(recordId);
    }

    // ZCViewInterface: the summary's side of the report screens' contract

    @Override
    public View getViewToBeFrontForPrint() {
        return fragmentView;
    }

    @Override
    public ZCReport getZCView() {
        return zcReport;
    }

    @Override
    public void setRecordPosition(int recordPosition) {
        // Only sets the field; the pager and the toolbar do not move.
        this.recordPosition = recordPosition;
    }

    @Override
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Null keys and bitmaps are dropped, since LruCache throws on either.
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    @Override
    public Bitmap getBitmapFromMemCache(String key) {
        // LruCache throws on a null key, so null returns null instead.
        return key != null ? memoryCache.get(key) : null;
    }

    @Override
    public void setStateAndStartAsyncTask(int typeId, ViewInterfaceMethodParam param) {
        // Stored before the task starts so that doInBackground reads this call's record.
        actionParam = param;
        startTask(typeId);
    }

    @Override
    public String getTypeConstantForIntent() {
        return "VIEW";
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public ZCComponent getZCComponent() {
        return zcComponent;
    }

    @Override
    public boolean isOpenedAsPopup() {
        return mActivity.getIntent().getBooleanExtra("openAsPopup", false);
    }

    @Override
    public boolean isListReportFragment() {
        // This screen reports itself as neither a list nor a table view, with no inline flow and
        // no footer.
        return false;
    }

    @Override
    public boolean isTableViewFragment() {
        return false;
    }

    @Override
    public boolean handleDisplayRecordSummary(int tabId, int recordId, int position) {
        return false;
    }

    @Override
    public boolean isInlineViewFlow() {
        return false;
    }

    @Override
    public boolean isFooterLayoutExists() {
        return false;
    }

    /**
     * This and the callbacks below it do nothing on this screen.
     */
    @Override
    public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean showFooterLayout) {
    }

    @Override
    public void setMapListeners() {
    }

    @Override
    public void handleScriptRefresh(List<ZCOpenUrl> openUrlList) {
    }

    @Override
    public void changeZCViewDownloadDetails() {
    }

    @Override
    public void toggleShowingOfflineAndOnlineView(ZCReport offlineZcReport, ZCAction offlineZcAction) {
    }

    @Override
    public void onPreExecuteReportActions() {
    }

    @Override
    public void onExecuteReportAction() {
    }

    @Override
    public void showOfflineView() {
    }

    @Override
    public void updateRecordCountForBulkAction(boolean isSelected) {
    }

    @Override
    public void setBulkActionMode(boolean isInBulkActionMode, ZCAction zcAction, Long recordCount, String tabName, String viewType) {
    }

    @Override
    public void changeBulkActionScreenToNormalScreen() {
    }

    @Override
    public void setEnableStateForReportActions(boolean isInBulkActionMode) {
    }

    @Override
    public void loadMap() {
    }

    /**
     * A page a record, each its summary. A refresh gives every page a new id, so that each page
     * shows its record as the report now has it.
     */
    private class RecordsAdapter extends FragmentStateAdapter {

        /**
         * Incremented by each refresh; it forms the upper half of every item id.
         */
        private long generation = 0;

        RecordsAdapter(Fragment fragment) {
            super(fragment);
        }

        void refresh() {
            generation++;
            // Old ids fail containsItem now, so FragmentStateAdapter drops their fragments and
            // creates new ones.
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Example: generation 2 and position 5 give 2 shifted left by 32 plus 5, which is
            // 8589934597.
            return (generation << 32) + position;
        }

        @Override
        public boolean containsItem(long itemId) {
            // Valid only for the current generation and a position still in the list; after a
            // refresh with 3 records, a generation 1 id fails the first test.
            return itemId >> 32 == generation && (itemId & 0xFFFFFFFFL) < zcRecords.size();
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // The page gets position plus one, so the first page receives 1; the fragment is
            // passed twice.
            return new DetailViewFragment(zcRecords.get(position), position + 1, zcReport.getZcTabs(), false,
                    DetailViewListFragment.this, DetailViewListFragment.this);
        }

        @Override
        public int getItemCount() {
            return zcRecords.size();
        }
    }
}
