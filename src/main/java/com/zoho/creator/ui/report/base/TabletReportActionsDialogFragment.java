package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.ui.base.ReportActionsFragmentHelper;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.interfaces.UIProjectHelper;

/**
 * The actions of a report or a record, as a dialog on a tablet: a bulk edit shows the host's bulk
 * edit screen (UIProjectHelper.getBulkEditFragment) in the dialog, and its success goes to the
 * report. Any other action the report runs as it does on a phone, while its actions are enabled.
 */
public class TabletReportActionsDialogFragment extends DialogFragment implements ReportActionsFragmentHelper {

    /**
     * The report screen that the dialog's actions run on.
     */
    public interface TabletReportActionsHelper {

        void setActionsDialogShown(boolean shown);

        void onReportActionSuccess(ZCActionType actionType);
    }

    private TabletReportActionsHelper helper;
    private ZCAction action;

    public static void showReportActionsDialogFragmentForTablet(Activity activity, TabletReportActionsHelper helper, ZCAction action, int themeColor) {
        if (action.getType() != ZCActionType.BULK_EDIT) {
            InlineViewFragment reportFragment = (InlineViewFragment) helper;
            if (reportFragment.getMenuEnableState()) {
                reportFragment.handleMenuSelection(action);
            }
            return;
        }
        TabletReportActionsDialogFragment dialogFragment = new TabletReportActionsDialogFragment();
        dialogFragment.helper = helper;
        dialogFragment.action = action;
        dialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "TabletReportActionsDialogFragment");
        helper.setActionsDialogShown(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (after a rotation, say): its report and action are not kept, so
        // it closes without building its dialog.
        if (action == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(action.getActionDisplayName());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout bulkEditContainer = new FrameLayout(requireContext());
        bulkEditContainer.setId(View.generateViewId());
        getChildFragmentManager().beginTransaction()
                .add(bulkEditContainer.getId(), ZCBaseDelegate.getHelper(UIProjectHelper.class).getBulkEditFragment(this)).commit();
        return bulkEditContainer;
    }

    @Override
    public void onReportActionSuccess(ZCActionType actionType) {
        dismiss();
        helper.onReportActionSuccess(actionType);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        helper.setActionsDialogShown(false);
    }

    /**
     * A dialog opened from this one takes this one's width.
     */
    public void setChildDialogConfigs(AlertDialog dialog) {
        if (getDialog() != null && getDialog().getWindow() != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(getDialog().getWindow().getAttributes().width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
