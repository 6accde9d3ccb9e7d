/*
 * onCreate applies the theme, lays out the screen, sets isSubmitting and starts a ZCAsyncTask with
 * this activity as its ZCTaskInvoker. doInBackground then posts the matching offline rows, and
 * onPostExecute clears the flag, shows the end text and sets RESULT_OK. The current form, read
 * from ZOHOCreator, decides which rows are sent and names the per-form table that is updated
 * alongside offline_action.
 */
package com.zoho.creator.ui.form;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCTaskInvoker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Submits the entries of the current form that were made offline and wait to be submitted (the
 * form's rows of the offline actions, each the request that its submit stored), one after another:
 * an entry that the server takes leaves the offline tables, one that it refuses stays as a failed
 * entry, with the server's answer. Back leaves once they are all sent.
 */
public class BulkSubmitActivity extends ZCBaseActivity implements ZCTaskInvoker {

    private int progressBarID = 0;
    /**
     * True from onCreate until onPostExecute; onBackPressed does nothing while it is true.
     */
    private boolean isSubmitting = false;
    private ZCCustomTextView noEntriesTextView;
    private Map<String,Object> captchaFieldMap;
    private List<Object> componentArrayList;
    private List<View> viewArrayList;

    public BulkSubmitActivity(){
        componentArrayList = new ArrayList<>();
        captchaFieldMap = new HashMap<>();
        viewArrayList = new ArrayList<>();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView; with no current application the theme
        // value 1 is passed.
        ZCBaseUtil.setTheme(ZOHOCreator.INSTANCE.getCurrentApplication() != null ? ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor() : 1, this);
        super.onCreate(savedInstanceState);

        // When this returns true nothing else runs here: no layout is set, the flag stays false
        // and no task starts.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }

        ContentResolver contentResolver = getContentResolver();
        float fontScaleValue = android.provider.Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1.0f);
        setContentView(R.layout.activity_bulk_submit);
        setProgressBarId(R.id.relativelayout_progressbar);
        noEntriesTextView = (com.zoho.creator.ui.base.ZCCustomTextView) findViewById(R.id.no_bulk_submit_entries);
        ZOHOCreator.INSTANCE.getCurrentForm();
        noEntriesTextView.setVisibility(View.GONE);
        isSubmitting = true;
        new ZCAsyncTask<Object>(this).execute();
    }

    public void setProgressBarId(int progressBarId){
        this.progressBarID = progressBarId;
    }

    public int getProgressBarId(){
        return progressBarID;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (!isSubmitting) {
            super.onBackPressed();
        }
    }

    @Override
    public int getReloadPageId() {
        return 0;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {

    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void onPostExecute() {
        // RESULT_OK is set whatever each entry's outcome; failures are recorded only in the
        // offline tables.
        isSubmitting = false;
        noEntriesTextView.setVisibility(View.VISIBLE);
        setResult(RESULT_OK);
    }

    @Override
    public Context getContext() {
        return this;
    }

    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isOnlineMode) {

    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Has no try/catch, so a ZCException from a post ends the loop, and the rows not yet reached
     * keep their pending status.
     */
    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        ZCForm form = ZOHOCreator.INSTANCE.getCurrentForm();
        ZCRecordsDBHelper recordsDB = ZOHOCreator.INSTANCE.getRecordDBHelper();
        // The status is set for this form first, then read back as the pending value that each row
        // must carry.
        ZCOfflineUtil.INSTANCE.setDBSyncStatus(form);
        String pendingStatus = ZCOfflineUtil.INSTANCE.getDBSyncStatus();
        String failedStatus = ZCOfflineUtil.INSTANCE.getFailedDBSyncStatus();
        // For app link name "inventory", owner "owner1" and form link name "orders", this gives
        // "zc_inventory_owner1_orders".
        String entriesTableName = "zc_" + form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName();
        for (HashMap<String, String> entry : recordsDB.getActionCompLinkNameFromOfflineTable(true).values()) {
            // Each key is compared by calling equals on the form's value, so a row lacking a key
            // is skipped rather than throwing, as is any row whose status isn't the pending one.
            if (!form.getAppOwner().equals(entry.get("APP_OWNER")) || !form.getAppLinkName().equals(entry.get("APP_LINK_NAME"))
                    || !form.getComponentLinkName().equals(entry.get("COMP_LINK_NAME")) || !pendingStatus.equals(entry.get("SYNC_STATUS"))) {
                continue;
            }
            String recordId = entry.get("REC_ID");
            // Sends the stored DETAILS text with the stored ACTION for this form's owner and app.
            ZCActionResult result = ZOHOCreatorFormUtil.postXMLString(form.getAppOwner(), form.getAppLinkName(), entry.get("DETAILS"),
                    entry.get("ACTION"), null, form);
            // Any status starting with "Success" counts as accepted, and the row is removed from
            // both tables by record id and pending status.
            if (result.getStatus().startsWith("Success")) {
                recordsDB.deleteValueFromOfflineSubmissionsTable(entriesTableName, recordId, pendingStatus);
                recordsDB.deleteValueFromOfflineSubmissionsTable("offline_action", recordId, pendingStatus);
            } else {
                // Both tables get the failed status, and the server's status text as ERROR_MES,
                // for this record id.
                for (String tableName : new String[]{entriesTableName, "offline_action"}) {
                    recordsDB.updateValuesInOfflineTable(tableName, "SYNC_STATUS", failedStatus, recordId);
                    recordsDB.updateValuesInOfflineTable(tableName, "ERROR_MES", result.getStatus(), recordId);
                }
            }
        }
    }
}
