package com.zoho.creator.ui.report.kanban

import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.interfaces.report.KanbanViewInlineHelper
import com.zoho.creator.ui.report.base.MCRecordListAdapter
import com.zoho.creator.ui.report.base.RecordItemLayoutBuilder
import com.zoho.creator.ui.report.base.ReportBaseFragment
import kotlinx.coroutines.launch

/**
 * A kanban report: its columns side by side, each with its records as the list report draws them,
 * and "load more" at its foot while the column has more. A card pressed long is dragged to
 * another column and dropped there: the record takes that column's value of the report's group
 * field, and both columns are loaded again. Embedded in a ZML page, the page (a
 * KanbanViewInlineHelper) is told when a drag starts and ends.
 */
class KanbanViewFragment : ReportBaseFragment() {

    private lateinit var fragmentView: View
    private lateinit var zcComponent: ZCComponent
    private var zcReport: ZCReport? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentView = inflater.inflate(R.layout.fragment_kanban_view, container, false)
        zcComponent = requireArguments().getParcelable("ZCCOMPONENT")!!
        // The report comes fetched (IS_VIEW_ALREADY_FETCHED) or, on the API v1 path, not yet.
        zcReport = dummyZCReport
        if (zcReport == null) {
            fetchReport()
        } else {
            showColumns()
        }
        return fragmentView
    }

    private fun fetchReport() {
        val properties = asyncProperties(this, ::fetchReport) {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }
        mainThreadCoroutineScope.launch {
            zcReport = executeAsync(mActivity, properties) {
                ZOHOCreatorReportUtil.getReportNew(ZCBaseUtil.isNetworkAvailable(mActivity), zcComponent) as ZCReport
            } ?: return@launch
            showColumns()
        }
    }

    private fun showColumns() {
        val report = zcReport!!
        val recordItemLayoutBuilder = RecordItemLayoutBuilder(mActivity, report, 1)
        recordItemLayoutBuilder.buildLayoutModel()
        val columnsLayout = fragmentView.findViewById<LinearLayout>(R.id.kanban_columns_layout)
        columnsLayout.removeAllViews()
        columnsLayout.setOnDragListener { _, event ->
            if (event.action == DragEvent.ACTION_DRAG_ENDED) {
                (inlineReportHelper as? KanbanViewInlineHelper)?.onDragEnd()
            }
            event.action != DragEvent.ACTION_DROP
        }
        for (column in report.kanbanColumns) {
            val columnView = layoutInflater.inflate(R.layout.kanban_column_layout, columnsLayout, false)
            columnView.findViewById<TextView>(R.id.kanban_column_title).text = column.kanbanColumntitle
            columnView.findViewById<ListView>(R.id.kanban_column_listview).adapter = ColumnAdapter(report, column, recordItemLayoutBuilder)
            columnView.findViewById<View>(R.id.kanban_column_loadmore).setOnClickListener { loadMoreRecords(column) }
            columnView.setOnDragListener { _, event -> onDrag(column, event) }
            columnsLayout.addView(columnView)
            showRecords(column)
        }
    }

    /**
     * The column's records as they are now; the adapter keeps a copy, since the column's own list
     * changes while a fetch runs.
     */
    private fun showRecords(column: ZCKanbanColumn) {
        val columnView = fragmentView.findViewById<LinearLayout>(R.id.kanban_columns_layout)
            .getChildAt(zcReport!!.kanbanColumns.indexOf(column)) ?: return
        val adapter = columnView.findViewById<ListView>(R.id.kanban_column_listview).adapter as ColumnAdapter
        adapter.records = ArrayList(column.getRecords())
        adapter.notifyDataSetChanged()
        columnView.findViewById<View>(R.id.kanban_column_loadmore).visibility = if (column.isLastReached) View.GONE else View.VISIBLE
    }

    private fun loadMoreRecords(column: ZCKanbanColumn) {
        val properties = asyncProperties(this) {
            progressbarId = R.id.relativelayout_progressbar
        }
        mainThreadCoroutineScope.launch {
            executeAsync(mActivity, properties) {
                ZOHOCreatorReportUtil.loadMoreKanbanColumnRecords(zcComponent, zcReport!!, column, ZCBaseUtil.isNetworkAvailable(mActivity), false)
            }
            showRecords(column)
        }
    }

    /** A long press on a card drags its record. */
    private fun startDrag(column: ZCKanbanColumn, position: Int, card: View): Boolean {
        column.setSelectedRecordForUpdate(position)
        zcReport!!.fromKanbanColumnForUpdate = column
        if (card.startDragAndDrop(null, View.DragShadowBuilder(card), null, 0)) {
            (inlineReportHelper as? KanbanViewInlineHelper)?.onDragStart()
        }
        return true
    }

    /** A column takes a drop when its value may be set (ZCKanbanColumn.isDropAllowed). */
    private fun onDrag(column: ZCKanbanColumn, event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> return column.isDropAllowed()
            DragEvent.ACTION_DROP -> moveRecord(column)
        }
        return true
    }

    /**
     * The dragged record takes the column's value on the server; both columns are then loaded
     * again from it.
     */
    private fun moveRecord(toColumn: ZCKanbanColumn) {
        val report = zcReport ?: return
        val fromColumn = report.fromKanbanColumnForUpdate
        if (fromColumn == null || fromColumn == toColumn) {
            return
        }
        report.toKanbanColumnForUpdate = toColumn
        val properties = asyncProperties(this) {
            progressbarId = R.id.relativelayout_progressbar
        }
        mainThreadCoroutineScope.launch {
            val result = executeAsync(mActivity, properties) {
                ZOHOCreatorReportUtil.updateRecordInKanbanReport(report.isEditAllowed, report)?.also {
                    if (!it.isError) {
                        ZOHOCreatorReportUtil.reloadKanbanColumns(zcComponent, report, mutableListOf(fromColumn, toColumn),
                            ZCBaseUtil.isNetworkAvailable(mActivity))
                    }
                }
            }
            if (result == null || result.isError) {
                ZCToast.makeText(mActivity, getString(R.string.kanban_drop_recordupdate_failed), Toast.LENGTH_SHORT).show()
            }
            showRecords(fromColumn)
            showRecords(toColumn)
        }
    }

    /**
     * A column's cards: a tap opens the record among its column's records (the report's current
     * column, as ZCViewUtil.getRecords reads a kanban report), a long press drags it.
     */
    private inner class ColumnAdapter(private val report: ZCReport, private val column: ZCKanbanColumn,
                                      recordItemLayoutBuilder: RecordItemLayoutBuilder) :
        MCRecordListAdapter(mActivity, ArrayList(column.getRecords()), report, this@KanbanViewFragment, recordItemLayoutBuilder) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val card = super.getView(position, convertView, parent)
            card.setOnLongClickListener { startDrag(column, position, card) }
            return card
        }

        override fun onRecordClick(position: Int, record: ZCRecord?, checkBox: CheckBox?) {
            report.currentKanbanColumn = column
            super.onRecordClick(position, record, checkBox)
        }
    }

    override fun getFragmentView(): View = fragmentView

    override fun reloadComponent() {
        fetchReport()
    }

    override fun getZCView(): ZCReport? = zcReport

    override fun getZCComponent(): ZCComponent = zcComponent

    override fun getViewToBeFrontForPrint(): View = fragmentView

    override fun getTypeConstantForIntent(): String = "VIEW"
}
