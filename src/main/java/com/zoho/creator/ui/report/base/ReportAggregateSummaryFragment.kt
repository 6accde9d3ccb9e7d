/*
 * When the view is created, this picks the component and runs a ZCAsyncTask. Its background step
 * fetches the current view's aggregates into a local list, and its post-execute step draws that
 * list on the main thread. Each column gets a semi-bold name line, then one line for each of its
 * four values that is present, added to aggregate_summary_layout.
 */
package com.zoho.creator.ui.report.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.DefaultTaskInvokerImpl
import com.zoho.creator.ui.base.ZCAsyncTask
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * The aggregate summary of a report (ZOHOCreator's current view), with its criteria applied: the
 * sum, average, minimum and maximum of each of its number columns, as the server gives them. In
 * the report's drawer on a tablet, or in ReportAggregateSummaryActivity on a phone.
 */
class ReportAggregateSummaryFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_report_aggregate_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Captured by the callback. It starts empty, so a fetch that is skipped draws nothing.
        var aggregateSummary: List<ZCColumnAggregateData> = emptyList()
        // The phone's screen is opened with the report's own component; the drawer is in the
        // report's screen, whose component is the current one.
        val component = if (activity is ReportAggregateSummaryActivity) ZCBaseUtil.getUserObject("ReportBaseComponent") as ZCComponent?
                else ZOHOCreator.currentComponent
        val task = ZCAsyncTask<Any>(DefaultTaskInvokerImpl(requireContext(), view))
        task.setTaskCallback(object : ZCAsyncTask.AsyncTaskCallback {
            override fun doInBackground(): Boolean {
                // With no current view the task returns false and the list stays empty.
                val report = ZOHOCreator.currentView ?: return false
                aggregateSummary = ZOHOCreatorReportUtil.getAggregateSummaryForReport(report, component)
                return true
            }

            override fun onPostExecute(result: Boolean?, exception: Exception?, asyncTask: ZCAsyncTask<*>?) {
                // An exception from the fetch is shown in a dialog. The list is drawn only while
                // the fragment is attached, since showAggregateSummary calls requireContext and
                // getString.
                if (exception != null) {
                    ZCBaseUtil.showAlertDialog(view.context, exception.message ?: "", "")
                } else if (isAdded) {
                    showAggregateSummary(view.findViewById(R.id.aggregate_summary_layout), aggregateSummary)
                }
            }
        })
        task.execute()
    }

    private fun showAggregateSummary(summaryLayout: LinearLayout, aggregateSummary: List<ZCColumnAggregateData>) {
        // Matches the values list by index: sum, average, minimum, maximum. Reordering one without
        // the other puts values under the wrong label.
        val labels = listOf(R.string.recordlisting_aggrsummary_label_sum, R.string.recordlisting_aggrsummary_label_average,
                R.string.recordlisting_aggrsummary_label_minimum, R.string.recordlisting_aggrsummary_label_maximum)
        for (columnData in aggregateSummary) {
            val nameView = ZCCustomTextView(requireContext(), null)
            nameView.setTextStyle(ZCCustomTextStyle.SEMI_BOLD)
            nameView.text = columnData.fieldDisplayName
            // 12 dp above each column's name and 4 dp below it.
            nameView.setPadding(0, ZCBaseUtil.dp2px(12, requireContext()), 0, ZCBaseUtil.dp2px(4, requireContext()))
            summaryLayout.addView(nameView)
            val values = listOf(columnData.sum, columnData.average, columnData.minValue, columnData.maxValue)
            for (i in labels.indices) {
                // A null value drops only its own line. A column with sum 120 and no average shows
                // the sum line, then the minimum and maximum lines.
                val value = values[i] ?: continue
                val valueView = ZCCustomTextView(requireContext(), null)
                // Label string, then ": ", then the value's string form.
                valueView.text = getString(labels[i]) + ": " + value
                summaryLayout.addView(valueView)
            }
        }
    }
}
