package com.zoho.creator.ui.base;

import com.zoho.creator.framework.exception.ZCException;

/**
 * A ZCTaskInvoker that is told which task runs (the task's id), may check it for cancellation,
 * and hears of every end of a task, failed or not.
 */
public interface ZCTaskInvokerExtended extends ZCTaskInvoker {

    void doInBackground(int taskId, ZCAsyncTaskHelper taskHelper) throws ZCException, CloneNotSupportedException;

    void onPostExecute(int taskId);

    /**
     * Called after each task ends; exception is null on success.
     */
    void onAsyncTaskFinished(int taskId, ZCException exception);
}
