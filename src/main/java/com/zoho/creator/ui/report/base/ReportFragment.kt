/*
 * Acts as a loading host that works out which concrete report screen a component needs, fetches
 * the report definition when required, and then swaps itself out for that child fragment. onCreate
 * reads intent extras and the offline record database to set the offline and cache flags on
 * zcComponent. onCreateView shows a loading layout and takes one of three paths: load the report
 * fragment directly, fetch the report through fetchAndLoadReport, or first resolve the component
 * from the app's section list through doWorkOnSections. Every path ends in loadReportFragment,
 * which builds the child's argument bundle and replaces this fragment in its container. Most
 * view-interface callbacks are empty here, and if onCreate returns before zcComponent is set,
 * onCreateView returns only the bare layout.
 */
package com.zoho.creator.ui.report.base

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCBaseReport
import com.zoho.creator.framework.model.components.report.ZCPivotReport
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.CoroutineTaskInvoker
import com.zoho.creator.ui.base.InlineFragment
import com.zoho.creator.ui.base.OpenUrlValueHolder
import com.zoho.creator.ui.base.TaskCompleteListener
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper
import com.zoho.creator.ui.base.interfaces.report.InlineReportHelper
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface
import com.zoho.creator.ui.report.base.interfaces.KanbanReportInterface
import com.zoho.creator.ui.report.base.interfaces.ListReportInterface
import com.zoho.creator.ui.report.base.interfaces.MapReportInterface
import com.zoho.creator.ui.report.base.interfaces.PivotReportInterface
import kotlinx.coroutines.launch

/**
 * Passed as the invoker to asyncProperties, so the coroutine helpers run their work and retry
 * lambdas against this fragment.
 */
class ReportFragment : ReportBaseFragment(), CoroutineTaskInvoker {

    internal lateinit var fragmentView: View
    internal lateinit var zcComponent: ZCComponent
    private lateinit var errorTextView: TextView
    /**
     * Set in onCreate only for non-inline views that ZCOfflineUtil allows to load from cache;
     * fetchAndLoadReport can clear it again, and its final value is passed to the child as
     * IS_FETCHED_VIEW_FROM_CACHE.
     */
    internal var shouldFetchFromReportCache = false
    /**
     * True only when the intent extra FROM equals "MAP". It makes the V2 path load
     * ZOHOCreator.currentView as a plain list, and it makes the V1 path skip the list fetch.
     */
    private var isForceListView = false
    private var reportHelper: InlineReportHelper? = null
    /**
     * Becomes true when the intent carries ISCACHED, FROM_SAVE_OFFLINE or the
     * files-downloading-notification flag. It gates the offline-table check below and is forwarded
     * to the child fragment.
     */
    private var isOfflineViewCanLoad = false
    /**
     * When true, both report fetch calls are made with the online flag false and cache use is
     * turned off.
     */
    internal var isUserViewingOfflineView = false


    fun setReportHelper(reportHelper: InlineReportHelper?) {
        this.reportHelper = reportHelper
    }

    override fun onCreate(savedViewInstanceState: Bundle?) {
        super.onCreate(savedViewInstanceState)
        // Checking hasExtra first means a missing FROM extra leaves isForceListView false.
        if (mActivity.intent.hasExtra("FROM")) {
            if (mActivity.intent.getStringExtra("FROM") == "MAP") {
                isForceListView = true
            }
        }
        val isFromFileDownloadingNotification  =
            mActivity.intent.getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION",false)

        if(mActivity.intent.getBooleanExtra("ISCACHED",false)){
            isOfflineViewCanLoad = true
        }else{

            if(mActivity.intent.getBooleanExtra("FROM_SAVE_OFFLINE",false) || isFromFileDownloadingNotification) {
                isOfflineViewCanLoad = true
            }
        }
        // An inline view uses dummyZCComponent and a full-screen view uses
        // ZOHOCreator.currentComponent. A null on either side returns early and leaves zcComponent
        // uninitialized, which onCreateView checks for.
        zcComponent =
            if (isInlineView) dummyZCComponent ?: return else ZOHOCreator.currentComponent ?: return

        // Check whether the view has been stored for offline use
        ZOHOCreator.recordDBHelper?.let {
            // Returns null when this app, owner and component have no saved offline table, in
            // which case the offline flags stay untouched.
            val viewTable = it.getSavedViewTableName(zcComponent.appLinkName, zcComponent.appOwner, zcComponent.componentLinkName)
            if (viewTable != null && isOfflineViewCanLoad) {
                if (it.isDownloadCompletedForView(viewTable)) {
                    // The stored copy is forced when the user chose the offline view or came from
                    // the download notification; otherwise it is used only while the device has no
                    // network.
                    if (it.getIsUserViewingOfflineView(viewTable) || isFromFileDownloadingNotification) {
                        isUserViewingOfflineView = true
                        zcComponent.isStoredInOffline = true
                        zcComponent.offlineStoredTableName = viewTable
                    } else {
                        if (!ZCBaseUtil.isNetworkAvailable(context)) {
                            zcComponent.isStoredInOffline = true
                            zcComponent.offlineStoredTableName = viewTable
                        }
                    }
                } else {
                    // A saved table whose download is incomplete is ignored, and all offline flags
                    // are cleared so the report is loaded online.
                    zcComponent.shouldStoredInOffline = false
                    zcComponent.isStoredInOffline = false
                    zcComponent.offlineStoredTableName = null
                }
            }
        }
        ZCOfflineUtil.getSavedViewTableNameForCache(zcComponent)
         // Inline views never read from the report cache.
         if(ZCOfflineUtil.shouldLoadFromCache(zcComponent)&&!isInlineView){
                shouldFetchFromReportCache = true
         }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedViewInstanceState: Bundle?): View? {
        // The layout supplies the progress bar, network-error and error-text views that the async
        // helpers and doWorkOnSections refer to by id.
        val view = inflater.inflate(R.layout.section_fetch_layout, container, false)
        fragmentView = view
        // onCreate returned early without a component, so nothing is fetched and only the empty
        // layout is shown.
        if (!::zcComponent.isInitialized) {
            return view
        }
        errorTextView = view.findViewById(R.id.error_textview) as TextView
        val currentView = ZOHOCreator.currentView
        if (isInlineView) {
            fragmentView.findViewById<View>(R.id.dummyViewForMatchParent).visibility = View.VISIBLE
            showInlineLoading(fragmentView)
        }
        // For example, on the V2 API with FROM=MAP and a non-null currentView, the list fragment
        // is built straight from currentView with type REPORT, so no network fetch happens.
        if (ZOHOCreator.isV2API()) {
            if (isForceListView && currentView != null) {
                loadReportFragment(zcComponent, ZCComponentType.REPORT, currentView)
            } else {
                fetchAndLoadReport(zcComponent)
            }
        } else {
            if (isInlineView) {
                // An inline V1 component with no type cannot be routed yet, so its type and
                // properties are resolved from the section list first.
                if (zcComponent.type == null) {
                    fetchAndLoadFromSectionList()
                    return fragmentView
                }
            }
            if (zcComponent.isListReportComponent && !isForceListView) {
                fetchAndLoadReport(zcComponent)
            } else {
                // Assumes a V1 component that is not fetched here already carries a type; a null
                // type throws at this point.
                loadReportFragment(zcComponent, zcComponent.type!!, null)
            }
        }
        return fragmentView
    }

    override fun getViewToBeFrontForPrint(): View {
        return fragmentView
    }

    private fun fetchAndLoadFromSectionList() {
        // The first lambda is the retry action, which simply re-runs this method. The loader is
        // hidden when the cache is expected to serve the data.
        val properties = asyncProperties(this,{
            fetchAndLoadFromSectionList()
        }, {
            showLoading = !shouldFetchFromReportCache
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }
        )

        mainThreadCoroutineScope.launch {
            // The chained let calls doWorkOnSections only when executeAsync yields a non-null
            // section list.
            executeAsync(context!!, properties) {
                ZOHOCreator.getSectionList(
                    ZCApplication(
                        zcComponent.appOwner,
                        zcComponent.appLinkName,
                        zcComponent.appLinkName,
                        true,
                        null
                    ), false
                )
            }?.let(::doWorkOnSections)
        }
    }

    private fun fetchAndLoadReport(component: ZCComponent) {
        // The listener exists only when an SDK result callback is set, and it forwards the task
        // outcome to handleAsyncTaskResultForSDK.
        val taskCompleteListener =     if(zCResultCallback != null) {object : TaskCompleteListener {
            override fun onTaskComplete(e: ZCException?) {
                handleAsyncTaskResultForSDK(e)
            }
        }}else{null}

        val properties = asyncProperties(this,{
            fetchAndLoadReport(component)
        }, {
            showLoading = true
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
            this.taskCompleteListener = taskCompleteListener
        })

        mainThreadCoroutineScope.launch {

            // Written inside the async block and read after it, so it carries the resolved type
            // from the background work back to loadReportFragment.
            var componentType: ZCComponentType = ZCComponentType.UNKNOWN
            val report = executeAsync(context!!, properties) {
                try {
                    // Cache use is dropped for this fetch when there is no network or the user is
                    // viewing the offline copy.
                    shouldFetchFromReportCache = shouldFetchFromReportCache && ZCBaseUtil.isNetworkAvailable(mActivity) && !isUserViewingOfflineView
                    var report: ZCBaseReport? = null
                    try {
                        report = ZOHOCreatorReportUtil.getReportNew(ZCBaseUtil.isNetworkAvailable(context) && !isUserViewingOfflineView, component, -1, shouldFetchFromReportCache)
                    } catch (e: Exception) {
                        // A cache-backed fetch that throws is retried once against the non-cache
                        // source with the flag cleared. Any other failure is rethrown.
                        if (shouldFetchFromReportCache) {
                            shouldFetchFromReportCache = false;
                            report = ZOHOCreatorReportUtil.getReportNew(ZCBaseUtil.isNetworkAvailable(context) && !isUserViewingOfflineView, component, -1, shouldFetchFromReportCache);
                        } else {
                            throw e;
                        }
                    }
                    // The report's own viewType decides which fragment family loadReportFragment
                    // picks.
                    componentType = report!!.viewType
                    return@executeAsync report

                } catch (e: ZCException) {
                    // Exception type 3300 maps to MAP with no report, so the map fragment still
                    // opens. Type 1 on a component with an offlineFormLinkName maps to REPORT.
                    // Every other exception propagates.
                    if (e.type == 3300) {
                        componentType = ZCComponentType.MAP
                    } else {
                        if(component.offlineFormLinkName != null && e.type == 1){
                            componentType = ZCComponentType.REPORT
                        }else {
                            throw e
                        }
                    }
                }
                // Reached only through the two exception mappings, so the child is built with a
                // type but a null report.
                return@executeAsync null
            }
            // A result of UNKNOWN with a null report reaches the else branch in
            // loadReportFragment, so no child fragment is created.
            finishInlineLoading(fragmentView)
            loadReportFragment(component, componentType, report)
            fragmentView.findViewById<View>(R.id.inlineview_loading_msg).visibility = View.GONE
            initialLoadingFinished = true
        }
    }

    /**
     * Chooses a fragment factory from the report delegate by component type, fills the argument
     * bundle and replaces this host with the result. It does nothing when no fragment was produced
     * or the host is not attached.
     */
    internal fun loadReportFragment(component: ZCComponent, type: ZCComponentType, report: ZCBaseReport?) {
        val bundle = Bundle()
        var reportFragment: InlineViewFragment? = null

        when (type) {
            ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY, ZCComponentType.SPREADSHEET -> {
                // List-style types need an actual ZCReport. With a null report, as in the type-1
                // error path, reportFragment stays null and nothing is shown.
                if (report is ZCReport) {
                    reportFragment = ZCReportUIDelegate.getHelper(ListReportInterface::class.java).
                    getFragment(type, report.isGridView, false)
                }
            }
            ZCComponentType.PIVOT_TABLE, ZCComponentType.PIVOT_CHART ->
                reportFragment = ZCReportUIDelegate.getHelper(PivotReportInterface::class.java).getFragment(type)
            ZCComponentType.CALENDAR, ZCComponentType.TIMELINE ->
                reportFragment = ZCReportUIDelegate.getHelper(CalendarReportInterface::class.java).getFragment(type)
            ZCComponentType.MAP ->
                reportFragment = ZCReportUIDelegate.getHelper(MapReportInterface::class.java).getFragment(type)
            ZCComponentType.KANBAN -> {
                // Only the kanban fragment receives the component as a parcelable argument.
                bundle.putParcelable("ZCCOMPONENT", component)
                reportFragment = ZCReportUIDelegate.getHelper(KanbanReportInterface::class.java).getFragment(type)
            }
            else -> {}
        }
        if (isAdded) {
            if (reportFragment != null) {
                bundle.putBoolean("IS_OFFLINE_VIEW_CAN_LOAD", isOfflineViewCanLoad);
                // The already-fetched and fetched-from-cache flags are set only when a report
                // object is handed over.
                if (report != null) {
                    bundle.putBoolean("IS_VIEW_ALREADY_FETCHED", true)
                    bundle.putBoolean("IS_FETCHED_VIEW_FROM_CACHE",shouldFetchFromReportCache)
                }
                bundle.putBoolean("IS_STORED_VIEW", mActivity.intent.getBooleanExtra("IS_STORED_VIEW", false))
                bundle.putBoolean("IS_CACHED", mActivity.intent.getBooleanExtra("IS_CACHED", false))
                reportFragment.inlineReportHelper = reportHelper
                // Normalizes the component's type to the type chosen here, which may differ from
                // what it had before, for example MAP after a 3300 error.
                component.type = ZCComponentType.getComponentType(type.typeConstant)
                // A list report object is handed to the child directly, while a pivot report
                // passes only its URL string.
                if (report is ZCReport) {
                    reportFragment.dummyZCReport = report
                } else if (report is ZCPivotReport) {
                    bundle.putString("URL_STRING", report.urlString)
                }
                if (type == ZCComponentType.MAP) {
                    // True when no report was fetched, as on the 3300 path. Otherwise the report's
                    // location, radius and unit settings are copied onto the component.
                    bundle.putBoolean("IS_CURRENT_LOCATION_CONFIGURED_FOR_MAP_REPORT", report == null)
                    report?.let {
                        component.isCustomLocation = it.isCustomLocation
                        component.mapRadius = it.mapRadius
                        component.distanceUnit = it.distanceUnit
                        component.latitude = it.latitude
                        component.longitude = it.longitude
                    }
                }
                if (isInlineView) {
                    reportFragment.setInlineViewProperties(zcHtmlTag, component, fragmentHeightTofill, isFromZML, showLoader, reportHelper)
                    if (report is ZCReport) {
                        reportFragment.dummyZCReport = report
                    } else {
                        // For inline views, any non-ZCReport result explicitly clears a dummy
                        // report that might have been set above.
                        reportFragment.dummyZCReport = null
                    }
                    reportFragment.setIsDefaultHeight(isDefaultHeight)
                    reportFragment.isPagingScrollEnabled = isPagingScrollEnabled
                    reportFragment.parentPageFragment = parentPageFragment
                    reportFragment.printHelper = printHelper
                }
                reportFragment.arguments = bundle
                // Keeps the SDK callback from being handed on after this fragment has already
                // delivered its result.
                if (!isResultPassedToSDKCallback()) {
                    reportFragment.zcResultCallback = zCResultCallback
                }

                // An inline host whose view is no longer attached to a window skips the
                // transaction.
                if (isInlineView && view != null && fragmentView.windowToken == null) {
                    return
                }
                // Replaces this fragment's own container id under the same tag, so the child takes
                // this host's place. Allowing state loss lets the commit run even after the
                // activity has saved its state.
                findFragmentManager()?.beginTransaction()?.replace(id, reportFragment, tag)?.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Runs once the section list has arrived. It copies the matching section component's
     * properties onto zcComponent and then routes it to a list fetch, an embedded page, a non-list
     * report, or a permission error.
     */
    internal fun doWorkOnSections(list: List<ZCSection>) {
        val sectionComponent = ZCBaseUtil.getComponentFromSections(list, zcComponent.appOwner, zcComponent.appLinkName,
                zcComponent.componentLinkName, false)
        ZCBaseUtil.setComponentProperties(sectionComponent, zcComponent)
        if (zcComponent.isListReportComponent) {
            fetchAndLoadReport(zcComponent)
        } else {
            if (zcComponent.isPageComponent) {
                val delegate = ZCBaseDelegate.getHelper(PageModuleUIHelper::class.java)
                val embedPageFragment = delegate.getFragmentForEmbedPage(zcComponent, zcHtmlTag, fragmentHeightTofill, isFromZML, printHelper, null)
                if (embedPageFragment is InlineFragment) {
                    embedPageFragment.setInlineViewProperties(zcHtmlTag, zcComponent, fragmentHeightTofill, isFromZML, showLoader)
                    if (isInlineView && view != null && fragmentView.windowToken == null) {
                        return
                    }
                    // Embedded pages go into R.id.fragment_place rather than replacing this
                    // fragment's container id.
                    findFragmentManager()?.beginTransaction()?.replace(R.id.fragment_place, embedPageFragment as Fragment)?.commitAllowingStateLoss()
                }
            } else {
                if (ZCComponent.isNonListReportComponent(zcComponent)) {
                    loadReportFragment(zcComponent, zcComponent.type!!, null)
                } else {
                    errorTextView.visibility = View.VISIBLE
                    // With componentName "Orders" the text reads "<not-allowed message> Orders.
                    // <contact-owner message>"; a null name leaves just the space and period
                    // between the two strings.
                    errorTextView.text = getInlineErrorMessage(zcComponent.componentName)
                }
            }
        }
    }

    private fun getInlineErrorMessage(componentName: String?): String {
        return (resources.getString(R.string.permissions_message_youarenotallowedtoaccess) + " " +
                (componentName ?: "") + ". " + resources.getString(R.string.permissions_message_contactappowner))
    }

    /**
     * An inline host with a parent fragment commits through the parent's child manager, so the
     * swap stays nested inside the page. Otherwise it uses the manager this fragment is attached
     * to.
     */
    private fun findFragmentManager(): FragmentManager? {
        var manager: FragmentManager? = fragmentManager
        if (isInlineView) {
            if (parentFragment != null) {
                manager = parentFragment!!.childFragmentManager
            }
        }
        return manager
    }

    override fun getZCComponent(): ZCComponent {
        return zcComponent
    }

    override fun getFragmentView(): View? {
        return fragmentView
    }

    /**
     * No bitmap cache is kept by this host, so every lookup misses.
     */
    override fun getBitmapFromMemCache(bitmaptag: String?): Bitmap? {
        return null
    }

    /**
     * This host shows no records, so bulk-action, refresh, reload, position and open-URL callbacks
     * from here on do nothing.
     */
    override fun changeBulkActionScreenToNormalScreen() {

    }

    override fun handleScriptRefresh(openUrls: List<ZCOpenUrl>?) {

    }

    override fun addBitmapToMemoryCache(bitmaptag: String?, bitmap: Bitmap?) {
    }

    override fun reloadComponent() {
    }

    override fun setBulkActionMode(isBulkActionMode: Boolean, zcAction: ZCAction?, zcRecordId: Long?, zcFieldName: String?, zcOwnerName: String?) {
    }

    override fun setRecordPosition(recordPosition: Int) {
    }

    override fun setValuesForOpenUrl(openUrlValueHolder: OpenUrlValueHolder?, reloadIfApplicable: Boolean) {
    }

    override fun setStateAndStartAsyncTask(values: Int, richCommentsCount: ZCViewInterface.ViewInterfaceMethodParam?) {
    }

    /**
     * No ZCReport is held by this host; a fetched report is handed to the child fragment instead.
     */
    override fun getZCView(): ZCReport? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Always reports that it is not shown as a popup.
     */
    override fun isOpenedAsPopup(): Boolean {
        return false
    }

    /**
     * The intent type constant is always the empty string.
     */
    override fun getTypeConstantForIntent(): String = ""
}
