/*
 * Sets the theme and the report toolbar, whose back button acts as a system back press, and then
 * puts one DetailViewListFragment into the fragment slot. loadUrl hands URLs to ZCViewUtil along
 * with whatever fragment currently fills that slot.
 */
package com.zoho.creator.ui.report.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCFragment;

/**
 * The records' summaries, one page a record (DetailViewListFragment), under the report's toolbar.
 */
public class DetailViewListActivity extends ZCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        // With no current application, theme color 1 is used instead of the application's.
        ZCBaseUtil.setTheme(zcApplication != null ? zcApplication.getThemeColor() : 1, this);
        setContentView(R.layout.activity_report);
        Toolbar toolbar = findViewById(R.id.toolBarStartScreen);
        setSupportActionBar(toolbar);
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, "");
        toolbar.findViewById(R.id.backCancelActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // On recreation the fragment manager restores the fragment with its state, so a new one is
        // placed only on first creation; commitNow makes it findable at once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, new DetailViewListFragment()).commitNow();
        }
    }

    /**
     * Opens a URL of a value of the summary (a subform's row) from the summary.
     */
    public void loadUrl(String url) {
        // The cast holds for DetailViewListFragment, which extends ZCFragment.
        ZCViewUtil.loadUrl(this, url, (ZCFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place));
    }
}
