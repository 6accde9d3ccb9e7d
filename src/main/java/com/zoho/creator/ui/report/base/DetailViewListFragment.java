package com.zoho.creator.ui.report.base;

import android.view.View;

import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.ui.base.ZCFragment;

/**
 * The records' summaries in DetailViewListActivity, one page a record.
 */
public class DetailViewListFragment extends ZCFragment {

    public void executeAction(ZCAction action) {
    }

    public void setCurrentEditRecordPosition() {
    }

    public void storeCurrentComponentDetailsForOpenUrl() {
    }

    @Override
    public View getFragmentView() {
        return getView();
    }

    @Override
    public void reloadComponent() {
    }
}
