package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.os.AsyncTask;

import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.ZCFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads ahead the images of a report's records, into the report screen's memory cache, from
 * which the cards take them.
 */
public class MCSpriteImageDownloader {

    private final Context context;
    private final ZCReport zcReport;
    private final ZCFragment fragment;
    private final List<MCImageDownloaderTask> tasks = new ArrayList<>();

    public MCSpriteImageDownloader(Context context, ZCReport zcReport, ZCFragment fragment) {
        this.context = context;
        this.zcReport = zcReport;
        this.fragment = fragment;
    }

    /**
     * Starts the downloads of the images of the records from this index on (those of a page that
     * has just come).
     */
    public void downloadImagesIfRequired(int fromIndex) {
        List<ZCRecord> records = ZCViewUtil.getRecords(zcReport);
        for (int index = Math.max(fromIndex, 0); index < records.size(); index++) {
            ZCRecord record = records.get(index);
            for (ZCRecordValue recordValue : record.getValues()) {
                if (recordValue.getField() != null && recordValue.getField().getType() == ZCFieldType.IMAGE
                        && recordValue.getDisplayValue() != null && !recordValue.getDisplayValue().isEmpty()) {
                    MCImageDownloaderTask task = new MCImageDownloaderTask(null, context, fragment, null);
                    task.setImageType(1);
                    task.setRecordValue(recordValue, record.getRecordId());
                    tasks.add(task);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true, recordValue.getDisplayValue());
                }
            }
        }
    }

    public void cancelAllTasks() {
        for (MCImageDownloaderTask task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }
}
