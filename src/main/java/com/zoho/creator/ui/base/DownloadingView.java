package com.zoho.creator.ui.base;

/**
 * The progress of one report being saved for offline use: records come in batches of
 * recordsPerRequest, and the time the last batch took gives the estimate of the time left.
 */
public class DownloadingView {

    private final String tableName;
    private final String appOwner;
    private final String appLinkName;
    private final String viewLinkName;
    private final String appDisplayName;
    private final String viewDisplayName;
    private final int totalRecordsCount;
    private final int recordsPerRequest;
    private int downloadedRecordsCount;
    /**
     * Milliseconds one batch takes; -1 until a batch has been timed.
     */
    private long estimatedTimeForOneRequest;
    private long requestHitTime = -1;
    private boolean isCancelled = false;
    private boolean isDownloadFinished = false;
    private boolean isCompletedSeenByUser = false;
    private float tempProgress = 0;
    private long tempEstimationTime = -1;

    public DownloadingView(String tableName, String appOwner, String appLinkName, String viewLinkName,
                           String appDisplayName, String viewDisplayName, int totalRecordsCount,
                           int recordsPerRequest, int downloadedRecordsCount, long estimatedTimeForOneRequest) {
        this.tableName = tableName;
        this.appOwner = appOwner;
        this.appLinkName = appLinkName;
        this.viewLinkName = viewLinkName;
        this.appDisplayName = appDisplayName;
        this.viewDisplayName = viewDisplayName;
        this.totalRecordsCount = totalRecordsCount;
        this.recordsPerRequest = recordsPerRequest;
        this.downloadedRecordsCount = downloadedRecordsCount;
        this.estimatedTimeForOneRequest = estimatedTimeForOneRequest;
    }

    public String getTableName() {
        return tableName;
    }

    public String getAppOwner() {
        return appOwner;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getViewLinkName() {
        return viewLinkName;
    }

    public String getAppDisplayName() {
        return appDisplayName;
    }

    public String getViewDisplayName() {
        return viewDisplayName;
    }

    /**
     * Marks the start of a batch request; the time left counts down from here.
     */
    public void setRequestHitTime(long requestHitTime) {
        this.requestHitTime = requestHitTime;
    }

    /**
     * One more batch has been stored. timeTakenForRequest (ms) becomes the estimate for each
     * further batch, and the next batch starts now; doneCreating marks the last batch.
     */
    public void increaseProgress(long timeTakenForRequest, boolean doneCreating) {
        downloadedRecordsCount = Math.min(totalRecordsCount, downloadedRecordsCount + recordsPerRequest);
        estimatedTimeForOneRequest = timeTakenForRequest;
        requestHitTime = System.currentTimeMillis();
        if (doneCreating) {
            isDownloadFinished = true;
        }
    }

    /**
     * Updates the progress and the time left that getTempProgress and getTempEstimationTime give.
     */
    public void calculateChangedProgressAndEstimatedTime() {
        tempProgress = isProgressCompleted() ? 100 : getProgressForRecords(downloadedRecordsCount);
        if (tempProgress >= 100) {
            tempEstimationTime = -1;
            isCompletedSeenByUser = true;
        } else if (estimatedTimeForOneRequest < 0) {
            tempEstimationTime = -1;
        } else {
            long timeSinceRequest = requestHitTime > 0 ? System.currentTimeMillis() - requestHitTime : 0;
            tempEstimationTime = Math.max(0, getEstimatedTimeForCompletion() - timeSinceRequest);
        }
    }

    /**
     * The progress (0 to 100) of the last calculateChangedProgressAndEstimatedTime.
     */
    public float getTempProgress() {
        return tempProgress;
    }

    /**
     * The time left in ms of the last calculateChangedProgressAndEstimatedTime; -1 when unknown or
     * done.
     */
    public long getTempEstimationTime() {
        return tempEstimationTime;
    }

    /**
     * The progress once the batch under way is stored.
     */
    public float getNextProgress() {
        if (isProgressCompleted()) {
            return 100;
        }
        return getProgressForRecords(downloadedRecordsCount + recordsPerRequest);
    }

    /**
     * The time in ms the remaining batches take from the start of the current one; -1 before a
     * batch has been timed.
     */
    public long getEstimatedTimeForCompletion() {
        if (estimatedTimeForOneRequest < 0) {
            return -1;
        }
        int remainingRecords = Math.max(0, totalRecordsCount - downloadedRecordsCount);
        int remainingRequests = (remainingRecords + recordsPerRequest - 1) / recordsPerRequest;
        return remainingRequests * estimatedTimeForOneRequest;
    }

    public long getEstimatedTimeForOneRequest() {
        return estimatedTimeForOneRequest;
    }

    public boolean isProgressCompleted() {
        return isDownloadFinished || downloadedRecordsCount >= totalRecordsCount;
    }

    /**
     * True once the progress shown (calculateChangedProgressAndEstimatedTime) has reached 100.
     */
    public boolean isCompletedSeenByUser() {
        return isCompletedSeenByUser;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setIsCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    private float getProgressForRecords(int recordsCount) {
        if (totalRecordsCount <= 0) {
            return 100;
        }
        return Math.min(100f, recordsCount * 100f / totalRecordsCount);
    }
}
