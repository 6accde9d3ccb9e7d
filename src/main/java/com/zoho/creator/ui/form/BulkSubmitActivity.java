package com.zoho.creator.ui.form;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCTaskInvoker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BulkSubmitActivity extends ZCBaseActivity implements ZCTaskInvoker {

    private int progressBarID = 0;
    private Map<String,Object> captchaFieldMap;
    private List<Object> componentArrayList;
    private List<View> viewArrayList;

    public BulkSubmitActivity(){
        componentArrayList = new ArrayList<>();
        captchaFieldMap = new HashMap<>();
        viewArrayList = new ArrayList<>();
    }

    /**
     * The theme is set before super.onCreate so it is in place before any view is inflated below.
     */
    protected void onCreate(Bundle savedInstanceState) {
        ZCBaseUtil.setTheme(ZOHOCreator.INSTANCE.getCurrentApplication() != null ? ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor() : 1, this);
        super.onCreate(savedInstanceState);

        // If this returns true, onCreate stops before setContentView, leaving no layout and a
        // progress-bar id of 0.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }

        ContentResolver contentResolver = getContentResolver();
        // Falls back to 1.0f when the system has no font-scale value stored.
        float fontScaleValue = android.provider.Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1.0f);
        setContentView(R.layout.activity_bulk_submit);
        // progressBarID stays 0 until this call.
        setProgressBarId(R.id.relativelayout_progressbar);
        ZCCustomTextView noEntriesTextView = (com.zoho.creator.ui.base.ZCCustomTextView) findViewById(R.id.no_bulk_submit_entries);
        ZOHOCreator.INSTANCE.getCurrentForm();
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

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {

    }
}
