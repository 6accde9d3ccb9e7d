package com.zoho.creator.ui.base;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zoho.creator.framework.exception.ZCException;

/**
 * Base of the component screens. executeAsync finds the loader and reload page layouts in
 * getFragmentView(). After a print started from the screen, it is finished or reloaded when it
 * comes back, as setFinishAfterPrint / setRefreshAfterPrint asked.
 */
public abstract class ZCFragment extends Fragment implements CoroutineTaskInvoker {

    private boolean finishAfterPrint = false;
    private boolean refreshAfterPrint = false;
    /**
     * The result callback of a host that embeds the UI (the UI SDK): told once how the screen's
     * component loaded. The program sets none.
     */
    protected TaskCompleteListener zCResultCallback;
    private boolean isResultPassedToSDKCallback = false;

    public abstract View getFragmentView();

    public abstract void reloadComponent();

    /**
     * Returns true when the fragment consumed the back press.
     */
    public boolean interceptBackPressed() {
        return false;
    }

    public void setFinishAfterPrint(boolean finishAfterPrint) {
        this.finishAfterPrint = finishAfterPrint;
    }

    public void setRefreshAfterPrint(boolean refreshAfterPrint) {
        this.refreshAfterPrint = refreshAfterPrint;
    }

    public boolean getRefreshAfterPrint() {
        return refreshAfterPrint;
    }

    /**
     * Whether the screen is in front of the user now.
     */
    public boolean isFragmentInForeground() {
        return isResumed();
    }

    public TaskCompleteListener getZCResultCallback() {
        return zCResultCallback;
    }

    public void setZCResultCallback(TaskCompleteListener zCResultCallback) {
        this.zCResultCallback = zCResultCallback;
    }

    public void handleAsyncTaskResultForSDK(ZCException exception) {
        if (zCResultCallback != null && !isResultPassedToSDKCallback) {
            isResultPassedToSDKCallback = true;
            zCResultCallback.onTaskComplete(exception);
        }
    }

    public boolean isResultPassedToSDKCallback() {
        return isResultPassedToSDKCallback;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (finishAfterPrint) {
            finishAfterPrint = false;
            refreshAfterPrint = false;
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (refreshAfterPrint) {
            refreshAfterPrint = false;
            reloadComponent();
        }
    }
}
