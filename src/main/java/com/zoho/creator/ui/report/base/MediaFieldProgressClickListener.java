/*
 * Handles a tap on a media field with its progress bar, details layout and main layout passed in
 * directly. When the file is on disk and no download is recorded for it, it opens the file through
 * a VIEW chooser, otherwise it downloads the file. The download URL is built from the record,
 * datablock, value, an MC image downloader task holder and, for subform record summaries,
 * properties read from the activity's intent. Running downloads are tracked in the shared
 * ZCViewUtil.downloaderRunningThreads set. Callbacks swap the progress bar and details on the UI
 * thread, and a finished audio or video file may open itself.
 */
package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.SubFormReportProperties;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.ui.base.AppPermissionsUtil;
import com.zoho.creator.ui.base.FileDownloader;
import com.zoho.creator.ui.base.FilePreviewUtil;
import com.zoho.creator.ui.base.ImageDownloadUtil;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;

import java.io.File;
import java.net.URLConnection;

final class MediaFieldProgressClickListener implements View.OnClickListener {

    final DetailViewFragment detailViewFragment;

    final ZCFragment containerFragment;

    /**
     * Typed as Activity, so its intent, resources and the custom audio player are used with no
     * cast.
     */
    final Activity context;

    final String recId;

    final ZCDatablock datablock;

    final ZCRecordValue zcRecordValue;

    /**
     * Local download target; whether it exists, with the running-download set, decides between
     * opening and downloading.
     */
    final File finalFile;

    final String value;

    /**
     * When true, the file goes to app-private storage with no permission check and always gets a
     * FileProvider URI.
     */
    final boolean isInternalDownloadFlow;

    final ZCFieldType type;

    /**
     * Shown in place of the details layout while a download runs or while the no-network feedback
     * is on screen.
     */
    final ProgressBar progressBarDownloader;

    final LinearLayout mediaFieldDetailsLayout;

    /**
     * Anchor for the no-network Snackbar, and the view clicked to open a finished audio or video
     * file.
     */
    final LinearLayout mainLayout;

    final AppPermissionRequestCallback permissionRequestCallback;

    /**
     * Forwarded to the download URL builder, where the holder-based listener passes null.
     */
    final ZCBaseUtil.MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder;

    final String internalDownloadPath;

    final String finalDownloadLoc;

    final String fileName;

    /**
     * Key added to and removed from ZCViewUtil.downloaderRunningThreads for this download.
     */
    final String downloadFileId;

    final ZCCustomTextView mediaFieldLine1;

    final String playOrOpen;

    final ZCCustomTextView mediaFieldLine2;

    /**
     * May be null; when set, it decides for each record whether a finished audio or video download
     * is opened at once.
     */
    final ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper;

    /**
     * Shown in the second line after a download of any type other than audio or video.
     */
    final String fileDisplayName;



    MediaFieldProgressClickListener(DetailViewFragment detailViewFragment, ZCFragment fragment, Activity activity, String recId, ZCDatablock datablock, ZCRecordValue zcRecordValue, FilePreviewUtil.UICallback callback, File finalFile, String value, boolean isInternalDownloadFlow, ZCFieldType type, ProgressBar progressBar, LinearLayout detailsLayout, LinearLayout mainLayout, AppPermissionRequestCallback appPermissionRequestCallback, ZCBaseUtil.MCImageDownloaderTaskHolder mCImageDownloaderTaskHolder, String internalDownloadPath, String finalDownloadLoc, String fileName, String downloadFileId, ZCCustomTextView mediaFieldLine1, String playOrOpen, ZCCustomTextView mediaFieldLine2, ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostSummaryFileDownloadActionsHelper, String fileDisplayName) {

        this.detailViewFragment = detailViewFragment;

        this.containerFragment = fragment;

        this.context = activity;

        this.recId = recId;

        this.datablock = datablock;

        this.zcRecordValue = zcRecordValue;

        this.finalFile = finalFile;

        this.value = value;

        this.isInternalDownloadFlow = isInternalDownloadFlow;

        this.type = type;

        this.progressBarDownloader = progressBar;

        this.mediaFieldDetailsLayout = detailsLayout;

        this.mainLayout = mainLayout;

        this.permissionRequestCallback = appPermissionRequestCallback;

        this.mcImageDownloaderTaskHolder = mCImageDownloaderTaskHolder;

        this.internalDownloadPath = internalDownloadPath;

        this.finalDownloadLoc = finalDownloadLoc;

        this.fileName = fileName;

        this.downloadFileId = downloadFileId;

        this.mediaFieldLine1 = mediaFieldLine1;

        this.playOrOpen = playOrOpen;

        this.mediaFieldLine2 = mediaFieldLine2;

        this.onPostFileDownloadActionsHelper = onPostSummaryFileDownloadActionsHelper;

        this.fileDisplayName = fileDisplayName;
    }



    /**
     * Ends in one of three outcomes: open the local file, start a download when the network is up,
     * or flash the progress bar and report that there is no network.
     */
    public void onClick(View view) {

        SubFormReportProperties subFormReportProperties;


        // Subform properties are built only for a detail view or a table view whose activity
        // intent marks a subform record summary; every other download passes null.
        if (this.detailViewFragment != null || ((this.containerFragment instanceof ZCViewInterface) && ((ZCViewInterface) this.containerFragment).isTableViewFragment())) {

            Intent intent2 = this.context.getIntent();

            if (intent2.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {

                // Missing extras fall back to defaults: component id -1, subform record id "-1",
                // inline flag false.
                subFormReportProperties = new SubFormReportProperties(intent2.getStringExtra("LINKED_VIEW_APP_LINKNAME"), intent2.getStringExtra("LINKED_VIEW_LINK_NAME"), intent2.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1), intent2.getStringExtra("SUBFORM_REC_ID") == null ? "-1" : intent2.getStringExtra("SUBFORM_REC_ID"), intent2.getBooleanExtra("IS_INLINE_SUBFORM", false));

            } else {

                subFormReportProperties = null;
            }

        } else {
            subFormReportProperties = null;
        }

        // Open the file if it is already downloaded, otherwise start downloading it
        if (this.finalFile.exists() && !ZCViewUtil.downloaderRunningThreads.contains(this.zcRecordValue.getField().getFieldName() + this.recId + this.value)) {

            Intent intent = new Intent();

            intent.setAction("android.intent.action.VIEW");

            if (Build.VERSION.SDK_INT >= 24 || this.isInternalDownloadFlow) {

                // The receiving app needs it to read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The authority is the package name plus ".provider"; getUriForFile needs a
                // provider with that authority declared in the manifest.
                Uri fileUri = FileProvider.getUriForFile(this.context, this.context.getPackageName() + ".provider", this.finalFile);

                // The MIME type is guessed from the extension at the end of the URI string.
                intent.setDataAndType(fileUri, URLConnection.guessContentTypeFromName(fileUri.toString()));

            } else {

                Uri fileUri = Uri.fromFile(this.finalFile);

                intent.setDataAndType(fileUri, URLConnection.guessContentTypeFromName(fileUri.toString()));
            }

            // Only audio checks for a resolving activity first, so that it can fall back to the
            // in-app player; other types always get the chooser.
            if (this.type == ZCFieldType.AUDIO) {

                if (this.context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {

                    Activity activity = this.context;

                    activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));

                } else {

                    // No installed app handles the intent, so the file path goes to the app's own
                    // audio player.
                    ZCBaseUtil.getCustomAudioPlayer(this.finalFile.getPath(), this.context);
                }

            } else {

                Activity activity2 = this.context;

                activity2.startActivity(Intent.createChooser(intent, activity2.getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
            }

        } else if (ZCBaseUtil.isNetworkAvailable(this.context)) {

            // A download starts only when none is recorded for this field, record and value, and
            // storage is either internal or checkAppPermission returns true; otherwise this click
            // starts nothing.
            if (!ZCViewUtil.downloaderRunningThreads.contains(this.zcRecordValue.getField().getFieldName() + this.recId + this.value) && (this.isInternalDownloadFlow || AppPermissionsUtil.checkAppPermission(ZCBaseUtil.getActivity(), null, 103, 211, true, false, null, this.permissionRequestCallback))) {

                // Target directory is filesDir plus internalDownloadPath for internal storage, or
                // the external storage root plus finalDownloadLoc; e.g. root /storage/emulated/0
                // with location /Media gives /storage/emulated/0/Media, holding fileName.
                FileDownloader downloader = new FileDownloader(ImageDownloadUtil.INSTANCE.getFileDownloadURLForDownloadingFile(this.recId, this.zcRecordValue, this.datablock, this.mcImageDownloaderTaskHolder, subFormReportProperties, this.value, null, -1, false), this.isInternalDownloadFlow ? this.context.getFilesDir().getPath() + this.internalDownloadPath : Environment.getExternalStorageDirectory().getAbsolutePath() + this.finalDownloadLoc, this.fileName);

                downloader.setFileDownloadStatusListener(new FileDownloader.FileDownloadStatusListener() {

                    public void onDownloadComplete() {

                        // Cleared before the activity check, so the id is released even when no
                        // activity is available.
                        ZCViewUtil.downloaderRunningThreads.remove(MediaFieldProgressClickListener.this.downloadFileId);

                        // No id comparison guards these views; they are updated whenever an
                        // activity is available.
                        if (ZCBaseUtil.getActivity() != null) {

                            // View changes are posted to the main thread, as the download
                            // callbacks need not run on it.
                            ZCBaseUtil.getActivity().runOnUiThread(new Runnable() {

                                public void run() {

                                    // Details come back and the progress bar goes, reversing the
                                    // swap made when the download started.
                                    MediaFieldProgressClickListener.this.mediaFieldDetailsLayout.setVisibility(View.VISIBLE);

                                    MediaFieldProgressClickListener.this.mediaFieldLine1.setText(MediaFieldProgressClickListener.this.playOrOpen);

                                    MediaFieldProgressClickListener.this.progressBarDownloader.setVisibility(View.GONE);

                                    MediaFieldProgressClickListener.this.mediaFieldLine2.setVisibility(View.VISIBLE);

                                    if (MediaFieldProgressClickListener.this.type == ZCFieldType.AUDIO || MediaFieldProgressClickListener.this.type == ZCFieldType.VIDEO) {

                                        // A null or empty duration hides the second line instead
                                        // of leaving it blank.
                                        String formElementValue = ZCViewUtil.getFileDuration(MediaFieldProgressClickListener.this.finalFile.getPath(), MediaFieldProgressClickListener.this.type);

                                        if (formElementValue == null || formElementValue.isEmpty()) {

                                            MediaFieldProgressClickListener.this.mediaFieldLine2.setVisibility(View.GONE);

                                        } else {

                                            MediaFieldProgressClickListener.this.mediaFieldLine2.setText(formElementValue);
                                        }

                                        // Performs a click on the main layout, so the finished
                                        // file is handled as a user tap would be.
                                        if (MediaFieldProgressClickListener.this.onPostFileDownloadActionsHelper != null && MediaFieldProgressClickListener.this.onPostFileDownloadActionsHelper.canExecuteOpenActionForMediaFileOnDownloadCompletion(MediaFieldProgressClickListener.this.recId)) {
                                            MediaFieldProgressClickListener.this.mainLayout.callOnClick();
                                        }
                                    } else {

                                        // Non-media files show their display name instead of a
                                        // duration.
                                        MediaFieldProgressClickListener.this.mediaFieldLine2.setText(MediaFieldProgressClickListener.this.fileDisplayName);
                                    }
                                }
                            });
                        }

                    }

                    public void onError(int errorCode, String errorMessage) {

                        // The partial file is deleted because its existence alone would make the
                        // next tap try to open it instead of downloading.
                        if (MediaFieldProgressClickListener.this.finalFile.exists()) {

                            MediaFieldProgressClickListener.this.finalFile.delete();
                        }

                        if (ZCBaseUtil.getActivity() != null) {

                            ZCBaseUtil.getActivity().runOnUiThread(new Runnable() {

                                public void run() {

                                    // Restores the details and hides the progress bar, so the
                                    // field can be tapped again.
                                    MediaFieldProgressClickListener.this.mediaFieldDetailsLayout.setVisibility(View.VISIBLE);

                                    MediaFieldProgressClickListener.this.progressBarDownloader.setVisibility(View.GONE);
                                }
                            });
                        }

                        // Released after the partial file is gone, so a retry finds no file and
                        // downloads again.
                        ZCViewUtil.downloaderRunningThreads.remove(MediaFieldProgressClickListener.this.downloadFileId);
                    }
                });

                downloader.startDownload();

                // The progress bar replaces the details while the download runs; both callbacks
                // swap them back.
                this.progressBarDownloader.setVisibility(View.VISIBLE);

                this.mediaFieldDetailsLayout.setVisibility(View.GONE);

                ZCViewUtil.downloaderRunningThreads.add(this.downloadFileId);
            }

        } else {

            // Without network the progress bar is shown for 300 ms, then the details return with a
            // Snackbar, so the tap gets visible feedback.
            this.progressBarDownloader.setVisibility(View.VISIBLE);

            this.mediaFieldDetailsLayout.setVisibility(View.GONE);

            new Handler().postDelayed(new Runnable() {

                public void run() {

                    MediaFieldProgressClickListener.this.mediaFieldDetailsLayout.setVisibility(View.VISIBLE);

                    MediaFieldProgressClickListener.this.progressBarDownloader.setVisibility(View.GONE);

                    // Duration -1 is Snackbar.LENGTH_SHORT.
                    Snackbar.make(MediaFieldProgressClickListener.this.mainLayout, MediaFieldProgressClickListener.this.context.getResources().getString(R.string.commonerror_nonetwork), -1).show();
                }

            }, 300);
        }
    }

}
