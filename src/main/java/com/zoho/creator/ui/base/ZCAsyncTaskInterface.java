package com.zoho.creator.ui.base;

import android.view.View;

/**
 * A ZCTaskInvoker that is not a fragment or an activity supplies the view that holds its loader
 * and reload page.
 */
public interface ZCAsyncTaskInterface {
    View getContentView();
}
