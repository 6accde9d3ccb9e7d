/*
 * Extends the component hooks with form-only ones: telling whether an activity or fragment shows a
 * form, building a form fragment to embed in a page through an inline fragment, setting
 * exit-with-alert behaviour on a form fragment, tracking subform listing state and handling
 * same-window URLs.
 */
package com.zoho.creator.ui.base.interfaces;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.ui.base.InlineFragment;
import com.zoho.creator.ui.base.ZCCustomEditText;
import com.zoho.creator.ui.base.ZCFragment;

public interface FormModuleUIHelper extends ComponentUIHelper {

    void setSubformRecordListingStateModified(boolean state);


    boolean isFormScreen(AppCompatActivity activity, Fragment fragment);

    boolean isFormFragment(Fragment fragment);


    /**
     * Unlike the report helper's method of the same name, this one also takes a record position.
     */
    boolean handleSameWindowOpenUrl(AppCompatActivity activity, Intent intent, String url, int recordPosition);



    boolean isBlockOpenURL(Fragment fragment);


    int getSubmitLoaderLayoutId();

    Fragment getFormFragmentToEmbedZCForm(ZCComponent component, ZCHtmlTag zcHtmlTag, ZCCustomEditText formEmbed, InlineFragment inlineFragment, boolean showFooterLayout, InlineFragment.InlineComponentPrintHelper inlineComponentPrintHelper);

    void setExitFormWithAlertInFormFragment(ZCFragment zcFragment);

    void doHandlingForNotesField(Context context, String fieldValue);

}
