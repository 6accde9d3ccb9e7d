/*
 * Declares what a report view exposes to shared code: its report, component and fragment, the view
 * to bring forward for print, a bitmap memory cache, open-URL values, offline and online
 * switching, and bulk action mode. It also declares how the view's async tasks are started, with a
 * type id and a typed argument bundle.
 */
package com.zoho.creator.ui.base.interfaces.report;

import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.OpenUrlValueHolder;

import java.util.List;

public interface ZCViewInterface {
    /**
     * Argument bundle for setStateAndStartAsyncTask; its fields are public and mutable, recordId
     * starts as "-1", the numbers start at 0 and the other strings at null.
     */
    class ViewInterfaceMethodParam {
        public String recordId = "-1";
        public long customActionId;
        public String customActionLinkName;
        public int recordPosition;
        public String transitionId;
        public String blueprintId;
    }

    View getViewToBeFrontForPrint();

    ZCReport getZCView();

    void setRecordPosition(int recordPosition);

    /**
     * A bitmap stored here is looked up by getBitmapFromMemCache under the same string key.
     */
    void addBitmapToMemoryCache(String mSectionALTName, Bitmap bitmap);

    Bitmap getBitmapFromMemCache(String mSectionALTName);

    void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean showFooterLayout);

   void setMapListeners();

    void handleScriptRefresh(List<ZCOpenUrl> openUrlList);
    boolean isFooterLayoutExists();

    void changeZCViewDownloadDetails();

    void toggleShowingOfflineAndOnlineView(ZCReport offlineZcReport, ZCAction offlineZcAction);

    void onPreExecuteReportActions();

    void onExecuteReportAction();

    void showOfflineView();

    void updateRecordCountForBulkAction(boolean isSelected);

    /**
     * recordCount is a boxed Long, so it may be null.
     */
    void setBulkActionMode(boolean isInBulkActionMode, ZCAction zcAction, Long recordCount, String tabName,String viewType);

    void changeBulkActionScreenToNormalScreen();

     String getTypeConstantForIntent();

    void setEnableStateForReportActions(boolean isInBulkActionMode);

    Fragment getFragment();

    boolean isListReportFragment();

    boolean isTableViewFragment();

    boolean handleDisplayRecordSummary(int tabId, int recordId,int position);

    boolean isInlineViewFlow();

    void loadMap();

    boolean isOpenedAsPopup();
    ZCComponent getZCComponent();

    void setStateAndStartAsyncTask(int typeId, ViewInterfaceMethodParam offlineAsyncTaskParam);
}
