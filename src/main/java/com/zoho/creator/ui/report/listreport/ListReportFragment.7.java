package com.zoho.creator.ui.report.listreport;

import android.widget.AbsListView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.OpenUrlValueHolder;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCTaskInvokerExtended;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.RecordItemLayoutBuilder;
import com.zoho.creator.ui.report.base.TabletReportActionsDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended,
        TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener, ZCViewInterface,
        OfflineServiceClientCallback {

    private ZCAction action;
    private boolean isindividualFlowLoadMoreNeedApiFetch;
    private ZCBaseActivity mactivity;
    private OpenUrlValueHolder openUrlValueHolder;
    private ZCComponent zcComponent = null;
    private ZCReport zcReport = null;
    private ZCActionResult response = null;
    private long customActionId = -1;
    private String customActionLinkName = "";
    private boolean isZCComponentObtained = false;
    private List<ZCRecord> resultRecords = new ArrayList<>();
    private boolean isStoredView = false;
    private int state = 1;
    private List<ZCSection> zcSections = null;
    private List<ZCRecord> selectedRecords = null;
    private String offlineSavedViewTableName;
    private int totalRecordsCountForDownload;
    private boolean isViewAlreadyFetched;
    private List<String> oldTableNamesList;
    private RecordItemLayoutBuilder recordItemLayoutBuilder;
    private boolean isShowingCachedView;

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException{
        // The flag from setting up the UI is read once and cleared here, so only the first run
        // after setup skips the fetch. Every later run fetches again.
        boolean isViewFetchedInSetUpUi = isViewAlreadyFetched;
        isViewAlreadyFetched = false;
        ArrayList<BasicNameValuePair> customParams = null;
        // Criteria check: fetch the report again with the criteria params added
        if (state == 24) {
            state = 1;
            if(zcReport != null) {
                customParams = new ArrayList<>();
                ZOHOCreatorReportUtil.INSTANCE.addCriteriaParamsForRecordsFetch(zcReport, true, customParams);
            }
        }
        if (state == 1 || state == 1014) {
            System.currentTimeMillis();
            if (zcComponent.getOfflineFormLinkName() != null) {
                zcReport = ZOHOCreator.INSTANCE.getCurrentView();
            }
            // State 1014 always fetches, even when setup already loaded the view, and passes true
            // as the fourth argument.
            if (!isViewFetchedInSetUpUi || state == 1014) {
                try {
                    ZOHOCreatorReportUtil.INSTANCE.getReportNew(ZCBaseUtil.isNetworkAvailable(mactivity), zcComponent, -1, state == 1014, customParams);
                }catch (Exception e){
                    // Only a failed 1014 fetch is retried, and it falls back to state 1. If the
                    // retry fails, that exception propagates. Failures in state 1 are rethrown
                    // unchanged.
                    if (state == 1014){
                        // Retry once without the filter flag
                        ZOHOCreatorReportUtil.INSTANCE.getReportNew(ZCBaseUtil.isNetworkAvailable(mactivity), zcComponent, -1, false, customParams);
                        state = 1;
                    }else{
                        throw e;
                    }
                }
            }
            // Inline views keep the report they already hold. Only a standalone view adopts the
            // globally current view after the fetch.
            if ((!(isInlineView)) && ZOHOCreator.INSTANCE.getCurrentView() != null) {
                zcReport = ZOHOCreator.INSTANCE.getCurrentView();
            }
            if (zcComponent.getOfflineFormLinkName() != null && !(ZCBaseUtil.isNetworkAvailable(mactivity))) {
                if (zcReport != null) {
                    zcReport.setOfflineFormLinkName(zcComponent.getOfflineFormLinkName());
                    zcReport.setBaseFormLinkName(zcComponent.getOfflineFormLinkName());
                    zcReport.addExtraRecordActionsForOffline();
                }
            }
            // A null or empty table name leaves the report's offline flags untouched. Inline views
            // get the table name but not the flag changes.
            if (!(offlineSavedViewTableName == null || offlineSavedViewTableName.length() == 0) && zcReport != null) {
                zcReport.setOfflineStoredTableName(offlineSavedViewTableName);
                if (!isInlineView) {
                    if (ZCBaseUtil.isNetworkAvailable(mactivity)) {
                        zcReport.setUserViewingOfflineView(false);
                        zcReport.setShowingOfflineView(false);
                        zcReport.setStoredInOffline(false);
                    } else {
                        zcReport.setStoredInOffline(true);
                        zcReport.setShowingOfflineView(true);
                    }
                }
            }

            // The layout model is rebuilt from whichever report is held after the fetch, which may
            // still be null here.
            recordItemLayoutBuilder = new RecordItemLayoutBuilder(mactivity, zcReport, 1);
            recordItemLayoutBuilder.buildLayoutModel();

            // The old table names are loaded only once, while the list is still null. Later loads
            // reuse the first result.
            if (oldTableNamesList == null && zcReport != null && ZOHOCreator.INSTANCE.getRecordDBHelper() != null) {
                oldTableNamesList = ZOHOCreator.INSTANCE.getRecordDBHelper().getListOfAllTableNamesForDownloadedView(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());
            }
            resetIndividualFlowRecordsCount();
        } else if (state == 6 && ((!isInlineView) || (isInlineView && (!isPagingScrollEnabled || isindividualFlowLoadMoreNeedApiFetch)))) {
            // Load more records
            resultRecords.clear();
            // A report stored offline always loads more from local data, whatever the
            // connectivity. The online branch below runs only when it is not stored offline.
            if (zcReport != null && zcReport.isStoredInOffline()) {
                resultRecords = zcReport.loadMore(false, false, zcComponent);
                ZCBaseUtil.storeZCObjectsForNotificationFlow(mactivity);
                return;
            }
            if (zcReport != null && isNetworkAvailable() && !zcReport.isStoredInOffline()) {
                resultRecords = zcReport.loadMore(ZCBaseUtil.isNetworkAvailable(mactivity), isShowingCachedView, zcComponent);
                ZCBaseUtil.storeZCObjectsForNotificationFlow(mactivity);
                return;
            }
            // With no report or no network, nothing is loaded and resultRecords stays empty. This
            // return also skips the store at the end of the method.
            return;
        } else if (state == 3) {
            List<String> recordscodearr = getRecordIdsForAction();
            // States 3, 4, 13, 12, 22, 21 and 1007 dereference zcReport without a null check, so
            // they need a report already loaded.
            response = zcReport.deleteRecords(recordscodearr, ZCBaseUtil.isNetworkAvailable(mactivity));
            if (!(response.isError())) {
                zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity), false, zcComponent);
                resetIndividualFlowRecordsCount();
            }
        } else if (state == 1007) {
            // Show the view stored offline
            zcComponent.setStoredInOffline(true);
            zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
            if (!isViewFetchedInSetUpUi) {
                ZOHOCreatorReportUtil.INSTANCE.getReport(false, zcComponent);
            }
            if (ZOHOCreator.INSTANCE.getCurrentView() != null) {
                zcReport = ZOHOCreator.INSTANCE.getCurrentView();
            }
            if (zcComponent.getOfflineFormLinkName() != null && !(ZCBaseUtil.isNetworkAvailable(mactivity))) {
                zcReport.setOfflineFormLinkName(zcComponent.getOfflineFormLinkName());
                zcReport.setBaseFormLinkName(zcComponent.getOfflineFormLinkName());
                zcReport.addExtraRecordActionsForOffline();
            }
            recordItemLayoutBuilder = new RecordItemLayoutBuilder(mactivity, zcReport, 1);
            recordItemLayoutBuilder.buildLayoutModel();
            // Offline flags are set after the layout is built and override whatever the fetch left
            // on the report.
            zcReport.setStoredInOffline(true);
            zcReport.setOfflineStoredTableName(offlineSavedViewTableName);
            zcReport.setUserViewingOfflineView(true);
            zcReport.setShowingOfflineView(true);
            // Reset so the next run is treated as a normal load.
            state = 1;
            try {
                // An interrupt ends this 500 ms wait early and is otherwise ignored.
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
        } else if (state == 13) {
            List<String> recordscodearr = getRecordIdsForAction();
            response = zcReport.customAction(customActionId, recordscodearr, customActionLinkName);
            // customAction's result is null-checked here, unlike deleteRecords and
            // duplicateRecords. Records are reloaded only on a non-error result.
            if (response != null) {
                if (!(response.isError())) {
                    zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity), false, zcComponent);
                    resetIndividualFlowRecordsCount();
                }
            }
        } else if (state == 4) {
            List<String> recordscodearr = getRecordIdsForAction();
            response = zcReport.duplicateRecords(recordscodearr);
            if (!(response.isError())) {
                zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity), false, zcComponent);
                resetIndividualFlowRecordsCount();
            }
        } else if (state == 5) {
            if (zcReport != null) {
                zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity), false, zcComponent);
                resetIndividualFlowRecordsCount();
            }
        } else if (state == 9 || state == 7 || state == 10 || state == 23) {
            // A stored view, or one currently showing offline data, is always reloaded offline and
            // marked stored. Any other view reloads using the current network state, and is
            // skipped when there is no report.
            if (!isStoredView && !(zcReport != null && zcReport.isShowingOfflineView())) {
                if (zcReport != null) {
                    resultRecords = zcReport.getReloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity), false, zcComponent);
                }
            } else {
                zcReport.setStoredInOffline(true);
                resultRecords = zcReport.getReloadRecords(false, false, zcComponent);
            }
            resetIndividualFlowRecordsCount();
            // A null reload result becomes a ZCException with code 2 and the generic error text.
            if (resultRecords == null) {
                throw new ZCException(getResources().getString(R.string.commonerror_erroroccured), 2, "");
            }
        } else if (state == 12) {
            // Toggle push notifications for this report
            List<ZCComponent> reportArray = new ArrayList<ZCComponent>();
            reportArray.add(zcComponent);
            // State 12 toggles from the report's current flag. State 22 always enables and state
            // 21 always disables. The local flag changes only after the server call returns, so a
            // throwing call leaves it as it was.
            if (!(zcReport.isNotificationEnabled())) {
                ZOHOCreator.enablePushNotificationForReport(reportArray, zcReport.getAppLinkName(), zcReport.getAppOwner(), "enable");
                zcReport.setNotificationEnabled(true);
            } else {
                ZOHOCreator.enablePushNotificationForReport(reportArray, zcReport.getAppLinkName(), zcReport.getAppOwner(), "disable");
                zcReport.setNotificationEnabled(false);
            }
        } else if (state == 22) {
            List<ZCComponent> reportArray = new ArrayList<ZCComponent>();
            reportArray.add(zcComponent);
            ZOHOCreator.enablePushNotificationForReport(reportArray, zcReport.getAppLinkName(), zcReport.getAppOwner(), "enable");
            zcReport.setNotificationEnabled(true);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                // The section list is refreshed only on the non-V2 API. The cached meta file is
                // deleted before the list is fetched again, and the visible sections are stored
                // for the notification component picker.
                if (!(ZOHOCreator.INSTANCE.isV2API())) {
                    String strCurrentUserName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
                    String strCurrentAppLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
                    ZCFileUtil.INSTANCE.deleteSectionListMetaFile(strCurrentUserName, strCurrentAppLinkName);
                    ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false));
                    ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.INSTANCE.getCurrentSectionList()));
                }
            }
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(15044);
        } else if (state == 21) {

            List<ZCComponent> reportArray = new ArrayList<ZCComponent>();
            reportArray.add(zcComponent);
            ZOHOCreator.enablePushNotificationForReport(reportArray, zcReport.getAppLinkName(), zcReport.getAppOwner(), "disable");
            zcReport.setNotificationEnabled(false);
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(15045);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                if (!(ZOHOCreator.INSTANCE.isV2API())) {
                    String strCurrentUserName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
                    String strCurrentAppLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
                    ZCFileUtil.INSTANCE.deleteSectionListMetaFile(strCurrentUserName, strCurrentAppLinkName);
                    ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false));
                    ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.INSTANCE.getCurrentSectionList()));
                }
            }

        } else if (state == 8) {
            // Find this report among the application's sections and make it the current component
            ZCFileUtil.INSTANCE.deleteSectionListMetaFile(ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName());
            List<ZCSection> sections = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);
            // The labelled break stops at the first report with a matching name across all
            // sections. If nothing matches, the current component and isZCComponentObtained are
            // left unchanged.
            sectionLoop:
            for (int i = 0; i < sections.size(); i++) {
                List<ZCComponent> components = sections.get(i).getComponents();
                String componentName = zcComponent.getComponentName();
                for (int j = 0; j < components.size(); j++) {
                    ZCComponent component = components.get(j);
                    if (component.getType().equals(ZCComponentType.REPORT) && component.getComponentName().equals(componentName)) {
                        ZOHOCreator.INSTANCE.setCurrentComponent(component);
                        isZCComponentObtained = true;
                        break sectionLoop;
                    }
                }
            }
        } else if (state == 4003) {
            // Both the owner and the app link name must be non-empty. Otherwise zcSections keeps
            // its previous value.
            if (openUrlValueHolder != null && openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null && openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0) {
                zcSections = ZOHOCreator.getSectionList(new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true, null), ZCBaseUtil.isNetworkAvailable(mactivity));
                ZCBaseUtilKt.INSTANCE.checkAndAddComponentsIfRequired(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), zcSections, openUrlValueHolder.getCompLinkName());
            }

        } else if (state == 1003) {
            ZOHOCreatorReportUtil.INSTANCE.setCurrentBulkEditRecords(selectedRecords);
            ZOHOCreatorFormUtil.getFormForBulkEditRecords(selectedRecords);
        } else if (state == 1002) {

            response = null;
            List<String> recordscodearr = new ArrayList<String>();
            // selectedRecords must be non-null in state 1002. An empty selection sends an empty id
            // list.
            for (int i = 0; i < selectedRecords.size(); i++) {
                recordscodearr.add(selectedRecords.get(i).getRecordId());
            }

            // With no action, an unmatched action type, or no report, response stays null.
            if (action != null && action.getType() == ZCActionType.DELETE && zcReport != null) {
                response = zcReport.deleteRecords(recordscodearr, ZCBaseUtil.isNetworkAvailable(getContext()));
            } else if (action != null && action.getType() == ZCActionType.DUPLICATE && zcReport != null) {
                response = zcReport.duplicateRecords(recordscodearr);
            } else if (action != null && action.getType() == ZCActionType.CUSTOM_ACTION & zcReport != null) {
                response = zcReport.customAction(customActionId, recordscodearr, customActionLinkName);
                // The section list is fetched only if none is set yet.
                if (ZOHOCreator.INSTANCE.getCurrentSectionList() == null) {
                    ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false));
                }
            }
        } else if (state == 17) {
            if (zcReport != null) {
                totalRecordsCountForDownload = ZOHOCreatorReportUtil.INSTANCE.getRecordsCountForReport(zcReport, false);
            }
        } else if (state == 19) {
            // Without a network, search results are neither cleared nor stored.
            if (!(isNetworkAvailable())) {
                return;
            }
            resultRecords.clear();
            resultRecords = zcReport.loadMoreGlobalSearchResult();
        }

        // Every branch that finishes normally ends here. The load-more paths store on their own
        // before returning.
        ZCBaseUtil.storeZCObjectsForNotificationFlow(mactivity);
    }

}
