/*
 * Prepares records' files on a background thread and then hands them to a sharing intent.
 * setIntentForSharingAction has to be called before execute, because doInBackground reads the
 * isShareOnApp flag and onPostExecute reads the intent and request code. doInBackground turns each
 * template into a file and collects a content URI for each file it wrote. onPostExecute attaches
 * that list to the intent and starts the receiving app for a result.
 */
package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zoho.creator.framework.network.NetworkUtil;
import com.zoho.creator.framework.utils.URLPair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads records' files, then shares them with the app that the sharing intent names. Each
 * file is kept at its local path under the external storage: downloaded from its address, or
 * written from its text content or its image. The text content goes as a file only to the apps
 * that take it so (isShareOnApp), the others have it as the intent's text.
 */
public class MCFilesDownloadTask extends AsyncTask<Object, Object, Object> {

    private final Activity activity;
    private final List<MCDownloadFilesTemplateForSharing> files;
    private Intent sharingIntent;
    private int requestCode;
    private boolean isShareOnApp;

    public MCFilesDownloadTask(Activity activity, List<MCDownloadFilesTemplateForSharing> files) {
        this.activity = activity;
        // The list is copied, so later changes to the caller's list do not alter what the
        // background loop walks.
        this.files = new ArrayList<>(files);
    }

    public void setIntentForSharingAction(Intent sharingIntent, int requestCode, boolean isShareOnApp) {
        this.sharingIntent = sharingIntent;
        this.requestCode = requestCode;
        this.isShareOnApp = isShareOnApp;
    }

    @Override
    protected Object doInBackground(Object... params) {
        List<Uri> fileUris = new ArrayList<>();
        for (MCDownloadFilesTemplateForSharing template : files) {
            // When the target app does not take text as a file, a template with text content is
            // skipped entirely and gives no URI.
            if (template.getContent() != null && !isShareOnApp) {
                continue;
            }
            File file = new File(Environment.getExternalStorageDirectory(), template.getLocalPathToStore());
            // The parent folders of the local path are created first, so that FileOutputStream can
            // open a file nested below them.
            file.getParentFile().mkdirs();
            try (OutputStream outputStream = new FileOutputStream(file)) {
                // A download address wins over text content, and text content wins over an image.
                if (template.getDownloadUrl() != null) {
                    NetworkUtil.INSTANCE.downloadFile(new URLPair(template.getDownloadUrl(), null, null), outputStream, null);
                } else if (template.getContent() != null) {
                    outputStream.write(template.getContent().getBytes(StandardCharsets.UTF_8));
                } else if (template.getBitmap() != null) {
                    template.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }
            } catch (Exception e) {
                Log.e("MCFilesDownloadTask", String.valueOf(e.getMessage()));
                // A file that fails to open, download or write is left out of the list, and
                // sharing goes on with the rest.
                continue;
            }
            // The authority is the package name plus ".provider" and has to match a FileProvider
            // the app declares. The content URI lets the receiving app read the file without
            // storage permission.
            fileUris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
        }
        return fileUris;
    }

    @Override
    protected void onPostExecute(Object fileUris) {
        // With no intent set, the task only stores the files.
        if (sharingIntent == null) {
            return;
        }
        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>((List<Uri>) fileUris));
        // This flag lets the receiving app open the content URIs attached as EXTRA_STREAM.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(sharingIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e("MCFilesDownloadTask", e.toString());
        }
    }
}
