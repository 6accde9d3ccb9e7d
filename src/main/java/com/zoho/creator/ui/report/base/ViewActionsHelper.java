/*
 * Prints or exports a single report record as a PDF. The public doPrintorPdfActionForRecord takes
 * the record link id from the component's query string. If the component matches the view
 * ZOHOCreator reports as current, it reuses that report. Otherwise it runs a background task
 * (state 1001) to load the report, and onPostExecute passes the result to the private overload.
 * That overload downloads a PDF after a permission check, prints the matching record through a
 * print adapter, or fetches a server PDF to print. Fields set by the entry method are read later
 * by the task and by callbacks.
 */
package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.print.PrintAttributes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.TaskStatusCallback;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.AppPermissionsUtil;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCAsyncTaskInterface;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.zml.android.util.PrintCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to ZCAsyncTask as both invoker and task body, supplying the context, loader ids
 * and content view that the task uses.
 */
public class ViewActionsHelper implements ZCTaskInvoker, ZCAsyncTaskInterface {

    private int progressBarId;
    private int reloadViewId;
    private View contentView;

    private ZCBaseActivity activity;
    private ZCFragment zcFragment;
    private ZCReport zcReport;
    private View printViewLayout;



    private ZCAsyncTask zcAsyncTask;
    private ZCComponent zcComponent;
    private PrintCallback printCallback;

    private String recLinkID;
    private String pdfFileName;

    private ZCRecord selectedRecordToPrint;
    private String printContent;
    /**
     * Stays -1 until setStateAndStartTask: 1001 loads the report for the record, 1000 builds
     * custom summary print content.
     */
    private int state = -1;
    private boolean isPDFUrl = false;



    /**
     * The activity must be a ZCBaseActivity, or this throws. A fragment counts only if it is a
     * ZCFragment; otherwise contentView and zcFragment stay null, and reload and
     * finish-after-print are skipped.
     */
    public ViewActionsHelper(AppCompatActivity activity, Fragment zcFragment) {

        if (activity instanceof ZCBaseActivity) {
            this.activity = (ZCBaseActivity) activity;
        } else {
          throw new IllegalArgumentException("ZCBaseActivity needed for ViewActionsHelper.. "   );
        }

        if (zcFragment != null && zcFragment instanceof ZCFragment) {
            ZCFragment fragment = (ZCFragment) zcFragment;
            this.contentView = fragment.getFragmentView();
            this.zcFragment = fragment;
        }

        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);



    }

    public int getLoaderTypeForPrint() {
        return 999;
    }

    /**
     * Returns true only when both are non-null and type, app owner, app link name and component
     * link name all match. Any null owner or link name on the first component gives false, for
     * example two reports alike except for type.
     */
    public static boolean isComponentsEqual(ZCComponent componentOne, ZCComponent componentTwo) {

        boolean isComponentsEqual = false;
        if (componentOne != null && (componentOne.getType() != null & componentTwo != null)) {
            if (componentOne.getType().equals(componentTwo.getType()) && componentOne.getAppOwner() != null && componentOne.getAppOwner().equals(componentTwo.getAppOwner()) && componentOne.getAppLinkName() != null && componentOne.getAppLinkName().equals(componentTwo.getAppLinkName()) && componentOne.getComponentLinkName() != null && componentOne.getComponentLinkName().equals(componentTwo.getComponentLinkName())) {
                isComponentsEqual = true;
            }
        }

        return isComponentsEqual;
    }


    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        // Runs off the main thread; the report stored here is what onPostExecute checks and passes
        // on.
        if (state == 1001) {
            this.zcReport = ZOHOCreatorReportUtil.INSTANCE.getReport(zcComponent, true, this.recLinkID, true);
        } else if (state == 1000) {
            // The single record link id is wrapped in a list for the summary builder. On
            // NumberFormatException, printContent keeps its previous value.
            List<String> recordLinkList = new ArrayList();
            try {
                recordLinkList.add(this.recLinkID);
                printContent = ZCViewUtil.getCustomSummaryPrintContent(recordLinkList, this.zcReport, true);
            } catch (NumberFormatException e) {
                Log.e("", String.valueOf(e.getMessage()));
            }
        }
    }

    @Override
    public void onPostExecute() {
        // This check runs in either state, on whatever report is held, and closes the activity
        // when printing is disallowed.
        if (this.zcReport != null && !this.zcReport.isPrintAllowed()) {
            this.activity.finish();
            return;
        }
        // Passes true so a record missing from freshly loaded data ends quietly, instead of
        // starting another fetch and looping.
        if (state == 1001) {
            if (this.zcReport != null)
                doPrintorPdfActionForRecord(this.zcReport, this.zcComponent, this.pdfFileName, true);
        } else if (state == 1000) {
            if (!TextUtils.isEmpty(printContent))
                ZCViewUtil.printCustomSummary(printContent, activity, pdfFileName, printCallback);
        }

    }

    public void setProgressBarId(int relativelayout_progressbar) {
        progressBarId = relativelayout_progressbar;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    public void setReloadPageId(int networkerrorlayout) {
        reloadViewId = networkerrorlayout;
    }

    @Override
    public int getReloadPageId() {
        return reloadViewId;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean bool) {

    }

    /**
     * Precondition: the component's query string holds the record link id. It is moved into
     * recLinkID and cleared on the component, so calling again with the same object yields null
     * and so the id "-1".
     */
    public void doPrintorPdfActionForRecord(ZCComponent component, String fileName, boolean isPDFUrl, PrintCallback printCallback) {
        this.printCallback = printCallback;
        zcComponent = component;
        recLinkID = component.getQueryString();
        component.setQueryString(null);
        pdfFileName = fileName;
        this.isPDFUrl = isPDFUrl;
        boolean reportInProgress = isComponentsEqual(component, ZOHOCreator.INSTANCE.getCurrentView());


        if (reportInProgress) {
            // Passes false so records are gathered across kanban columns, and a miss triggers a
            // fresh fetch.
            doPrintorPdfActionForRecord(ZOHOCreator.INSTANCE.getCurrentView(), component, fileName, false);
        } else {
            // The result arrives asynchronously in onPostExecute.
            ZCBaseUtil.setLoaderType(getLoaderTypeForPrint());
            setStateAndStartTask(1001);
        }

    }

    private void doPrintorPdfActionForRecord(ZCReport report, ZCComponent zcComponent, String fileName, boolean reportInProgress) {
        zcReport = report;
        // The download branch applies only when a PDF URL was requested and the report is a custom
        // summary or print template; everything else prints on the device.
        if (this.isPDFUrl && (report.isCustomRecordSummary() || report.isPrintTemplate())) {
            String recId = getRecIdFromString(this.recLinkID);
            final String downloadURL = ZOHOCreatorReportUtil.INSTANCE.getRecordPDFDownloadURL(report.getAppOwner(), report.getAppLinkName(), report.getComponentLinkName(), report.isPrintTemplate(), recId, ZCActionType.EXPORT);
            // For example, a report named Orders with no file name gives "Orders.pdf".
            if (pdfFileName == null || pdfFileName.isEmpty())
                pdfFileName = report.getComponentName() + ".pdf";
            // The check below receives this callback, and it is also called directly when the
            // check returns true; denial does nothing.
            final AppPermissionRequestCallback permissionRequestCallback = new AppPermissionRequestCallback() {
                @Override
                public void onPermissionRequestDenied() {
                }

                @Override
                public void onPermissionGranted() {
                    // The fragment reload and print-finish notification fire before the download
                    // starts.
                    if (zcFragment != null) {
                        zcFragment.reloadComponent();
                    }
                    if (printCallback != null) {
                        printCallback.onPrintFinish();
                    }

                    ZCViewUtil.downloadRecords(activity, null, downloadURL, pdfFileName, null);
                }
            };
            if (AppPermissionsUtil.checkAppPermission(activity, zcFragment, 103, 211, true, false, null, permissionRequestCallback)) {
                permissionRequestCallback.onPermissionGranted();
            }

        } else {
            // Every non-download branch marks the fragment to finish once printing ends.
            if (zcFragment != null)
                zcFragment.setFinishAfterPrint(true);
            List<ZCRecord> zcRecords;
            if (!report.isCustomRecordSummary() && !report.isPrintTemplate()) {
                if (reportInProgress) {
                    zcRecords = report.getRecords();
                } else {
                    zcRecords = getAllRecords(report);
                }
                String recId = getRecIdFromString(this.recLinkID);
                // A null link id becomes "-1", and then nothing is printed and no task starts.
                if (!recId.equals("-1")) {
                    int count = zcRecords == null ? 0 : zcRecords.size();
                    selectedRecordToPrint = null;
                    for (int i = 0; i < count; i++) {
                        ZCRecord eachRecord = zcRecords.get(i);
                        // Linear scan keeping the first record whose id equals the whole link id
                        // string.
                        if (eachRecord.getRecordId().equals(recId)) {
                            selectedRecordToPrint = eachRecord;
                            break;
                        }
                    }
                    if (selectedRecordToPrint != null) {
                        final List<ZCRecord> records = new ArrayList();
                        records.add(selectedRecordToPrint);

                         // The audit log is written for one record, and only its success sets up
                         // A4 printing; on failure nothing is printed.
                         ZCViewUtil.performAuditLog(activity, report, records.size(), new TaskStatusCallback() {
                            @Override
                            public void onSuccess() {
                                ZCViewUtil.setSettingsToZCPrintDocumentAdapter(activity, false, PrintAttributes.MediaSize.ISO_A4, fileName, records, report, getPrintViewLayout(), printCallback);
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    } else {
                        // Only data borrowed from the current view is refetched; after a fetch, a
                        // miss ends silently.
                        if (!reportInProgress)
                            setStateAndStartTask(1001);
                    }
                }
            } else {
                String recId = getRecIdFromString(this.recLinkID);

                // Custom summaries and print templates without a PDF URL fetch the PDF from the
                // server. The loader callback shows or hides the progress bar found by
                // getProgressBarId in the activity.
                ZCBaseUtil.setLoaderType(998);

                ZCViewUtil.fetchPdfFileAndShowPrintScreen(activity, report, recId, new ZCViewUtil.PrintNetworkCallback() {
                    @Override
                    public void showOrHideLoader(boolean show) {

                        if (show) {
                            ZCBaseUtil.showProgressBar(activity, (RelativeLayout) activity.findViewById(getProgressBarId()));
                        } else {
                            ZCBaseUtil.dismissProgressBar((RelativeLayout) activity.findViewById(getProgressBarId()));
                        }
                    }

                }, printCallback);
            }
        }
    }

    /**
     * Built once and cached. It is tagged and added to the activity's content root so print
     * rendering has a parent view. If that root is not a ViewGroup, the layout is returned
     * unattached.
     */
    private View getPrintViewLayout() {
        if (this.printViewLayout != null) {
            return this.printViewLayout;
        }
        LinearLayout printViewLayout = new LinearLayout(this.activity);
        printViewLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        printViewLayout.setTag(R.id.printLayoutForOpenUrl, "true");
        this.printViewLayout = printViewLayout;

        View contentView = this.activity.findViewById(android.R.id.content);
        if (contentView != null && (contentView instanceof ViewGroup)) {
            ((ViewGroup) contentView).addView(printViewLayout);
        }
        return printViewLayout;
    }



    /**
     * Each call replaces the previous task. The custom serial executor runs tasks one after
     * another, and errors show an alert dialog.
     */
    private void setStateAndStartTask(int taskState) {
        state = taskState;
        zcAsyncTask = new ZCAsyncTask(this);
        this.zcAsyncTask.setShowAlertDialogForErrorOccurredCase(true);
        this.zcAsyncTask.executeOnCustomSerialExecutor();
    }

    /**
     * Kanban reports concatenate each column's records in column order, skipping columns with null
     * records. Returns null when the report, its type or its kanban columns are null, or the type
     * is UNKNOWN.
     */
    private List<ZCRecord> getAllRecords(ZCReport report) {
        List<ZCRecord> allRecords = null;
        if (!(report == null || report.getType() == null || report.getType().equals(ZCComponentType.UNKNOWN))) {
            if (report.getType().equals(ZCComponentType.KANBAN)) {
                if (report.getKanbanColumns() != null) {
                    allRecords = new ArrayList();

                    for (ZCKanbanColumn kanbanColumn : report.getKanbanColumns()) {
                        if (kanbanColumn.getRecords() != null) {
                            allRecords.addAll(kanbanColumn.getRecords());
                        }
                    }
                }
            } else {
                allRecords = ZCViewUtil.getRecords(report);
            }
        }
        return allRecords;
    }

    /**
     * Returns the query string unchanged, including an empty one; only null maps to "-1".
     */
    private String getRecIdFromString(String queryString) {
        String recId = "-1";
        if (queryString == null) {
            return recId;
        }
        return queryString;
    }
}
