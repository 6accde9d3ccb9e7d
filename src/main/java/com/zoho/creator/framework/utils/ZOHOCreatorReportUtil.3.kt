package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ZOHOCreatorReportUtil {

    @Throws(ZCException::class)
    private fun getViewJSONString(
        viewComp: ZCComponent?,
        param: MutableList<BasicNameValuePair>,
        isNetworkAvailable: Boolean,
        useCachedTable: Boolean = false
    ): String? {
        var viewJSONString: String?
        if (viewComp == null) {
            return ""
        }
        val tableNameForDevice = viewComp.getOfflineStoredTableName()
        val recordDBHelper = ZOHOCreator.recordDBHelper!!
        val compTableNameForCache =
            recordDBHelper.getSavedViewTableNameForCache(viewComp.appLinkName, viewComp.appOwner, viewComp.componentLinkName)
        val offlineStoredFile = File(ZCFileUtil.getUserPrivateDirectory(), "$tableNameForDevice.json")
        val offineTableFile = File(ZCFileUtil.getUserPrivateDirectory(), "$compTableNameForCache.json")
        val isTableAvailableInDevice = viewComp.isStoredInOffline() && offlineStoredFile.exists()
                && ZOHOCreator.recordDBHelper != null &&
                ZOHOCreator.recordDBHelper!!.isTableAvailable(tableNameForDevice)
        val isViewTableAvailable = useCachedTable && offineTableFile.exists()
        // Fetch from the server only when neither the cached view nor the offline copy is to be used
        if (!(isViewTableAvailable && isNetworkAvailable) && !useCachedTable && (isNetworkAvailable || !isTableAvailableInDevice)) {
            try {
                val appLinkURL = ZCURL.viewURL(viewComp.appLinkName, viewComp.componentLinkName, viewComp.appOwner)
                if (appLinkURL.nvPair != null) {
                    // This appends to the caller's list, so the URL's own pairs become part of the
                    // params the caller checks afterwards.
                    param.addAll(appLinkURL.nvPair!!)
                }

                viewJSONString = if (viewComp.isInternalComponent()) {
                    // Internal components are always posted to the fixed creator.zoho.com host
                    // with the auth token stripped from the params. The first match of the
                    // configured server URL is swapped out.
                    val url = appLinkURL.url.replaceFirst(ZCURL.getCreatorServerURL().toRegex(), "https://creator.zoho.com")
                    ZCURL.removeAuthToken(param)
                    NetworkUtil.postURL(url, param, true)
                } else {
                    NetworkUtil.postURL(appLinkURL.url, param)
                }
            } catch (e: ZCException) {
                viewJSONString = null
                // A network-unavailable failure is swallowed only when an offline table exists to
                // fall back on. Every other failure, and any failure with no offline copy, is
                // rethrown.
                if (!e.isNetworkUnAvailableException || !isTableAvailableInDevice) {
                    throw e
                }
            }

        } else {
            viewJSONString = null
        }

        // The cached view file wins over the offline stored file. Both have their "data" object
        // stripped. If neither file exists, null is returned.
        if (viewJSONString == null) {
            if (isViewTableAvailable) {
                val viewJSON = ZOHOCreator.readResponseFromFile(offineTableFile)
                viewJSONString = removeObjectFromViewJSONString(viewJSON, "data")
            } else if (offlineStoredFile.exists()) {
                val viewJSON = ZOHOCreator.readResponseFromFile(offlineStoredFile)
                viewJSONString = removeObjectFromViewJSONString(viewJSON, "data")
            }
        }

        return viewJSONString
    }

    /**
     * Removing a key that is absent leaves the JSON unchanged. Malformed JSON yields "" rather
     * than an exception.
     */
    internal fun removeObjectFromViewJSONString(viewJSONString: String?, objectToBeRemoved: String): String {
        val updatedViewJSONStr: String
        try {
            val jsonObject = JSONObject(viewJSONString)
            jsonObject.remove(objectToBeRemoved)
            updatedViewJSONStr = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }

        return updatedViewJSONStr
    }

    /**
     * This internal method is used to add search, filter, hideColumn, showColumn critieria.
     */
    private fun addSearchAndFilterCriteriaParams(
        param: MutableList<BasicNameValuePair>?,
        report: ZCReport
    ) {
        // filterVal is built like "CustomFilter:7;status:Open@zohocomma@Closed;". Filter order
        // comes from a HashMap and is not fixed. Values keep their selection order.
        val columns = report.columns
        val filterStrBuffer = StringBuffer()
        val selectedCustomFilter = report.selectedCustomFilter
        if (selectedCustomFilter != null) {
            filterStrBuffer.append("CustomFilter:")
            filterStrBuffer.append(selectedCustomFilter.id)
            filterStrBuffer.append(";")
        }
        val filters = report.filters
        if (filters.isNotEmpty()) {
            val filterNameAndSelectedValuesMap = HashMap<String, MutableList<String>>()
            for (i in filters.indices) {
                val filter = filters[i]
                val filterValues: List<ZCFilterValue> = filter.getValues()
                val filterValuesLoop = filterValues.indices
                for (j in filterValuesLoop) {
                    val value = filterValues[j]
                    if (value.isSelected()) {
                        var fieldName: String? = filter.getFilterLinkName()
                        // Filters with no link name are merged under the "" key.
                        if (fieldName == null) {
                            fieldName = ""
                        }
                        var values: MutableList<String>? = filterNameAndSelectedValuesMap.get(fieldName)
                        if (values == null) {
                            values = ArrayList()
                            filterNameAndSelectedValuesMap.put(fieldName, values)
                        }
                        var criteriaValue = value.value
                        if (criteriaValue == null) {
                            criteriaValue = ""
                        }
                        values.add(criteriaValue)
                    }
                }
            }
            val outerIterator:Iterator<Map.Entry<String, List<String>>> = filterNameAndSelectedValuesMap.entries.iterator()
            while(outerIterator.hasNext()){
                val (filterLinkName, filterValues) = outerIterator.next()
                filterStrBuffer.append(filterLinkName)
                filterStrBuffer.append(":")
                for (i in filterValues.indices) {
                    filterStrBuffer.append(filterValues[i])
                    if (i != filterValues.size - 1) {
                        filterStrBuffer.append("@zohocomma@")
                    }
                }
                filterStrBuffer.append(";")
            }
        }
        if (filterStrBuffer.isNotEmpty()) {
            // param may be null only when nothing is added to it; any added pair dereferences it.
            param!!.add(BasicNameValuePair("filterVal", filterStrBuffer.toString()))
        }
        val hideStrBuffer = StringBuffer()
        val showStrBuffer = StringBuffer()
        var searchParamsAlreadyAdded = false
        var hideColumnExist = false
        for (i in columns.indices) {
            val column = columns[i]
            val columnFieldName = column.getFieldName()
            val columnCondition = column.getCondition()
            if (columnCondition != null) {
                // searchCrit is sent once, however many columns carry a condition.
                if (!searchParamsAlreadyAdded) {
                    param!!.add(
                        BasicNameValuePair(
                            "searchCrit",
                            "true"
                        )
                    )
                    searchParamsAlreadyAdded = true
                }
                // Date operators that take no values send only the "_op" pair.
                if (!ZCCondition.Companion.isDateFieldWithoutValues(columnCondition!!.`operator`)) {
                    if (ZCCondition.Companion.isMultipleValueSupportedOperator(columnCondition!!.`operator`)) {
                        val selectedValues = columnCondition!!.values
                        var valuesBuffer = ""
                        for (j in selectedValues.indices) {
                            if (j != selectedValues.size - 1) {
                                // Two values a and b become [\"a\"@zohocomma@\"b\"]. The quotes
                                // are added by hand, not JSON-encoded.
                                valuesBuffer = "$valuesBuffer\"" + selectedValues.get(j) + "\"" + "@zohocomma@"
                            } else {
                                valuesBuffer = valuesBuffer + "\"" + selectedValues.get(j) + "\""
                            }
                        }
                        param!!.add(
                            BasicNameValuePair(
                                columnFieldName,
                                "[$valuesBuffer]"
                            )
                        )
                    } else {
                        param!!.add(
                            BasicNameValuePair(
                                columnFieldName,
                                "[\"" + columnCondition!!.value + "\"]"
                            )
                        )
                    }
                    // websearchcriteria is added again for every column that sends values.
                    param!!.add(
                        BasicNameValuePair(
                            "websearchcriteria",
                            "true"
                        )
                    )
                }
                param!!.add(BasicNameValuePair("${columnFieldName}_op", ""+columnCondition!!.`operator`))
            }
            if (column.isHidden()) {
                hideColumnExist = true
                hideStrBuffer.append(columnFieldName)
                hideStrBuffer.append(";")
            } else {
                showStrBuffer.append(columnFieldName)
                showStrBuffer.append(";")
            }
        }

        // Column lists are sent only when at least one column is hidden. In that case both the
        // hidden and the shown lists go out.
        if (hideColumnExist) {
            param!!.add(BasicNameValuePair("hideColumns", hideStrBuffer.toString()))
            param!!.add(
                BasicNameValuePair(
                    "showColumns",
                    showStrBuffer.toString()
                )
            )
        }
    }

    @Throws(ZCException::class)
    internal fun loadMoreKanbanInfo(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        kanbanColumnsList: MutableList<ZCKanbanColumn>?,
        isNetworkAvailable: Boolean,
        loadMoreTrigger: Boolean,
        refreshTrigger: Boolean,
        kanbanColumnsTrigger: Boolean,
        reloadTableTriggeredExplicitly: Boolean
    ) {
        // Does nothing offline, so the fetch below always runs with isNetworkAvailable true and
        // goes to the server first.
        if (!isNetworkAvailable || kanbanColumnsList == null) {
            return
        }
        val param = ArrayList<BasicNameValuePair>()
        var fromIndex = 1
        if (loadMoreTrigger && !kanbanColumnsList.isEmpty()) {
            val kanbanColumn = kanbanColumnsList.get(0)
            // Load-more continues after the first column's current records. With 20 already
            // loaded, fromIDX is 21.
            fromIndex = kanbanColumn.getRecords().size + 1
            param.add(BasicNameValuePair("fromIDX", ""+fromIndex))
        } else {
            param.add(BasicNameValuePair("fromIDX", ""+fromIndex))
        }
        // toIDX is always 20, whatever fromIDX is.
        val toIndex = 20
        param.add(BasicNameValuePair("toIDX", ""+toIndex))
        var setCriteria = false
        // An empty report asks for criteria to be set. addCriteriaParamsForRecordsFetch may turn
        // this into clear=true.
        if (zcReport.getRecords().size == 0) {
            param.add(BasicNameValuePair("setCriteria", "true"))
            setCriteria = true
        }
        param.add(BasicNameValuePair("viewmeta", "false"))
        ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(zcReport, setCriteria, param)
        // ZML inline components pass false as the second argument; the other two cases pass true.
        if (zcComponent.isInternalComponent() || zcComponent.isZMLInlineComponent() || zcComponent.isNeedToIncludeQueryAlways()) {
            param.addAll(
                ZOHOCreator.getQueryStringParams(
                    zcComponent.queryString,
                    !zcComponent.isZMLInlineComponent()
                )
            )
        }

        // The requested kanban columns are sent as categoriesArray
        val categoriesArray = JSONArray()

        // Each requested column is sent as {title, key, valType}.
        for (i in kanbanColumnsList.indices) {
            val kanbanColumn = kanbanColumnsList.get(i)
            val kanbanColumnJSONObj = JSONObject()
            kanbanColumnJSONObj.put("title", kanbanColumn.getKanbanColumntitle())
            kanbanColumnJSONObj.put("key", kanbanColumn.getKanbanColumnKey())
            kanbanColumnJSONObj.put("valType", kanbanColumn.getValueType())
            categoriesArray.put(kanbanColumnJSONObj)
        }

        param.add(BasicNameValuePair("categoriesArray", categoriesArray.toString()))
        var viewJSONString = ZOHOCreatorReportUtil.getViewJSONString(zcComponent, param, isNetworkAvailable)
        if (viewJSONString != null) {
            JSONParserKt.parseAndAddKanbanColumnRecords(viewJSONString!!, zcReport, kanbanColumnsList,
                refreshTrigger, kanbanColumnsTrigger, reloadTableTriggeredExplicitly);
        }
        // Runs even when no JSON came back.
        ZOHOCreatorReportUtil.setLinkNameInRecordListingXML(zcReport, zcReport.isGlobalSearchResultView())
        // Caching happens only with a non-empty cache table name, a live network, no explicit
        // reload, and no criteria among the params sent.
        if (ZCOfflineUtil.getSavedViewTableNameForCache(zcReport) != null && !ZCOfflineUtil.getSavedViewTableNameForCache(zcReport)!!.isEmpty() &&
            isNetworkAvailable && !reloadTableTriggeredExplicitly && !isCriteriaApplied(param)) {
            // A plain load stores the response and clears the load-more flag. A refresh rewrites
            // the cache only when no custom filter, group-by or sort-by is set. groupByColumns and
            // sortByColumns must be non-null on that path.
            if (!refreshTrigger) {
                val tableName = ZCOfflineUtil.getSavedViewTableNameForCache(zcReport)
                ZCOfflineUtil.storeReportForCache(viewJSONString!!, zcComponent, false, false, tableName!!, zcReport)
                zcComponent.setFetchForLoadMore(false)
            } else if (zcReport.selectedCustomFilter == null
                && zcReport.groupByColumns!!.isEmpty()
                && zcReport.sortByColumns!!.isEmpty()
            ) {
                ZCOfflineUtil.updateReportForCache(zcComponent, zcReport, zcReport.getCachedTableName()!!)
                ZCOfflineUtil.storeReportForCache(
                    viewJSONString!!, zcComponent, false, true,
                    zcReport.getCachedTableName()!!, zcReport
                )
            }
        }
    }

    fun addCriteriaParamsForRecordsFetch(
        zcReport: ZCReport,
        setCriteria: Boolean,
        params: MutableList<BasicNameValuePair>
    ) {
        // setCriteria survives as clear=true only if none of these is present: custom filter,
        // selected filter value, group-by, sort-by, or column/sub-column condition.
        var setCriteria = setCriteria
        val columns = zcReport.columns
        val filterStrBuffer = StringBuffer()
        val selectedCustomFilter = zcReport.selectedCustomFilter
        if (selectedCustomFilter != null) {
            filterStrBuffer.append("CustomFilter:")
            filterStrBuffer.append(selectedCustomFilter.id)
            filterStrBuffer.append(";")
            setCriteria = false
        }
        val filters = zcReport.filters
        if (filters.isNotEmpty()) {
            val filterNameAndSelectedValuesMap = HashMap<String, MutableList<String>>()
            for (i in filters.indices) {
                val filter = filters[i]
                val filterValues: List<ZCFilterValue> = filter.getValues()
                val filterValuesLoop = filterValues.indices
                for (j in filterValuesLoop) {
                    val value = filterValues[j]
                    if (value.isSelected()) {
                        var fieldName: String? = filter.getFilterLinkName()
                        if (fieldName == null) {
                            fieldName = ""
                        }
                        var values: MutableList<String>? = filterNameAndSelectedValuesMap[fieldName]
                        if (values == null) {
                            values = ArrayList()
                            filterNameAndSelectedValuesMap.put(fieldName, values)
                        }
                        var criteriaValue = value.value
                        if (criteriaValue == null) {
                            criteriaValue = ""
                        }
                        values.add(criteriaValue)
                    }
                }
            }

            val outerIterator = filterNameAndSelectedValuesMap.entries.iterator()
            while (outerIterator.hasNext()) {
                val (filterLinkName, filterValues) = outerIterator.next()
                filterStrBuffer.append(filterLinkName)
                filterStrBuffer.append(":")
                for (i in filterValues.indices) {
                    filterStrBuffer.append(filterValues[i])
                    if (i != filterValues.size - 1) {
                        // This separator differs from the "@zohocomma@" used by
                        // addSearchAndFilterCriteriaParams.
                        filterStrBuffer.append("@#zoho-comma#@")
                    }
                }
                filterStrBuffer.append(";")
            }
        }
        if (filterStrBuffer.isNotEmpty()) {
            params.add(BasicNameValuePair("filterVal", filterStrBuffer.toString()))
            setCriteria = false
        }

        val groupByColumns = zcReport.groupByColumns
        if (groupByColumns != null && !groupByColumns.isEmpty()) {
            // This shadows the outer filterStrBuffer, so filterVal is already final here.
            val filterStrBuffer = StringBuffer()
            for (i in groupByColumns.indices) {
                val column = groupByColumns[i]
                filterStrBuffer.append(column.getFieldName())
                filterStrBuffer.append(":")
                // groupBy entries read like "name:true;", where true means ascending. sortBy below
                // uses the same form with its own ascending flag.
                filterStrBuffer.append(column.isSortOrderForGroupByAscending)
                filterStrBuffer.append(";")
            }
            params.add(BasicNameValuePair("groupBy", filterStrBuffer.toString()))
            setCriteria = false
        }

        val sortByColumns = zcReport.sortByColumns
        if (sortByColumns != null && !sortByColumns.isEmpty()) {
            val filterStrBuffer = StringBuffer()
            for (i in sortByColumns.indices) {
                val column = sortByColumns[i]
                filterStrBuffer.append(column.getFieldName())
                filterStrBuffer.append(":")
                filterStrBuffer.append(column.isSortOrderForSortByAscending)
                filterStrBuffer.append(";")
            }
            params.add(BasicNameValuePair("sortBy", filterStrBuffer.toString()))
            setCriteria = false
        }

        val hideStrBuffer = StringBuffer()
        val showStrBuffer = StringBuffer()
        var searchParamsAlreadyAdded = false
        var hideColumnExist = false
        for (i in columns.indices) {
            val column = columns[i]
            val columnFieldName = column.getFieldName()
            var isCriteriaExist = column.getCondition() != null
            if (isCriteriaExist) {
                addSearchConditionParams(column, params)
            }
            var subColumns: List<ZCColumn>? = null
            if (column.getSubColumns() != null) {
                subColumns = column.getSubColumns()
            }
            // A condition on any sub-column also sends searchCrit, even when the parent column has
            // none.
            if (subColumns != null) {
                for (j in subColumns.indices) {
                    val subColumn = subColumns.get(j)
                    if (subColumn.getCondition() != null) {
                        isCriteriaExist = true
                        ZOHOCreatorReportUtil.addSearchConditionParams(subColumn, params)
                    }
                }
            }
            if (isCriteriaExist && !searchParamsAlreadyAdded) {
                params.add(
                    BasicNameValuePair(
                        "searchCrit",
                        "true"
                    )
                )
                setCriteria = false
                searchParamsAlreadyAdded = true
            }
            // Hide and show lists name only top-level columns, never sub-columns.
            if (column.isHidden()) {
                hideColumnExist = true
                hideStrBuffer.append(columnFieldName)
                hideStrBuffer.append(";")
            } else {
                showStrBuffer.append(columnFieldName)
                showStrBuffer.append(";")
            }
        }

        if (hideColumnExist) {
            params.add(BasicNameValuePair("hideColumns", hideStrBuffer.toString()))
            params.add(
                BasicNameValuePair(
                    "showColumns",
                    showStrBuffer.toString()
                )
            )
        }

        if (setCriteria) {
            params.add(BasicNameValuePair("clear", "true"))
        }
    }

    private fun addSearchConditionParams(column: ZCColumn?, param: MutableList<BasicNameValuePair>) {
        // Columns without a condition add nothing.
        if (column?.getCondition() == null)
            return
        val columnCondition: ZCCondition? = column?.getCondition()
        var columnFieldName = column.getFieldName()
        // Sub-field conditions are keyed "parent.child", for example "address.city", along with
        // its "_op" pair.
        if (column?.getType() == ZCFieldType.SUB_FIELD && column?.getParentZCColumn() != null) {

            columnFieldName = column?.getParentZCColumn()!!.getFieldName()  + "."  + columnFieldName

        }
        if (!ZCCondition.Companion.isDateFieldWithoutValues(columnCondition!!.getOperator())) {
            // Values go out as a JSON array with JSONArray escaping, for example ["a","b"], unlike
            // the hand-quoted form above.
            var searchCriteria: JSONArray =  JSONArray()
            if (ZCCondition.Companion.isMultipleValueSupportedOperator(columnCondition!!.getOperator())) {
                val selectedValues: List<String> = columnCondition!!.getValues()
                for(i in 0..selectedValues.size-1){
                    searchCriteria.put(selectedValues.get(i))
                }
            } else {
                searchCriteria.put(columnCondition!!.getValue())
            }
            param.add(
                BasicNameValuePair(
                    columnFieldName,
                    ""+searchCriteria.toString()
                )
            )
        }
        param.add(BasicNameValuePair(columnFieldName + "_op",""+columnCondition!!.getOperator()))
    }

    @Throws(ZCException::class)
    fun loadMoreKanbanColumns(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        neededColumnsToLoad: MutableList<ZCKanbanColumn>,
        isNetworkAvailable: Boolean,
        reloadTableTriggeredExplicitly: Boolean
    ) {
        // Loads the given columns from index 1 with kanbanColumnsTrigger set, and no load-more or
        // refresh.
        loadMoreKanbanInfo(
            zcComponent, zcReport, neededColumnsToLoad,
            isNetworkAvailable, false, false, true, reloadTableTriggeredExplicitly
        )
    }

    @Throws(ZCException::class)
    fun loadMoreKanbanColumnRecords(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        kanbanColumn: ZCKanbanColumn?,
        isNetworkAvailable: Boolean,
        reloadTableTriggeredExplicitly: Boolean
    ) {
        // A null column loads nothing.
        if (kanbanColumn == null) {
            return
        }

        val kanbanColumnsList = ArrayList<ZCKanbanColumn>()
        kanbanColumnsList.add(kanbanColumn)

        // Load-more takes fromIDX from this single column's record count.
        loadMoreKanbanInfo(
            zcComponent, zcReport, kanbanColumnsList, isNetworkAvailable,
            true, false, false, reloadTableTriggeredExplicitly
        )
    }

    @Throws(ZCException::class)
    fun reloadKanbanColumns(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        neededColumnsToLoad: MutableList<ZCKanbanColumn>?,
        isNetworkAvailable: Boolean
    ) {
        // Refresh from index 1 that is never treated as an explicit reload, so the cache may be
        // updated.
        loadMoreKanbanInfo(
            zcComponent, zcReport, neededColumnsToLoad,
            isNetworkAvailable, false, true, false, false
        )
    }

}
