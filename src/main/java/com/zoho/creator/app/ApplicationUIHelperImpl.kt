package com.zoho.creator.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.OfflineServiceClientCallback
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.SignOutCallbackForModule
import com.zoho.creator.ui.report.base.StoreRecordsInDBService

/**
 * The program's side of ApplicationUIHelper: its application list and dashboard screens, and the
 * offline hooks: components stored for offline use, and the screen of a form's offline entries. The
 * program opens every component in its module's own screen.
 */
class ApplicationUIHelperImpl : ApplicationUIHelper {

    private val offlineServiceCallbacks = mutableListOf<OfflineServiceClientCallback>()

    override fun getCreatorDashboardClass(): Class<*> {
        return AppListActivity::class.java
    }

    override fun getAppDashboardClass(): Class<*> {
        return AppDashboardActivity::class.java
    }

    override fun getIntent(activity: Activity, application: ZCApplication): Intent {
        val intent = Intent(activity, appDashboardClass)
        intent.putExtra(EXTRA_APPLICATION, application)
        return intent
    }

    /**
     * The dashboard holds no component of its own: null, and callers take the screen's
     * fragment_place fragment.
     */
    override fun getFragmentLayoutInDashboard(activity: Context): Fragment? {
        return null
    }

    /**
     * No module of the program shows a component type that its module helper doesn't.
     */
    override fun getIntentClass(componentType: ZCComponentType): Class<*>? {
        return null
    }

    /**
     * The new screen takes the place of this one, with the sections it was opened from as the
     * current ones.
     */
    override fun handleSameWindowOpenURL(activity: AppCompatActivity, intent: Intent, sectionList: List<ZCSection>?, openURL: String?): Boolean {
        ZOHOCreator.currentSectionList = sectionList
        activity.startActivity(intent)
        activity.finish()
        return true
    }

    /**
     * A screen started from a notification carries the application and component that
     * ZCBaseUtil.storeZCObjectsForNotificationFlow stored: they become the current ones.
     */
    override fun isSetCurrentApplicationFromNotification(activity: Activity): Boolean {
        val application = activity.intent.getParcelableExtra<ZCApplication>(EXTRA_APPLICATION) ?: return false
        ZOHOCreator.currentApplication = application
        ZOHOCreator.currentComponent = activity.intent.getParcelableExtra("ZC_COMPONENT")
        return true
    }

    /**
     * The loader keeps the progress bar's own colour.
     */
    override fun isDefaultColorForProgressbar(currentContext: Context): Boolean {
        return true
    }

    override fun registerOfflineServiceCallback(offlineServiceClientCallback: OfflineServiceClientCallback) {
        if (!offlineServiceCallbacks.contains(offlineServiceClientCallback)) {
            offlineServiceCallbacks.add(offlineServiceClientCallback)
        }
    }

    override fun unRegisterOfflineServiceCallback(offlineServiceClientCallback: OfflineServiceClientCallback) {
        offlineServiceCallbacks.remove(offlineServiceClientCallback)
    }

    /**
     * Stores the component for offline use: its setup is queued in the records DB, pending, and
     * done on a thread of its own, after which the registered screens hear of it. A report's
     * records are stored by the report module's service, started as its save-offline dialog starts
     * it (with the count of records asked of the server); the form that a report's entries are
     * made in (its offline form, else its base form) is stored with it, to take entries without
     * the network.
     */
    override fun saveComponentOfflineInNewOfflineFlow(context: Context, application: ZCApplication, component: ZCComponent) {
        val recordsDB = ZOHOCreator.recordDBHelper ?: return
        recordsDB.addToOfflineSetupTable(application, component, component.offlineSetupType, true)
        var form = if (component.type == ZCComponentType.FORM) component else null
        if (component is ZCReport) {
            ZCBaseUtil.setUserObject("ZCVIEW", component)
            val intent = Intent(context, StoreRecordsInDBService::class.java)
            intent.putExtra(EXTRA_APPLICATION, application)
            intent.putExtra("COMP_LINK_NAME", component.componentLinkName)
            intent.putExtra("APP_LINK_NAME", component.appLinkName)
            intent.putExtra("APP_OWNER", component.appOwner)
            context.startService(intent)
            val formLinkName = component.offlineFormLinkName ?: component.baseFormLinkName
            form = ZOHOCreator.currentSectionList?.flatMap { it.components }
                ?.firstOrNull { it.type == ZCComponentType.FORM && it.componentLinkName == formLinkName }
        }
        val handler = Handler(Looper.getMainLooper())
        Thread {
            var exception: Exception? = null
            try {
                form?.let { ZOHOCreatorFormUtil.saveFormOffline(application, it) }
                recordsDB.changeStatusOfOfflineSetupTable(application, component, ZCRecordsDBHelperImpl.SETUP_DONE)
            } catch (e: ZCException) {
                exception = e
            }
            handler.post {
                offlineServiceCallbacks.toList().forEach { it.onJobFinished(application, component, exception) }
            }
        }.start()
    }

    override fun isOfflineFormActivity(activity: Activity): Boolean {
        return activity is OfflineEntriesActivity
    }

    /**
     * An entry of the offline entries screen, swiped and confirmed: recordId is its position.
     */
    override fun deleteRecordEntryOnSwipeForOffline(activity: Activity, recordId: Int) {
        (activity as? OfflineEntriesActivity)?.deleteEntry(recordId)
    }

    override fun getModuleSignOutHelper(): SignOutCallbackForModule? {
        return null
    }

    companion object {
        /** The extra that holds a screen's application (as ZCBaseUtil.storeZCObjectsForNotificationFlow names it). */
        const val EXTRA_APPLICATION = "ZC_APPLICATION"
    }
}
