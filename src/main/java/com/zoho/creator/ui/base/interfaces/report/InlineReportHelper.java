package com.zoho.creator.ui.base.interfaces.report;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Implemented by a page that embeds reports, so the embedded reports can coordinate (e.g. only one
 * of them in bulk action mode at a time).
 */
public interface InlineReportHelper {

    void addZCViewInterface(ZCViewInterface zcViewInterface);

    void setCurrentZCViewInteface(ZCViewInterface currentZCViewInterface);

    void onBulkActionModeChange(boolean isInBulkActionMode, ZCViewInterface zcViewInterface);

    Fragment getFragmentInstance();

    Activity getActivity();
}
