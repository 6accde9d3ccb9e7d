package com.zoho.creator.ui.report.base;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.zoho.creator.framework.interfaces.TaskStatusCallback;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.zml.android.util.PrintCallback;
import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ZCViewUtil {

    /**
     * Static, so every print settings dialog shares this flag. Each new dialog resets it.
     */
    private static boolean isPageNumberShown;
    /**
     * Must be assigned before a file row is built or clicked, since it is read without a null
     * check.
     */
    static List<String> downloaderRunningThreads;

    public interface OnPostSummaryFileDownloadActionsHelper {
        boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(String str);
    }

    public static View getViewForMediaField(final Activity context, final ZCFragment containerFrag, final DetailViewFragment detailViewFrag, final ZCRecordValue zcRecordValue, RelativeLayout parentLayout, final String recId, boolean loadImagesSynchronously, ZCBaseUtil.MCImageDownloaderTaskHolder holder, OnPostSummaryFileDownloadActionsHelper helper, ZCDatablock datablock) {
        // An empty value yields an empty LinearLayout that fills its parent, so callers always get
        // a non-null view.
        if (zcRecordValue.getValue().length() > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout mediaLayout = new LinearLayout(context);
            mediaLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            mediaLayout.setOrientation(1);
            final ZCFieldType fieldType = zcRecordValue.getField().getType();
            // A multi-file field joins its files with ", " in the display value, and each piece
            // becomes its own row or image. A file name that itself contains ", " is split into
            // separate pieces.
            String[] values = zcRecordValue.getDisplayValue().split(", ");
            for (int i = 0; i < values.length; i++) {
                final String value = values[i];
                // If there is no dot, lastIndexOf gives -1 and the whole value becomes the
                // extension. The same holds for "/" with the file name and "_" with the display
                // name.
                final String fileExtension = value.substring(value.lastIndexOf(".") + 1);
                String fileName = value.substring(value.lastIndexOf("/") + 1);
                String displayName = fileName.substring(fileName.indexOf("_") + 1);
                // A non-image field whose extension is not a supported image format gets a file
                // row. Image fields, and any value with a supported image extension, are rendered
                // as pictures.
                if (!zcRecordValue.getField().getType().equals(ZCFieldType.IMAGE) && (fileExtension == null || !ZCBaseUtil.supportedImageFormats.contains(fileExtension))) {
                    // Files, audio and video are shown as a labelled row; they are skipped when images are loaded synchronously
                    if (value.length() > 0 && !loadImagesSynchronously) {
                        View fileView = inflater.inflate(R.layout.summary_fileupload_audio_video, null);
                        TextView fileIcon = (ZCCustomTextView) fileView.findViewById(R.id.fileIcon);
                        LinearLayout mainLayout = (LinearLayout) fileView.findViewById(R.id.mainLayout1);
                        LinearLayout detailsLayout = (LinearLayout) fileView.findViewById(R.id.mediaFieldDetailsLayout);
                        ZCCustomTextView line1 = (ZCCustomTextView) fileView.findViewById(R.id.mediaFieldLine1);
                        ZCCustomTextView line2 = (ZCCustomTextView) fileView.findViewById(R.id.mediaFieldLine2);
                        ProgressBar progressBar = (ProgressBar) fileView.findViewById(R.id.progressBarDownloader);
                        String fileDownloadLocation = ZCBaseUtil.getFileDownloadLocation(context);
                        boolean mediaDownloadableForField = ZCBaseUtil.isMediaDownloadableForField(zcRecordValue);
                        String internalStoragePath;
                        // Only audio and video have an internal storage path. Other files use the
                        // generic download location and never read internalStoragePath.
                        if (fieldType == ZCFieldType.VIDEO) {
                            fileIcon.setText(R.string.icon_summary_video_field);
                            fileDownloadLocation = ZCBaseUtil.getVideoFieldDownloadLocation(context);
                            internalStoragePath = ZCBaseUtil.getInternalStorageVideoPathForReport(context);
                        } else if (fieldType == ZCFieldType.AUDIO) {
                            fileIcon.setText(R.string.icon_summary_mp3_field);
                            fileDownloadLocation = ZCBaseUtil.getAudioFileDownloadLocation(context);
                            internalStoragePath = ZCBaseUtil.getInternalStorageAudioPathForReport(context);
                        } else {
                            fileIcon.setText(getFileTypeIconSummaryNew(fileExtension, context));
                            internalStoragePath = null;
                        }
                        fileIcon.setTextColor(ZCBaseUtil.getThemeColor(context));
                        line1.setTextColor(ZCBaseUtil.getThemeColor(context));
                        String actionLabel = context.getResources().getString(R.string.ui_label_open);
                        if (fieldType == ZCFieldType.VIDEO || fieldType == ZCFieldType.AUDIO || isMediaField(fileExtension)) {
                            actionLabel = context.getResources().getString(R.string.ui_label_play);
                        }
                        File externalFile = new File(Environment.getExternalStorageDirectory(), fileDownloadLocation + fileName);
                        final File mediaFile;
                        // Audio and video may also have been stored in the app's internal storage
                        if (!externalFile.exists() && (fieldType == ZCFieldType.VIDEO || fieldType == ZCFieldType.AUDIO)) {
                            File internalFile = new File(context.getFilesDir(), internalStoragePath + fileName);
                            if (!mediaDownloadableForField || internalFile.exists()) {
                                mediaFile = internalFile;
                            } else {
                                mediaFile = externalFile;
                            }
                        } else {
                            mediaFile = externalFile;
                        }
                        // This key is what downloaderRunningThreads holds while a download runs.
                        // While it is present, a progress bar is shown and taps are ignored.
                        final String downloadKey = zcRecordValue.getField().getFieldName() + recId + value;
                        // Order matters: a file that exists but is still being written by a
                        // download must show progress, not the open/play label.
                        if (mediaFile.exists() && !downloaderRunningThreads.contains(downloadKey)) {
                            line1.setText(actionLabel);
                            if (fieldType != ZCFieldType.AUDIO && fieldType != ZCFieldType.VIDEO) {
                                line2.setText(displayName);
                            } else {
                                // Audio and video show their duration instead of the name. The
                                // line is hidden when the duration cannot be read.
                                String fileDuration = getFileDuration(mediaFile.getPath(), fieldType);
                                if (fileDuration != null && !fileDuration.isEmpty()) {
                                    line2.setText(fileDuration);
                                } else {
                                    line2.setVisibility(8);
                                }
                            }
                        } else if (downloaderRunningThreads.contains(downloadKey)) {
                            progressBar.setVisibility(0);
                            detailsLayout.setVisibility(8);
                        } else {
                            if (mediaDownloadableForField) {
                                line1.setText(context.getResources().getString(R.string.ui_label_download));
                            } else {
                                line1.setText(actionLabel);
                            }
                            // A size of 0 hides the second line. Below 100 the size is truncated
                            // to whole KB, for example 99.9 shows "99 KB". From 100 on it is shown
                            // in MB, for example 250 shows "0.25 MB" and 2500 shows "2.50 MB".
                            // String.format uses the default locale, so the decimal separator may
                            // be a comma.
                            if (zcRecordValue.getSize() != 0.0f) {
                                if (zcRecordValue.getSize() < 100.0f) {
                                    line2.setText((int) zcRecordValue.getSize() + " KB");
                                } else {
                                    line2.setText(String.format("%.2f", zcRecordValue.getSize() * 0.001) + " MB");
                                }
                            } else {
                                line2.setText("");
                                line2.setVisibility(8);
                            }
                        }
                        mainLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                // A tap opens only a fully downloaded local file. It does nothing
                                // while a download runs or when the file is absent.
                                if (downloaderRunningThreads.contains(downloadKey) || !mediaFile.exists()) {
                                    return;
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The MIME type may be null for an unknown extension, in which
                                // case the intent carries no type.
                                intent.setDataAndType(Uri.fromFile(mediaFile), MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase()));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // If no app can handle the file, the error is only logged and
                                    // the user sees nothing.
                                    Log.e("", e.toString());
                                }
                            }
                        });
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                        // Every item except the first gets 10dp of top spacing.
                        if (mediaLayout.getChildCount() > 0) {
                            fileView.setPadding(0, (int) (density * 10.0f), 0, 0);
                        }
                        mediaLayout.addView(fileView, params);
                    }
                } else if (value.length() > 0) {
                    LinearLayout imageContainer = new LinearLayout(context);
                    imageContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    RelativeLayout progressBarLayout = (RelativeLayout) inflater.inflate(R.layout.summary_image_download_progressbar_layout, null).findViewById(R.id.progressBarLayout);
                    ImageView imageView = new ImageView(context, null);
                    imageView.setAdjustViewBounds(true);
                    // A bitmap already available locally is shown at once. Only this branch makes
                    // the image tappable for preview.
                    Bitmap bitmapForFileUpload = getBitmapForFileUpload(context, value, containerFrag);
                    if (bitmapForFileUpload != null) {
                        imageView.setImageBitmap(bitmapForFileUpload);
                        final int imagePosition = i;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                // Preview is opened only from the detail view or a table view
                                if (detailViewFrag == null) {
                                    if (!(containerFrag instanceof ZCViewInterface) || !((ZCViewInterface) containerFrag).isTableViewFragment()) {
                                        return;
                                    }
                                }
                                Intent intent = new Intent(context, SummaryImagePreviewActivity.class);
                                intent.putExtra("BITMAP_KEY", value);
                                intent.putExtra("SUMMARY_CURRENT_RECORD_ID", recId);
                                intent.putExtra("IS_OFFLINE_FLOW", false);
                                intent.putExtra("SUMMARY_FIELD_TO_SHOW", zcRecordValue.getField().getFieldName());
                                intent.putExtra("IMAGE_POS_IN_FIELD", imagePosition);
                                if (fieldType.equals(ZCFieldType.SIGNATURE)) {
                                    intent.putExtra("IS_SIGNATURE", true);
                                }
                                context.startActivity(intent);
                            }
                        });
                    } else if (loadImagesSynchronously) {
                        // If cancelPotentialWork returns false, no task starts and the view keeps
                        // no placeholder.
                        if (cancelPotentialWork(value, imageView)) {
                            MCImageDownloaderTask task = new MCImageDownloaderTask(null, context, containerFrag, detailViewFrag);
                            Bitmap placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.imagedrawable);
                            imageView.setImageDrawable(new MCRecordListAdapter.AsyncDrawable(context.getResources(), placeholderBitmap, task));
                            if (holder != null) {
                                task.setMCImageDownloaderTaskHolder(holder);
                            }
                            task.setImageType(1);
                            task.setRecordValue(zcRecordValue, recId);
                            Bitmap downloadedBitmap;
                            try {
                                // get() blocks the caller until the download task finishes. On
                                // interruption or failure the image is left showing the
                                // placeholder.
                                downloadedBitmap = (Bitmap) task.execute(true, new String[]{value}).get();
                            } catch (InterruptedException e) {
                                Log.e("", e.toString());
                                downloadedBitmap = null;
                            } catch (ExecutionException e) {
                                Log.e("", e.toString());
                                downloadedBitmap = null;
                            }
                            if (downloadedBitmap != null) {
                                imageView.setImageBitmap(downloadedBitmap);
                            }
                        }
                    } else {
                        // The datablock is read only on this asynchronous path, so it must be
                        // non-null whenever images are loaded this way.
                        String identifier = datablock.getIdentifier();
                        loadBitmapFromSpriteIfAvailable(null, context, containerFrag, detailViewFrag, value, imageView, recId, zcRecordValue, progressBarLayout, null, null, holder, identifier, i);
                        // The progress overlay is added only on this path; the other image paths
                        // never show it.
                        imageContainer.addView(progressBarLayout);
                    }
                    imageContainer.addView(imageView, new LinearLayout.LayoutParams(-2, -2));
                    if (mediaLayout.getChildCount() > 0) {
                        imageContainer.setPadding(0, (int) (density * 10.0f), 0, 0);
                    }
                    mediaLayout.addView(imageContainer);
                }
            }
            return mediaLayout;
        }
        View emptyView = new LinearLayout(context);
        emptyView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        return emptyView;
    }

    /**
     * Returns "" when the duration is missing or reading fails; the caller then hides the line.
     * Key 9 is MediaMetadataRetriever.METADATA_KEY_DURATION, in milliseconds. Example: 3725600 ms
     * gives hours 1, minutes 2, seconds 5, plus what roundOffValueToSecondsFromMilliseconds adds
     * for the 600 ms remainder. That is "1:02:05" for audio and "1:2:05" for video, since minutes
     * are zero-padded only for audio.
     */
    static String getFileDuration(String url, ZCFieldType type) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(url);
            String trackLength = retriever.extractMetadata(9);
            if (trackLength == null) {
                return "";
            }
            long milliSeconds = Long.parseLong(trackLength);
            long totalSeconds = milliSeconds / 1000;
            int totalMiliSeconds = (int) (milliSeconds % 1000);
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds - (3600 * hours)) / 60;
            long seconds = (totalSeconds - ((3600 * hours) + (60 * minutes))) + ((long) ZCBaseUtil.roundOffValueToSecondsFromMilliseconds(totalMiliSeconds));
            String str = hours > 0 ? hours + ":" : "";
            if (minutes >= 10 || type != ZCFieldType.AUDIO) {
                str = str + minutes + ":";
            } else {
                str = str + "0" + minutes + ":";
            }
            if (seconds < 10) {
                return str + "0" + seconds;
            }
            return str + seconds;
        } catch (Exception e) {
            Log.e("", e.toString());
            return "";
        }
    }

    public static void showPrintSettingsDialog(final ZCBaseActivity mActivity, final ZCReport zcReport, final List<ZCRecord> selectedRecords, boolean isAllRecords, final PrintAttributes.MediaSize mediaSize, final String filename) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.ChoiceButtonStyle));
        builder.setTitle(R.string.recordlisting_action_print_label_settingstitle);
        CharSequence[] titleList = new CharSequence[]{mActivity.getResources().getString(R.string.recordlisting_action_print_settings_showrecordnumber)};
        // For "all records" the caller's list is cleared and refilled in place, so the caller sees
        // the change.
        if (isAllRecords) {
            selectedRecords.clear();
            selectedRecords.addAll(getRecords(zcReport));
        }
        // Starts unchecked to match the null checked-items array passed below.
        isPageNumberShown = false;
        builder.setMultiChoiceItems(titleList, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // There is only one choice item, so each click flips the flag rather than reading
                // isChecked.
                ZCViewUtil.isPageNumberShown = !ZCViewUtil.isPageNumberShown;
            }
        });
        builder.setPositiveButton(mActivity.getResources().getString(R.string.ui_label_print), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Printing starts only after the audit log succeeds. On failure nothing is printed
                // and no message is shown.
                ZCViewUtil.performAuditLog(mActivity, zcReport, selectedRecords.size(), new TaskStatusCallback() {
                    @Override
                    public void onSuccess() {
                        // The flag is read when printing starts, so it reflects the last toggle in
                        // the dialog.
                        ZCViewUtil.setSettingsToZCPrintDocumentAdapter(mActivity, ZCViewUtil.isPageNumberShown, mediaSize, filename, selectedRecords, zcReport, null);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });
        builder.setNegativeButton(mActivity.getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Button colours are themed only when a current application is set.
        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
            alert.getButton(-1).setTextColor(ZCBaseUtil.getThemeColor(mActivity));
            alert.getButton(-2).setTextColor(ZCBaseUtil.getThemeColor(mActivity));
        }
        ZCBaseUtil.customizeTextInAlertDialog(alert, mActivity);
    }

    public static ZCPrintDocumentAdapter setSettingsToZCPrintDocumentAdapter(ZCBaseActivity mActivity, boolean isPageNumberShown, PrintAttributes.MediaSize mediaSize, String filename, List<ZCRecord> selectedRecords, ZCReport zcReport, View viewWebView) {
        return setSettingsToZCPrintDocumentAdapter(mActivity, isPageNumberShown, mediaSize, filename, selectedRecords, zcReport, viewWebView, null);
    }

    public static ZCPrintDocumentAdapter setSettingsToZCPrintDocumentAdapter(ZCBaseActivity mActivity, boolean isPageNumberShown, PrintAttributes.MediaSize mediaSize, String filename, List<ZCRecord> selectedRecords, ZCReport zcReport, View viewWebView, PrintCallback printCallback) {
        // The Android print framework exists from API 19. Below that nothing is printed and null
        // is returned.
        if (Build.VERSION.SDK_INT >= 19) {
            PrintManager printManager = (PrintManager) mActivity.getPrimaryBaseContext().getSystemService("print");
            String jobName = mActivity.getString(R.string.ui_label_appname) + "\n";
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            // A4 is used when no media size is given.
            if (mediaSize == null) {
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            } else {
                builder.setMediaSize(mediaSize);
            }
            ZCPrintDocumentAdapter printAdapterObject = new ZCPrintDocumentAdapter(mActivity, printCallback);
            printAdapterObject.setConstructHere(true);
            printAdapterObject.setPageNumberShown(isPageNumberShown);
            printAdapterObject.setFileName(filename);
            printAdapterObject.setSelectedRecords(selectedRecords);
            printAdapterObject.setZcReport(zcReport);
            printAdapterObject.setViewToBeFrontForPrint(viewWebView);
            // The adapter is returned so callers can keep a reference to the running print job's
            // adapter.
            printManager.print(jobName, printAdapterObject, builder.build());
            return printAdapterObject;
        }
        return null;
    }

    public static void setSettingsToZCPrintDocumentAdapterNew(ZCBaseActivity mActivity, PrintAttributes.MediaSize mediaSize, String title, String tableHtml, PrintCallback printCallback) {
        // Same API 19 guard and A4 default as above, but it prints prepared HTML instead of
        // records and returns nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            PrintManager printManager = (PrintManager) mActivity.getPrimaryBaseContext().getSystemService("print");
            String jobName = mActivity.getString(R.string.ui_label_appname) + "\n";
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            if (mediaSize == null) {
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            } else {
                builder.setMediaSize(mediaSize);
            }
            printManager.print(jobName, new ZCPrintDocumentAdapterNew(mActivity, title, tableHtml, printCallback), builder.build());
        }
    }
}
