package com.zoho.creator.app

import android.os.Bundle
import android.widget.Toast

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.interfaces.ComponentUIHelper
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper

/**
 * An application's dashboard (ApplicationUIHelper.getAppDashboardClass): its sections and their
 * components, from the server. Choosing a component opens it in the screen of its module.
 */
class AppDashboardActivity : AppScreenActivity() {

    lateinit var zcApplication: ZCApplication
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        zcApplication = intent.getParcelableExtra(ApplicationUIHelperImpl.EXTRA_APPLICATION) ?: ZOHOCreator.currentApplication!!
        ZOHOCreator.currentApplication = zcApplication
        setTitleBar(zcApplication.appName, true)
        runTask({ ZOHOCreator.getSelectedApplicationDetails(zcApplication, true) }) { showSections(it) }
    }

    private fun showSections(sections: List<ZCSection>) {
        // The application's theme colour comes with its sections
        setTitleBar(zcApplication.appName, true)
        for (section in sections) {
            addHeading(section.sectionName)
            for (component in section.components) {
                addRow(component.componentName) { openComponent(component) }
            }
        }
    }

    /**
     * Makes the component the current one and opens it through its module's helper; a type whose
     * module isn't in the program can't be opened.
     */
    fun openComponent(component: ZCComponent) {
        val helper: ComponentUIHelper? = when {
            component.type == ZCComponentType.FORM -> ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
            ZCComponent.isPageComponent(component) -> ZCBaseDelegate.getHelper(PageModuleUIHelper::class.java)
            ZCComponent.isReportComponent(component.type) -> ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
            else -> null
        }
        val intent = helper?.getIntent(this, zcApplication, component)
        if (intent == null) {
            ZCToast.makeText(this, getString(R.string.commonerror_message_unabletoopenthespecifiedscreen), Toast.LENGTH_SHORT).show()
            return
        }
        ZOHOCreator.currentComponent = component
        intent.putExtra("ZOHOUSER", ZOHOCreator.getCurrentUser())
        intent.putExtra("ISFROMSECTION", true)
        startActivity(intent)
    }
}
