package com.zoho.creator.ui.base;

import android.content.Context;

import com.zoho.creator.framework.exception.ZCException;

/**
 * The screen a ZCAsyncTask works for: doInBackground runs off the main thread, onPostExecute on
 * it after success. The ids name the loader and reload page layouts in the screen (0 for none).
 */
public interface ZCTaskInvoker {

    Context getContext();

    void doInBackground() throws ZCException, CloneNotSupportedException;

    void onPostExecute();

    int getProgressBarId();

    int getReloadPageId();

    boolean getShowCrouton();

    void setShowCrouton(boolean showCrouton);
}
