/*
 * Lets shared UI code run form-specific behaviour without referring to FormFragment or
 * FormActivity directly. Most methods check whether the fragment, activity or task invoker they
 * receive is a FormFragment and delegate to it. They return true when the form handled the call
 * and false so the caller can fall back to other handling. Activity-level lookups use the fragment
 * currently in the fragment_place container of the support fragment manager. The class keeps no
 * state of its own.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ComponentPrintHelper
import com.zoho.creator.ui.base.InlineFragment
import com.zoho.creator.ui.base.OpenUrlValueHolder
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ZCTaskInvoker
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.SignOutCallbackForModule

class FormModuleUIHelperImpl : FormModuleUIHelper {
    override fun getSubmitLoaderLayoutId(): Int {
        return R.layout.layout_submit_loader
    }

    /**
     * FormActivity is returned only for the FORM type; every other component type gets null,
     * meaning this module does not open it.
     */
    override fun getIntentClass(componentType: ZCComponentType): Class<*>? {
        if (componentType === ZCComponentType.FORM) {
            return FormActivity::class.java
        }
        return null
    }

    /**
     * Always targets FormActivity; zcApplication and component are not put into the intent here,
     * so callers must add any extras they need.
     */
    override fun getIntent(activity: Activity, zcApplication: ZCApplication?, component: ZCComponent?): Intent {
        val intent = Intent(activity, FormActivity::class.java)
        return intent;
    }

    override fun handleUnableToOpenUrl(activity: AppCompatActivity) {
        // Only the fragment currently in fragment_place is checked, and nothing happens unless it
        // is a FormFragment.
        val findFragmentById = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place)
        if (findFragmentById is FormFragment) {
            (findFragmentById as FormFragment).resetButtonClick()
        }
    }

    override fun handleScriptRefresh(activity: AppCompatActivity, openUrlList: MutableList<ZCOpenUrl>): Boolean {
        // With no fragment in fragment_place the refresh is left unhandled.
        val findFragmentById = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place) ?: return false
        return handleScriptRefresh(activity, openUrlList, findFragmentById)
    }

    /**
     * The open-URL list is stored on the form before the button state is reset; any other fragment
     * type returns false so the caller handles the refresh.
     */
    override fun handleScriptRefresh(activity: AppCompatActivity, openUrlList: MutableList<ZCOpenUrl>, frag: Fragment): Boolean {
        if (frag is FormFragment) {
            (frag as FormFragment).setOpenUrlListInComp(openUrlList)
            (frag as FormFragment).resetButtonClick()
            return true
        }
        return false
    }

    /**
     * Passes false as the second argument to setValuesForOpenUrl; the result tells the caller
     * whether the form took the values.
     */
    override fun handleOtherAppOpenUrl(activity: AppCompatActivity, fragment: Fragment, valueHolder: OpenUrlValueHolder): Boolean {
        if (fragment is FormFragment) {
            (fragment as FormFragment).setValuesForOpenUrl(valueHolder, false)
            return true
        }
        return false
    }

    /**
     * Only sets the given state on a FormFragment invoker and reports true; other invokers are
     * left to the caller.
     */
    override fun setAndExecuteLinkNameError(taskInvoker: ZCTaskInvoker, state: String): Boolean {
        if (taskInvoker is FormFragment) {
            (taskInvoker as FormFragment).setState(state)
            return true
        }
        return false
    }

    override fun handleSameWindowOpenUrl(activity: AppCompatActivity, newIntent: Intent, openUrlWindowType: String, windowTypeCode: Int): Boolean {
        // Only window type code 28 is handled here: the result is set before the new activity
        // starts and the current one finishes, so it is delivered on finish. Any other code
        // returns false.
        if (windowTypeCode == 28) {
            ZCBaseUtil.setResultForOpenUrlInPopupSameWindow(openUrlWindowType, activity)
            activity.startActivity(newIntent)
            activity.finish()
            return true;
        }
        return false
    }

    override fun isFormScreen(activity: AppCompatActivity, fragment: Fragment?): Boolean {
        // A null fragment reduces this to the activity check alone, which is how
        // doHandlingForNotesField calls it.
        return fragment is FormFragment || activity is FormActivity
    }

    override fun doHandlingForNotesField(context: Context, urlString: String) {
        // Works on ZCBaseUtil.getActivity() rather than the given context, and that activity must
        // be non-null.
        if (isFormScreen(ZCBaseUtil.getActivity()!!, null)) {
            // The user comes from the current activity's ZOHOUSER intent extra cast to ZOHOUser,
            // so that activity must have been started with this extra.
            ZCBaseUtil.openUrl(urlString, ZCBaseUtil.getActivity()!!,
                    null, ZCBaseUtil.getActivity()!!.intent.getParcelableExtra<Parcelable>("ZOHOUSER") as ZOHOUser, "", "",
                    38, null)
        }
    }

    override fun getFormFragmentToEmbedZCForm(zcComponent: ZCComponent, htmlTag: ZCHtmlTag, zcCustomEditText: ZCCustomEditText?, parentPageFragment: InlineFragment?, isEmbeddedPage: Boolean, componentPrintHelper: InlineFragment.InlineComponentPrintHelper?): Fragment {
        return FormFragment.getFormFragmentToEmbedZCForm(zcComponent, htmlTag, zcCustomEditText, parentPageFragment, isEmbeddedPage, componentPrintHelper)
    }

    override fun isFormFragment(fragment: Fragment): Boolean {
        return fragment is FormFragment
    }

    /**
     * Forwards the flag to a setter called on the SUBFormRecordListingActivity class itself, not
     * on an instance.
     */
    override fun setSubformRecordListingStateModified(isStateModified: Boolean) {
        SUBFormRecordListingActivity.setSubFormRecordListingStateModified(isStateModified)
    }

    /**
     * The form decides using ZOHOCreator.currentComponent rather than a component passed in;
     * non-form fragments never block.
     */
    override fun isBlockOpenURL(fragment: Fragment): Boolean {
        if (fragment is FormFragment) {
            return (fragment as FormFragment).checkWhetherOpenURLShouldBlockForPaymentCallback(ZOHOCreator.currentComponent)
        }
        return false
    }

    override fun refreshComponent(activity: AppCompatActivity, fragment: Fragment): Boolean {
        if (fragment is FormFragment) {
            (fragment as FormFragment).reloadComponent()
            return true
        }
        return false
    }

    /**
     * Callers must pass a FormFragment, otherwise the cast throws a ClassCastException.
     */
    override fun setExitFormWithAlertInFormFragment(fragment: ZCFragment) {
        (fragment as FormFragment).setExitFormWithAlert(true)
    }

    /**
     * The form module does nothing after an async task finishes.
     */
    override fun doOnPostExecuteAfterAsyncTask(taskInvoker: ZCTaskInvoker) {
    }

    /**
     * The form module supplies no print helper, so callers get null.
     */
    override fun getComponentPrintHelper(zcBaseActivity: ZCBaseActivity, fragment: Fragment): ComponentPrintHelper? {
        return null
    }

    override fun getModuleSignOutHelper(): SignOutCallbackForModule? {
        return null
    }

}
