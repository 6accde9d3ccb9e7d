package com.zoho.creator.ui.report.base;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;

/**
 * The actions of a report or a record, as a dialog on a tablet.
 */
public class TabletReportActionsDialogFragment extends DialogFragment {

    /**
     * The report screen that the dialog's actions run on.
     */
    public interface TabletReportActionsHelper {

        void setActionsDialogShown(boolean shown);

        void onReportActionSuccess(ZCActionType actionType);
    }

    /**
     * A report's criteria (search, filter, sort, group by) are chosen in their own screen, which the
     * report's screen starts and reads the result of (handleMenuSelection), as on a phone.
     */
    public static void showReportActionsDialogFragmentForTablet(Activity activity, TabletReportActionsHelper helper, ZCAction action, int themeColor) {
        switch (action.getType()) {
            case SEARCH:
            case FILTER:
            case SORT:
            case GROUP_BY:
                ((InlineViewFragment) helper).handleMenuSelection(action);
                break;
            default:
                break;
        }
    }

    public void setChildDialogConfigs(AlertDialog dialog) {
    }
}
