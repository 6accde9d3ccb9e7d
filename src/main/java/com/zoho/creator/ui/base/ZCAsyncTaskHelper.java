package com.zoho.creator.ui.base;

/**
 * Lets the background work of a ZCAsyncTask see whether the task was cancelled.
 */
public interface ZCAsyncTaskHelper {
    boolean isCancelled();
}
