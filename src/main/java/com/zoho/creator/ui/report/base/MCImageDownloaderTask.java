/*
 * Runs one image download on a background thread. The record value, its id and the task holder
 * should be set before execute, because doInBackground builds its download mapping from them and
 * returns null while the value is missing. The url the task settles on is kept, so getData reports
 * which image it is fetching. isDoInBackStarted tells callers through
 * ImageDownloadUtil.AsyncTaskInterface whether the work has begun.
 */
package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.ui.base.ImageDownloadUtil;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;

/**
 * Downloads the image of a record's value (execute(useCache, url)), and keeps it in the report
 * screen's memory cache under its url. Its caller shows it (the view's AsyncDrawable holds the
 * task until then, see ZCViewUtil.cancelPotentialWork).
 */
public class MCImageDownloaderTask extends AsyncTask<Object, Void, Bitmap> implements ImageDownloadUtil.AsyncTaskInterface {

    private final Context context;
    private final ZCFragment fragment;
    private final String size;
    private ZCRecordValue recordValue;
    private String recordId;
    private ZCBaseUtil.MCImageDownloaderTaskHolder taskHolder;
    private String url;
    private boolean isDoInBackStarted = false;

    public MCImageDownloaderTask(String size, Context context, ZCFragment fragment, DetailViewFragment detailViewFragment) {
        this.size = size;
        // The task keeps the application context, so a running task holds no reference to an
        // activity.
        this.context = context.getApplicationContext();
        this.fragment = fragment;
    }

    public void setImageType(int imageType) {
    }

    public void setRecordValue(ZCRecordValue recordValue, String recordId) {
        this.recordValue = recordValue;
        this.recordId = recordId;
    }

    public void setMCImageDownloaderTaskHolder(ZCBaseUtil.MCImageDownloaderTaskHolder taskHolder) {
        this.taskHolder = taskHolder;
    }

    /**
     * params: whether a cached copy may be used, then the image's url (a String or String[]).
     */
    @Override
    protected Bitmap doInBackground(Object... params) {
        Object urlParam = params.length > 1 ? params[1] : null;
        if (urlParam instanceof String[]) {
            // From an array, only the first url is used; an empty array counts as no url.
            urlParam = ((String[]) urlParam).length > 0 ? ((String[]) urlParam)[0] : null;
        }
        url = (String) urlParam;
        // A task that is cancelled, has no url or has no record value ends here, before the
        // started flag is set.
        if (isCancelled() || url == null || url.isEmpty() || recordValue == null) {
            return null;
        }
        isDoInBackStarted = true;
        try {
            ImageDownloadUtil.FileDownloadDataHolderForReport dataHolder = ImageDownloadUtil.INSTANCE.constructFileMappingHolder(
                    recordId, recordValue, null, null, taskHolder, url, 0);
            // A null size is passed on as an empty string.
            Bitmap bitmap = ImageDownloadUtil.INSTANCE.downloadFileForReportSync(context, dataHolder, url, size != null ? size : "");
            if (bitmap != null && fragment instanceof ZCViewInterface) {
                ((ZCViewInterface) fragment).addBitmapToMemoryCache(url, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            Log.e("MCImageDownloaderTask", String.valueOf(e.getMessage()));
            // Any failure during the download is logged and gives no image.
            return null;
        }
    }

    @Override
    public boolean isDoInBackStarted() {
        return isDoInBackStarted;
    }

    @Override
    public String getData() {
        return url;
    }
}
