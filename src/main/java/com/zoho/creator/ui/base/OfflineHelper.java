package com.zoho.creator.ui.base;

/**
 * Progress callbacks of a report download for offline use, keyed by the offline table name.
 */
public interface OfflineHelper {

    void initialDownloadStarted(String tableName, int totalRecordsCount, boolean isResumed);

    void setProgress(String tableName, long incrementValue, boolean doneCreating);

    boolean isCancelled(String tableName);

    void setFinished(String tableName, boolean isCancelled);

    void setErrorOccurred(String tableName, Exception e);
}
