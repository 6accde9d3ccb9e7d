/*
 * Declares the application-level hooks, on top of ModuleHelper, that shared UI code calls to get
 * dashboard fragments, intents and activity classes for an application, to register and remove
 * offline service callbacks, to save a component for offline use, and to ask whether an activity
 * is an offline form screen or was opened from a notification.
 */
package com.zoho.creator.ui.base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;

import java.util.List;

public interface ApplicationUIHelper extends ModuleHelper {

    Fragment getFragmentLayoutInDashboard(Context activity);
    Intent getIntent(Activity activity,ZCApplication application);

    void deleteRecordEntryOnSwipeForOffline(Activity activity,int recordId);

    void registerOfflineServiceCallback(OfflineServiceClientCallback offlineServiceClientCallback);

    void unRegisterOfflineServiceCallback(OfflineServiceClientCallback offlineServiceClientCallback);

    boolean isSetCurrentApplicationFromNotification(Activity activity);

    boolean isDefaultColorForProgressbar(Context currentContext);

    void saveComponentOfflineInNewOfflineFlow(Context context,ZCApplication application,ZCComponent component);

    boolean isOfflineFormActivity(Activity activity);
    Class getCreatorDashboardClass();
    /**
     * Returns a raw Class for the component type rather than an Intent, so the caller builds the
     * Intent from it.
     */
    Class getIntentClass(ZCComponentType componentType);
    boolean handleSameWindowOpenURL(AppCompatActivity activity, Intent intent, List<ZCSection> sectionList, String openURL);
    Class getAppDashboardClass();
}
