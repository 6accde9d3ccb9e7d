package com.zoho.creator.ui.report.base;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.InlineFragment;
import com.zoho.creator.ui.base.OpenUrlValueHolder;
import com.zoho.creator.ui.base.interfaces.RelatedElementRefreshHelper;
import com.zoho.creator.ui.base.interfaces.report.InlineReportHelper;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;

import java.util.List;

/**
 * Base of the fragments that show a report, full screen or embedded in a page. Embedded, it keeps
 * the report that the page's ReportFragment fetched (dummyZCReport) and the page's helper, and
 * tells the page when the report's changes touch other elements of it. The ZCViewInterface
 * methods that only some kinds of report need do nothing here.
 */
public abstract class InlineViewFragment extends InlineFragment implements ZCViewInterface {

    public ZCReport dummyZCReport;
    public InlineReportHelper inlineReportHelper;
    /**
     * Embedded, whether the report shows its records a page at a time behind a "load more" footer.
     */
    public boolean isPagingScrollEnabled = true;
    protected boolean inlineFlowMenuEnableState = true;
    private boolean isRelatedElementRefreshPending = false;

    public void setInlineViewProperties(ZCHtmlTag zcHtmlTag, ZCComponent component, int fragmentHeightTofill, boolean isFromZML, boolean showLoader, InlineReportHelper inlineReportHelper) {
        setInlineViewProperties(zcHtmlTag, component, fragmentHeightTofill, isFromZML, showLoader);
        this.inlineReportHelper = inlineReportHelper;
    }

    /**
     * Tells the page that holds this report that the report's records changed, so it refreshes
     * its elements that show the same form's data. True when the page does.
     */
    public boolean refreshRelatedElementsIfAvailableInPage() {
        InlineFragment parentPage = getParentPageFragment();
        ZCComponent component = getZCView() != null ? getZCView() : getZCComponent();
        if (isInlineView && parentPage instanceof RelatedElementRefreshHelper && component != null) {
            return ((RelatedElementRefreshHelper) parentPage).refreshRelatedElementsIfAvailableInPage(this, component);
        }
        return false;
    }

    /**
     * After an action, the page's related elements are refreshed now, or, while another screen
     * that the action opened is in front, once this report is back.
     */
    protected void checkAndExecuteRelatedElementRefresh(boolean shouldRefreshRelatedElements) {
        if (!shouldRefreshRelatedElements) {
            return;
        }
        if (isResumed()) {
            refreshRelatedElementsIfAvailableInPage();
        } else {
            isRelatedElementRefreshPending = true;
        }
    }

    protected void executePendingRelatedElementRefreshIfAny() {
        if (isRelatedElementRefreshPending) {
            isRelatedElementRefreshPending = false;
            refreshRelatedElementsIfAvailableInPage();
        }
    }

    protected void setCustomFilterEnableState(ZCReport report, View fragmentView, boolean isFilterTobeEnabled, boolean enableIcon) {
        if (report != null) {
            ZCViewUtil.setCustomFilterEnableState(isInlineView, mActivity, report, zcHtmlTag, fragmentView, isFilterTobeEnabled, enableIcon);
        }
    }

    /**
     * Embedded, the report's title bar (individual_view_title_layout) takes its name as the page
     * asks for it.
     */
    protected void setInlineViewTitle(View fragmentView, ZCReport report) {
        View titleLayout = fragmentView.findViewById(R.id.individual_view_title_layout);
        if (titleLayout instanceof RelativeLayout && report != null) {
            ZCViewUtil.setTitleForInlineView((RelativeLayout) titleLayout, zcHtmlTag, report);
        }
    }

    /**
     * Embedded, the report's menu is its title bar, which the page shows when it allows the
     * header menu.
     */
    protected void setInlineViewNavigationMenu(View fragmentView) {
        View titleLayout = fragmentView.findViewById(R.id.individual_view_title_layout);
        if (titleLayout != null) {
            ZCViewUtil.setEnabledPropertyForView(titleLayout, inlineFlowMenuEnableState);
        }
    }

    /**
     * Whether the report's actions may be used now (not while an action runs); the tablet's
     * actions dialog asks.
     */
    protected boolean getMenuEnableState() {
        return inlineFlowMenuEnableState;
    }

    /**
     * Runs an action chosen in the tablet's actions dialog.
     */
    protected void handleMenuSelection(ZCAction action) {
    }

    /**
     * Runs an action chosen for the records selected in bulk.
     */
    protected void executeBulkAction(ZCAction action) {
    }

    /**
     * Told by the screen when it switches between the report's offline and online data.
     */
    public void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isOfflineSupported) {
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean isInlineViewFlow() {
        return isInlineView;
    }

    @Override
    public boolean isListReportFragment() {
        return false;
    }

    @Override
    public boolean isTableViewFragment() {
        return false;
    }

    @Override
    public void setMapListeners() {
    }

    @Override
    public void loadMap() {
    }

    @Override
    public boolean isFooterLayoutExists() {
        return false;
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
    public void setEnableStateForReportActions(boolean isInBulkActionMode) {
    }

    @Override
    public boolean handleDisplayRecordSummary(int tabId, int recordId, int position) {
        return false;
    }

    @Override
    public void setRecordPosition(int recordPosition) {
    }

    @Override
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
    }

    @Override
    public Bitmap getBitmapFromMemCache(String key) {
        return null;
    }

    @Override
    public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean showFooterLayout) {
    }

    @Override
    public void handleScriptRefresh(List<ZCOpenUrl> openUrlList) {
    }

    @Override
    public void setBulkActionMode(boolean isInBulkActionMode, ZCAction zcAction, Long recordCount, String tabName, String viewType) {
    }

    @Override
    public void changeBulkActionScreenToNormalScreen() {
    }

    @Override
    public boolean isOpenedAsPopup() {
        return false;
    }

    @Override
    public void setStateAndStartAsyncTask(int typeId, ViewInterfaceMethodParam offlineAsyncTaskParam) {
    }
}
