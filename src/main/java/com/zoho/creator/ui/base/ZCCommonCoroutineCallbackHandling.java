package com.zoho.creator.ui.base;

import com.zoho.creator.framework.exception.ZCException;

/**
 * Screen-level hooks that ZCBaseUtilKt.initViewModel calls for each state of a view model's
 * screenResource, after its default handling.
 */
public interface ZCCommonCoroutineCallbackHandling {

    void onLoading(AsyncProperties result);

    void onSuccess(AsyncProperties result);

    void onError(AsyncProperties result, ZCException e);
}
