package com.zoho.creator.ui.report.base;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import android.text.Html;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.TaskStatusCallback;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.AppPermissionsUtil;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.ZCToast;
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that run report actions. The static fields below are shared by every caller and
 * change on each executeAction call.
 */
public class ZCViewUtil {
    /**
     * Reset to false at the start of every executeAction call.
     */
    public static boolean isBulkActionToRecordListing;
    /**
     * Set to true before every action is dispatched, and set again when the edit screen opens.
     */
    public static boolean doCloseMenu;
    /**
     * Files queued for the native share action. The list is cleared each time that action starts,
     * so it holds only the current share's file.
     */
    public static List<MCDownloadFilesTemplateForSharing> urlAndLocalPathToStoreIt;

    /**
     * Called with true to show a loader and with false to hide it.
     */
    public interface PrintNetworkCallback {
        void showOrHideLoader(boolean show);
    }

    /**
     * Runs one report action on a record, or on a bulk selection. Rules: action must be non-null,
     * and record may be null only when isBulkAction is true, otherwise this throws. Most branches
     * use activity and zcReport without null checks. Bulk variants usually go to
     * callRecordsActivity instead of acting on one record.
     */
    @SuppressLint("NewApi")
    public static void executeAction(Activity activity, ZCFragment zcFragment, ZCAction action, ZCRecord record,
            int recordPosition, int groupPosition, int childPosition, SwipeMenuListView lstView, ZCReport zcReport,
            boolean isBulkAction, ZCViewInterface zcvi, boolean additionalFlag) {
        // For an inline report, the global current component and view are pointed at it before
        // dispatch, so code reading ZOHOCreator state sees this report.
        if (zcvi != null && zcvi.isInlineViewFlow()) {
            ZOHOCreator.INSTANCE.setCurrentComponent(zcvi.getZCComponent());
            ZOHOCreator.INSTANCE.setCurrentView(zcvi.getZCView());
            zcvi.onExecuteReportAction();
        }
        // Fall back to the fragment or activity when no view interface is given
        ZCViewInterface viewInterface;
        // The view interface is taken from zcvi first, then the fragment, then the activity. It
        // can end up null, but the delete, duplicate, print, notify, push, summary and
        // online/offline branches use it without a check.
        if (zcvi == null) {
            if (zcFragment instanceof ZCViewInterface) {
                viewInterface = (ZCViewInterface) zcFragment;
            } else if (activity instanceof ZCViewInterface) {
                viewInterface = (ZCViewInterface) activity;
            } else {
                viewInterface = null;
            }
        } else {
            viewInterface = zcvi;
        }
        isBulkActionToRecordListing = false;
        ZCActionType type = action.getType();
        action.getContentString();
        List<String> actionFieldLinkNames = action.getActionFieldLinkNames();
        HashMap<String, String> fieldHashMap = action.getFieldHashMap();
        long customActionId = action.getCustomActionId();
        ZCRecord currentRecord;
        // A null record is accepted only for bulk actions.
        if (record == null) {
            if (!isBulkAction) {
                throw new RuntimeException("record is null for single record action");
            }
            currentRecord = null;
        } else {
            currentRecord = record;
        }
        doCloseMenu = true;
        switch (type) {
            case ADD: {
                Intent intent = new Intent(activity,
                        ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getIntentClass(ZCComponentType.FORM));
                intent.putExtra("FORM_ENTRY_TYPE", 2);
                intent.putExtra("ISFROMHTMLVIEW",
                        viewInterface != null && viewInterface.isInlineViewFlow()
                        || activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false));
                // Calendar report: pass the selected date to the form
                if (zcReport.getReportType() == 2) {
                    // The date-time pattern appends " HH:mm:ss" to the report's own pattern. For
                    // example, "dd/MM/yyyy" becomes "dd/MM/yyyy HH:mm:ss".
                    SimpleDateFormat dateFormat = new SimpleDateFormat(zcReport.getDateFormat());
                    SimpleDateFormat dateTimeFormat = new SimpleDateFormat(zcReport.getDateFormat() + " HH:mm:ss");
                    intent.putExtra("START_DATE_FIELD", zcReport.getStartDateField().getFieldName());
                    intent.putExtra("END_DATE_FIELD", zcReport.getEndDateField().getFieldName());
                    // The start and end values both use the same calendar instant. Fields that are
                    // neither DATE nor DATE_TIME get no preset value.
                    if (zcReport.getStartDateField().getType() == ZCFieldType.DATE) {
                        intent.putExtra("CAL_SELECTED_STARTDATE",
                                dateFormat.format(zcReport.getCalendarInstance().getTime()));
                    } else if (zcReport.getStartDateField().getType() == ZCFieldType.DATE_TIME) {
                        intent.putExtra("CAL_SELECTED_STARTDATE",
                                dateTimeFormat.format(zcReport.getCalendarInstance().getTime()));
                    }
                    if (zcReport.getEndDateField().getType() == ZCFieldType.DATE) {
                        intent.putExtra("CAL_SELECTED_ENDDATE",
                                dateFormat.format(zcReport.getCalendarInstance().getTime()));
                    } else if (zcReport.getEndDateField().getType() == ZCFieldType.DATE_TIME) {
                        intent.putExtra("CAL_SELECTED_ENDDATE",
                                dateTimeFormat.format(zcReport.getCalendarInstance().getTime()));
                    }
                    // This flag is added only outside the bookings service.
                    if (!ZOHOCreator.INSTANCE.isBookingsService()) {
                        intent.setFlags(65536);
                    }
                }
                // The fragment is preferred so that its own onActivityResult receives the result.
                // Request code 15 is shared with EDIT.
                if (zcFragment != null) {
                    zcFragment.startActivityForResult(intent, 15);
                    break;
                }
                activity.startActivityForResult(intent, 15);
                break;
            }
            case EDIT: {
                ZCRecord recordToEdit = currentRecord;
                AppPermissionRequestCallback callback = new AppPermissionRequestCallback() {
                    @Override
                    public void onPermissionGranted() {
                        // recordPosition counts the group header rows as well, so groupPosition +
                        // 1 is subtracted to get the record index. For example, 5 and 1 give 3,
                        // while 0 and 0 give -1, and then the edit screen is not opened.
                        if (recordPosition - (groupPosition + 1) >= 0) {
                            Class intentClass = ZCBaseDelegate.getHelper(FormModuleUIHelper.class)
                                    .getIntentClass(ZCComponentType.FORM);
                            Intent editIntent = new Intent(activity, intentClass);
                            editIntent.putExtra("RECORDLINKID", recordToEdit.getRecordId());
                            editIntent.putExtra("FORM_ENTRY_TYPE", 3);
                            editIntent.putExtra("ISFORMSUBFORM", false);
                            if (activity != null
                                    && activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT") != null) {
                                editIntent.putExtra("DISPLAY_RECORDS_COUNT",
                                        activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT"));
                            }
                            ZCViewUtil.doCloseMenu = true;
                            if (zcFragment != null) {
                                zcFragment.startActivityForResult(editIntent, 15);
                            } else {
                                activity.startActivityForResult(editIntent, 15);
                            }
                        }
                    }

                    @Override
                    public void onPermissionRequestDenied() {}
                };
                // When the check returns true, the callback runs here directly. The same callback
                // is also handed to the check for the case where it returns false.
                if (AppPermissionsUtil.checkAppPermission(activity, null, 103, 211, true, false, null, callback)) {
                    callback.onPermissionGranted();
                }
                break;
            }
            case BULK_EDIT:
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case SEARCH: {
                Intent intent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                intent.putExtra("actionType", ZCActionType.SEARCH);
                if (zcFragment != null) {
                    zcFragment.startActivityForResult(intent, 11);
                    break;
                }
                activity.startActivityForResult(intent, 11);
                break;
            }
            case CUSTOM_ACTION: {
                // Run the first custom action of the report with a matching id
                for (ZCAction customAction : zcReport.getCustomActions()) {
                    if (customActionId == customAction.getCustomActionId()) {
                        executeCustomAction(activity, zcFragment, customAction, action, record, recordPosition,
                                groupPosition, lstView, zcReport, isBulkAction, viewInterface, additionalFlag);
                        break;
                    }
                }
                break;
            }
            case DELETE:
                // A single record asks for confirmation first, while a bulk delete goes to
                // callRecordsActivity with request code 12.
                if (!isBulkAction) {
                    AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "",
                            getMessage(activity, zcReport, R.string.recordsummary_deleteconfirmation),
                            activity.getResources().getString(R.string.ui_label_ok));
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // This listener also runs after either button calls dismiss(). The
                            // extra menu close here happens only inside the offline form activity.
                            if (lstView != null && ZCBaseDelegate.getHelper(ApplicationUIHelper.class)
                                    .isOfflineFormActivity(activity)) {
                                lstView.smoothCloseMenu(recordPosition);
                            }
                        }
                    });
                    // As in DialogInterface, -1 is the positive (OK) button and -2 the negative
                    // one. Setting the click listeners after the dialog is shown keeps the dialog
                    // open until dismiss() is called explicitly.
                    ZCBaseUtil.getAlertDialogButton(alertDialog, -1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ZCBaseDelegate.getHelper(ApplicationUIHelper.class).isOfflineFormActivity(activity)) {
                                ZCBaseDelegate.getHelper(ApplicationUIHelper.class)
                                        .deleteRecordEntryOnSwipeForOffline(activity, recordPosition);
                            } else {
                                ZCViewInterface.ViewInterfaceMethodParam param = new ZCViewInterface.ViewInterfaceMethodParam();
                                // The task gets the record index without group headers. When no
                                // record is given, "-1" is passed as the id.
                                param.recordPosition = recordPosition - (groupPosition + 1);
                                param.recordId = record != null ? record.getRecordId() : "-1";
                                // The loader type and text are set before the task starts so that
                                // its loader shows the deleting message.
                                ZCBaseUtil.setLoaderType(999);
                                ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(activity, zcReport,
                                        R.string.recordsummary_label_deleting));
                                // State 3 runs the delete. viewInterface must be non-null here.
                                viewInterface.setStateAndStartAsyncTask(3, param);
                            }
                            if (lstView != null) {
                                // Header views of the list come before the record rows, so their
                                // count is added to reach the swiped row's menu.
                                lstView.vanishMenu(recordPosition + lstView.getHeaderViewsCount());
                            }
                            alertDialog.dismiss();
                        }
                    });
                    ZCBaseUtil.getAlertDialogButton(alertDialog, -2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (lstView != null) {
                                lstView.smoothCloseMenu(recordPosition + lstView.getHeaderViewsCount());
                            }
                            alertDialog.dismiss();
                        }
                    });
                    break;
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case DUPLICATE:
                if (!isBulkAction) {
                    AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "",
                            getMessage(activity, zcReport, R.string.recordsummary_duplicate_confirmation),
                            activity.getResources().getString(R.string.ui_label_ok));
                    ZCBaseUtil.getAlertDialogButton(alertDialog, -1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (lstView != null) {
                                lstView.vanishMenu(recordPosition + 1);
                            }
                            ZCViewInterface.ViewInterfaceMethodParam param = new ZCViewInterface.ViewInterfaceMethodParam();
                            param.recordPosition = recordPosition - (groupPosition + 1);
                            param.recordId = record != null ? record.getRecordId() : "-1";
                            ZCBaseUtil.setLoaderType(999);
                            ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(activity, zcReport,
                                    R.string.recordsummary_label_duplicating));
                            // State 4 runs the duplicate, with the same index and id rules as
                            // delete.
                            viewInterface.setStateAndStartAsyncTask(4, param);
                            alertDialog.dismiss();
                        }
                    });
                    ZCBaseUtil.getAlertDialogButton(alertDialog, -2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (lstView != null) {
                                lstView.smoothCloseMenu(recordPosition + 1);
                            }
                            alertDialog.dismiss();
                        }
                    });
                    break;
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case FILTER: {
                Intent intent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                intent.putExtra("actionType", ZCActionType.FILTER);
                if (zcFragment != null) {
                    zcFragment.startActivityForResult(intent, 13);
                    break;
                }
                activity.startActivityForResult(intent, 13);
                break;
            }
            case GROUP_BY: {
                Intent intent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                intent.putExtra("actionType", ZCActionType.GROUP_BY);
                if (zcFragment != null) {
                    zcFragment.startActivityForResult(intent, 14);
                    break;
                }
                activity.startActivityForResult(intent, 14);
                break;
            }
            case LOCATED_ON_A_MAP: {
                String geoUri = "geo:0,0?q=" + getActionString(actionFieldLinkNames, currentRecord);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(geoUri));
                if (zcFragment != null) {
                    zcFragment.startActivityForResult(intent, 18);
                    break;
                }
                activity.startActivityForResult(intent, 18);
                break;
            }
            case COPY:
                if (!isBulkAction) {
                    // The action's content template is filled from the record before copying.
                    String content = changeContentString(activity, zcReport, currentRecord, action.getContentString(),
                            zcFragment);
                    ((ClipboardManager) activity.getSystemService("clipboard"))
                            .setPrimaryClip(ClipData.newPlainText("label", content));
                    ZCToast.makeText(activity,
                            activity.getResources().getString(R.string.recordlisting_action_toast_message_contentcopied),
                            1).show();
                    // The menu is closed from a background thread one second after the toast. An
                    // interruption is only logged.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000L);
                                if (lstView != null) {
                                    lstView.vanishMenu(recordPosition + 1);
                                }
                            } catch (Exception e) {
                                Log.e("", e.toString());
                            }
                        }
                    }.start();
                    break;
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case PRINT:
                if (!isBulkAction) {
                    // Without a print template or custom summary, the record is printed locally
                    // once the audit log succeeds. On failure nothing is printed. Otherwise a PDF
                    // is fetched from the server.
                    if (!zcReport.isPrintTemplate() && !zcReport.isCustomRecordSummary()) {
                        List<ZCRecord> selectedRecords = new ArrayList<>();
                        selectedRecords.add(currentRecord);
                        // The view is taken now, before the asynchronous audit log callback runs.
                        View viewToBeFrontForPrint = viewInterface.getViewToBeFrontForPrint();
                        performAuditLog(activity, zcReport, selectedRecords.size(), new TaskStatusCallback() {
                            @Override
                            public void onSuccess() {
                                ZCViewUtil.setSettingsToZCPrintDocumentAdapter((ZCBaseActivity) activity, false, null,
                                        "", selectedRecords, zcReport, viewToBeFrontForPrint);
                            }

                            @Override
                            public void onFailure() {}
                        });
                        break;
                    }
                    PrintNetworkCallback printCallback = new PrintNetworkCallback() {
                        AlertDialog dialog = null;

                        @Override
                        public void showOrHideLoader(boolean show) {
                            // Any earlier dialog is dismissed first, so repeated calls with true
                            // leave only one loader showing.
                            ZCViewUtil.dismissActionProgressBar(this.dialog);
                            if (show) {
                                this.dialog = ZCViewUtil.showActionProgressBar(activity.getResources()
                                        .getString(R.string.downloadsoffline_label_preparing) + "...", activity);
                            }
                        }
                    };
                    fetchPdfFileAndShowPrintScreen((ZCBaseActivity) activity, zcReport, currentRecord.getRecordId(),
                            printCallback, null);
                    return;
                }
                // Bulk print uses request code 17, whereas the other bulk actions use 12.
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 17, null, viewInterface);
                break;
            case EXPORT_SELECTED_RECORD:
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case SORT: {
                Intent intent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                intent.putExtra("actionType", ZCActionType.SORT);
                if (zcFragment != null) {
                    zcFragment.startActivityForResult(intent, 22);
                    break;
                }
                activity.startActivityForResult(intent, 22);
                break;
            }
            case ENABLE_PUSH_NOTIFICATION:
                ZCBaseUtil.setLoaderText(activity.getResources()
                        .getString(R.string.recordlisting_pushnotification_message_enableforthisreport) + "...");
                // The push notification states differ: 22 enables and 21 disables.
                viewInterface.setStateAndStartAsyncTask(22, null);
                break;
            case DISABLE_PUSH_NOTIFICATION:
                ZCBaseUtil.setLoaderText(activity.getResources()
                        .getString(R.string.recordlisting_pushnotification_message_disableforthisreport) + "...");
                viewInterface.setStateAndStartAsyncTask(21, null);
                break;
            case SEND_MESSAGE_TO:
                if (!isBulkAction) {
                    String actionString = getActionString(actionFieldLinkNames, currentRecord);
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("sms:" + actionString));
                    if (zcFragment != null) {
                        zcFragment.startActivityForResult(intent, 18);
                        break;
                    }
                    activity.startActivityForResult(intent, 18);
                    break;
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case SEND_MAIL_TO:
                if (!isBulkAction) {
                    String actionString = getActionString(actionFieldLinkNames, currentRecord);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("mailto:?subject=no Subject&body=&to=" + actionString));
                    if (zcFragment != null) {
                        zcFragment.startActivityForResult(Intent.createChooser(intent,
                                activity.getResources()
                                .getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                        break;
                    }
                    activity.startActivityForResult(Intent.createChooser(intent,
                            activity.getResources()
                            .getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                    break;
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case MAKE_A_PHONE_CALL: {
                String actionString = getActionString(actionFieldLinkNames, currentRecord);
                Intent intent = new Intent("android.intent.action.DIAL");
                // The number gets "+91" in front of it. For example, "12345" becomes
                // "tel:+9112345".
                intent.setData(Uri.parse("tel:+91" + actionString));
                if (zcFragment != null) {
                    zcFragment.startActivityForResult(Intent.createChooser(intent,
                            activity.getResources()
                            .getString(R.string.recordlisting_action_chooserdialog_label_call)), 18);
                    break;
                }
                activity.startActivityForResult(Intent.createChooser(intent,
                        activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_call)),
                        18);
                break;
            }
            case ADD_TO_CONTACT:
                // Without a record, nothing happens.
                if (currentRecord != null) {
                    String firstName = "";
                    String lastName = "";
                    String homePhone = "";
                    String officePhone = "";
                    String company = "";
                    String otherPhone = "";
                    String homeEmail = "";
                    String workEmail = "";
                    String otherEmail = "";
                    String jobTitle = "";
                    String address = "";
                    String notes = "";
                    Bitmap bitmap = null;
                    // Every value is checked against each mapped key, and a later match overwrites
                    // an earlier one. Keys with no matching field stay "". Html.fromHtml removes
                    // markup from the display values.
                    for (ZCRecordValue value : currentRecord.getValues()) {
                        if (value.getField().getFieldName().equals(fieldHashMap.get("firstname"))) {
                            firstName = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("lastname"))) {
                            lastName = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("phonenumberhome"))) {
                            homePhone = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("phonenumberoffice"))) {
                            officePhone = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("phonenumberother"))) {
                            otherPhone = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("emailhome"))) {
                            homeEmail = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("emailwork"))) {
                            workEmail = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("emailother"))) {
                            otherEmail = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("image"))) {
                            String displayValue = value.getDisplayValue();
                            // A photo is added only when the fragment is a ZCViewInterface and the
                            // image is in its memory cache.
                            if (zcFragment instanceof ZCViewInterface) {
                                bitmap = ((ZCViewInterface) zcFragment).getBitmapFromMemCache(displayValue);
                            }
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("address"))) {
                            address = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("company"))) {
                            company = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("jobtitle"))) {
                            jobTitle = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("notes"))) {
                            notes = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                    }
                    Intent intent = new Intent("android.intent.action.INSERT");
                    intent.setType("vnd.android.cursor.dir/contact");
                    ArrayList<ContentValues> contactData = new ArrayList<>();
                    ContentValues nameValues = new ContentValues();
                    nameValues.put("mimetype", "vnd.android.cursor.item/name");
                    nameValues.put("data2", firstName);
                    nameValues.put("data3", lastName);
                    contactData.add(nameValues);
                    // Phone and email rows are always added, even when their value is "".
                    contactData.add(addDataToContacts("vnd.android.cursor.item/phone_v2", 1, homePhone));
                    contactData.add(addDataToContacts("vnd.android.cursor.item/phone_v2", 3, officePhone));
                    contactData.add(addDataToContacts("vnd.android.cursor.item/phone_v2", 7, otherPhone));
                    contactData.add(addDataToContacts("vnd.android.cursor.item/email_v2", 1, homeEmail));
                    contactData.add(addDataToContacts("vnd.android.cursor.item/email_v2", 3, workEmail));
                    contactData.add(addDataToContacts("vnd.android.cursor.item/email_v2", 7, otherEmail));
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (bitmap != null) {
                        // PNG is lossless, so the quality value 75 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
                        ContentValues photoValues = new ContentValues();
                        // photoValues is still empty when its size is read, so raw_contact_id is
                        // put as 0.
                        photoValues.put("raw_contact_id", Integer.valueOf(photoValues.size()));
                        photoValues.put("is_super_primary", Integer.valueOf(1));
                        photoValues.put("mimetype", "vnd.android.cursor.item/photo");
                        photoValues.put("data15", stream.toByteArray());
                        contactData.add(photoValues);
                    }
                    intent.putExtra("postal", address);
                    intent.putExtra("company", company);
                    intent.putExtra("job_title", jobTitle);
                    intent.putExtra("notes", notes);
                    intent.putExtra("name", firstName);
                    intent.putParcelableArrayListExtra("data", contactData);
                    if (zcFragment != null) {
                        zcFragment.startActivityForResult(intent, 18);
                    } else {
                        activity.startActivityForResult(intent, 18);
                    }
                    ZCToast.makeText(activity,
                            activity.getResources()
                            .getString(R.string.recordlisting_action_toast_message_recordInserted), 0).show();
                }
                break;
            case CREATE_EVENT:
                if (currentRecord != null) {
                    String title = "";
                    String location = "";
                    String description = "";
                    String startDate = "";
                    String endDate = "";
                    for (ZCRecordValue value : currentRecord.getValues()) {
                        if (value.getField().getFieldName().equals(fieldHashMap.get("title"))) {
                            title = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("startdate"))) {
                            startDate = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("enddate"))) {
                            endDate = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("location"))) {
                            location = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldHashMap.get("notes"))) {
                            description = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                    }
                    Intent intent = new Intent("android.intent.action.EDIT");
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra("title", title);
                    intent.putExtra("eventLocation", location);
                    intent.putExtra("description", description);
                    // Dates must match this pattern, with a short month name in the default locale
                    // and 24-hour time. Times are sent only when both dates are non-empty and both
                    // parse.
                    SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
                    if (!startDate.equals("") && !endDate.equals("")) {
                        Date beginDate = null;
                        Date finishDate;
                        try {
                            beginDate = format.parse(startDate);
                            finishDate = format.parse(endDate);
                        } catch (ParseException e) {
                            Log.e("", e.toString());
                            // If either parse fails, finishDate is null, so neither time is sent.
                            finishDate = null;
                        }
                        if (beginDate != null && finishDate != null) {
                            intent.putExtra("beginTime", beginDate.getTime());
                            intent.putExtra("endTime", finishDate.getTime());
                        }
                    }
                    if (zcFragment != null) {
                        zcFragment.startActivityForResult(intent, 18);
                    } else {
                        activity.startActivityForResult(intent, 18);
                    }
                    ZCToast.makeText(activity,
                            activity.getResources()
                            .getString(R.string.recordlisting_action_chooserdialog_label_calendarevent) + "...", 0)
                            .show();
                }
                break;
            case RECORD_SUMMARY: {
                // This index has the same header offset as EDIT. For example, recordPosition 4 and
                // groupPosition 0 give 3. A result of -1 means no record row, so nothing happens.
                int position = recordPosition - (groupPosition + 1);
                if (position != -1) {
                    boolean inlineViewFlow = viewInterface.isInlineViewFlow();
                    // The view interface may show the summary itself. When it returns true, no
                    // activity is started.
                    if (!viewInterface.handleDisplayRecordSummary(position, groupPosition, childPosition)) {
                        Intent intent = new Intent(activity, DetailViewListActivity.class);
                        new Bundle();
                        intent.putExtra("ISFROMHTMLVIEW",
                                inlineViewFlow || activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false));
                        intent.putExtra("IS_SUMMARY_LOADED_FROM_INLINE_REPORT", inlineViewFlow);
                        intent.putExtra("isGlobalSearchResult", zcReport.isGlobalSearchResultView());
                        // ISGROUPED is sent only for a grouped report with a real group position.
                        if (zcReport.isGrouped() && groupPosition != -1) {
                            intent.putExtra("ISGROUPED", true);
                        }
                        intent.putExtra("POSITION", position);
                        copyOpenUrlStatesToNewIntent(activity, intent);
                        if (activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT") != null) {
                            intent.putExtra("DISPLAY_RECORDS_COUNT",
                                    activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT"));
                        }
                        intent.putExtra("IS_FROM_RECORDLISTING", true);
                        if (activity.getIntent() != null) {
                            // openAsPopup is put again below from viewInterface, and that later
                            // put replaces this value.
                            intent.putExtra("openAsPopup",
                                    activity.getIntent().getBooleanExtra("openAsPopup", false));
                            intent.putExtra("CALENDAR_EVENT_ID",
                                    activity.getIntent().getLongExtra("CALENDAR_EVENT_ID", -1L));
                        }
                        intent.putExtra("FROM", viewInterface.getTypeConstantForIntent());
                        // The position is stored on the view interface before the summary opens.
                        viewInterface.setRecordPosition(position);
                        intent.putExtra("openAsPopup", viewInterface.isOpenedAsPopup());
                        if (zcFragment != null) {
                            zcFragment.startActivityForResult(intent, 10);
                            break;
                        }
                        activity.startActivityForResult(intent, 10);
                    }
                }
                break;
            }
            case SHOW_NATIVE_SHARE_WIDGET: {
                if (urlAndLocalPathToStoreIt != null) {
                    urlAndLocalPathToStoreIt.clear();
                }
                if (AppPermissionsUtil.checkAppPermission(activity, null, 103, 200, true)) {
                    if (!isBulkAction) {
                        String contentString = action.getContentString();
                        // A content string starting with "#openScreen" is opened as a URL instead
                        // of shared. The filled string is split on ":", and only the second and
                        // third pieces are used. The first "#" in the third piece becomes "?". For
                        // example, "#openScreen:x:y#k=1" gives the URL "x:y?k=1". Any further ":"
                        // pieces are dropped, and a string with fewer than two colons fails on
                        // parts[2].
                        if (contentString.startsWith("#openScreen")) {
                            String[] parts = changeContentString(activity, zcReport, currentRecord, contentString,
                                    zcFragment).split(":");
                            String target = parts[2];
                            // Only the first "#" is replaced, so any later "#" stays as it is.
                            String query = target.indexOf("#") != -1 ? target.replaceFirst("#", "?") : target;
                            String url = parts[1] + ":" + query;
                            try {
                                // Either exception is only logged, and the action then ends.
                                ZCBaseUtil.openUrl(url, (AppCompatActivity) activity, zcFragment,
                                        ZOHOCreator.getZohoUser(false), "", "", 21, null);
                                break;
                            } catch (ZCException e) {
                                Log.e("", e.toString());
                                break;
                            } catch (NetworkOnMainThreadException e) {
                                Log.e("", e.toString());
                                break;
                            }
                        }
                        String shareContent = changeContentString(activity, zcReport, currentRecord, contentString,
                                zcFragment);
                        // The share text is also queued as a file named after the record id with
                        // ".txt", under the photo download location.
                        MCDownloadFilesTemplateForSharing sharing = new MCDownloadFilesTemplateForSharing(null,
                                ZCBaseUtil.getPhotoFileDownloadLocation(activity.getApplicationContext())
                                + currentRecord.getRecordId() + ".txt", shareContent, null);
                        ZCViewUtil.urlAndLocalPathToStoreIt.add(sharing);
                        Intent sharingIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                        sharingIntent.setType("*/*");
                        sharingIntent.putExtra("android.intent.extra.TEXT", shareContent);
                        ArrayList<Uri> fileUris = new ArrayList<>();
                        for (int index = 0; index < ZCViewUtil.urlAndLocalPathToStoreIt.size(); index++) {
                            String localPathToStore = ZCViewUtil.urlAndLocalPathToStoreIt.get(index)
                                    .getLocalPathToStore();
                            String sdcardPath = Environment.getExternalStorageDirectory().toString();
                            // Each queued path is resolved against the external storage root.
                            fileUris.add(Uri.fromFile(new File(sdcardPath, localPathToStore)));
                        }
                        sharingIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", fileUris);
                        try {
                            PackageManager packageManager = activity.getPackageManager();
                            // The list dialog below is built in the same order as listOfApps, so
                            // the clicked index maps back to the right app.
                            List<ResolveInfo> listOfApps = packageManager.queryIntentActivities(sharingIntent, 128);
                            List<HashMap<String, Drawable>> appList = new ArrayList<>();
                            for (ResolveInfo resolveInfo : listOfApps) {
                                ActivityInfo activityInfo = resolveInfo.activityInfo;
                                String label = resolveInfo.loadLabel(packageManager).toString();
                                Drawable icon = resolveInfo.loadIcon(packageManager);
                                HashMap<String, Drawable> map = new HashMap<>();
                                map.put(label, icon);
                                appList.add(map);
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(activity.getResources()
                                    .getString(R.string.recordlisting_action_chooserdialog_label_shareusing));
                            DialogInterface.OnClickListener appSelectedListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    ResolveInfo selectedApp = listOfApps.get(which);
                                    // Pinning the package sends the intent only to the chosen app.
                                    // The files are then downloaded on the serial executor before
                                    // sharing.
                                    sharingIntent.setPackage(selectedApp.activityInfo.packageName);
                                    MCFilesDownloadTask task = new MCFilesDownloadTask(activity,
                                            ZCViewUtil.urlAndLocalPathToStoreIt);
                                    task.setIntentForSharingAction(sharingIntent, 18,
                                            ZCViewUtil.checkWhetherSelectedAppShouldAddShareContentAsFile(activity,
                                            selectedApp.activityInfo.packageName));
                                    task.executeOnExecutor(ZCAsyncTask.ZC_SERIAL_ASYNC_EXECUTOR);
                                }
                            };
                            builder.setAdapter(new ShareActionAppListAdapter(activity, appList), appSelectedListener);
                            AlertDialog shareDialog = builder.create();
                            shareDialog.show();
                            ZCBaseUtil.customizeTextInAlertDialog(shareDialog, activity);
                            break;
                        } catch (ActivityNotFoundException e) {
                            ZCToast.makeText(activity,
                                    activity.getResources()
                                    .getString(R.string.recordlisting_action_chooserdialog_failuremessage_noshareclient),
                                    0).show();
                            break;
                        }
                    }
                    // Reached only for bulk actions, because every single-record path above ends
                    // with break.
                    callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                }
                break;
            }
            case DOWNLOAD_RECORD_AS_PDF: {
                // Without a network connection, an alert is shown instead.
                if (ZCBaseUtil.isNetworkAvailable(activity)) {
                    String downloadURL = ZOHOCreatorReportUtil.INSTANCE.getRecordPDFDownloadURL(zcReport.getAppOwner(),
                            zcReport.getAppLinkName(), zcReport.getComponentLinkName(), zcReport.isPrintTemplate(),
                            currentRecord.getRecordId(), ZCActionType.EXPORT);
                    // The file name comes from the report name, not the record. For example, a
                    // report named "Orders" gives "Orders.pdf".
                    String fileName = zcReport.getComponentName() + ".pdf";
                    AppPermissionRequestCallback callback = new AppPermissionRequestCallback() {
                        @Override
                        public void onPermissionGranted() {
                            ZCViewUtil.downloadRecords(activity, zcFragment, downloadURL, fileName, null);
                        }

                        @Override
                        public void onPermissionRequestDenied() {}
                    };
                    if (AppPermissionsUtil.checkAppPermission(activity, zcFragment, 103, 211, true, false, null,
                            callback)) {
                        callback.onPermissionGranted();
                    }
                    break;
                }
                ZCBaseUtil.showAlertDialog(activity,
                        activity.getResources().getString(R.string.mapview_message_networkunavailable), "");
                break;
            }
            case EXPORT_WHOLE_REPORT:
                ExportRecords(null, activity, zcFragment);
                break;
            case SEND_AS_LINK:
                if (zcReport != null) {
                    // The link has the form domain/owner/app/#Report:component, for example
                    // ".../owner/app/#Report:All_Orders".
                    String reportLink = ZCBaseUtil.getCreatorServerDomainWithPrefix() + "/" + zcReport.getAppOwner()
                            + "/" + zcReport.getAppLinkName() + "/#Report:" + zcReport.getComponentLinkName();
                    ((ClipboardManager) activity.getSystemService("clipboard"))
                            .setPrimaryClip(ClipData.newPlainText(zcReport.getComponentName(), reportLink));
                    AlertDialog dialog = ZCBaseUtil.showAlertDialog(activity,
                            activity.getResources().getString(R.string.ui_label_linkcopied), "");
                    // -3 is the dialog's only (neutral) button.
                    ZCBaseUtil.getAlertDialogButton(dialog, -3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case SEND_AS_MAIL:
                if (!isBulkAction) {
                    String content = changeContentString(activity, zcReport, currentRecord, action.getContentString(),
                            zcFragment);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // The content is inserted into the mailto body as it is.
                    intent.setData(Uri.parse("mailto:?subject=no Subject&body=" + content + "&to="));
                    if (zcFragment != null) {
                        zcFragment.startActivityForResult(Intent.createChooser(intent,
                                activity.getResources()
                                .getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                        break;
                    }
                    activity.startActivityForResult(Intent.createChooser(intent,
                            activity.getResources()
                            .getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                    break;
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case SEND_AS_MESSAGE:
                if (!isBulkAction) {
                    String content = changeContentString(activity, zcReport, currentRecord, action.getContentString(),
                            zcFragment);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("sms:"));
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.putExtra("sms_body", content);
                    if (zcFragment != null) {
                        zcFragment.startActivityForResult(Intent.createChooser(intent,
                                activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sms)
                                + "..."), 18);
                        break;
                    }
                    activity.startActivityForResult(Intent.createChooser(intent,
                            activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sms)
                            + "..."), 18);
                    break;
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case SHARE_ON_WHATSAPP:
                if (!isBulkAction) {
                    String content = changeContentString(activity, zcReport, currentRecord, action.getContentString(),
                            zcFragment);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    // Only WhatsApp can receive this intent. When it is missing,
                    // ActivityNotFoundException shows a toast.
                    intent.setPackage("com.whatsapp");
                    intent.putExtra("android.intent.extra.TEXT", content);
                    try {
                        if (zcFragment != null) {
                            zcFragment.startActivityForResult(Intent.createChooser(intent,
                                    activity.getResources()
                                    .getString(R.string.recordlisting_action_chooserdialog_label_shareusing)), 18);
                            break;
                        }
                        activity.startActivityForResult(Intent.createChooser(intent,
                                activity.getResources()
                                .getString(R.string.recordlisting_action_chooserdialog_label_shareusing)), 18);
                        break;
                    } catch (ActivityNotFoundException e) {
                        ZCToast.makeText(activity,
                                activity.getResources()
                                .getString(R.string.recordlisting_action_chooserdialog_failuremessage_nomailclient), 0)
                                .show();
                        break;
                    }
                }
                callRecordsActivity(lstView, zcReport, action, activity, zcFragment, 12, null, viewInterface);
                break;
            case OPEN_URL_IN_BROWSER: {
                String actionString = getActionString(actionFieldLinkNames, currentRecord);
                // Take the href value when the field holds an anchor tag
                if (actionString.contains("<a href")) {
                    // Group 1 is the href value, whether it is double-quoted, single-quoted or
                    // bare. The loop keeps the last match, and the quotes are then stripped. For
                    // example, href='abc' yields abc.
                    Matcher matcher = Pattern.compile("\\s*(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))")
                            .matcher(actionString);
                    while (matcher.find()) {
                        actionString = matcher.group(1).replaceAll("'", "").replaceAll("\"", "");
                    }
                }
                String url = !actionString.startsWith("http://") && !actionString.startsWith("https://")
                        ? "http://" + Html.fromHtml(actionString) : actionString;
                activity.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(url)),
                        activity.getResources()
                        .getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
                break;
            }
            case DOWNLOAD:
                // The download needs both a network connection and the overlay permission;
                // otherwise nothing happens.
                if (ZCBaseUtil.isNetworkAvailable(activity)
                        && AppPermissionsUtil.checkDrawOverOtherAppsPermission(activity, zcFragment, 1, 104, true)) {
                    if (ZOHOCreator.INSTANCE.getCurrentView() != null) {
                        ZOHOCreator.INSTANCE.getCurrentView().getTotalNoOfRecords();
                    }
                    AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", "",
                            activity.getResources().getString(R.string.ui_label_download));
                    ZCBaseUtil.getAlertDialogButton(alertDialog, -1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The current view is stored under "ZCVIEW" before the service starts.
                            // The range is passed as the strings "0" and "2000".
                            ZCBaseUtil.setUserObject("ZCVIEW", ZOHOCreator.INSTANCE.getCurrentView());
                            Intent serviceIntent = new Intent(activity, StoreRecordsInDBService.class);
                            serviceIntent.putExtra("ZC_APPLICATION", ZOHOCreator.INSTANCE.getCurrentApplication());
                            serviceIntent.putExtra("COMP_LINK_NAME",
                                    ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName());
                            serviceIntent.putExtra("APP_LINK_NAME",
                                    ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName());
                            serviceIntent.putExtra("APP_OWNER", ZOHOCreator.INSTANCE.getCurrentView().getAppOwner());
                            serviceIntent.putExtra("START", "0");
                            serviceIntent.putExtra("END", "2000");
                            activity.startService(serviceIntent);
                            if (lstView != null) {
                                lstView.vanishMenu(recordPosition + 1);
                            }
                            alertDialog.dismiss();
                        }
                    });
                }
                break;
            case NOTIFY:
                ZCBaseUtil.setLoaderType(999);
                viewInterface.setStateAndStartAsyncTask(12, null);
                break;
            case CUSTOM_FUNCTION: {
                action.getCustomFunctionName();
                // The record's action string replaces the content string before any confirmation.
                // An empty confirmation message runs the function at once, and
                // getConfirmationMessage must not return null.
                action.setContentString(getActionString(actionFieldLinkNames, currentRecord));
                String confirmationMessage = action.getConfirmationMessage();
                if (!confirmationMessage.isEmpty()) {
                    AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "",
                            confirmationMessage, action.getPageActionDisplayName());
                    ZCBaseUtil.getAlertDialogButton(dialog, -1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ZCViewUtil.executeCustomFunctionInCustomScreen(activity, zcFragment, action);
                            dialog.dismiss();
                        }
                    });
                    break;
                }
                executeCustomFunctionInCustomScreen(activity, zcFragment, action);
                break;
            }
            case SAVE_OFFLINE:
                // The callback is invoked directly here, with no permission check.
                new AppPermissionRequestCallback() {
                    @Override
                    public void onPermissionGranted() {
                        ZCBaseDelegate.getHelper(ApplicationUIHelper.class)
                                .saveComponentOfflineInNewOfflineFlow(activity,
                                ZOHOCreator.INSTANCE.getCurrentApplication(), zcReport);
                    }

                    @Override
                    public void onPermissionRequestDenied() {}
                }.onPermissionGranted();
                break;
            case REMOVE_OFFLINE: {
                AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "",
                        activity.getResources()
                        .getString(R.string.downloadsoffline_message_removeofflineconfirmation),
                        activity.getResources().getString(R.string.ui_label_remove));
                ZCBaseUtil.getAlertDialogButton(alertDialog, -1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The analytics event is logged before the offline copy is removed.
                        ZOHOCreator.INSTANCE.addJAnalyticsEvent(15042);
                        ZCViewUtil.removeSavedZCView(activity, zcReport);
                        // The offline flag is cleared on both the current component and the report
                        // before the action is swapped.
                        if (ZOHOCreator.INSTANCE.getCurrentComponent() != null) {
                            ZOHOCreator.INSTANCE.getCurrentComponent().setStoredInOffline(false);
                        }
                        zcReport.setStoredInOffline(false);
                        zcReport.changeAppSpecificZCAction(action);
                        alertDialog.dismiss();
                        AlertDialog okDialog = ZCBaseUtil.showAlertDialog(activity,
                                activity.getResources()
                                .getString(R.string.downloadsoffline_message_removeofflinesuccess), "");
                        ZCBaseUtil.getAlertDialogButton(okDialog, -3)
                                .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View okView) {
                                okDialog.dismiss();
                            }
                        });
                    }
                });
                break;
            }
            case GO_ONLINE:
            case GO_OFFLINE:
                // GO_ONLINE and GO_OFFLINE share this handler, and the action tells it which way
                // to switch.
                viewInterface.toggleShowingOfflineAndOnlineView(zcReport, action);
                break;
            // Other action types are ignored.
            default:
                break;
        }
    }
}
