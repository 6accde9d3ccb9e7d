/*
 * Connects the list report module to the report framework: it names the activity and fragment to
 * use and forwards fragment queries to this module's own fragment types. Each forwarding method
 * checks the fragment's type first. When the type does not match it returns 0, null or false, so
 * callers cannot tell a fallback 0 from a real value of 0.
 */
package com.zoho.creator.ui.report.listreport;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.ReportActivity;
import com.zoho.creator.ui.report.base.ReportFragment;
import com.zoho.creator.ui.report.base.interfaces.ListReportInterface;

public class ListReportHelperImpl implements ListReportInterface{

    public ListReportHelperImpl() {
        super();
    }

    @Override
    public Class getIntentClass(){
        return ReportActivity.class;
    }

    @Override
    public InlineViewFragment getFragment(ZCComponentType compType) {
        return new ReportFragment();
    }

    @Override
    public InlineViewFragment getFragment(ZCComponentType compType,boolean isTableView,boolean hasMapField) {
        // A table view is used only when there is no map field. Any report with a map field, or
        // one that is not a table view, gets a ListReportFragment.
        if(isTableView && !hasMapField) {
            return new TableViewFragment();
        }else{
            return new ListReportFragment();
        }
    }

    @Override
    public boolean setAndExecuteLinkNameError(ZCTaskInvoker taskInvoker, String taskIdInExecution) {
        // This returns true only after a ListReportFragment has had its state set to the running
        // task's ID. Any other invoker is left untouched.
        if(taskInvoker instanceof ListReportFragment){
            ((ListReportFragment)taskInvoker).setState(taskIdInExecution);
            return true;
        }
        return false;
    }

    @Override
    public int getRecordPositionFromTableViewFragment(Fragment fragment){
        if(fragment instanceof TableViewFragment){
            return ((TableViewFragment)fragment).getRecordPosition();
        }
        return 0;
    }

    @Override
    public View getBottomSheetFragmentFromTableViewFragment(Fragment fragment) {
        if(fragment instanceof TableViewFragment){
            return ((TableViewFragment)fragment).getBottomSheetFragment();
        }
        return null;
    }

    @Override
    public int getHeaderLayoutWidthForBottomSheetFromTableViewFragment(Fragment fragment) {
        if(fragment instanceof TableViewFragment){
            return ((TableViewFragment)fragment).getHeaderLayoutWidthForBottomSheet();
        }
        return 0;
    }

    @Override
    public Fragment processRefreshReportOnRelatedElementChangeInPage(Fragment fragment) {
        // The fragment is returned unchanged, with no refresh done here.
        return fragment;
    }
}
