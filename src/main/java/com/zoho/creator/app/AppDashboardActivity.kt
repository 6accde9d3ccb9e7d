package com.zoho.creator.app

import android.content.Intent
import android.os.Bundle
import android.view.View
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
import com.zoho.creator.ui.base.interfaces.UIProjectHelper

/**
 * An application's dashboard (ApplicationUIHelper.getAppDashboardClass): its sections and their
 * components, from the server, then the entries made offline in its forms. Choosing a component
 * opens it in the screen of its module.
 */
class AppDashboardActivity : AppScreenActivity() {

    lateinit var zcApplication: ZCApplication
        private set
    private var sectionsShown = false
    private val offlineEntriesViews = mutableListOf<View>()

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

    override fun onResume() {
        super.onResume()
        // the entries made offline meanwhile
        if (sectionsShown) {
            ZCBaseDelegate.getHelper(UIProjectHelper::class.java).setOfflineEntriesLayoutOfApplicationDashBoardActivity(this)
        }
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
        sectionsShown = true
        ZCBaseDelegate.getHelper(UIProjectHelper::class.java).setOfflineEntriesLayoutOfApplicationDashBoardActivity(this)
    }

    /**
     * Under the sections, the application's forms stored offline that hold entries made without
     * the network, with the count of those to submit and of those the server refused; choosing
     * one opens those entries.
     */
    fun showOfflineEntries() {
        removeListViews(offlineEntriesViews)
        offlineEntriesViews.clear()
        val recordsDB = ZOHOCreator.recordDBHelper ?: return
        val forms = recordsDB.getOfflinedComponentList(true)[zcApplication.appLinkName].orEmpty()
            .filter { it.appOwner == zcApplication.appOwner }
        for (form in forms) {
            val entriesTable = form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName
            for (isFailed in listOf(false, true)) {
                val count = recordsDB.getOfflineEntriesRecIdList(entriesTable, isFailed).size
                if (count == 0) {
                    continue
                }
                if (offlineEntriesViews.isEmpty()) {
                    offlineEntriesViews.add(addHeading(getString(R.string.app_label_offlineentries)))
                }
                val text = getString(if (isFailed) R.string.app_label_failedentries else R.string.app_label_entriestosubmit, form.componentName, count)
                offlineEntriesViews.add(addRow(text) { openOfflineEntries(form, isFailed) })
            }
        }
    }

    private fun openOfflineEntries(form: ZCComponent, isFailed: Boolean) {
        // its form is read from what is stored offline
        form.shouldStoredInOffline = true
        ZOHOCreator.currentComponent = form
        val intent = Intent(this, OfflineEntriesActivity::class.java)
        intent.putExtra("OFFLINE_ENTRIES", true)
        intent.putExtra("ISFAILEDENTRY", isFailed)
        startActivity(intent)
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
