package com.zoho.creator.ui.report.calendarreport

import com.zoho.creator.ui.base.OpenUrlValueHolder
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface

/**
 * Base of the views of a calendar report, shown by CalendarReportFragment: the host gives itself
 * as parentZCViewInterface, which holds the report and the component that the view shows, and
 * through which the report's actions and the screens they open run.
 */
abstract class CalendarChildFragment : ZCFragment() {

    var parentZCViewInterface: ZCViewInterface? = null

    /**
     * An open URL of another application, handed on by the host (ZCViewInterface.setValuesForOpenUrl).
     */
    abstract fun setValuesForOpenUrl(openUrlValueHolder: OpenUrlValueHolder?, showCrouton: Boolean)
}
