/*
 * Shows a bookings calendar report as a collapsible calendar view with a month mode (200) and a
 * week mode (201), plus a list of the records for the selected date inside the calendar's content
 * area. onCreateView takes the component and report from the parent view interface, sets mCalendar
 * to the default date at midnight, and either starts the initial load (state 1) or renders from a
 * report that is already loaded. Calendar callbacks drive navigation: moving into another month
 * schedules a fetch after a one-second delay, tracked in eventsFetchInfo and run with a separate
 * task invoker, and its completion refreshes the list or the event counts. Record actions, the
 * initial load and open-URL handling go through one ZCAsyncTask that uses this fragment as
 * invoker, with mState choosing the branch in doInBackground and onPostExecute. mCalendar is the
 * shared anchor: the date the list shows and the month that fetches and month comparisons are
 * measured against.
 */
package com.zoho.creator.ui.report.calendarreport.bookings

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.HeaderViewListAdapter
import android.widget.ListAdapter
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.baoyz.swipemenulistview.SwipeMenuAdapter
import com.baoyz.swipemenulistview.SwipeMenuListView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.DefaultTaskInvokerImpl
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.OpenUrlValueHolder
import com.zoho.creator.ui.base.ZCAsyncTask
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ZCTaskInvoker
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface
import com.zoho.creator.ui.report.base.MCRecordListAdapter
import com.zoho.creator.ui.report.base.RecordItemLayoutBuilder
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.calendarreport.CalendarChildFragment
import com.zoho.creator.ui.report.calendarreport.R
import com.zoho.creator.ui.report.calendarreport.ZCCalendarUtil

import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

class BookingsCalendarFragment : CalendarChildFragment(), ZCTaskInvoker, CalendarIntegrationHelper, View.OnClickListener, DateCellAnimator.DateCellAnimationListener {
    private var zcComponent: ZCComponent? = null
    private lateinit var mListView: SwipeMenuListView
    private var mAdapter: MCRecordListAdapter? = null
    private lateinit var mActivity: ZCBaseActivity
    private lateinit var fragmentView: View
    private lateinit var mProgressBar: View
    private lateinit var mNoRecordsView: TextView
    private var loaderDrawable: CircularProgressDrawable? = null
    /**
     * State code of the task started by runAsyncTaskInState: 1 is the initial load, 4003 is
     * open-URL handling, and 3, 4 and 13 are mapped to delete, duplicate and custom action in
     * getZCResponseForActionInDoInBackground.
     */
    private var mState = 1
    /**
     * Holds only the latest task started through runAsyncTaskInState; month fetch tasks are kept
     * in eventsFetchInfo instead.
     */
    private var mAsyncTask: ZCAsyncTask<*>? = null
    private var customActionId = -1L
    /**
     * Row position passed to ZCViewUtil.getRecordIdsForAction when a record action runs.
     */
    private var recordPosition = 0

    private var zcReport: ZCReport? = null
    private var response: ZCActionResult? = null
    private var customActionLinkName: String? = null

    private var isAccessedComponent: Boolean = false
    private var dialog: AlertDialog? = null
    private var isZCComponentObtained = false
    private var openUrlValueHolder: OpenUrlValueHolder? = null
    private var zcSections: List<ZCSection>? = null
    /**
     * Date whose records the list shows and whose month is fetched; onCreateView truncates it to
     * midnight, and the month comparisons in isNextMonth and isPreviousMonth measure against it.
     */
    private val mCalendar: Calendar = GregorianCalendar(TimeZone.getDefault(), Locale.getDefault())
    /**
     * Orientation last applied by onOrientationChanged; onConfigurationChanged compares against it
     * to detect a real switch, while the isLandscapeMode() function reads the live configuration
     * instead.
     */
    private var isLandscapeMode: Boolean = false
    private lateinit var addRecordButton: FloatingActionButton
    private lateinit var monthInfoSwitcher: ViewSwitcher
    private lateinit var eventsCountTextView: TextView
    /**
     * (Calendar.MONTH, YEAR) of the latest delayed fetch that has not run yet; months are
     * zero-based, so January is 0. It is cleared when that fetch starts or when tasks are
     * cancelled.
     */
    private var currentFetchingMonth: Pair<Int, Int>? = null
    /**
     * Created lazily on the first scheduled fetch, using the looper of the calling thread.
     */
    private var fetchTaskHandler: Handler? = null
    /**
     * Separate invoker for month fetch tasks, so their completion goes through their own callback
     * rather than this fragment's onPostExecute and mState.
     */
    private var taskInvoker: ZCTaskInvoker? = null
    /**
     * Saves the activity's requested orientation into orientationFlag before locking phones to
     * portrait; onDestroy restores the saved value, and tablets are left unchanged in both places.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val activity = activity
        orientationFlag = activity?.requestedOrientation ?: orientationFlag
        if(!ZOHOCreator.isTablet(ZCBaseUtil.getApplicationContext())) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mActivity = activity as ZCBaseActivity
        fragmentView = inflater.inflate(com.zoho.creator.ui.report.calendarreport.R.layout.bookings_calendar_layout, container, false)

        // Without a parent view interface the bare layout is returned and none of the views,
        // listeners or loads below are set up.
        if(this.parentZCViewInterface == null) {
            return fragmentView
        }

        val viewInterface = this.parentZCViewInterface!!

        val intentDetail = mActivity.intent
        isAccessedComponent = intentDetail.getBooleanExtra("isAccessedComponent", false)
        fragmentView.findViewById<View>(R.id.month_info_switcher).setBackgroundColor(ZCBaseUtil.getThemeColor(mActivity))

        zcComponent = viewInterface.getZCComponent()
        zcReport = viewInterface.getZCView()
        // Group 0 is the one updateEventsCountInCalendar reads its event map from.
        zcReport?.calendarReportGroupPosition = 0
        mCalendarView = fragmentView.findViewById(com.zoho.creator.ui.report.calendarreport.R.id.collapsible_calendar_view)
        mCalendarView.setCalendarIntegrationHelper(this)
        mCalendarView.setDateCellAnimationListener(this)

        // The default date, if any, replaces today, and the time fields are then zeroed, so for
        // example 14:35:20.500 on that day becomes 00:00:00.000.
        if(zcComponent?.defaultDate != null) {
            mCalendar.time = zcComponent?.defaultDate!!
        }
        mCalendar[Calendar.HOUR_OF_DAY] = 0
        mCalendar[Calendar.MINUTE] = 0
        mCalendar[Calendar.SECOND] = 0
        mCalendar[Calendar.MILLISECOND] = 0
        mCalendarView.setDefaultMonth(mCalendar)

        monthInfoSwitcher = fragmentView.findViewById(com.zoho.creator.ui.report.calendarreport.R.id.month_info_switcher)
        eventsCountTextView = fragmentView.findViewById(com.zoho.creator.ui.report.calendarreport.R.id.events_count_view)
        val highlightColor = ContextCompat.getColor(mActivity, R.color.white_ripple_color)
        eventsCountTextView.background = ZCViewUtil.getRoundedSelector(highlightColor, ZCBaseUtil.dp2px(2, mActivity), null)
        eventsCountTextView.setOnClickListener(this@BookingsCalendarFragment)

        val calendarContentLayout = mCalendarView.findViewById<ViewGroup>(com.zoho.creator.ui.report.calendarreport.R.id.calendar_content_layout)
        // Records layout is inflated into the calendar's content layout, so the list, progress bar
        // and empty view sit inside the collapsible calendar.
        inflater.inflate(com.zoho.creator.ui.report.calendarreport.R.layout.calendar_records_display_layout, calendarContentLayout, true)
        mProgressBar = calendarContentLayout.findViewById(com.zoho.creator.ui.report.calendarreport.R.id.progressBar)
        mNoRecordsView = calendarContentLayout.findViewById(com.zoho.creator.ui.report.calendarreport.R.id.no_records_view)
        mListView = calendarContentLayout.findViewById(com.zoho.creator.ui.report.calendarreport.R.id.records_listview)
        mListView.setDividerEnabled(false)

        // An empty header view makes the ListView wrap any adapter in a HeaderViewListAdapter,
        // which buildOrRefreshRecodsInUI unwraps when refreshing.
        mListView.addHeaderView(View(mActivity))

        addRecordButton = fragmentView.findViewById(com.zoho.creator.ui.report.calendarreport.R.id.add_record_btn)
        val plusIcon = getString(R.string.icon_add)
        addRecordButton.setImageDrawable(FontIconDrawable(mActivity, plusIcon, 16, Color.WHITE))
        addRecordButton.setOnClickListener(this)
        // A null report means nothing is loaded yet, so state 1 is fetched; otherwise the existing
        // report is rendered immediately, as counts in month mode or as a list in week mode.
        if (zcReport == null) {
            runAsyncTaskInState(1, null)
        } else {
            // 200 is the month mode of the calendar
            if (mCalendarView.getCurrentCalendarMode() == 200) {
                updateEventsCountInCalendar(false)
            } else {
                buildOrRefreshRecodsInUI(false)
            }
            hideLoaderAndDisplayEventInfo()
            updatedAddRecordButtonVisibility(mCalendarView.getCurrentCalendarMode())
        }
        // Applied after the views exist because onOrientationChanged touches the list padding and
        // switches landscape to week mode.
        onOrientationChanged(mActivity.resources.configuration.orientation)

        return fragmentView
    }

    override fun getFragmentView(): View? {
        return fragmentView
    }

    /**
     * Builds the menu from the report's header and navigation actions; item ids 13 (filter) and 15
     * (add) are the ids executeNavigationMenuActions matches, whether chosen from the menu or from
     * the custom action layouts.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()

        zcReport?.let {
            var position = 0
            if (ZCViewUtil.isActionAvailableInMenu(it.getHeaderMenuAction(), ZCActionType.FILTER)) {
                val filterMenu = menu.add(Menu.NONE, 13, Menu.NONE, mActivity.resources.getString(R.string.recordlisting_label_filter))
                filterMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                // Count of active filters, passed to the custom menu layout.
                val filterCount = ZCViewUtil.getFilteredCount(it)
                ZCViewUtil.setNavMenuLayoutForReportAction(mActivity, ZCActionType.FILTER, filterMenu, filterCount, View.OnClickListener { v ->
                    executeNavigationMenuActions(13)
                })
                position = 1
            }

            // In landscape the floating add button is hidden, so adding is offered as a menu item
            // instead, only while in week mode.
            if (isLandscapeMode()) {
                // 201 is the week mode of the calendar
                if (mCalendarView.getCurrentCalendarMode() == 201
                        && ZCViewUtil.isActionAvailableInMenu(it.getNavigationMenuAction(), ZCActionType.ADD)) {
                    val addRecordMenu = menu.add(Menu.NONE, 15, position++, mActivity.resources.getString(R.string.ui_label_addrecord))
                    ZCViewUtil.setNavMenuLayoutForReportAction(mActivity, ZCActionType.ADD, addRecordMenu, 0, View.OnClickListener { v ->
                        executeNavigationMenuActions(15)
                    })
                    addRecordMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                }
            }

            if (position > 2) {
                for (menuPosition in 1..position - 1) {
                    val menuItem = menu.getItem(menuPosition)
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return executeNavigationMenuActions(item.getItemId())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {

        // Computed before super is called: stored portrait with new landscape, or stored landscape
        // with new portrait, gives true; a change that keeps the orientation gives false and
        // re-layout is skipped.
        var callOnOriention = (isLandscapeMode && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                || !isLandscapeMode && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)

        super.onConfigurationChanged(newConfig)
        if (callOnOriention) {
            onOrientationChanged(newConfig.orientation)
        }
    }

    fun setRecordPosition(position: Int) {
        recordPosition = position
    }

    /**
     * Portrait keeps 84dp of bottom padding on the list so the last rows can scroll clear of the
     * floating add button; landscape removes it and forces week mode (201).
     */
    private fun onOrientationChanged(orientation: Int) {
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscapeMode = true
            mListView.setPadding(0,0,0,0)
            mCalendarView.setCalendarMode(201)
        } else {
            isLandscapeMode = false
            mListView.setPadding(0, 0, 0, ZCBaseUtil.dp2px(84, mActivity))
        }
        updatedAddRecordButtonVisibility(mCalendarView.getCurrentCalendarMode())
    }

    /**
     * Id 15 looks in the navigation menu actions and every other id in the header menu actions; 11
     * matches SEARCH, 13 FILTER and 15 ADD. The first match is executed and true is returned,
     * while a missing report, missing actions or no match returns false, so onOptionsItemSelected
     * reports the item as unhandled.
     */
    private fun executeNavigationMenuActions(menuItemId: Int): Boolean {
        zcReport?.let {
            var actions: List<ZCAction>? = null
            if (menuItemId == 15) {
                actions = it.getNavigationMenuAction()?.actions
            } else {
                actions = it.getHeaderMenuAction()?.actions
            }
            if (actions != null) {
                for (action in actions) {
                    if ((menuItemId == 11 && ZCActionType.SEARCH == action.type) ||
                            (menuItemId == 13 && ZCActionType.FILTER == action.type) ||
                            (menuItemId == 15 && ZCActionType.ADD == action.type)) {
                        // Sets the global current view to this report before the action runs.
                        ZOHOCreator.currentView = it
                        val container = parentZCViewInterface!!.getFragment() as ZCFragment
                        ZCViewUtil.executeAction(mActivity, container, action, -1, -1, -1, null, it, true, parentZCViewInterface)
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * The parameter shadows the field; the field is assigned before the task starts so
     * doInBackground and onPostExecute read the right state. The record position from methodParam
     * is stored for every state, while custom action details are stored only for state 13.
     */
    fun runAsyncTaskInState(mState: Int, methodParam: ZCViewInterface.ViewInterfaceMethodParam?) {
        if (methodParam != null) {
            setDeleteDuplicateParams(methodParam.recordPosition, null)
            if (mState == 13) {
                setCustomActionParams(methodParam.customActionId, methodParam.recordPosition, methodParam.customActionLinkName)
            }
        }
        val mAsyncTask = ZCAsyncTask<Any>(this)
        this.mState = mState
        this.mAsyncTask = mAsyncTask
        // Every state except the initial load (1) sets loader type 999 before execution.
        if (mState != 1) {
            ZCBaseUtil.setLoaderType(999)
        }
        ZCBaseUtil.executeTask(mAsyncTask)
    }

    /**
     * Common post-processing is delegated to ZCCalendarUtil first; then state 1 hides the month
     * loader and 4003 opens the URL with the sections loaded in background and clears the holder
     * so it is not reused.
     */
    override fun onPostExecute() {
        val container = parentZCViewInterface!!.getFragment() as ZCFragment
        ZCCalendarUtil.onPostExecuteOfReports(mActivity, container, this, mState, zcReport, mCalendar, null, null, zcComponent)
        when (mState) {
            1 -> {
                hideLoaderAndDisplayEventInfo()
            }
            4003 -> {
                ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mActivity, openUrlValueHolder)
                openUrlValueHolder = null
            }
        }
    }

    /**
     * Refreshes the menu and the count label, then hands the event map of the report's current
     * group to the calendar view; fromBg is passed through to setEventsCount unchanged.
     */
    private fun updateEventsCountInCalendar(fromBg: Boolean) {
        zcReport?.let { report ->
            mActivity.invalidateOptionsMenu()
            updateEventInfo(mCalendarView.getCurrentCalendarMode())
            val eventRecordsMap = (report.getGroups().get(report.calendarReportGroupPosition) as ZCGroup).getEventRecordsMap()
            mCalendarView.setEventsCount(eventRecordsMap, fromBg)
        }
    }

    /**
     * State 4003 loads the section list for the application named in openUrlValueHolder; any other
     * state points the report at mCalendar. Both then continue into the shared background handling
     * of ZCCalendarUtil.
     */
    override fun doInBackground() {
        if (mState == 4003) {
            // The section lookup needs non-empty owner and app link names. Components are added
            // only when a compLinkName is given.
            if (openUrlValueHolder != null && openUrlValueHolder?.appLinkName != null
                    && openUrlValueHolder?.appOwnerName != null && openUrlValueHolder?.appLinkName!!.isNotEmpty()
                    && openUrlValueHolder?.appOwnerName!!.isNotEmpty()) {
                val zcApplication = ZCApplication(openUrlValueHolder?.appOwnerName, openUrlValueHolder?.appLinkName,
                        openUrlValueHolder?.appLinkName, true, null)
                // Section list is fetched with the current network availability passed as a flag.
                zcSections = ZOHOCreator.getSectionList(zcApplication, ZCBaseUtil.isNetworkAvailable(mActivity))
                val appOwner = openUrlValueHolder!!.appOwnerName!!
                val appLinkName = openUrlValueHolder!!.appLinkName!!
                openUrlValueHolder!!.compLinkName?.let { compLinkName ->
                    ZCBaseUtilKt.checkAndAddComponentsIfRequired(appOwner, appLinkName, zcSections as MutableList<ZCSection>, compLinkName)
                }
            }
        } else {
            zcReport?.setCalendarInstance(mCalendar)
        }
        ZCCalendarUtil.doInBackgroundOfReports(mActivity, this, mState, isAccessedComponent, zcReport, false, mCalendar, zcComponent)
    }

    /**
     * Shows the loader as soon as the month starts changing; the fetch itself waits for
     * onMonthChanged.
     */
    override fun onMonthChanging(month: Calendar) {
        onBeforeMonthEventsFetch()
    }
    override fun onMonthChanged(month: Calendar) {
        waitAndExecuteEventFetchTask(month)
    }
    /**
     * A week inside mCalendar's month only moves the date and rebuilds the list from loaded data;
     * a week reaching another month (for example month 4 while mCalendar is in month 3 of the same
     * year) starts the loader and a delayed fetch.
     */
    override fun onWeekChanged(week: Calendar) {
        if(!isNextMonth(week) && !isPreviousMonth(week)) {
            mCalendar.time = week.time
            buildOrRefreshRecodsInUI(false)
        } else {
            onBeforeMonthEventsFetch()
            waitAndExecuteEventFetchTask(week)
        }
    }

    /**
     * Each call records the month as pending and posts a runnable after 1000 ms; when it fires,
     * the fetch runs only if mCalendarView.isCurrentMonth returns true for that month. Earlier
     * runnables are not removed and rely on that check.
     */
    private fun waitAndExecuteEventFetchTask(month: Calendar) {
        if(fetchTaskHandler == null) {
            fetchTaskHandler = Handler()
        }
        currentFetchingMonth = Pair(month.get(Calendar.MONTH), month.get(Calendar.YEAR))
        fetchTaskHandler?.postDelayed(object: Runnable {
            override fun run() {
                if (mCalendarView.isCurrentMonth(month)) {
                    executeCalendarRecordFetchTask(month)
                    currentFetchingMonth = null
                }
            }
        }, 1000)
    }

    /**
     * Builds one fetch task per month with no loader and network error type 701. Its (month, year,
     * task) entry is added to eventsFetchInfo and mCalendar moves to the requested date before
     * execution, so isEventFetchIsInProgress and the completion check both see them.
     */
    private fun executeCalendarRecordFetchTask(monthCalendar: Calendar) {
        if(taskInvoker == null) {
            taskInvoker = DefaultTaskInvokerImpl(mActivity, fragmentView)
        }
        val currentMonth = monthCalendar.get(Calendar.MONTH)
        val currentYear = monthCalendar.get(Calendar.YEAR)
        val calendarFetchAsyncTask = ZCAsyncTask<Any>(taskInvoker!!)
        val fetchInfo = Triple(currentMonth, currentYear, calendarFetchAsyncTask)
        calendarFetchAsyncTask.setShowLoading(false)
        calendarFetchAsyncTask.setShowNetworkErrorType(701)
        calendarFetchAsyncTask.setTaskCallback(object : ZCAsyncTask.AsyncTaskCallback {
            // Returns false without loading when there is no report; a report with a null
            // zcComponent would throw here.
            override fun doInBackground(): Boolean {
                zcReport?.let {
                    it.loadCalendarRecords(currentMonth, currentYear,false, zcComponent!!)
                    return true
                }
                return false

            }

            override fun onPostExecute(result: Boolean?, exception: Exception?, asyncTask: ZCAsyncTask<*>?) {
                // Entry is removed whatever the result or exception, so the month no longer counts
                // as in progress.
                eventsFetchInfo.remove(fetchInfo)
                val allRecordsVisibleMonth = mCalendarView.getCurrentMonth()
                // Compares the view's current month with mCalendar, not with the month this task
                // fetched; when they differ, the loaded data stays in the report and the UI is
                // left unchanged.
                if((allRecordsVisibleMonth[Calendar.MONTH]  == mCalendar[Calendar.MONTH]) && (allRecordsVisibleMonth[Calendar.YEAR] == mCalendar[Calendar.YEAR])) {
                    val isCurrentModeWeek = mCalendarView.getCurrentCalendarMode() == 201
                    zcReport?.let {
                        it.setCalendarInstance(mCalendar)
                    }
                    if(isCurrentModeWeek) {
                        buildOrRefreshRecodsInUI(true)
                    } else {
                        updateEventsCountInCalendar(true)
                    }
                    hideLoaderAndDisplayEventInfo()
                    // In month mode the count label fades from alpha 0 to 1 over 300 ms after the
                    // loader hides.
                    if(!isCurrentModeWeek) {
                        eventsCountTextView.setAlpha(0F)
                        eventsCountTextView.animate().alpha(1F)
                                .setInterpolator(AccelerateInterpolator(1.5F))
                                .setDuration(300).start()
                    }
                }

            }

        })
        eventsFetchInfo.add(fetchInfo)
        mCalendar.time = monthCalendar.time
        calendarFetchAsyncTask.executeOnCustomSerialExecutor()
    }

    /**
     * Returning to month mode shows the spinner again if a fetch for mCalendar's month is still
     * listed; otherwise, and in week mode, the switcher shows the info label.
     */
    override fun onCalendarModeChanged(calendarMode: Int) {
        updateEventInfo(calendarMode)
        updatedAddRecordButtonVisibility(calendarMode)
        if(calendarMode == 200) {
            if(isEventFetchIsInProgress(mCalendar)) {
                startMonthEventFetchLoader()
            } else {
                monthInfoSwitcher.displayedChild = 0
            }
        } else {
            monthInfoSwitcher.displayedChild = 0
        }
    }

    /**
     * Visibility follows only the live orientation: shown in portrait, hidden in landscape. The
     * menu is invalidated because the add menu item depends on the same state.
     */
    private fun updatedAddRecordButtonVisibility(calendarMode: Int) {
       if(!isLandscapeMode()) {
           addRecordButton.show()
       } else {
           addRecordButton.hide()
       }
        mActivity.invalidateOptionsMenu()
    }

    /**
     * Switches back to the info label, refreshes its text and stops the spinner if it was ever
     * created.
     */
    private fun hideLoaderAndDisplayEventInfo() {

        monthInfoSwitcher.displayedChild = 0
        updateEventInfo(mCalendarView.getCurrentCalendarMode())
        loaderDrawable?.let {
            it.stop()
        }
    }

    /**
     * Month mode shows a non-clickable count label: zero or less gives "0" with the plural label,
     * 1 the singular, and 7 gives "7" with the plural. Week mode shows an enabled "today" label
     * that onClick uses to jump to today.
     */
    private fun updateEventInfo(calendarMode: Int) {
        if(calendarMode == 200) {
            val recordsCount = ZCCalendarUtil.getTotalRecordsCountOfCurrentMonth(zcReport)
            val resources = mActivity.resources
            val eventcountInfo:String = when {
                recordsCount <= 0 -> {
                    "0 ${resources.getString(R.string.bookings_calendar_appointments_label)}"
                }
                recordsCount == 1 -> {
                    "1 ${resources.getString(R.string.bookings_calendar_appointment_label)}"
                }
                else -> {
                    "$recordsCount ${resources.getString(R.string.bookings_calendar_appointments_label)}"
                }
            }
            eventsCountTextView.text = eventcountInfo
            eventsCountTextView.isEnabled = false
            eventsCountTextView.alpha = 1F
        } else {
            eventsCountTextView.text = mActivity.resources.getString(R.string.recordlisting_customsearch_label_today)
            eventsCountTextView.isEnabled = true
            eventsCountTextView.alpha = 1F
        }

    }


    private fun isLandscapeMode(): Boolean {
        val resources = mActivity.resources
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Week mode shows the progress bar in place of the list; month mode shows the spinner in the
     * header switcher.
     */
    private fun onBeforeMonthEventsFetch() {
        if(mCalendarView.getCurrentCalendarMode() == 201) {
            mListView.visibility = View.GONE
            mNoRecordsView.visibility = View.GONE
            mProgressBar.visibility = View.VISIBLE
        } else {
            startMonthEventFetchLoader()
        }
    }

    /**
     * The drawable is created once with a 4.5 stroke in white and set as the loader view's
     * background; later calls only restart it if it is stopped, then show switcher child 1.
     */
    private fun startMonthEventFetchLoader() {
        if(loaderDrawable == null) {
            val progressDrawable = CircularProgressDrawable(mActivity)
            progressDrawable.setStrokeWidth(4.5F)
            progressDrawable.setColorSchemeColors(Color.WHITE)
            val loaderView = fragmentView.findViewById<View>(R.id.events_fetch_loader)
            loaderView.background = progressDrawable
            loaderDrawable = progressDrawable
        }
        loaderDrawable?.let {
            if (!it.isRunning) {
                it.start()
            }
        }
        monthInfoSwitcher.displayedChild = 1
    }

    /**
     * Month and year are compared separately against mCalendar; for example month 2 against
     * mCalendar month 3 in the same year gives true.
     */
    private fun isPreviousMonth(month: Calendar): Boolean {
        return month[Calendar.MONTH] < mCalendar[Calendar.MONTH] || month[Calendar.YEAR] < mCalendar[Calendar.YEAR]
    }

    private fun isNextMonth(calendar: Calendar): Boolean {
        return calendar[Calendar.MONTH] > mCalendar[Calendar.MONTH] || calendar[Calendar.YEAR] > mCalendar[Calendar.YEAR]
    }

    /**
     * Points the report at the selected date and hides the list; the progress bar shows while that
     * month is being fetched or while records exist, and the empty view shows when there are none.
     */
    override fun onPreSlideUpTransition(currentSelectedDate: Calendar) {
        zcReport?.setCalendarInstance(currentSelectedDate)
        mListView.visibility = View.GONE
        if(isEventFetchIsInProgress(currentSelectedDate)) {
            mNoRecordsView.visibility = View.GONE
            mProgressBar.visibility = View.VISIBLE
        } else {
            val allRecords = ZCViewUtil.getRecords(zcReport)
            if(allRecords.isEmpty()) {
                mNoRecordsView.visibility = View.VISIBLE
                mProgressBar.visibility = View.GONE
            } else {
                mNoRecordsView.visibility = View.GONE
                mProgressBar.visibility = View.VISIBLE
            }
        }
    }
    /**
     * A date outside mCalendar's month triggers the loader and a delayed fetch. A date in a month
     * that is being fetched, or is still pending in currentFetchingMonth, shows only the progress
     * bar. Otherwise mCalendar moves to the date and the list is rebuilt from loaded data.
     */
    override fun onDateSelected(selectedDate: Calendar) {
        if(isNextMonth(selectedDate) || isPreviousMonth(selectedDate)) {
            onBeforeMonthEventsFetch()
            waitAndExecuteEventFetchTask(selectedDate)
        } else if(isEventFetchIsInProgress(selectedDate) || ((currentFetchingMonth?.first == selectedDate.get(Calendar.MONTH) &&
                        currentFetchingMonth?.second == selectedDate.get(Calendar.YEAR)))) {
            mNoRecordsView.visibility = View.GONE
            mProgressBar.visibility = View.VISIBLE
            mListView.visibility = View.GONE
        } else {
            mCalendar.time = selectedDate.time
            buildOrRefreshRecodsInUI(false)
        }
    }

    /**
     * Linear scan of running fetches by month and year only; the day is ignored.
     */
    private fun isEventFetchIsInProgress(selectedDate: Calendar): Boolean {
        val currentMonth = selectedDate.get(Calendar.MONTH)
        val currentYear = selectedDate.get(Calendar.YEAR)

        for(info in eventsFetchInfo) {
            if(info.first == currentMonth && info.second == currentYear) {
                return true
            }
        }
        return false
    }

    /**
     * Points the report at mCalendar, reads its records and refreshes counts. Non-empty results
     * reuse the existing adapter, updating both the swipe adapter inside the header wrapper and
     * mAdapter, or build the layout model and adapter on first use. Empty results show the
     * no-records view.
     */
    fun buildOrRefreshRecodsInUI(hasRecordsUpdatedInBg: Boolean) {
        zcReport?.let {
            it.setCalendarInstance(mCalendar)
            val records = ZCViewUtil.getRecords(it)
            updateEventsCountInCalendar(hasRecordsUpdatedInBg)
            if(!records.isEmpty()) {
                ZOHOCreator.currentView = it
                mNoRecordsView.visibility = View.GONE
                mProgressBar.visibility = View.GONE
                mListView.visibility = View.VISIBLE
                if (mAdapter != null) {
                    // Because of the header view added in onCreateView, the ListView returns the
                    // wrapper rather than mAdapter.
                    if(mListView.adapter is HeaderViewListAdapter) {
                        val wrappedAdapter : ListAdapter = mListView.getAdapter()
                        if (wrappedAdapter is HeaderViewListAdapter) {
                            if(wrappedAdapter.wrappedAdapter is SwipeMenuAdapter) {
                                (wrappedAdapter.wrappedAdapter as SwipeMenuAdapter).updateRecords(records)
                            }
                        }
                    }
                    mAdapter!!.setRecords(records)
                    mAdapter!!.notifyDataSetChanged()
                } else {
                    val mListUtil = RecordItemLayoutBuilder(mActivity, it, 1)
                    mListUtil.buildLayoutModel()

                    val container = parentZCViewInterface!!.getFragment() as ZCFragment
                    mAdapter = MCRecordListAdapter(mActivity, records, it, container, mListUtil)
                    mAdapter!!.setRecordsFromBaseAdapter(true)
                    mAdapter!!.setListDrawableForC4(false)
                    mListView.adapter = mAdapter
                }
            } else {
                mNoRecordsView.visibility = View.VISIBLE
                mProgressBar.visibility = View.GONE
                mListView.visibility = View.GONE
            }
        }
    }

    /**
     * Stores the dialog returned by getDialog; runAsyncTaskInState always passes null.
     */
    private fun setDeleteDuplicateParams(position: Int, alertDialog: AlertDialog?) {
        recordPosition = position
        dialog = alertDialog
    }

    private fun setCustomActionParams(customActionId: Long, position: Int, actionceLinkName: String?) {
        this.customActionId = customActionId
        recordPosition = position
        customActionLinkName = actionceLinkName
    }

    fun getDialog(): AlertDialog? {
        return dialog
    }

    /**
     * Resolves record ids at recordPosition, then runs delete (3), duplicate (4) or custom action
     * (13) on the report; any other state leaves the response null. The result is also kept for
     * getZCResponse, and a null custom action link name is sent as an empty string.
     */
    @Throws(ZCException::class)
    fun getZCResponseForActionInDoInBackground(mState: Int): ZCActionResult? {
        response = null
        val recordIDs = ZCViewUtil.getRecordIdsForAction(zcReport, recordPosition)
        when (mState) {
            3 -> response = zcReport!!.deleteRecords(recordIDs, ZCBaseUtil.isNetworkAvailable(mActivity))
            4 -> response = zcReport!!.duplicateRecords(recordIDs)
            13 -> response = zcReport!!.customAction(customActionId, recordIDs, customActionLinkName?:"")
        }
        return response
    }

    /**
     * The add button opens the report's base form through ZCBaseUtil.openUrl; the count label
     * jumps to today only in week mode, matching the enabled state set in updateEventInfo.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.add_record_btn -> {
                val fragment = parentZCViewInterface!!.getFragment() as ZCFragment
                // the form whose records the calendar shows
                ZCBaseUtil.openUrl("#Form:" + zcReport?.getBaseFormLinkName(), mActivity, null, "New window", "", 25, false, null, true, fragment, null, false)
            }
            R.id.events_count_view -> {
                if (mCalendarView.getCurrentCalendarMode() == 201) {
                    mCalendarView.moveToToday(true)
                }
            }
        }
    }

    fun getViewToBeFrontForPrint(): View {
        return fragmentView.findViewById<View>(R.id.printLinearLayout)
    }

    fun setZCComponentObtained(isZCComponentObtained: Boolean) {
        this.isZCComponentObtained = isZCComponentObtained
    }

    fun isZCComponentObtained(): Boolean {
        return isZCComponentObtained
    }

    fun getZCResponse(): ZCActionResult? {
        return response
    }

    fun restoreCurrentZCObjects() {
        ZOHOCreator.currentComponent = zcComponent
        ZOHOCreator.currentView = zcReport
    }

    /**
     * Cancels the running task before reusing mAsyncTask for state 4003 with the new holder.
     */
    override fun setValuesForOpenUrl(openUrlValueHolder: OpenUrlValueHolder?, showCrouton: Boolean) {
        mAsyncTask?.cancelAsyncTask()
        this.openUrlValueHolder = openUrlValueHolder
        ZCBaseUtil.setLoaderType(999)
        setShowCrouton(showCrouton)
        runAsyncTaskInState(4003, null)
    }

    /**
     * Cancels all tasks, then restores the orientation saved in onCreate on phones.
     */
    override fun onDestroy() {
        cancelAsyncTask()
        val context = ZCBaseUtil.getApplicationContext()
        if (!ZOHOCreator.isTablet(context)) {
            activity?.setRequestedOrientation(orientationFlag)
        }
        super.onDestroy()
    }

    /**
     * Also cancels when only the view is destroyed, since fetch callbacks update views of this
     * layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelAsyncTask()
    }

    /**
     * Cancels the main task, drops pending delayed runnables, forgets the pending month, cancels
     * every month fetch and empties the list, so no in-progress check stays true afterwards.
     */
    private fun cancelAsyncTask() {
        mAsyncTask?.cancelAsyncTask()
        fetchTaskHandler?.removeCallbacksAndMessages(null)
        currentFetchingMonth = null
        for(fetchInfo in eventsFetchInfo) {
            fetchInfo.third.cancelAsyncTask()
        }
        eventsFetchInfo.clear()
    }

    override fun reloadComponent() {

    }

    override fun onEventCountUpdateAnimationsEnd() {
    }

    override fun setShowCrouton(showCrouton: Boolean) {
    }

    override fun getProgressBarId(): Int {
        return R.id.relativelayout_progressbar
    }

    override fun getReloadPageId(): Int {
        return R.id.networkerrorlayout
    }

    override fun getShowCrouton(): Boolean {
        return false
    }

    /**
     * Stays unspecified until onCreate records the activity's requested orientation.
     */
    private var orientationFlag = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    private lateinit var mCalendarView: CollapsibleCalendarView
    /**
     * One (month, year, task) entry per running month fetch, added when the fetch starts and
     * removed in that task's onPostExecute.
     */
    private val eventsFetchInfo = ArrayList<Triple<Int, Int, ZCAsyncTask<*>>>()

}
