package com.zoho.creator.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. It makes itself ZCBaseUtil's current activity while resumed, keeps the
 * context it was attached with, tracks offline/online mode, owns the screen's MCLocation and tells
 * registered listeners when it is destroyed. Views tagged with a FontScaleChangeHelper hear of font
 * scale changes.
 */
public abstract class ZCBaseActivity extends AppCompatActivity {

    /**
     * Told when the activity is destroyed, so that helpers tied to it (tooltips, page helpers)
     * release what they hold.
     */
    public interface ActivityLifecycleListener {
        void onDestroy();
    }

    private Context primaryBaseContext;
    private float fontScale = -1f;
    private boolean isOfflineMode = false;
    private MCLocation mcLocation;
    private final List<ActivityLifecycleListener> activityLifecycleListeners = new ArrayList<>();

    private boolean hasStoredZCObjects = false;
    private ZCApplication storedApplication;
    private ZCComponent storedComponent;
    private List<ZCSection> storedSectionList;
    private boolean hasOldZCObjects = false;
    private ZCApplication oldApplication;
    private ZCComponent oldComponent;

    @Override
    protected void attachBaseContext(Context newBase) {
        primaryBaseContext = newBase;
        fontScale = newBase.getResources().getConfiguration().fontScale;
        super.attachBaseContext(newBase);
    }

    /**
     * The context the activity was attached with, before any wrapping; system services that must be
     * bound to the activity (e.g. printing) are taken from it.
     */
    public Context getPrimaryBaseContext() {
        return primaryBaseContext != null ? primaryBaseContext : this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        float oldFontScale = fontScale;
        fontScale = newConfig.fontScale;
        if (oldFontScale > 0 && oldFontScale != newConfig.fontScale) {
            notifyFontScaleChange(getWindow().getDecorView(), oldFontScale, newConfig.fontScale);
        }
    }

    /**
     * Views tagged with R.id.fontScaleHelper are handed to their FontScaleChangeHelper.
     */
    private void notifyFontScaleChange(View view, float oldFontScale, float newFontScale) {
        Object helper = view.getTag(R.id.fontScaleHelper);
        if (helper instanceof FontScaleChangeHelper) {
            ((FontScaleChangeHelper) helper).onFontScaleChanged(view, oldFontScale, newFontScale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                notifyFontScaleChange(viewGroup.getChildAt(i), oldFontScale, newFontScale);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZCBaseUtil.activity = this;
        ZCBaseUtil.setApplicationContext(getApplicationContext());
        ZCBaseDelegate.activityResumed();
        if (hasStoredZCObjects) {
            // The objects of this screen come back once, after another screen changed them.
            hasStoredZCObjects = false;
            ZOHOCreator.INSTANCE.setCurrentApplication(storedApplication);
            ZOHOCreator.INSTANCE.setCurrentComponent(storedComponent);
            ZOHOCreator.INSTANCE.setCurrentSectionList(storedSectionList);
        }
    }

    @Override
    protected void onPause() {
        ZCBaseDelegate.activityPaused();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (ActivityLifecycleListener listener : new ArrayList<>(activityLifecycleListeners)) {
            listener.onDestroy();
        }
        activityLifecycleListeners.clear();
        destroyMCLocation(false);
        if (ZCBaseUtil.activity == this) {
            ZCBaseUtil.activity = null;
        }
        super.onDestroy();
    }

    /**
     * Remembers the current application, component and sections of ZOHOCreator, to be restored when
     * this activity is resumed next (after the caller has switched them for another screen).
     */
    public void setActivityZCObjects() {
        storedApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        storedComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
        storedSectionList = ZOHOCreator.INSTANCE.getCurrentSectionList();
        hasStoredZCObjects = true;
    }

    /**
     * Keeps the current application and component before the screen makes the ones it was opened
     * with (e.g. from a notification) the current ones; resetOldZCObjects puts them back.
     */
    public void storeOldZCObjects() {
        oldApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        oldComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
        hasOldZCObjects = true;
    }

    public void resetOldZCObjects() {
        if (hasOldZCObjects) {
            hasOldZCObjects = false;
            ZOHOCreator.INSTANCE.setCurrentApplication(oldApplication);
            ZOHOCreator.INSTANCE.setCurrentComponent(oldComponent);
        }
    }

    /**
     * Offline when the screen shows offline data or the network is unavailable. Subclasses are told
     * the new and the previous mode.
     */
    public void toggleOfflineAndOnlineMode(boolean isShowingOfflineData, boolean isNetworkAvailable) {
        boolean wasOfflineMode = isOfflineMode;
        isOfflineMode = isShowingOfflineData || !isNetworkAvailable;
        onToggleOfflineAndOnlineMode(isOfflineMode, wasOfflineMode);
    }

    public boolean isOfflineMode() {
        return isOfflineMode;
    }

    /**
     * Screens that change their look offline override this.
     */
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean wasOffline) {
    }

    /**
     * A new MCLocation for this screen, replacing (and stopping) any earlier one.
     */
    public MCLocation initializeMCLocation() {
        destroyMCLocation(false);
        mcLocation = new MCLocation(this);
        return mcLocation;
    }

    /**
     * Stops the screen's location updates; with notifyListeners, its listeners hear of the stop.
     */
    public void destroyMCLocation(boolean notifyListeners) {
        if (mcLocation != null) {
            mcLocation.stopLocationUpdates(notifyListeners);
            mcLocation = null;
        }
    }

    public void addActivityLifecycleListener(ActivityLifecycleListener listener) {
        if (!activityLifecycleListeners.contains(listener)) {
            activityLifecycleListeners.add(listener);
        }
    }

    public void removeActivityLifecycleListener(ActivityLifecycleListener listener) {
        activityLifecycleListeners.remove(listener);
    }
}
