/*
 * Declares what page module UI code needs from an implementation: fragments for embedded
 * components, checks for page fragments and their toolbar, routing of open-URL actions into
 * iframes, and activity callback registration. It extends ComponentUIHelper, so implementers must
 * also supply that interface's members. No behaviour is defined here, and every result depends on
 * the implementing class.
 */
package com.zoho.creator.ui.base.interfaces

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.ui.base.CustomActivityCallbackListener
import com.zoho.creator.ui.base.InlineFragment

interface PageModuleUIHelper : ComponentUIHelper {

    fun isOpenURLFromSearchElement(zcComponent: ZCComponent?): Boolean

    /**
     * The print helper and the inline fragment are both nullable, so implementations must cope
     * with either being absent.
     */
    fun getFragmentForEmbedPage(
        zcComponent: ZCComponent, zcHtmlTag: ZCHtmlTag?,
        positionFromParent: Int, isMultiLineLayout: Boolean, inlineComponentPrintHelper: InlineFragment.InlineComponentPrintHelper?, inlineFragment: InlineFragment?
    ): Fragment

    fun isPageFragment(fragment: Fragment): Boolean

    fun getToolbarInstance(activity: AppCompatActivity): Toolbar?

    fun loadUrlInIframe(activity: Activity, url: String, getUrlPrefix: String): Boolean

    /**
     * openUrls may be null, and then so may the result.
     */
    fun handleOpenUrlsForIFrame(
        activity: Activity,
        curentOpenUrl: ZCOpenUrl?,
        openUrls: List<ZCOpenUrl>?
    ): List<ZCOpenUrl>?

    fun registerActivityCallback(
        activity: AppCompatActivity,
        activityCallback: CustomActivityCallbackListener
    ): Boolean

    /**
     * Pairs with registerActivityCallback and takes the same activity and listener types.
     */
    fun removeActivityCallback(
        activity: AppCompatActivity,
        activityCallback: CustomActivityCallbackListener
    )

    fun isScriptOpenUrlExecutedInPage(isIframe: Boolean, fragment: Fragment?, data: Intent?): Boolean
}
