package com.zoho.creator.ui.report.base.interfaces;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.ui.report.base.InlineViewFragment;

/**
 * The list report's helper: the list or the table view of a list, grid, summary or spreadsheet
 * report, and what other screens ask of the table view.
 */
public interface ListReportInterface extends ReportBaseInterface {

    InlineViewFragment getFragment(ZCComponentType compType, boolean isTableView, boolean hasMapField);

    boolean setAndExecuteLinkNameError(ZCTaskInvoker taskInvoker, String taskIdInExecution);

    int getRecordPositionFromTableViewFragment(Fragment fragment);

    View getBottomSheetFragmentFromTableViewFragment(Fragment fragment);

    int getHeaderLayoutWidthForBottomSheetFromTableViewFragment(Fragment fragment);

    Fragment processRefreshReportOnRelatedElementChangeInPage(Fragment fragment);
}
