package com.zoho.creator.ui.report.base

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.MultiSearchInputEditText
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * Search, filter, sort or group a report (the intent's actionType), then back to the report. The
 * screen edits the report it was opened from (ZOHOCreator's current view): the search conditions
 * of its columns, the selected values of its filters, its sort-by or group-by columns. Done, Clear
 * and a search taken from the history give them to the report and return RESULT_OK, upon which the
 * report fetches its records again with them (ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch);
 * back leaves the report as it was.
 */
class ApplyCriteriaInReportActivity : ZCBaseActivity() {

    private var zcReport: ZCReport? = null
    private var actionType: ZCActionType? = null
    // SEARCH: copies of the report's shown columns, whose conditions are edited here
    private var searchColumns: List<ZCColumn> = emptyList()
    private var multiSearchAdapter: MultiSearchAdapter? = null
    // FILTER: the filter value of each row; SORT and GROUP_BY: the column of each row
    private val rowItems = ArrayList<Any>()
    private lateinit var listView: ListView
    private lateinit var orderGroup: RadioGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        ZCBaseUtil.setTheme(ZOHOCreator.currentApplication?.themeColor ?: 1, this)
        setContentView(R.layout.activity_apply_criteria_in_report)
        val report = ZOHOCreator.currentView
        val type = intent.getSerializableExtra("actionType") as ZCActionType?
        if (report == null || type == null) {
            finish()
            return
        }
        zcReport = report
        actionType = type
        val toolbar = findViewById<Toolbar>(R.id.toolBar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        val title = if (type == ZCActionType.SORT) getString(R.string.recordlisting_label_sort)
                else ZCViewUtil.getActionNameForViewActions(report, type, this)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 2, title)
        toolbar.findViewById<View>(R.id.backCancelActionLayout).setOnClickListener { onBackPressed() }
        toolbar.findViewById<View>(R.id.doneActionLayout).setOnClickListener { applyCriteria() }
        listView = findViewById(R.id.criteria_listview)
        orderGroup = findViewById(R.id.criteria_order_group)
        when (type) {
            ZCActionType.SEARCH -> showSearchColumns(report)
            ZCActionType.FILTER -> showFilterValues(report)
            ZCActionType.SORT -> showColumns(report.columns.filter { ZCFieldType.isSortBySupportedField(it.type) && !it.isEncryptedField },
                    report.sortByColumns, report.sortByColumns.firstOrNull()?.isSortOrderForSortByAscending ?: true)
            ZCActionType.GROUP_BY -> showColumns(report.columns.filter { ZCFieldType.isGroupBySupportedField(it.type) && !it.isEncryptedField },
                    report.groupByColumns, report.groupByColumns.firstOrNull()?.isSortOrderForGroupByAscending ?: true)
            else -> {}
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.apply_criteria_in_report, menu)
        menu.findItem(R.id.criteria_search_history).isVisible =
                actionType == ZCActionType.SEARCH && ZCViewUtil.isSearchHistoryAvailable(zcReport)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.criteria_clear -> clearCriteria()
            R.id.criteria_search_history -> showSearchHistory()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun showSearchColumns(report: ZCReport) {
        searchColumns = ZCViewUtil.getSearchColumns(report).filter { !it.isHidden }
        val adapter = MultiSearchAdapter(searchColumns) { position -> chooseSearchOperator(position) }
        multiSearchAdapter = adapter
        val recyclerView = findViewById<RecyclerView>(R.id.criteria_search_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.visibility = View.VISIBLE
        listView.visibility = View.GONE
    }

    /**
     * The operators of the column's type (ZCViewUtil.getsearchConditionList); one that takes values
     * asks for them next, any other is the column's condition at once.
     */
    private fun chooseSearchOperator(position: Int) {
        val column = searchColumns[position]
        val operators = ZCViewUtil.getsearchConditionList(column, this)
        AlertDialog.Builder(this).setTitle(column.displayName).setItems(operators.toTypedArray()) { _, which ->
            val operator = ZCBaseUtil.getSearchOperatorFromKey(operators[which])
            if (ZCCondition.isSearchValueBasedCondition(operator)) {
                askSearchValues(position, operator, operators[which])
            } else {
                column.condition = ZCCondition("", operator)
                multiSearchAdapter?.notifyItemChanged(position)
            }
        }.show()
    }

    /**
     * The values of the condition, one a line: any of them for the operators that take several, the
     * two bounds for "between". No value leaves the column without a condition.
     */
    private fun askSearchValues(position: Int, operator: Int, operatorLabel: String) {
        val column = searchColumns[position]
        val inputLayout = layoutInflater.inflate(R.layout.multisearch_value_inputlayout, null)
        inputLayout.findViewById<TextView>(R.id.title_textview).text = column.displayName + " " + operatorLabel
        val input = inputLayout.findViewById<MultiSearchInputEditText>(R.id.searchvalue_edittext)
        input.setIsMultipleValueInput(ZCCondition.isMultipleValueSupportedOperator(operator) || operator == 58)
        val dialog = ZCBaseUtil.getCustomViewDialogWithTwoButton(this, inputLayout, "")
        val okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        okButton.setOnClickListener {
            val values = input.text.toString().split("\n").map { it.trim() }.filter { it.isNotEmpty() }
            column.condition = when {
                values.isEmpty() -> null
                operator == 58 -> ZCCondition(values[0], values.getOrElse(1) { "" }, operator)
                ZCCondition.isMultipleValueSupportedOperator(operator) -> ZCCondition(values, operator)
                else -> ZCCondition(values[0], operator)
            }
            multiSearchAdapter?.notifyItemChanged(position)
            dialog.dismiss()
        }
        input.setOnDonePressedListener(object : MultiSearchInputEditText.OnDonePressedListener {
            override fun onDonePressed(): Boolean {
                okButton.performClick()
                return true
            }
        })
        input.requestFocus()
    }

    private fun showFilterValues(report: ZCReport) {
        val rows = ArrayList<String>()
        for (filter in report.filters) {
            for (value in filter.values) {
                rowItems.add(value)
                rows.add(filter.displayName + ": " + value.displayValue)
            }
        }
        showChoices(rows)
        rowItems.forEachIndexed { i, value -> listView.setItemChecked(i, (value as ZCFilterValue).isSelected) }
    }

    /**
     * The columns to sort or group by, those chosen now checked, in one order for all of them.
     */
    private fun showColumns(columns: List<ZCColumn>, chosenColumns: List<ZCColumn>, isAscending: Boolean) {
        rowItems.addAll(columns)
        showChoices(columns.map { it.displayName ?: it.fieldName })
        columns.forEachIndexed { i, column -> listView.setItemChecked(i, chosenColumns.any { it.fieldName == column.fieldName }) }
        orderGroup.visibility = View.VISIBLE
        orderGroup.check(if (isAscending) R.id.criteria_ascending else R.id.criteria_descending)
    }

    private fun showChoices(rows: List<String>) {
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, rows)
    }

    /**
     * Gives the screen's criteria to the report and goes back to it.
     */
    private fun applyCriteria() {
        val report = zcReport ?: return
        val isAscending = orderGroup.checkedRadioButtonId != R.id.criteria_descending
        val checkedColumns = rowItems.filterIndexed { i, _ -> listView.isItemChecked(i) }.filterIsInstance<ZCColumn>()
        when (actionType) {
            ZCActionType.SEARCH -> ZCViewUtil.setSearchConditionToZCColumnsAndSaveHistory(searchColumns, report, this)
            ZCActionType.FILTER -> rowItems.forEachIndexed { i, value -> (value as ZCFilterValue).isSelected = listView.isItemChecked(i) }
            ZCActionType.SORT -> {
                checkedColumns.forEach { it.isSortOrderForSortByAscending = isAscending }
                report.sortByColumns = checkedColumns
            }
            ZCActionType.GROUP_BY -> {
                checkedColumns.forEach { it.isSortOrderForGroupByAscending = isAscending }
                report.groupByColumns = checkedColumns
                // the records come back in groups of these columns, or as one list without them
                report.isGrouped = checkedColumns.isNotEmpty()
            }
            else -> {}
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun clearCriteria() {
        searchColumns.forEach { ZCViewUtil.resetSearchCondition(it) }
        listView.clearChoices()
        applyCriteria()
    }

    /**
     * The report's earlier searches, newest first, as ZCViewUtil.saveSearchHistoryToDB keeps them in
     * the records database; the one chosen is the report's search again.
     */
    private fun showSearchHistory() {
        val report = zcReport ?: return
        val history = ZOHOCreator.recordDBHelper?.getSearchFilterHistoryInTable(report.appLinkName,
                report.appOwner, report.componentLinkName) ?: return
        val rows = (0 until history.size).mapNotNull { history[it] }
        val texts = rows.map { (it["SEARCH_CRITERIA"] ?: "").replace("\t", " ").replace("\n", "; ") }
        AlertDialog.Builder(this).setTitle(R.string.recordlisting_label_searchhistory).setItems(texts.toTypedArray()) { _, which ->
            ZCViewUtil.setSearchAndFilterFields(report, rows[which])
            setResult(Activity.RESULT_OK)
            finish()
        }.show()
    }
}
