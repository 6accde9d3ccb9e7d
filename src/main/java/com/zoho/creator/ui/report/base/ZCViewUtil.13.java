package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.FilePreviewUtil;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtil.MCImageDownloaderTaskHolder;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.ui.report.base.RelatedViewDownloaderTask.FileUploadViewHolder;
import com.zoho.creator.ui.report.base.RelatedViewDownloaderTask.ImageFieldViewHolder;
import com.zoho.creator.ui.report.base.RelatedViewDownloaderTask.MediaFieldViewHolder;
import java.io.File;
import java.util.List;

public class ZCViewUtil {
    /**
     * Holds keys of downloads in progress, each being field name + record id + display name, as
     * built for downloadId below.
     */
    static List<String> downloaderRunningThreads;

    /**
     * Lets the caller decide, per file id, whether a finished download should open the file.
     */
    public interface OnPostSummaryFileDownloadActionsHelper {
        boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(String fileID);
    }

    /**
     * Binds every file in a media field value to one child row of view, creating rows as needed
     * and hiding unused ones. Nothing happens if the record or value is null or view is not a
     * ViewGroup.
     */
    public static void setRecordValuesForMediaField(final Context context, View view, final ZCReport zcReport, ZCDatablock zcDatablock, final ZCRecord zcRecord, final ZCRecordValue zcRecordValue, final ZCFragment zcFragment, final DetailViewFragment detailViewFragment, final OnPostSummaryFileDownloadActionsHelper onPostSummaryFileDownloadActionsHelper) {
        ZCFieldType fieldType;
        MediaFieldViewHolder mediaFieldViewHolder;
        ImageFieldViewHolder imageFieldViewHolder;
        if (zcRecord == null || zcRecordValue == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            // An empty display value hides the whole container and leaves its children untouched.
            if (TextUtils.isEmpty(zcRecordValue.getDisplayValue())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                fieldType = zcRecordValue.getField().getType();
                // Each ", "-separated entry is one file and maps to the child view at the same
                // index.
                String[] fileURLArray = zcRecordValue.getDisplayValue().split(", ");
                final String recordId = zcRecord.getRecordId();
                View childView;
                String fileExt;
                String fileId;
                String fileName;
                String displayFileName;
                int index = 0;
                ViewGroup viewGroup = (ViewGroup) view;
                // A helper passed in wins. The detail fragment's helper is used only when none is
                // given.
                final OnPostSummaryFileDownloadActionsHelper postDownloadActionsHelper = onPostSummaryFileDownloadActionsHelper == null && detailViewFragment != null
                        ? detailViewFragment.getOnPostFileDownloadActionsHelper() : onPostSummaryFileDownloadActionsHelper;
                while (index < fileURLArray.length) {
                    displayFileName = fileURLArray[index];
                    // With no "." the whole entry becomes the extension, because lastIndexOf gives
                    // -1 and the substring starts at 0. For ".../123_report.pdf" this gives
                    // extension "pdf", id "123_report.pdf" and name "report.pdf".
                    fileExt = displayFileName.substring(displayFileName.lastIndexOf(".") + 1);
                    fileId = displayFileName.substring(displayFileName.lastIndexOf("/") + 1);
                    // Name shown to the user, without the prefix up to the first underscore
                    fileName = fileId.substring(fileId.indexOf("_") + 1);
                    // Child views are reused by position. The holder tag on the existing child
                    // decides the branch, so a child built for another field type is not rebuilt
                    // here.
                    childView = viewGroup.getChildAt(index);
                    if (childView == null) {
                        childView = getViewForMediaField(context, fieldType);
                        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. LinearLayout parents get
                        // their own params type so the top margin applies.
                        ViewGroup.MarginLayoutParams marginLayoutParams = viewGroup instanceof LinearLayout ? new LinearLayout.LayoutParams(-1, -2) : new ViewGroup.MarginLayoutParams(-1, -2);
                        marginLayoutParams.topMargin = ZCBaseUtil.dp2px(10, context);
                        childView.setLayoutParams(marginLayoutParams);
                        viewGroup.addView(childView);
                    }
                    childView.setVisibility(View.VISIBLE);
                    // The image path runs for image and signature rows with an image holder. It
                    // also runs for file-upload rows whose extension is a supported image format.
                    // Every other file-upload, video or audio entry is shown as a file row.
                    if (((fieldType == ZCFieldType.IMAGE || fieldType == ZCFieldType.SIGNATURE) && (childView.getTag(R.id.holder_id) instanceof ImageFieldViewHolder)) || (fileExt != null && ZCBaseUtil.supportedImageFormats.contains(fileExt) && fieldType == ZCFieldType.FILE_UPLOAD && (childView.getTag(R.id.holder_id) instanceof FileUploadViewHolder))) {
                        if (childView.getTag(R.id.holder_id) instanceof ImageFieldViewHolder) {
                            imageFieldViewHolder = (ImageFieldViewHolder) childView.getTag(R.id.holder_id);
                        } else if (childView.getTag(R.id.holder_id) instanceof FileUploadViewHolder) {
                            FileUploadViewHolder fileUploadViewHolder = (FileUploadViewHolder) childView.getTag(R.id.holder_id);
                            fileUploadViewHolder.showImageView();
                            imageFieldViewHolder = fileUploadViewHolder.getImageFieldViewHolder();
                        } else {
                            imageFieldViewHolder = null;
                        }
                        if (imageFieldViewHolder != null) {
                            if (TextUtils.isEmpty(displayFileName)) {
                                imageFieldViewHolder.hideView();
                            } else {
                                imageFieldViewHolder.showView();
                                // A bitmap the fragment already has is used as is. Only when none
                                // is returned is the sprite or a download tried.
                                Bitmap bitmapForFileUpload = getBitmapForFileUpload(context, displayFileName, zcFragment);
                                if (bitmapForFileUpload != null) {
                                    imageFieldViewHolder.imageView.setImageBitmap(bitmapForFileUpload);
                                    imageFieldViewHolder.showImageView();
                                } else {
                                    MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder;
                                    // The download holder is filled only for a block of type 2
                                    // with a report present. Otherwise null is passed and the
                                    // image loads without related-block details.
                                    if (zcDatablock == null || zcReport == null || zcDatablock.getBlockType() != 2) {
                                        mcImageDownloaderTaskHolder = null;
                                    } else {
                                        mcImageDownloaderTaskHolder = new MCImageDownloaderTaskHolder();
                                        mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock = zcDatablock.getViewID();
                                        mcImageDownloaderTaskHolder.imageFieldNameInRelatedDatablock = zcReport.getBaseFormLinkName() + "." + zcRecordValue.getField().getFieldName();
                                        mcImageDownloaderTaskHolder.baseRecordId = zcReport.getBaseRecordIdForRelatedDataBlockCase();
                                    }
                                    loadBitmapFromSpriteIfAvailable(
                                            null,
                                            context,
                                            zcFragment,
                                            detailViewFragment,
                                            displayFileName,
                                            imageFieldViewHolder.imageView,
                                            recordId,
                                            zcRecordValue,
                                            imageFieldViewHolder.progressContainer,
                                            null,
                                            null,
                                            mcImageDownloaderTaskHolder,
                                            zcDatablock != null ? zcDatablock.getIdentifier() : "",
                                            index);
                                }
                            }
                        }
                    } else {
                        if (fieldType == ZCFieldType.FILE_UPLOAD && (childView.getTag(R.id.holder_id) instanceof FileUploadViewHolder)) {
                            FileUploadViewHolder fileUploadViewHolder = (FileUploadViewHolder) childView.getTag(R.id.holder_id);
                            if (TextUtils.isEmpty(displayFileName)) {
                                fileUploadViewHolder.hideView();
                                mediaFieldViewHolder = null;
                            } else {
                                mediaFieldViewHolder = fileUploadViewHolder.getMediaFieldViewHolder();
                                fileUploadViewHolder.showFileUploadView();
                            }
                        } else {
                            mediaFieldViewHolder = childView.getTag(R.id.holder_id) instanceof MediaFieldViewHolder ? (MediaFieldViewHolder) childView.getTag(R.id.holder_id) : null;
                        }
                        if (mediaFieldViewHolder != null) {
                            String fieldDownloadDirectory;
                            boolean isInternalStorage = false;
                            final TextView fileIcon = mediaFieldViewHolder.fileIcon;
                            final ZCCustomTextView mediaFieldLine1 = mediaFieldViewHolder.mediaFieldLine1;
                            final ZCCustomTextView mediaFieldLine2 = mediaFieldViewHolder.mediaFieldLine2;
                            fieldDownloadDirectory = ZCBaseUtil.getFileDownloadLocation(context);
                            boolean isMediaDownloadAllowed = ZCBaseUtil.isMediaDownloadableForField(zcRecordValue);
                            if (TextUtils.isEmpty(displayFileName)) {
                                mediaFieldViewHolder.hideView();
                            } else {
                                mediaFieldViewHolder.showView();
                            }
                            String internalStorageDirPath = null;
                            if (fieldType == ZCFieldType.VIDEO) {
                                fileIcon.setText(R.string.icon_summary_video_field);
                                fieldDownloadDirectory = ZCBaseUtil.getVideoFieldDownloadLocation(context);
                                internalStorageDirPath = ZCBaseUtil.getInternalStorageVideoPathForReport(context);
                            } else if (fieldType == ZCFieldType.AUDIO) {
                                fileIcon.setText(R.string.icon_summary_mp3_field);
                                fieldDownloadDirectory = ZCBaseUtil.getAudioFileDownloadLocation(context);
                                internalStorageDirPath = ZCBaseUtil.getInternalStorageAudioPathForReport(context);
                            } else {
                                fileIcon.setText(getFileTypeIconSummaryNew(fileExt, context));
                            }
                            fileIcon.setTextColor(ZCBaseUtil.getThemeColor(context));
                            mediaFieldLine1.setTextColor(ZCBaseUtil.getThemeColor(context));
                            String label = context.getResources().getString(R.string.ui_label_open);
                            // Video, audio and media extensions are labelled "play". Everything
                            // else is labelled "open".
                            if (fieldType == ZCFieldType.VIDEO || fieldType == ZCFieldType.AUDIO || isMediaField(fileExt)) {
                                label = context.getResources().getString(R.string.ui_label_play);
                            }
                            // Lookup order: the external download folder first, then, for video
                            // and audio only, the app's internal folder. If downloads are allowed
                            // and neither copy exists, the external path is kept and the file is
                            // treated as external. If downloads are not allowed, the internal path
                            // is kept even when it is missing.
                            File fileToCheck = new File(Environment.getExternalStorageDirectory(), fieldDownloadDirectory + fileId);
                            // Only video and audio have an internal-storage copy to fall back to.
                            if (!fileToCheck.exists() && (fieldType == ZCFieldType.VIDEO || fieldType == ZCFieldType.AUDIO)) {
                                fileToCheck = new File(context.getFilesDir(), internalStorageDirPath + fileId);
                                if (isMediaDownloadAllowed && !fileToCheck.exists()) {
                                    fileToCheck = new File(Environment.getExternalStorageDirectory(), fieldDownloadDirectory + fileId);
                                    isInternalStorage = false;
                                } else {
                                    isInternalStorage = true;
                                }
                            }
                            final File fileDownloadPath = fileToCheck;
                            final boolean isFileStoredInInternalStorage = isInternalStorage;
                            // A file already on disk counts as ready only when no download for the
                            // same key is running. While a download runs, the progress bar shows
                            // even if a partial file exists.
                            if (fileDownloadPath.exists() && !downloaderRunningThreads.contains(zcRecordValue.getField().getFieldName() + recordId + displayFileName)) {
                                mediaFieldLine1.setText(label);
                                if (fieldType == ZCFieldType.AUDIO || fieldType == ZCFieldType.VIDEO) {
                                    String formattedDuration = getFileDuration(fileDownloadPath.getPath(), fieldType);
                                    if (formattedDuration == null || formattedDuration.isEmpty()) {
                                        mediaFieldLine2.setVisibility(View.GONE);
                                    } else {
                                        mediaFieldLine2.setText(formattedDuration);
                                    }
                                } else {
                                    mediaFieldLine2.setText(fileName);
                                }
                            } else if (downloaderRunningThreads.contains(zcRecordValue.getField().getFieldName() + recordId + displayFileName)) {
                                mediaFieldViewHolder.showProgressBar();
                            } else {
                                if (isMediaDownloadAllowed) {
                                    mediaFieldLine1.setText(context.getResources().getString(R.string.ui_label_download));
                                } else {
                                    mediaFieldLine1.setText(label);
                                }
                                // Size is taken as KB. Below 100 it is cut to a whole number, so
                                // 99.9 shows "99 KB". From 100 up it is divided by 1000, so 2500
                                // shows "2.50 MB". The default locale decides the decimal
                                // separator.
                                if (zcRecordValue.getSize() == 0.0f) {
                                    mediaFieldLine2.setText("");
                                    mediaFieldLine2.setVisibility(View.GONE);
                                } else if (zcRecordValue.getSize() < 100.0f) {
                                    mediaFieldLine2.setText(((int) zcRecordValue.getSize()) + " KB");
                                } else {
                                    mediaFieldLine2.setText(String.format("%.2f", new Object[]{Double.valueOf(((double) zcRecordValue.getSize()) * 0.001d)}) + " MB");
                                }
                            }
                            final MediaFieldViewHolder mediaFieldViewHolder2 = mediaFieldViewHolder;
                            // This key must match the entries in downloaderRunningThreads, so it
                            // is built the same way: field name, record id, then the display name.
                            final String downloadId = zcRecordValue.getField().getFieldName() + recordId + displayFileName;
                            mediaFieldViewHolder2.setDownloadId(downloadId);
                            AppPermissionRequestCallback anonymousClass67 = new AppPermissionRequestCallback() {
                                public void onPermissionRequestDenied() {
                                }

                                // Once permission is granted, the tap is replayed on the container
                                // so the user need not tap again.
                                public void onPermissionGranted() {
                                    mediaFieldViewHolder2.container.callOnClick();
                                }
                            };
                            FilePreviewUtil.UICallback anonymousClass68 = new FilePreviewUtil.UICallback() {

                            };
                            mediaFieldViewHolder2.container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }
                    }
                    index++;
                }
                // Children left over from an earlier, longer value are hidden, not removed, so a
                // later bind can reuse them.
                while (index < viewGroup.getChildCount()) {
                    if (viewGroup.getChildAt(index) != null) {
                        viewGroup.getChildAt(index).setVisibility(View.GONE);
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Builds an empty row for a media field and tags it at R.id.holder_id with the holder that
     * setRecordValuesForMediaField reads. Returns null for a null type or any type other than
     * image, signature, file upload, video or audio.
     */
    public static View getViewForMediaField(Context context, ZCFieldType fieldType) {
        if (fieldType == null) {
            return null;
        }
        if (fieldType.equals(ZCFieldType.IMAGE) || fieldType.equals(ZCFieldType.SIGNATURE) || fieldType.equals(ZCFieldType.FILE_UPLOAD)) {
            FrameLayout progressLayoutContainer = new FrameLayout(context);
            progressLayoutContainer.setLayoutParams(new ViewGroup.LayoutParams(-1, ZCBaseUtil.dp2px(72, context)));
            progressLayoutContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.media_field_retry_outline_stroke));
            progressLayoutContainer.setId(R.id.progressBarLayout);
            FrameLayout.LayoutParams progressBarParam = new FrameLayout.LayoutParams(ZCBaseUtil.dp2px(20, context), ZCBaseUtil.dp2px(20, context));
            // 17 is Gravity.CENTER, the vertical flag 16 plus the horizontal flag 1.
            progressBarParam.gravity = 17;
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setLayoutParams(progressBarParam);
            progressLayoutContainer.addView(progressBar);
            FrameLayout imageRootContainer = new FrameLayout(context);
            imageRootContainer.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
            imageRootContainer.setId(R.id.imageFieldContainer);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            imageView.setAdjustViewBounds(true);
            imageView.setVisibility(View.GONE);
            imageView.setId(R.id.image_view);
            imageRootContainer.addView(imageView);
            // Added after the image so the progress box draws on top of it.
            imageRootContainer.addView(progressLayoutContainer);
            if (fieldType.equals(ZCFieldType.FILE_UPLOAD)) {
                // A file-upload row stacks the image container and the audio/video layout in one
                // frame. The holder shows one or the other depending on the file extension.
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.addView(imageRootContainer);
                View fileUploadLayoutView = LayoutInflater.from(context).inflate(R.layout.summary_fileupload_audio_video, null);
                fileUploadLayoutView.setId(R.id.fileUploadFieldContainer);
                frameLayout.addView(fileUploadLayoutView);
                frameLayout.setTag(R.id.holder_id, new FileUploadViewHolder(frameLayout));
                return frameLayout;
            }
            imageRootContainer.setTag(R.id.holder_id, new ImageFieldViewHolder(imageRootContainer));
            return imageRootContainer;
        } else if (!fieldType.equals(ZCFieldType.VIDEO) && !fieldType.equals(ZCFieldType.AUDIO)) {
            return null;
        } else {
            View fileUploadLayoutView2 = LayoutInflater.from(context).inflate(R.layout.summary_fileupload_audio_video, null);
            fileUploadLayoutView2.setTag(R.id.holder_id, new MediaFieldViewHolder(fileUploadLayoutView2));
            return fileUploadLayoutView2;
        }
    }
}
