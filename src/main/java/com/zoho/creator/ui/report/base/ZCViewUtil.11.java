package com.zoho.creator.ui.report.base;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCBlueprintInfo;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.AccessTokenFetchTask;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers shared by report screens for blueprint transitions, export, placeholder
 * substitution, record lookup and printing. All state here is static and shared across screens.
 */
public class ZCViewUtil {


    private static List<TableLayout> recordSummaryTableLayoutList;
    /**
     * Files queued for sharing by changeContentString. The caller owns creating and clearing this
     * list.
     */
    public static List<MCDownloadFilesTemplateForSharing> urlAndLocalPathToStoreIt;
    /**
     * Selects the native AlertDialog buttons over the custom two-button layout in the export
     * dialog.
     */
    public static boolean isNativeAlertDialog;

    public static void executeBlueprintTransition(Activity activity, ZCFragment fragment, ZCReport currentView, ZCRecord record, ZCBlueprintInfo currentBlueprint, String transitionId, int requestCode,
                                                  int customSwipeViewCount){
        // The fragment wins over the activity. One of them must implement ZCViewInterface, because
        // the calls at the end dereference it.
        ZCViewInterface viewInterface = null;
        if(fragment instanceof ZCViewInterface){
            viewInterface = (ZCViewInterface) fragment;
        }else if(activity instanceof ZCViewInterface){
            viewInterface = (ZCViewInterface) activity;
        }

        activity.setResult(Activity.RESULT_OK);

        ZCViewInterface.ViewInterfaceMethodParam viewInterfaceMethodParam = new ZCViewInterface.ViewInterfaceMethodParam();
        // The request code is offset by the custom swipe views plus one. For example requestCode 5
        // with 2 custom swipe views gives record position 2.
        viewInterfaceMethodParam.recordPosition = requestCode - (customSwipeViewCount + 1);
        if(record != null){
            viewInterfaceMethodParam.recordId = record.getRecordId();
        }else{
            // "-1" is passed as the record id when there is no record.
            viewInterfaceMethodParam.recordId = "-1";
        }
        viewInterfaceMethodParam.transitionId = transitionId;
        viewInterfaceMethodParam.blueprintId = currentBlueprint.getBlueprintID();
        ZCBaseUtil.setLoaderType(999);
        viewInterface.setRecordPosition(viewInterfaceMethodParam.recordPosition);
        viewInterface.setStateAndStartAsyncTask(2999, viewInterfaceMethodParam);
    }
    public static void ExportRecords(final List<String> recordIds, final Activity activity, final ZCFragment zcFragment){
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View listContainer;
        if(!isNativeAlertDialog){
            LayoutInflater inflater2 = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            listContainer = inflater2.inflate(R.layout.layout_dialog_with_listview_two_buttons, null);
            builder.setView(listContainer);
        }else{
            LayoutInflater inflater2 = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            listContainer = inflater2.inflate(R.layout.alert_dialog_listview, null);
            builder.setView(listContainer);
            // The null listeners only make the native buttons appear. The real listeners are set
            // on the button views further down, so tapping Export with nothing checked does not
            // close the dialog.
            builder.setPositiveButton(activity.getString(R.string.ui_label_export), null);
            builder.setNegativeButton(activity.getString(R.string.ui_label_cancel), null);
        }
        final ListView listView = (ListView) listContainer.findViewById(R.id.alertDialogListview);
        List<String> exportTypes = new ArrayList<String>();
        exportTypes.add("pdf");
        exportTypes.add("xls");
        exportTypes.add("csv");
        final AlertDialogListAdapter adapter = new AlertDialogListAdapter(activity , exportTypes);
        listView.setAdapter(adapter);
        // The dialog is shown before its buttons are looked up, because a native AlertDialog
        // creates its buttons only on show.
        final AlertDialog dialog = builder.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.toggleChecked(position);
            }
        });
        final View negativeButton;
        if (!isNativeAlertDialog) {
            negativeButton = listContainer.findViewById(R.id.containernegativebtnDialogMessage);
        }else{
            negativeButton = ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                ((Button)negativeButton).setTextColor(ZCBaseUtil.getThemeColor(activity));
            }
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final View positiveButton;
        if(!isNativeAlertDialog){
            positiveButton = listContainer.findViewById(R.id.containerpositivebtnDialogMessage);
        }else{
            positiveButton= ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                ((Button)positiveButton).setTextColor(ZCBaseUtil.getThemeColor(activity));
            }

        }
        ZCBaseUtil.customizeTextInAlertDialog(dialog, activity);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no export type checked, the tap does nothing and the dialog stays open.
                if(adapter.getCheckedItem() != null){
                    ZOHOCreator.INSTANCE.addJAnalyticsEvent(15034);
                    if(ZCBaseUtil.isNetworkAvailable(activity)){
                        String exportURL = ZOHOCreatorReportUtil.INSTANCE.getReportExportURL(ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), adapter.getCheckedItem(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), 0, 1, ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), recordIds, null);
                        // The file name is the component name plus the chosen type, e.g.
                        // "Orders.csv". The export URL and name come from the current view, not
                        // from a report argument.
                        ZCViewUtil.downloadRecords(activity, zcFragment, exportURL, ZOHOCreator.INSTANCE.getCurrentView().getComponentName() + "." + adapter.getCheckedItem(), recordIds);
                    }else{
                        ZCBaseUtil.showAlertDialog(activity, activity.getResources().getString(R.string.mapview_message_networkunavailable), "");
                    }
                    // The dialog closes whether or not the network was available. When it was not,
                    // the separate alert explains why.
                    dialog.dismiss();
                }
            }
        });


    }
    /**
     * The download waits for an access token, fetched asynchronously, and then runs the private
     * overload below.
     */
    public static void downloadRecords(final Activity activity, final Fragment fragment, final String urlString, final String fileName, final List<String> records) {
        AccessTokenFetchTask.getAccessToken(new AccessTokenFetchTask.AccessTokenFetchCallback() {
            @Override
            public void onTokenFetchStart() {
            }

            @Override
            public void onTokenFetchCompleted(String token) {
                // Do the actual download job either with or without OAuth
                ZCViewUtil.downloadRecords(activity, fragment, urlString, fileName, records, token);
            }
        });
    }

    private static void downloadRecords(Activity activity, Fragment fragment, String urlString, String fileName, List<String> records, String accessToken){

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlString));

        String validFileName = fileName;

        // Without a token the request goes out with no Authorization header. The token is used as
        // the whole header value.
        if(accessToken != null) {
            request.addRequestHeader("Authorization", accessToken);
        }

        DownloadManager mgr = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        request.setTitle(validFileName);
        request.setDescription(activity.getResources().getString(R.string.ui_label_appname));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The file is saved under the given name in the public Downloads directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, validFileName);

        request.allowScanningByMediaScanner();
        mgr.enqueue(request);
        // The bulk action screen is reset only when the fragment implements ZCViewInterface.
        if(fragment instanceof ZCViewInterface){
            ZCBaseUtil.setLoaderType(998);
            ((ZCViewInterface) fragment).changeBulkActionScreenToNormalScreen();
        }

    }

    private static void callRecordsActivity(SwipeMenuListView listView, ZCReport component, ZCAction action, Activity activity, ZCFragment fragment, int requestCode, ZCAction showaction, ZCViewInterface viewInterface){
        List<ZCRecord> records = new ArrayList<ZCRecord>();
        if(component != null) {
            records = getRecords(component);
        }

        // With no records, a dialog that cannot be cancelled appears. It closes only through its
        // neutral button, and bulk action mode is not entered.
        if(records.size() == 0) {
            final AlertDialog dialog = ZCBaseUtil.showAlertDialog(activity, getMessage(activity, component, R.string.commonerror_norecords), "");
            dialog.setCancelable(false);
            ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }else{
            // Non-custom actions pass -1 and an empty workflow link name. For custom actions both
            // values come from showaction, not from action.
            long customActionID = -1;
            String workflowLinkName = "";
            if(action.getType() == ZCActionType.CUSTOM_ACTION){
                customActionID = showaction.getCustomActionId();
                workflowLinkName = showaction.getWorkflowLinkName();
            }

            String buttonLabelLinkName = "";
            // A button label link name is passed only when the action has exactly one field.
            if(action.getActionFieldLinkNames().size() == 1){
                buttonLabelLinkName = action.getActionFieldLinkNames().get(0);
            }

            viewInterface.setBulkActionMode(true,action,customActionID,buttonLabelLinkName,workflowLinkName);
        }
    }

    /**
     * Joins, with commas, the values of the record fields whose names are in actionFieldName. URL
     * fields use the URL value and other fields use the display value with HTML removed. A null
     * record yields the field names themselves, e.g. ["a","b"] gives "a,b".
     */
    private static String getActionString(List<String> actionFieldName, ZCRecord record){
        StringBuilder builder = new StringBuilder();
        if(record != null) {
            List<ZCRecordValue> values = record.getValues();
            for (int i = 0; i < actionFieldName.size(); i++) {
                String fieldName = actionFieldName.get(i);
                for (int j = 0; j < values.size(); j++) {
                    ZCRecordValue recordValue = values.get(j);
                    if (recordValue.getField().getFieldName().equals(fieldName)) {
                        if(!builder.toString().isEmpty()){
                            builder.append(",");
                        }
                        if(ZCFieldType.URL.equals(recordValue.getField().getType())) {
                            builder.append(recordValue.getUrlValue());
                        }else{

                            builder.append( Html.fromHtml(recordValue.getDisplayValue()));
                        }
                    }
                }
            }
        }else{
            builder.append(TextUtils.join(",", actionFieldName));
        }
        return builder.toString();
    }
    /**
     * Only the phone and email MIME types get a data and type column. Any other type yields a row
     * holding just the MIME type.
     */
    private static ContentValues addDataToContacts(String mimeType,int type, String data)
    {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.MIMETYPE, mimeType);
        if(mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE))
        {
            row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, data);
            row.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
        }
        else if(mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE))
        {
            row.put(ContactsContract.CommonDataKinds.Email.DATA, data);
            row.put(ContactsContract.CommonDataKinds.Email.TYPE, type);
        }
        return row;
    }
    /**
     * Fills "${...}" placeholders in the content from the record. Besides returning the text, it
     * appends media files found by ".allFields" to urlAndLocalPathToStoreIt.
     */
    public static String changeContentString(Activity activity, ZCReport currentView, ZCRecord currentRecord, String content, ZCFragment fragment){

        List<String> filesLocation = new ArrayList<String>();
        if(content != null && !content.isEmpty() && currentRecord != null) {
            int index = 0;
            String toReturn = content;
            String remainingString = toReturn;
            // Each pass finds the next "${", cuts up to the first '}' after it and substitutes
            // that placeholder; an unterminated "${" ends the scan. For example "Hi ${Name}!"
            // gives testString "${Name}" and stringToReplace "Name".
            while ((index = remainingString.indexOf("${")) != -1) {
                String placeholderString = remainingString.substring(index);
                int lastindex = placeholderString.indexOf('}');
                if (lastindex != -1) {
                    String testString = placeholderString.substring(placeholderString.indexOf("${"), placeholderString.indexOf("}") + 1);
                    String stringToReplace = testString.substring(testString.indexOf("${") + 2, testString.indexOf("}"));
                    StringBuilder replaceString = new StringBuilder();
                    // Any name containing ".allFields" expands to every field of the record. Text
                    // fields are written as "Label - value" lines. Subforms are written as their
                    // entry list, and media fields are queued for sharing instead of written.
                    if (stringToReplace.contains(".allFields")) {
                        List<ZCRecordValue> values = currentRecord.getValues();
                        for (int i = 0; i < values.size(); i++) {
                            ZCRecordValue value = values.get(i);
                            ZCFieldType fieldType = value.getField().getType();
                            if (fieldType.equals(ZCFieldType.SUB_FORM)) {
                                LinkedHashMap<String, String> subFormMap = value.getSubformEntriesKeyValueList();
                                List<String> subFormValues = new ArrayList<String>(subFormMap.values());
                                replaceString.append(subFormValues.toString());
                            } else if (ZCFieldType.isPhotoField(fieldType) || fieldType.equals(ZCFieldType.UNKNOWN)||fieldType.equals(ZCFieldType.SIGNATURE) || fieldType.equals(ZCFieldType.RICH_TEXT) || fieldType.equals(ZCFieldType.FORMULA) || fieldType.equals(ZCFieldType.AUDIO) || fieldType.equals(ZCFieldType.VIDEO) || ZCFieldType.isUnSupportedField(fieldType)) {
                                // Media fields are queued for sharing instead of being written as text
                                if (fieldType.equals(ZCFieldType.IMAGE)||fieldType.equals(ZCFieldType.SIGNATURE)) {
                                    String linkValue = value.getDisplayValue();
                                    String[] splitString = linkValue.split("/");
                                    // The file name is the last '/' segment of the display value,
                                    // e.g. "/a/b/photo.jpg" gives "photo.jpg".
                                    String fileName = splitString[splitString.length - 1];
                                    File fileToCheck = new File(Environment.getExternalStorageDirectory(), ZCBaseUtil.getPhotoFileDownloadLocation(activity.getApplicationContext()) + fileName);

                                    if (!filesLocation.contains(fileName)) {
                                        if (fileName != null && !fileName.isEmpty() && !fileName.equals("")) {
                                            filesLocation.add(ZCBaseUtil.getPhotoFileDownloadLocation(activity.getApplicationContext()) + fileName);
                                        }
                                    }
                                    if (!fileToCheck.exists()) {
                                        if (fileName != null && !fileName.isEmpty() && !fileName.equals("")) {
                                            String photoURL = value.getDisplayValue();
                                            Bitmap bitmap = null;
                                            if(fragment instanceof ZCViewInterface){
                                                bitmap = ((ZCViewInterface) fragment).getBitmapFromMemCache(photoURL);
                                            }
                                            if (bitmap == null) {
                                                String appOwner = currentView.getAppOwner();
                                                String appLinkName = currentView.getAppLinkName();
                                                String linkName = currentView.getComponentLinkName();
                                                String pagePhotoDownloadUrl = ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, linkName, true, value.getField().getFieldName(), null, null);
                                                MCDownloadFilesTemplateForSharing localPathAndUrl = new MCDownloadFilesTemplateForSharing(pagePhotoDownloadUrl, ZCBaseUtil.getPhotoFileDownloadLocation(activity.getApplicationContext()) + fileName, null, null);
                                                // urlAndLocalPathToStoreIt must already exist before
                                                // this method runs, since entries are only appended
                                                // to it. Entries carry a URL when the file still has
                                                // to be downloaded.
                                                urlAndLocalPathToStoreIt.add(localPathAndUrl);
                                            }
                                            // A bitmap found in the fragment's memory cache is
                                            // queued with the bitmap and no URL, so no download is
                                            // needed.
                                            if (bitmap != null) {
                                                MCDownloadFilesTemplateForSharing localPath = new MCDownloadFilesTemplateForSharing(null, ZCBaseUtil.getPhotoFileDownloadLocation(activity.getApplicationContext()) + fileName, null, bitmap);
                                                urlAndLocalPathToStoreIt.add(localPath);
                                            }
                                        }
                                    } else if (fileToCheck.exists()) {
                                        if (fileName != null && !fileName.isEmpty() && !fileName.equals("")) {
                                            MCDownloadFilesTemplateForSharing localPathAndUrl = new MCDownloadFilesTemplateForSharing(null, ZCBaseUtil.getPhotoFileDownloadLocation(activity.getApplicationContext()) + fileName, null, null);
                                            urlAndLocalPathToStoreIt.add(localPathAndUrl);
                                        }
                                    }
                                }else if(fieldType.equals(ZCFieldType.AUDIO) || fieldType.equals(ZCFieldType.FILE_UPLOAD)||fieldType.equals(ZCFieldType.VIDEO)){
                                        Map<String,String> zohoCookies = new HashMap<String, String>();
                                        String linkValue = value.getDisplayValue();
                                        String[] splitString = linkValue.split("/");
                                        String fileName = splitString[splitString.length - 1];
                                        String appOwner = currentView.getAppOwner();
                                        String appLinkName = currentView.getAppLinkName();
                                        String linkName = currentView.getComponentLinkName();

                                        String pagePhotoDownloadUrl = ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, linkName, false, value.getField().getFieldName(), null, null);
                                        if (fileName != null && !fileName.equals("") && !fileName.isEmpty()) {
                                            String localPath = null;
                                            if(fieldType.equals(ZCFieldType.AUDIO)){
                                                filesLocation.add(ZCBaseUtil.getAudioFileDownloadLocation(activity) + fileName);
                                                 localPath = ZCBaseUtil.getAudioFileDownloadLocation(activity) + fileName;
                                            }else if(fieldType.equals(ZCFieldType.VIDEO)) {
                                                filesLocation.add(ZCBaseUtil.getVideoFieldDownloadLocation(activity) + fileName);
                                                localPath = ZCBaseUtil.getVideoFieldDownloadLocation(activity) + fileName;
                                            }else if(fieldType.equals(ZCFieldType.FILE_UPLOAD)){
                                                // File-upload values share the video download
                                                // location.
                                                filesLocation.add(ZCBaseUtil.getVideoFieldDownloadLocation(activity) + fileName);
                                                localPath = ZCBaseUtil.getVideoFieldDownloadLocation(activity) + fileName;
                                            }
                                            if(localPath !=  null){
                                                if (!(new File(localPath).exists())) {
                                                    MCDownloadFilesTemplateForSharing localPathAndUrl = new MCDownloadFilesTemplateForSharing(pagePhotoDownloadUrl, localPath, null,null);
                                                    urlAndLocalPathToStoreIt.add(localPathAndUrl);
                                                }else{
                                                    MCDownloadFilesTemplateForSharing localPathAndUrl = new MCDownloadFilesTemplateForSharing(null, localPath, null,null);
                                                    urlAndLocalPathToStoreIt.add(localPathAndUrl);
                                                }
                                            }

                                        }
                                    }

                            } else {
                                replaceString.append(Html.fromHtml(value.getField().getDisplayName()) + " - " + Html.fromHtml(value.getDisplayValue()) + "\n");
                            }
                        }
                    } else if (stringToReplace.equals("zoho.loginuser")) {
                        // A ZCException leaves the placeholder unchanged. Calling this on the main
                        // thread can raise NetworkOnMainThreadException, which is logged and also
                        // leaves the placeholder as it was.
                        try {
                            replaceString.append(ZOHOCreator.getZohoUser(false).getDisplayName());
                        } catch (ZCException e) {
                        } catch (NetworkOnMainThreadException networkOnMainThreadException) {
                            Log.e("", networkOnMainThreadException.toString());
                        }
                    } else if (stringToReplace.equals("zoho.adminuser")) {
                        replaceString.append(currentView.getAppOwner());
                    } else {
                        // Only the first field whose name matches exactly is used. With no match
                        // the placeholder stays.
                        List<ZCRecordValue> values = currentRecord.getValues();
                        for (int z = 0; z < values.size(); z++) {
                            ZCRecordValue value = values.get(z);
                            if (stringToReplace.equals(value.getField().getFieldName())) {
                                replaceString.append(Html.fromHtml(value.getDisplayValue()));
                                break;
                            }
                        }
                    }
                    if (replaceString.length() > 0) {
                        // String.replace swaps every occurrence of the placeholder at once. An
                        // empty replacement leaves the placeholder text in the output unchanged.
                        toReturn = toReturn.replace(testString, replaceString.toString());
                    }
                    // Advancing by index + 1 only skips the '$', so the next search starts inside
                    // the placeholder just handled and moves on to the next "${". Placeholders
                    // within the substituted text are never scanned, because the scan runs on the
                    // original content.
                    remainingString = remainingString.substring(index + 1);
                    continue;
                }
                break;
            }

            return toReturn;

        }else{
            // With empty or null content, the text is built from the record's fields instead. With
            // no record, the content is returned as given, which may be null.
            if(currentRecord != null) {
                List<ZCRecordValue> values = currentRecord.getValues();
                StringBuilder contentString = new StringBuilder();
                for (int i = 0; i < values.size(); i++) {
                    ZCRecordValue value = values.get(i);
                    ZCFieldType fieldType = value.getField().getType();
                    if (fieldType.equals(ZCFieldType.SUB_FORM)) {
                        contentString.append(Html.fromHtml(value.toString()));
                    } else if (ZCFieldType.isChoiceField(fieldType) || ZCFieldType.isPhotoField(fieldType) || fieldType.equals(ZCFieldType.UNKNOWN) || fieldType.equals(ZCFieldType.SIGNATURE) ||fieldType.equals(ZCFieldType.RICH_TEXT) || fieldType.equals(ZCFieldType.FORMULA) || ZCFieldType.isUnSupportedField(fieldType)) {
                        // these field types are left out of the content
                    } else {
                        contentString.append(Html.fromHtml(value.getField().getDisplayName()) + " - " + Html.fromHtml(value.getDisplayValue()) + "\n");
                    }
                }
                content = contentString.toString();
            }
        }
        return content;
    }
    /**
     * Never returns a new list for a null component; in that case it returns an empty list.
     */
    public static List<ZCRecord> getRecords(ZCReport component){
        List<ZCRecord> toreturn = new ArrayList<ZCRecord>();
        // Reports of type 2 get their records from the CalendarReportInterface helper.
        if(component != null && component.getReportType() == 2){
            CalendarReportInterface calendarReportInterface = ZCReportUIDelegate.getHelper(CalendarReportInterface.class);
            toreturn = calendarReportInterface.getRecords(component);
        }else if(component != null && ZCComponentType.MAP.equals(component.getType())){
            // Map reports may be limited to the records at the report's current coordinates.
            if(component.isGetRecInSpecificLocOFMap()){
                toreturn = getRecordsForMapView(component);
            }else {
                toreturn = component.getRecords();
            }
        }else if(component != null && ZCComponentType.KANBAN.equals(component.getType())){
            // For Kanban reports, only the current column's records are used. With no current
            // column the result is an empty list.
            if(component.getCurrentKanbanColumn() != null){
                return component.getCurrentKanbanColumn().getRecords();
            }
        }else if(component != null){
            return component.getRecords();
        }
        return toreturn;
    }
    public static List<ZCRecord> getRecordsForMapView(ZCReport component){
        List<ZCRecord> tempRecords = new ArrayList<>();
        List<ZCRecord> mapRecords = component.getRecords();
        for(int i=0;i<mapRecords.size();i++){
            ZCRecord zcRecord = mapRecords.get(i);
            // Coordinates must match exactly; there is no tolerance.
            if(zcRecord.getLatitude() == component.getLatitude() && zcRecord.getLongitude().doubleValue() == component.getLongitude()){
                tempRecords.add(zcRecord);
            }
        }
        return tempRecords;
    }

    /**
     * PrintManager exists only from API 19, so callers must be on that level or higher.
     */
    @SuppressLint("NewApi")
    public static void printImage(List<TableLayout> recordSummaryTableLayoutList, ZCBaseActivity activity){
        PrintManager printManager = (PrintManager) activity.getPrimaryBaseContext()
                .getSystemService(Context.PRINT_SERVICE);
        final String jobName = activity.getString(R.string.ui_label_appname)+ "\n";
        final PrintAttributes.Builder builder = new PrintAttributes.Builder();
        // Print jobs always use A4 paper.
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print(jobName, new ZCPrintDocumentAdapter(activity, recordSummaryTableLayoutList ), builder.build());
    }

    public static List<TableLayout> getRecordSummaryTableLayoutList() {
        return recordSummaryTableLayoutList;
    }

    public static void addRecordSummaryTable(TableLayout recordsummaryTable) {
        // Nothing in this class assigns this list, so it must exist before tables are added.
        ZCViewUtil.recordSummaryTableLayoutList.add(recordsummaryTable);
    }
}
