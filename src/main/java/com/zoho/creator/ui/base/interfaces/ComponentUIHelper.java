/*
 * Declares the component-level hooks, on top of ModuleHelper, through which shared UI code builds
 * an intent for a component in an application, refreshes a component's fragment, handles open-URL
 * script results and URLs that can't be opened, gets a print helper and runs follow-up work once a
 * ZCTaskInvoker task is done.
 */
package com.zoho.creator.ui.base.interfaces;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.ui.base.ComponentPrintHelper;
import com.zoho.creator.ui.base.OpenUrlValueHolder;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCTaskInvoker;

import java.util.List;

public interface ComponentUIHelper extends ModuleHelper {

    Intent getIntent(Activity activity, ZCApplication application, ZCComponent component);
    boolean refreshComponent(AppCompatActivity activity, Fragment componentView);
    boolean handleScriptRefresh(AppCompatActivity activity, List<ZCOpenUrl> openUrlList);

    boolean setAndExecuteLinkNameError(ZCTaskInvoker taskInvoker,String linkNameError);

     /**
      * Overload of handleScriptRefresh that also receives the component's fragment; both overloads
      * report their outcome as a boolean.
      */
     boolean handleScriptRefresh(AppCompatActivity activity, List<ZCOpenUrl> openUrlList, Fragment componentFragment);
     void handleUnableToOpenUrl(AppCompatActivity activity);
     ComponentPrintHelper getComponentPrintHelper(ZCBaseActivity activity,Fragment fragment);
     void doOnPostExecuteAfterAsyncTask(ZCTaskInvoker activity);
     /**
      * The open-URL details arrive packed in an OpenUrlValueHolder, together with the current
      * activity and fragment.
      */
     boolean handleOtherAppOpenUrl(AppCompatActivity activity,Fragment fragment, OpenUrlValueHolder openURlError);
     Class getIntentClass(ZCComponentType componentType);

}
