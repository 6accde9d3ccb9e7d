/*
 * Sends one open-url action on to DefaultOpenUrlHandler. openUrl returns at once when the url
 * value is empty. Otherwise it copies the caller's activity, fragment, request code, remaining url
 * list, user, html tag and flags into an OpenUrlClientHelper, then passes that helper and the
 * current application to the handler's parse. The nested url-info classes share BaseUrlInfo, which
 * holds the raw url string and a changeable window type. OpenUrlInfo starts its parsed fields at
 * empty strings or null, UNKNOWN component type and NONE action.
 */
package com.zoho.creator.ui.base

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator

object OpenUrlUtil {
    /**
     * Lists the actions a url may request on a component; NONE is the starting value for
     * OpenUrlInfo.componentAction.
     */
    enum class ComponentAction {
        NONE,
        RECORD_SUMMARY,
        REPORT_PDF,
        REPORT_PRINT,
        EXPORT
    }

    fun openUrl(activity: AppCompatActivity, fragment: Fragment?, zcOpenUrl: ZCOpenUrl, openurlList: List<ZCOpenUrl>, requestCode: Int, htmlTag: ZCHtmlTag?, isSpecialCodeToExecuteIfComponentNotExists: Boolean, zohoUser: ZOHOUser?, isFromHtmlView: Boolean, isPreviousFormIsOfflineCapable: Boolean) {
        var openUrlClientHelper: OpenUrlUtil.OpenUrlClientHelper? = null

        // An empty url value returns before any helper is built and before the current application
        // is checked, so empty input never throws.
        if(zcOpenUrl.getOpenUrlValue().length == 0) {
            return
        }

        openUrlClientHelper = OpenUrlClientHelper(activity)
        openUrlClientHelper.fragment = fragment
        openUrlClientHelper.requestCode = requestCode
        openUrlClientHelper.remainingOpenUrlList = openurlList
        openUrlClientHelper.zohoUser = zohoUser
        openUrlClientHelper.htmlTag = htmlTag
        openUrlClientHelper.isFromHtmlView = isFromHtmlView
        openUrlClientHelper.isSpecialCodeToExecuteIfComponentNotExists = isSpecialCodeToExecuteIfComponentNotExists
        openUrlClientHelper.isPreviousFormIsOfflineCapable = isPreviousFormIsOfflineCapable
        // Throws NullPointerException when no current application is set, so the url is never
        // parsed in that case. The helper built above is then dropped.
        val currentApplication = ZOHOCreator.currentApplication ?: throw NullPointerException()
        DefaultOpenUrlHandler(currentApplication, openUrlClientHelper).parse(zcOpenUrl)
    }

    class OpenUrlInfo(openUrlString: String) : BaseUrlInfo(openUrlString) {
        var appOwnerName: String = ""
        var appLinkName: String = ""
        var componentLinkName: String? = ""
        var queryString: String? = ""
        var componentType = ZCComponentType.UNKNOWN
        var componentAction = ComponentAction.NONE
        var isScriptHandling = false
        var zcNextUrlInfo: String? = ""
        var host: String? = null
        var isRecordEditUrl = false
        var isSectionUrl = false
        var fileName: String? = null
        var exportAction: String? = null
        var pdfSize: String? = null
        var pdfOrientation: String? = null

        fun setScheme(value: String?) {

        }

        fun setComponentLoadingType(value: Int) {

        }
    }

    /**
     * openUrlString is fixed at construction. windowType stays null unless a subclass or caller
     * assigns it.
     */
    abstract class BaseUrlInfo(val openUrlString: String) {
        var windowType: String? = null
    }

    class UnHandledUrl(openUrlString: String, pWindowType: String?) : BaseUrlInfo(openUrlString) {
        init {
            // The base constructor takes no window type, so each subclass copies pWindowType into
            // the inherited field here.
            windowType = pWindowType
        }
    }

    class MobileImageDownloadUrl(openUrlString: String, pWindowType: String?) : BaseUrlInfo(openUrlString) {

        init {
            windowType = pWindowType
        }

    }

    class ImageDownloadUrl(openUrlString: String, pWindowType: String?, val fileName: String) : BaseUrlInfo(openUrlString) {
        init {
            windowType = pWindowType
        }
    }

    /**
     * Groups the caller context and flags that openUrl hands to the url handler. Its fields are
     * plain mutable properties, filled one by one after construction.
     */
    class OpenUrlClientHelper(val activity: AppCompatActivity) {
        var fragment: Fragment? = null

        /**
         * Code outside this class can read this value but cannot set it, and nothing here changes
         * it, so it stays false.
         */
        var isReloadFormAfterPrint = false
            private set
        /**
         * Stays -1 until openUrl sets it to the caller's request code.
         */
        var requestCode = -1
        var remainingOpenUrlList: List<ZCOpenUrl> = ArrayList()
        var zohoUser: ZOHOUser? = null
        var isFromHtmlView = false
        var htmlTag: ZCHtmlTag? = null
        var isSpecialCodeToExecuteIfComponentNotExists = false
        var isPreviousFormIsOfflineCapable = false
    }


}
