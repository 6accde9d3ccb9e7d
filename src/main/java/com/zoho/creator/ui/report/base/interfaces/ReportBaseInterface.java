package com.zoho.creator.ui.report.base.interfaces;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.ui.report.base.InlineViewFragment;

/**
 * The helper of one kind of report, registered in ZCReportUIDelegate under its interface: the
 * screen a report of that kind opens in, and the fragment that shows it.
 */
public interface ReportBaseInterface {

    Class getIntentClass();

    InlineViewFragment getFragment(ZCComponentType compType);
}
