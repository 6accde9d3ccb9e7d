/*
 * Handles a tap on a media field in a report record: when the file is on disk and no download is
 * recorded for it, it opens the file through a VIEW chooser, otherwise it downloads the file. The
 * download URL comes from the record, datablock and value, plus subform properties read from the
 * launching intent. Downloads in flight are tracked in the shared
 * ZCViewUtil.downloaderRunningThreads set. The download callbacks switch the view holder between
 * its progress bar and details layout on the UI thread, and a finished audio or video file may
 * open itself.
 */
package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.SubFormReportProperties;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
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

final class MediaFieldClickListener implements View.OnClickListener {

    /**
     * When non-null, or when the container is a table view, the launching intent is checked for
     * subform record summary extras.
     */
    final DetailViewFragment detailViewFragment;

    final ZCFragment containerFragment;

    /**
     * Must be an Activity whenever the subform check reads its intent or the custom audio player
     * is used, because the code casts it.
     */
    final Context context;

    final String recId;

    final ZCDatablock datablock;

    final ZCRecordValue zcRecordValue;

    /**
     * Local download target; whether it exists, together with the running-download set, decides
     * between opening and downloading.
     */
    final File finalFile;

    final String value;

    /**
     * When true, the file goes to app-private storage with no permission check and always gets a
     * FileProvider URI; when false, it goes to external storage after a permission check.
     */
    final boolean isInternalDownloadFlow;

    final ZCFieldType type;

    /**
     * Its progress bar and details layout show the download state; it can come to show another
     * file, so the callbacks compare its current id with downloadFileId.
     */
    final RelatedViewDownloaderTask.MediaFieldViewHolder holder;

    final AppPermissionRequestCallback permissionRequestCallback;

    final String internalDownloadPath;

    final String finalDownloadLoc;

    final String fileName;

    /**
     * Key added to and removed from ZCViewUtil.downloaderRunningThreads for this download, and
     * compared with the holder's current id before any view is changed.
     */
    final String downloadFileId;

    final ZCCustomTextView mediaFieldLine1;

    /**
     * Text put in the first line once the download completes.
     */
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



    MediaFieldClickListener(DetailViewFragment detailViewFragment, ZCFragment fragment, Context context, ZCReport report, String recId, ZCDatablock datablock, ZCRecordValue zcRecordValue, FilePreviewUtil.UICallback callback, File finalFile, String value, boolean isInternalDownloadFlow, ZCFieldType type, RelatedViewDownloaderTask.MediaFieldViewHolder mediaFieldViewHolder, AppPermissionRequestCallback appPermissionRequestCallback, String internalDownloadPath, String finalDownloadLoc, String fileName, String downloadFileId, ZCCustomTextView mediaFieldLine1, String playOrOpen, ZCCustomTextView mediaFieldLine2, ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostSummaryFileDownloadActionsHelper, String fileDisplayName) {

        this.detailViewFragment = detailViewFragment;

        this.containerFragment = fragment;

        this.context = context;

        this.recId = recId;

        this.datablock = datablock;

        this.zcRecordValue = zcRecordValue;

        this.finalFile = finalFile;

        this.value = value;

        this.isInternalDownloadFlow = isInternalDownloadFlow;

        this.type = type;

        this.holder = mediaFieldViewHolder;

        this.permissionRequestCallback = appPermissionRequestCallback;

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


        // Subform properties are built only for a detail view or a table view whose launching
        // intent marks a subform record summary; every other download passes null.
        if (this.detailViewFragment != null || ((this.containerFragment instanceof ZCViewInterface) && ((ZCViewInterface) this.containerFragment).isTableViewFragment())) {

            Intent intern = ((Activity) this.context).getIntent();

            if (intern.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {

                // Missing extras fall back to defaults: component id -1, subform record id "-1",
                // inline flag false.
                subFormReportProperties = new SubFormReportProperties(intern.getStringExtra("LINKED_VIEW_APP_LINKNAME"), intern.getStringExtra("LINKED_VIEW_LINK_NAME"), intern.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1), intern.getStringExtra("SUBFORM_REC_ID") == null ? "-1" : intern.getStringExtra("SUBFORM_REC_ID"), intern.getBooleanExtra("IS_INLINE_SUBFORM", false));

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

                // Without it the chosen app cannot read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The authority is the package name plus ".provider"; getUriForFile needs a
                // provider with that authority declared in the manifest.
                Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", this.finalFile);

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

                    Context context = this.context;

                    context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));

                } else {

                    // No installed app handles the intent, so the file path goes to the app's own
                    // audio player.
                    ZCBaseUtil.getCustomAudioPlayer(this.finalFile.getPath(), (Activity) this.context);
                }

            } else {

                Context context2 = this.context;

                context2.startActivity(Intent.createChooser(intent, context2.getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
            }

        } else if (ZCBaseUtil.isNetworkAvailable(this.context)) {

            // A download starts only when none is recorded for this field, record and value, and
            // storage is either internal or checkAppPermission returns true; otherwise this click
            // starts nothing.
            if (!ZCViewUtil.downloaderRunningThreads.contains(this.zcRecordValue.getField().getFieldName() + this.recId + this.value) && (this.isInternalDownloadFlow || AppPermissionsUtil.checkAppPermission(ZCBaseUtil.getActivity(), null, 103, 211, true, false, null, this.permissionRequestCallback))) {

                // Target directory is filesDir plus internalDownloadPath for internal storage, or
                // the external storage root plus finalDownloadLoc; e.g. root /storage/emulated/0
                // with location /Media gives /storage/emulated/0/Media, holding fileName.
                FileDownloader downloader = new FileDownloader(ImageDownloadUtil.INSTANCE.getFileDownloadURLForDownloadingFile(this.recId, this.zcRecordValue, this.datablock, null, subFormReportProperties, this.value, null, -1, false), this.isInternalDownloadFlow ? this.context.getFilesDir().getPath() + this.internalDownloadPath : Environment.getExternalStorageDirectory().getAbsolutePath() + this.finalDownloadLoc, this.fileName);

                downloader.setFileDownloadStatusListener(new FileDownloader.FileDownloadStatusListener() {

                    public void onDownloadComplete() {

                        // Cleared before the UI check, so the id is released even when no activity
                        // is available or the holder shows another file.
                        ZCViewUtil.downloaderRunningThreads.remove(MediaFieldClickListener.this.downloadFileId);

                        // Skips the views when there is no activity or the holder now shows a
                        // different file, so another file's row is not overwritten.
                        if (ZCBaseUtil.getActivity() != null && MediaFieldClickListener.this.downloadFileId.equals(MediaFieldClickListener.this.holder.getDownloadFileId())) {

                            // View changes are posted to the main thread, as the download
                            // callbacks need not run on it.
                            ZCBaseUtil.getActivity().runOnUiThread(new Runnable() {

                                public void run() {

                                    MediaFieldClickListener.this.mediaFieldLine1.setText(MediaFieldClickListener.this.playOrOpen);

                                    MediaFieldClickListener.this.holder.showDetailsLayout();

                                    MediaFieldClickListener.this.mediaFieldLine2.setVisibility(View.VISIBLE);

                                    if (MediaFieldClickListener.this.type == ZCFieldType.AUDIO || MediaFieldClickListener.this.type == ZCFieldType.VIDEO) {

                                        // A null or empty duration hides the second line instead
                                        // of leaving it blank.
                                        String formElementValue = ZCViewUtil.getFileDuration(MediaFieldClickListener.this.finalFile.getPath(), MediaFieldClickListener.this.type);

                                        if (formElementValue == null || formElementValue.isEmpty()) {

                                            MediaFieldClickListener.this.mediaFieldLine2.setVisibility(View.GONE);

                                        } else {

                                            MediaFieldClickListener.this.mediaFieldLine2.setText(formElementValue);
                                        }

                                        // Performs a click on the container, so the finished file
                                        // is handled as a user tap would be.
                                        if (MediaFieldClickListener.this.onPostFileDownloadActionsHelper != null && MediaFieldClickListener.this.onPostFileDownloadActionsHelper.canExecuteOpenActionForMediaFileOnDownloadCompletion(MediaFieldClickListener.this.recId)) {
                                            MediaFieldClickListener.this.holder.container.callOnClick();
                                        }
                                    } else {

                                        // Non-media files show their display name instead of a
                                        // duration.
                                        MediaFieldClickListener.this.mediaFieldLine2.setText(MediaFieldClickListener.this.fileDisplayName);
                                    }
                                }
                            });
                        }

                    }

                    public void onError(int errorCode, String errorMessage) {

                        // The partial file is deleted because its existence alone would make the
                        // next tap try to open it instead of downloading.
                        if (MediaFieldClickListener.this.finalFile.exists()) {

                            MediaFieldClickListener.this.finalFile.delete();
                        }

                        // Same guard as on completion: an activity must exist and the holder must
                        // still show this file.
                        if (ZCBaseUtil.getActivity() != null && MediaFieldClickListener.this.downloadFileId.equals(MediaFieldClickListener.this.holder.getDownloadFileId())) {

                            ZCBaseUtil.getActivity().runOnUiThread(new Runnable() {

                                public void run() {

                                    MediaFieldClickListener.this.holder.showDetailsLayout();
                                }
                            });
                        }

                        // Released after the partial file is gone, so a retry finds no file and
                        // downloads again.
                        ZCViewUtil.downloaderRunningThreads.remove(MediaFieldClickListener.this.downloadFileId);
                    }
                });

                downloader.startDownload();

                // The progress bar replaces the details while the download runs; the callbacks
                // restore the details.
                this.holder.showProgressBar();

                ZCViewUtil.downloaderRunningThreads.add(this.downloadFileId);
            }

        } else {

            // Without network the progress bar is shown for 300 ms, then the details return with a
            // Snackbar, so the tap gets visible feedback.
            this.holder.showProgressBar();

            new Handler().postDelayed(new Runnable() {

                public void run() {

                    MediaFieldClickListener.this.holder.showDetailsLayout();

                    // Duration -1 is Snackbar.LENGTH_SHORT.
                    Snackbar.make(MediaFieldClickListener.this.holder.container, MediaFieldClickListener.this.context.getResources().getString(R.string.commonerror_nonetwork), -1).show();
                }

            }, 300);
        }

    }

}
