/*
 * Connects the map report to the report framework: it opens in ReportActivity, and every component
 * type gets a new GoogleMapViewFragment.
 */
package com.zoho.creator.ui.report.map;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.ReportActivity;
import com.zoho.creator.ui.report.base.interfaces.MapReportInterface;

public class MapReportInterfaceImpl implements MapReportInterface{

    public MapReportInterfaceImpl() {
        super();
    }

    @Override
    public Class getIntentClass(){
        return ReportActivity.class;
    }

    @Override
    public InlineViewFragment getFragment(ZCComponentType compType) {
        return new GoogleMapViewFragment();
    }
}
