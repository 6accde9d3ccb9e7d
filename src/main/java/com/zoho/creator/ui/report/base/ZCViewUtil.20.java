package com.zoho.creator.ui.report.base;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.AppPermissionsUtil;
import com.zoho.creator.ui.base.StorageUtil;
import com.zoho.creator.ui.base.ZCBaseUtil;
import java.io.File;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Helpers for fetching media of reports saved for offline use.
 */
public class ZCViewUtil {

    /* Downloads the media files of a report stored for offline use,
     * resuming from the last downloaded record.
     * */
    public static void downloadAllMediaFilesForReportSaveOffline(Context context,String appLinkName,String appOwner,ZCComponentType componentType,String viewLinkName, String viewTableName, int viewType){
        // The report definition is read from the stored offline JSON. Without that file there is
        // nothing to download.
        File tableFile = new File(ZCFileUtil.INSTANCE.getUserPrivateDirectory(),viewTableName+".json");
        if (!tableFile.exists()){return;}
        Calendar currentTimeCal = Calendar.getInstance();
        ZCComponent zcComponent = new ZCComponent(appOwner,appLinkName,componentType,viewLinkName,viewLinkName,-1);
        zcComponent.setOfflineStoredTableName(viewTableName);
        zcComponent.setStoredInOffline(true);
        ZCReport tempReport;
        try {
            tempReport = (ZCReport) JSONParserKt.INSTANCE.parseForView(
                    ZOHOCreator.INSTANCE.readResponseFromFile(tableFile)
                    ,appLinkName
                    ,appOwner
                    ,componentType
                    ,currentTimeCal.get(Calendar.MONTH)
                    ,currentTimeCal.get(Calendar.YEAR)
                    ,true
                    ,null
                    ,true
                    ,zcComponent
            );
        } catch (ZCException e) {
            Log.e("",e.toString());
            return;
        } catch (CloneNotSupportedException e) {
            Log.e("",e.toString());
            return;
        }
        if(tempReport==null){return;}
        // The permission check needs a live activity. Without one, or without permission, the
        // method returns silently.
        AppCompatActivity activity = ZCBaseUtil.activity;
        if(activity==null){return;}
        if (!AppPermissionsUtil.checkAppPermission(activity, null, 103, 200, false, false, null)){
            return;
        }
        zcComponent.setComponentName(tempReport.getComponentName());
        String reportLinkName = tempReport.getComponentLinkName();

        ZCApplication zcApplication = new ZCApplication(appOwner,appLinkName,appLinkName,false,null);
        try{
            // With portal id 0, the app is looked up in the full application list. Otherwise only
            // the current application is considered. If nothing matches or the lookup throws, the
            // locally built placeholder is kept.
            if(ZOHOCreator.getPortalID()==0){
                for(ZCApplication tempApp : ZOHOCreator.getApplicationList(true)){
                    if(tempApp.getAppOwner().equals(appOwner) && tempApp.getAppLinkName().equals(appLinkName)){
                        zcApplication = tempApp;
                        break;
                    }
                }
            }else{
                ZCApplication currentApp = ZOHOCreator.INSTANCE.getCurrentApplication();
                if(currentApp!=null && currentApp.getAppOwner().equals(appOwner) && currentApp.getAppLinkName().equals(appLinkName)){
                    zcApplication = currentApp;
                }
            }
        }catch (ZCException e){
            Log.e("",e.toString());
        }

        List<ZCColumn> columns = tempReport.getColumns();
        List<ZCColumn> listOfImageFileUploadSubForm = new ArrayList<>();
        List<String> mediaFieldsList = new ArrayList<>();
        // REC_ID goes first so each page returns record ids alongside the media values. The ids
        // are used to build subform download URLs.
        mediaFieldsList.add("REC_ID");
        boolean mediaFieldAvailable = false,imageDPAvailable = false;
        for(int k=0;k<columns.size();k++){
            ZCColumn zcColumn = columns.get(k);
            if(ZCFieldType.isMediaField(zcColumn.getType())){
                if(ZCFieldType.IMAGE.equals(zcColumn.getType()) || ZCFieldType.SIGNATURE.equals(zcColumn.getType()) || ZCFieldType.SUB_FORM.equals(zcColumn.getType())){
                    imageDPAvailable = true;
                }
                listOfImageFileUploadSubForm.add(zcColumn);
                mediaFieldsList.add(zcColumn.getFieldName());
                mediaFieldAvailable = true;
            }
        }
        // Reports with no media columns need no download and leave the stored status untouched.
        if(!mediaFieldAvailable){
            return;
        }

        ZCRecordsDBHelper dbHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        if(dbHelper==null){
            return;
        }

        String imagePath = StorageUtil.getReportSummaryImageDownloadLocation(context);
        String externalFilePath = Environment.getExternalStorageDirectory()+ZCBaseUtil.getFileDownloadLocation(context);
        String internalImgPath = context.getFilesDir()+ZCBaseUtil.getInternalStorageImagePathForReport(context);

        File file = new File(imagePath);
        if(!file.exists()){
            file.mkdirs();
        }

        file = new File(externalFilePath);
        if(!file.exists()){
            file.mkdirs();
        }
        file = new File(internalImgPath);
        if(!file.exists()){
            file.mkdirs();
        }

        String exportDomainWithPrefix = "://"+ZOHOCreator.getCreatorExportServerDomain();
        String domainWithPrefix = "://"+ZOHOCreator.getCreatorServerDomain();

        SharedPreferences preferences = context.getSharedPreferences("FileDownloadService",Context.MODE_PRIVATE);
        // The value is 1 when any image, signature or subform column exists, and 2 otherwise.
        preferences.edit().putInt("F_TYPES_"+viewTableName,imageDPAvailable?1:2).apply();
        SaveOfflineFileDownloadNotification.SaveOfflineReportNotificationInfo saveOfflineNotifInfo = null;
        boolean errorOccurred = false;
        try{
            // This is the resume offset: the number of records already fully handled by an earlier
            // call. Pages of 50 are read starting from it.
            int downloadedRecordsCount = preferences.getInt("DOWN_REC_COUNT_"+viewTableName, 0);
            int totalFilesDownloaded = 0;
            try {
                totalFilesDownloaded = Integer.parseInt(dbHelper.getValueOfColumnFromViewDetails("NO_OF_FILES_DOWNLOADED", viewTableName));
                // -1 is treated as nothing downloaded yet. An unparsable value also leaves the
                // count at 0.
                if(totalFilesDownloaded==-1){
                    totalFilesDownloaded = 0;
                }
            }catch (NumberFormatException e){
                Log.e("",e.toString());
            }
            // The value -2 is neither zero nor a count. If it is still -2 after the first read,
            // the check below builds the notification info with -2 as its total.
            tempReport.setTotalNoOfMediaFilesToDownloadForOffline(-2);
            boolean hasMoreRecords = false;

            // hasMoreRecords turns true once the last page has been read, so it is the loop's stop
            // flag. It is set when a page has fewer than 50 rows or comes back empty.
            while(!hasMoreRecords){
                try {
                    HashMap<String, HashMap<Integer, String>> hashMap = dbHelper.readValueFromTable(
                            tempReport
                            ,mediaFieldsList
                            ,"view_details"
                            ,viewTableName
                            ,downloadedRecordsCount
                            ,50
                    );
                    // The notification info is built only on the first page. A total of zero marks
                    // the downloads complete and returns before any file is fetched. Later code
                    // relies on this info being non-null.
                    if(saveOfflineNotifInfo == null && tempReport.getTotalNoOfMediaFilesToDownloadForOffline()!=0){
                        saveOfflineNotifInfo = new SaveOfflineFileDownloadNotification.SaveOfflineReportNotificationInfo();
                        saveOfflineNotifInfo.reportDisplayName = tempReport.getComponentName();
                        saveOfflineNotifInfo.viewTableName = viewTableName;
                        saveOfflineNotifInfo.noOfFilesDownloaded = totalFilesDownloaded;
                        saveOfflineNotifInfo.totalNoOfFiles = tempReport.getTotalNoOfMediaFilesToDownloadForOffline();
                        saveOfflineNotifInfo.zcApplication = zcApplication;
                        saveOfflineNotifInfo.zcComponent = zcComponent;
                    }else if (saveOfflineNotifInfo == null && tempReport.getTotalNoOfMediaFilesToDownloadForOffline()==0){
                        // No media files to download: mark the downloads as complete
                        dbHelper.updateValuesInOfflineViewsDetailTable("view_details","1", "FILES_DOWNLOAD_STATUS",viewTableName);
                        return;
                    }
                    if (hashMap != null && hashMap.size() > 0) {
                        HashMap<Integer, String> recIdsList = hashMap.get("REC_ID");
                        for(int i = 0;i<recIdsList.size();i++){
                            String tempRecId = recIdsList.get(i);
                            for (int j=0;j<listOfImageFileUploadSubForm.size();j++){
                                    // Interruption is checked before each field. The exception
                                    // lands in the InterruptedException handler, which sets the
                                    // error flag and keeps the resume offset.
                                    if(Thread.currentThread().isInterrupted()){
                                        throw new InterruptedException("Thread Interruped");
                                    }
                                    ZCColumn zcColumn = listOfImageFileUploadSubForm.get(j);
                                    String linkName = zcColumn.getFieldName();
                                    // Each field map is indexed like REC_ID, so index i always
                                    // refers to the same record.
                                    String fieldValue = hashMap.get(linkName).get(i);
                                    if(fieldValue == null || fieldValue.isEmpty()){
                                        continue;
                                    }

                                    // File uploads go to the download folder and other media to
                                    // the image folder. Fields whose media is not downloadable go
                                    // to internal storage instead.
                                    String locationToSave = ZCFieldType.FILE_UPLOAD.equals(zcColumn.getType())?externalFilePath:imagePath;
                                    boolean canDownloadFile = ZCBaseUtil.isMediaDownloadableForField(zcColumn);
                                    if(!canDownloadFile){
                                        // Not downloadable for this field, hence save to internal storage
                                        locationToSave = internalImgPath;
                                    }

                                    if (ZCFieldType.SUB_FORM.equals(zcColumn.getType())){
                                        List<String> lstValues = getFileUploadUrlForSubFormImageValueForOfflineFlow(fieldValue);
                                        if(lstValues!=null && !lstValues.isEmpty()){
                                            for (int k = 0; k < lstValues.size(); k++) {
                                                String tempValue = lstValues.get(k);
                                                saveOfflineNotifInfo.noOfFilesDownloaded = totalFilesDownloaded;
                                                SaveOfflineFileDownloadNotification.buildOrUpdateNotificationForSaveOffline(context,saveOfflineNotifInfo);
                                                // For a value such as "/a/field/x/img.png",
                                                // splitting on "/" gives the file name "img.png" as
                                                // the last part. It gives the field link name
                                                // "field" as the third part from the end.
                                                boolean isNotTempImgName = tempValue.startsWith("/")||tempValue.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix());
                                                String imgName = "";
                                                if(isNotTempImgName){
                                                    //download from subform
                                                    String [] images = tempValue.split("/");
                                                    imgName = images[images.length - 1];
                                                    String downloadUrl = ZOHOCreator.getFileDownloadURL(images[images.length - 1] + "&zcDownloadType=image&fieldLinkName="+images[images.length - 3]+"&recLinkID=" + tempRecId, tempReport.getAppOwner(), tempReport.getAppLinkName(), tempReport.getComponentLinkName(), true, null, "710",null);
                                                    tempValue = downloadUrl;
                                                }else if(!tempValue.startsWith("https://") && !tempValue.startsWith("http://") && !tempValue.contains("/")) {
                                                    imgName = tempValue;
                                                    //download separately
                                                    tempValue = ZOHOCreator.getFileDownloadURL(tempValue, tempReport.getAppOwner(), tempReport.getAppLinkName(), tempReport.getComponentLinkName(), true, null, "710",null);
                                                }
                                                if(!imgName.isEmpty()){
                                                    StorageUtil.downloadFileAndStoreItInFile(tempValue,locationToSave+imgName);
                                                }
                                                totalFilesDownloaded++;
                                            }
                                        }
                                    } else {
                                        saveOfflineNotifInfo.noOfFilesDownloaded = totalFilesDownloaded;
                                        SaveOfflineFileDownloadNotification.buildOrUpdateNotificationForSaveOffline(context,saveOfflineNotifInfo);
                                        // Only values pointing at the server domains,
                                        // root-relative paths or bare names are fetched. Other
                                        // values are skipped but still counted as downloaded.
                                        if(fieldValue.contains(exportDomainWithPrefix) || fieldValue.contains(domainWithPrefix) || fieldValue.startsWith("/") || !fieldValue.contains("/")){
                                            String[] fileNamesArr = fieldValue.split("/");
                                            String fileName = fileNamesArr[fileNamesArr.length - 1];

                                            if (ZCFieldType.IMAGE.equals(zcColumn.getType())) {
                                                // The saved name carries the size tag before the
                                                // extension, so "photo.jpg" becomes
                                                // "photo_1310.jpg". A name without a dot is saved
                                                // unchanged.
                                                int lastIndexToAddOtherVal = fileName.lastIndexOf(".");
                                                if(lastIndexToAddOtherVal==-1){
                                                    StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, reportLinkName, true, linkName, "1310", null), locationToSave + fileName);
                                                }else{
                                                    StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, reportLinkName, true, linkName, "1310", null), locationToSave + fileName.substring(0,lastIndexToAddOtherVal)+"_1310"+fileName.substring(lastIndexToAddOtherVal));
                                                }
                                            }else {
                                                if (ZCFieldType.SIGNATURE.equals(zcColumn.getType())) {
                                                    StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, reportLinkName, true, linkName, null, null), locationToSave + fileName);
                                                }
                                                else if (ZCFieldType.FILE_UPLOAD.equals(zcColumn.getType())) {
                                                    StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, reportLinkName, false, linkName, null, null), externalFilePath + fileName);
                                                }
                                            }
                                        }

                                        totalFilesDownloaded++;
                                    }
                            }
                            // The offset and the file count are saved only after every media field
                            // of a record is handled. An interruption mid-record therefore fetches
                            // that whole record again on the next call.
                            downloadedRecordsCount++;
                            preferences.edit().putInt("DOWN_REC_COUNT_"+viewTableName,downloadedRecordsCount).apply();
                            dbHelper.updateValuesInOfflineViewsDetailTable("view_details",""+totalFilesDownloaded, "NO_OF_FILES_DOWNLOADED", viewTableName);
                        }
                        // A short page means the table is exhausted. With 120 records the pages
                        // are 50, 50 and 20, and the third ends the loop. With exactly 100
                        // records, a further empty read ends it through the else branch.
                        if(recIdsList.size()<50){
                            hasMoreRecords = true;
                        }
                    } else {
                        hasMoreRecords = true;
                    }
                    saveOfflineNotifInfo.noOfFilesDownloaded = totalFilesDownloaded;
                    // When the run finishes with a count different from the total, the
                    // notification shows the total so it reads as complete.
                    if(hasMoreRecords && !(totalFilesDownloaded==saveOfflineNotifInfo.totalNoOfFiles)){
                        saveOfflineNotifInfo.noOfFilesDownloaded = saveOfflineNotifInfo.totalNoOfFiles;
                    }
                    SaveOfflineFileDownloadNotification.buildOrUpdateNotificationForSaveOffline(context,saveOfflineNotifInfo);
                } finally {
                    // This finally block runs after every page, not just the last one. Only after
                    // the last page does it mark the files as downloaded and clear the resume
                    // keys. It does so even if updating the notification then throws.
                    if(hasMoreRecords){
                        dbHelper.updateValuesInOfflineViewsDetailTable("view_details","1", "FILES_DOWNLOAD_STATUS",viewTableName);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.remove("DOWN_REC_COUNT_"+viewTableName);
                        editor.remove("ERROR_OCCURRED_"+viewTableName);
                        editor.remove("F_TYPES_"+viewTableName);
                        editor.apply();
                    }
                }
            }
        }catch (InterruptedException | InterruptedIOException e){
            errorOccurred = true;
            Log.e("ZCViewUtil","Save offline thread interrupted");
        }catch (ZCException e){
            Log.e("",e.toString());
            errorOccurred = true;
        }catch (Throwable e){
            Log.e("",e.toString());
            errorOccurred = true;
        }finally {
            // On any failure the error flag is stored and the notification cancelled. The resume
            // offset stays, so a later call continues after the last finished record.
            if(errorOccurred){
                preferences.edit().putBoolean("ERROR_OCCURRED_"+viewTableName,true).apply();
                SaveOfflineFileDownloadNotification.cancelSaveOfflineFileDownloadNotification(context, saveOfflineNotifInfo);
            }
        }
    }

}
