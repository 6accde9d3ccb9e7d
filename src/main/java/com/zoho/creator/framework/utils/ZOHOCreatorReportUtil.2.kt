package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCBaseReport
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import java.text.SimpleDateFormat
import java.util.Calendar

class ZOHOCreatorReportUtil {

    @Throws(ZCException::class)
    fun bookingsDeleteRecords(zcReport: ZCReport, recordIDs: List<String>): ZCActionResult {
        var zcActionResult: ZCActionResult? = ZCActionResult()
        var responseXML: String? = null
        try {
            // Only recordIDs[0] goes into the URL; an empty list throws IndexOutOfBoundsException.
            val zcURL = ZCURL.deleteRecordsV2URL(zcReport.appOwner, zcReport.appLinkName,
                                              zcReport.componentLinkName, recordIDs[0])
            responseXML = NetworkUtil.postURLUsingDeleteMethod(zcURL, "DeleteRecords")
            zcActionResult = parseForZCActionResult(responseXML)
        } catch (e: ZCException) {
            // A network-unavailable failure is swallowed and yields an empty ZCActionResult; every
            // other ZCException reaches the caller.
            if (!e.isNetworkUnAvailableException) {
                throw e
            }
        }

        // The parser may return null, so callers always get a non-null result.
        if (zcActionResult == null) {
            zcActionResult = ZCActionResult()
        }
        return zcActionResult
    }

    /**
     * Used to fetch report with all records.
     *
     * @param comp
     * @param shouldFetchPageWiseCriteria
     * @return [ZCReport]
     * @throws ZCException
     */
    @Throws(ZCException::class)
    fun getReportWithAllRecords(comp: ZCComponent, shouldFetchPageWiseCriteria: Boolean): ZCReport {
        val zcReport = getReport(comp, shouldFetchPageWiseCriteria, null, false)
        // Counts records still missing after the first page. For example, 520 total with 50 loaded
        // gives batches of 200, 200 and 70. With 30 missing, 50 are still requested.
        var recordsCount = zcReport.totalNoOfRecords - zcReport.records.size
        var nextRecordsCount = 0

        // Fetch the remaining records in batches of at most 200 and at least 50
        while (recordsCount > 0) {
            if (recordsCount > 200) {
                nextRecordsCount = recordsCount - 200
                recordsCount = 200
            } else {
                nextRecordsCount = 0
                if (recordsCount < 50) {
                    recordsCount = 50
                }
            }

            val zcRecords = getRecords(zcReport, shouldFetchPageWiseCriteria, comp, recordsCount)
            // Records fetched for reportType 2 are discarded, but the loop still runs until the
            // computed count is used up.
            if (zcRecords != null && zcReport.reportType != 2) {
                zcReport.addRecords(zcRecords)
            }
            // nextRecordsCount only shrinks, by 200 per pass, so the loop always ends.
            recordsCount = nextRecordsCount
        }
        return zcReport
    }

    /**
     * Used to fetch view records.
     *
     * @param comp
     * @param shouldFetchOnlyOfflineCriteria
     * @param recordID
     * @param shouldFetchPageWiseCriteria
     * @return [ZCReport]
     * @throws ZCException
     */
    @Throws(ZCException::class)
    fun getReport(comp: ZCComponent, shouldFetchOnlyOfflineCriteria: Boolean,
                  recordID: String?, shouldFetchPageWiseCriteria: Boolean): ZCReport {
        return getReport(comp, shouldFetchOnlyOfflineCriteria, recordID, shouldFetchPageWiseCriteria, -1,
                         false) as ZCReport
    }

    /**
     * View fetching request happens here.
     *
     * @param component             component for which report request has to be fetched
     * @param isNeedOfflineUpdate   boolean value to update fetched report in db or not
     * @param shouldStoreRecordQuery   specifies whether recordID available or not
     * @param shouldOnlineUpdate    To update online updation from offline view
     * @param maximumRecordsCount   maximum number of records needs to be fetched
     * @param shouldFetchPageWiseCriteria   Used to fetch page wise criterias
     * @param params                Parameters need to be passed for the getting data when online report
     * @return ZCBaseReport
     * @throws ZCException will throw exception when report type cannot be identified or when network data not returned
     */
    @Throws(ZCException::class)
    private fun getReport(component: ZCComponent, isNeedOfflineUpdate: Boolean,
                            shouldStoreRecordQuery: String?, shouldOnlineUpdate: Boolean, maximumRecordsCount: Int,
                            shouldFetchPageWiseCriteria: Boolean, params: ArrayList<BasicNameValuePair>? = null):
            ZCBaseReport {
        // Non-report components fail with code 2 before any request is built.
        if (!component.isReportComponent) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                             2, ZOHOCreator.resourceString.getString(
                    "trying_to_fetch_view_details_but_not_a_view") + component)
        }

        val paramsList = ArrayList<BasicNameValuePair>()
        val calendar = Calendar.getInstance()

        var month = calendar.get(Calendar.MONTH)
        var year = calendar.get(Calendar.YEAR)
        var type = component.type!!
        // Page-wise criteria apply to every fetch except an online update of one known record.
        var shouldFetchOnlyOfflineCriteria = shouldFetchPageWiseCriteria &&
                (!shouldOnlineUpdate || shouldStoreRecordQuery == null)

        // Updating one record forces type REPORT and asks for the range 1..1 filtered by recordId.
        if (shouldOnlineUpdate && shouldStoreRecordQuery != null) {
            // if recordID is available
            type = ZCComponentType.REPORT
            paramsList.add(BasicNameValuePair("fromIDX", "1"))
            paramsList.add(BasicNameValuePair("toIDX", "1"))
            paramsList.add(BasicNameValuePair("recordId", shouldStoreRecordQuery))
            paramsList.add(BasicNameValuePair("isoffline", true.toString()))
        } else {
            if (component.isListReportComponent || component.type == ZCComponentType.MAP) {
                paramsList.add(BasicNameValuePair("fromIDX", "1"))
                // maximumRecordsCount of zero or less, such as the -1 from the public getReport,
                // asks for the first 50 records.
                val maxFetchCount = if (maximumRecordsCount > 0) maximumRecordsCount else 50

                paramsList.add(BasicNameValuePair("toIDX", maxFetchCount.toString()))
                if (component.isInlineComponent || (component.queryString != null && component.queryString!!.isNotEmpty())) {
                    paramsList.add(BasicNameValuePair("isoffline", true.toString()))
                }
                if (component.type == ZCComponentType.MAP) {
                    // With a custom location the server picks the centre, so only radius and units
                    // are sent.
                    if (!component.isCustomLocation) {
                        paramsList.add(BasicNameValuePair("zc-latitude", component.latitude.toString() + ""))
                        paramsList.add(BasicNameValuePair("zc-longitude", component.longitude.toString() + ""))
                    }
                    paramsList.add(BasicNameValuePair("zc-distance", component.mapRadius))
                    paramsList.add(BasicNameValuePair("zc-units", component.distanceUnit.toString() + ""))
                }
            } else if (component.type == ZCComponentType.CALENDAR || component.type == ZCComponentType.TIMELINE) {
                val calendar2 = Calendar.getInstance()
                val defaultDate = component.defaultDate
                if (defaultDate != null) {
                    calendar2.time = defaultDate
                }
                // Calendar.MONTH is zero-based, so January is sent as "0". Month and year come
                // from defaultDate, or today when it is null. Other report types parse with the
                // current month and year.
                calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMinimum(Calendar.DAY_OF_MONTH))
                calendar2.set(Calendar.HOUR_OF_DAY, 0)
                calendar2.set(Calendar.MINUTE, 0)
                calendar2.set(Calendar.SECOND, 0)
                calendar2.set(Calendar.MILLISECOND, 0)
                val dateFormat = SimpleDateFormat("yyyy")
                month = calendar2.get(Calendar.MONTH)
                year = calendar2.get(Calendar.YEAR)
                paramsList.add(BasicNameValuePair("month", month.toString() + ""))
                paramsList.add(BasicNameValuePair("year", year.toString() + ""))
            }
        }

        paramsList.addAll(ZOHOCreator.getQueryStringParams(component.queryString, !component.isZMLInlineComponent))

        // Caller-supplied params always add setCriteria=true, after the query-string params.
        if (params != null) {
            paramsList.addAll(params)
            paramsList.add(BasicNameValuePair("setCriteria", true.toString()))
        }

        paramsList.add(BasicNameValuePair("viewmeta", true.toString()))

        val reportResponse = getViewJSONString(component, paramsList, isNeedOfflineUpdate,
                                                   shouldFetchOnlyOfflineCriteria)
        var zcBaseReport = reportResponse?.let {
            parseForView(it, component.appLinkName,
                        component.appOwner, type, month, year, isNeedOfflineUpdate, component.zcHtmlTag, false,
                        component, shouldFetchOnlyOfflineCriteria)
        }

        if (zcBaseReport is ZCReport) {
            zcBaseReport.isCachedReport = shouldFetchOnlyOfflineCriteria
        }
        // Caching needs a parsed ZCReport from a live full fetch that is not a single-record
        // update, with no searchCrit, sortBy, groupBy or filterVal parameter sent.
        if (reportResponse != null && zcBaseReport != null && !shouldFetchOnlyOfflineCriteria
                && isNeedOfflineUpdate && !isCriteriaApplied(paramsList) && zcBaseReport is ZCReport
                && !shouldOnlineUpdate) {
            val duplicateColumns = linkedSetOf<String>()
            for (column in zcBaseReport.columns) {
                duplicateColumns.add(column.fieldName.toLowerCase())
            }
            // Cache only when no two columns share a field name (case-insensitive)
            if (duplicateColumns.size == zcBaseReport.columns.size) {
                val pageCondition = ArrayList<BasicNameValuePair>()
                addCriteriaParamsForRecordsFetch(zcBaseReport, false, pageCondition)
                // With page criteria present, any earlier cache table is still deleted but nothing
                // new is stored, so stale cached rows never outlive a filtered fetch.
                if (pageCondition.isEmpty()) {
                    if (ZCOfflineUtil.getSavedViewTableNameForCache(zcBaseReport) != null
                            && ZCOfflineUtil.getSavedViewTableNameForCache(zcBaseReport)!!.isNotEmpty()) {
                        // The old cache table is dropped before the new one is created, so a
                        // report is never left with two cache tables.
                        ZCOfflineUtil.deleteReportFromCache(component, zcBaseReport,
                                                             ZCOfflineUtil.getSavedViewTableNameForCache(zcBaseReport)!!)
                    }

                    // For example, app "app1", owner "owner1" and report "report1" give
                    // "zcViewCache_app1_owner1_report1".
                    val tableName = "zcViewCache_" +
                            "${component.appLinkName}_" +
                            "${component.appOwner}_" +
                            component.componentLinkName;
                    ZCOfflineUtil.createTableForCache(component, zcBaseReport, tableName)
                    ZCOfflineUtil.storeReportForCache(reportResponse, component, true,
                                                                    true, tableName, zcBaseReport)
                } else {
                    if (ZCOfflineUtil.getSavedViewTableNameForCache(zcBaseReport) != null
                            && ZCOfflineUtil.getSavedViewTableNameForCache(zcBaseReport)!!.isNotEmpty()) {
                        ZCOfflineUtil.deleteReportFromCache(component, zcBaseReport,
                                                             ZCOfflineUtil.getSavedViewTableNameForCache(zcBaseReport)!!)
                    }
                }
            }
        }
        if (zcBaseReport == null) {
            val zcURL = ZCURL.viewURL(component.appLinkName,
                                   component.componentLinkName, component.appOwner)
            // Portal-down is checked first and gives code 12, whatever the response says.
            // Otherwise code 7 means the server reported no such view, and code 2 covers any other
            // unparsed response.
            if (ZOHOCreator.isPortalDown) {
                throw ZCException(ZOHOCreator.messageString, 12)
            } else if (reportResponse != null && reportResponse.contains("here is no such view")) {
                val zcException = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                                             7,
                                             ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(zcURL.url,
                                                                                                                                         paramsList))
                zcException.setApiDetails("Fetch report", zcURL.zcApi)
                throw zcException
            } else {
                val zcException = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                                             2,
                                             ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(zcURL.url,
                                                                                                                                         paramsList))
                zcException.setApiDetails("Fetch report", zcURL.zcApi)
                throw zcException
            }
        }

        if (zcBaseReport is ZCReport) {
            setQueryParamsToZCConditionIfAvailable(component, zcBaseReport)
            zcBaseReport.setShouldStoredInOffline(component.getShouldStoredInOffline())
        }


        return zcBaseReport
    }

    /**
     * used to see whether criteria applied or not
     *
     * @param params parameters sent to server
     * @return whether criterias are applied or not for fetching report
     */
    private fun isCriteriaApplied(params: ArrayList<BasicNameValuePair>): Boolean {
        // Only parameter names are checked; a present key counts even with an empty value.
        return params.any {
            it.name == "searchCrit" || it.name == "sortBy"
                    || it.name == "groupBy" || it.name == "filterVal"
        }
    }

    /**
     * used to fetch records for given component.
     *
     * @param zcReport
     * @param shouldFetchPageWiseCriteria
     * @param comp
     * @param nextCount
     * @return [List<ZCRecord>]
     * @throws ZCException
     */
    @Throws(ZCException::class)
    fun getRecords(zcReport: ZCReport, shouldFetchPageWiseCriteria: Boolean,
                   comp: ZCComponent, nextCount: Int): List<ZCRecord>? {
        return getRecords(zcReport, shouldFetchPageWiseCriteria, comp, nextCount, false)
    }

    /**
     * used to fetch records for report
     *
     * @param zcReport
     * @param isNeedOfflineUpdate
     * @param comp
     * @param maximumRecordsCount max number of records needs to be fetched
     * @param needFullRecords boolean value to fetch with appropriate criterias or full records
     *
     * @return List<ZCRecord> list of records from this view
     */
    @Throws(ZCException::class)
    fun getRecords(zcReport: ZCReport, isNeedOfflineUpdate: Boolean,
                         comp: ZCComponent, maximumRecordsCount: Int, needFullRecords: Boolean): List<ZCRecord>? {
        val params = ArrayList<BasicNameValuePair>()
        var shouldFetchOnlyOfflineCriteria = false

        if (zcReport.type == ZCComponentType.CALENDAR || zcReport.type == ZCComponentType.TIMELINE) {
            val calendar = Calendar.getInstance()
            // recordsMonthYear holds the month in one and the year in two; either being null
            // throws here.
            calendar.set(Calendar.YEAR, zcReport.recordsMonthYear!!.two!!)
            calendar.set(Calendar.MONTH, zcReport.recordsMonthYear!!.one!!)
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val dateFormat = SimpleDateFormat("yyyy")

            val currentMonthCalendar = Calendar.getInstance()
            currentMonthCalendar.set(Calendar.YEAR, zcReport.recordsMonthYear!!.two!!)
            currentMonthCalendar.set(Calendar.MONTH, zcReport.recordsMonthYear!!.one!!)
            currentMonthCalendar.set(Calendar.DAY_OF_MONTH, currentMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            currentMonthCalendar.set(Calendar.HOUR_OF_DAY, 23)
            currentMonthCalendar.set(Calendar.MINUTE, 59)
            currentMonthCalendar.set(Calendar.SECOND, 59)
            currentMonthCalendar.set(Calendar.MILLISECOND, 999)

            val month = calendar.time
            // Date.month is zero-based and read in the default time zone, matching the
            // Calendar.MONTH value sent by getReport.
            params.add(BasicNameValuePair("month", month.month.toString() + ""))
            params.add(BasicNameValuePair("year", dateFormat.format(calendar.time)))
            params.add(BasicNameValuePair("setCriteria", true.toString()))
        } else if (zcReport.type == ZCComponentType.MAP) {
            params.add(BasicNameValuePair("zc-latitude", zcReport.latitude.toString() + ""))
            params.add(BasicNameValuePair("zc-longitude", zcReport.longitude.toString() + ""))
            params.add(BasicNameValuePair("zc-distance", zcReport.mapRadius))
            params.add(BasicNameValuePair("zc-units", zcReport.distanceUnit.toString() + ""))
        } else if (zcReport.isNotificationView) {
            params.add(BasicNameValuePair("fromIDX", "1"))
            params.add(BasicNameValuePair("toIDX", "1"))
            params.add(BasicNameValuePair("recordId",
                                     zcReport.selectedNotificationRecId))
            params.add(BasicNameValuePair("isoffline", true.toString()))
        } else {
            if (zcReport.isRefreshing) {
                params.add(BasicNameValuePair("fromIDX", "1"))
            } else {
                // Load-more continues after what is loaded; with 50 records held, fetching starts
                // at 51. A refresh starts again at 1.
                params.add(BasicNameValuePair("fromIDX", ("" + (zcReport.records.size + 1))))
            }

            when {
                // Only the first page or a refresh of a plain report, one neither inline nor with
                // a query string, uses the cached criteria. Any later page is sent as isoffline.
                zcReport.records.size == 0 || zcReport.isRefreshing -> {
                    if (!comp.isInlineComponent && (comp.queryString == null ||
                                    comp.queryString!!.isEmpty())) {
                        params.add(BasicNameValuePair("setCriteria", true.toString()))
                        shouldFetchOnlyOfflineCriteria = true
                    } else {
                        params.add(BasicNameValuePair("isoffline", true.toString()))
                    }
                }
                else -> params.add(BasicNameValuePair("isoffline", true.toString()))
            }
            // toIDX is set to maximumRecordsCount itself; it is not added to fromIDX.
            params.add(BasicNameValuePair("toIDX", "" + (maximumRecordsCount)))
          }


        if (comp.isInternalComponent || comp.isZMLInlineComponent ||
                comp.isNeedToIncludeQueryAlways) {
            params.addAll(ZOHOCreator.getQueryStringParams(comp.queryString,
                                                            !comp.isZMLInlineComponent))
        }

        params.add(BasicNameValuePair("viewmeta", false.toString()))
        addCriteriaParamsForRecordsFetch(zcReport, shouldFetchOnlyOfflineCriteria, params)
        val viewJSON = getViewJSONString(comp, params, isNeedOfflineUpdate, needFullRecords)
        // The clear runs only after the fetch returns, so a fetch that throws leaves the existing
        // objects in place.
        if (zcReport.isRefreshing) {
            zcReport.internalObjectCacheClear()
        }

        val records = viewJSON?.let { parseAndAddRecords(it, comp, zcReport, isNeedOfflineUpdate, needFullRecords) }

        if (zcReport.offlineFormLinkName != null && !isNeedOfflineUpdate) {
            zcReport.addExtraRecordActionsForOffline()
        }

        setLinkNameInRecordListingXML(zcReport, zcReport.isGlobalSearchResultView)
        // Map reports and criteria-filtered fetches never touch the cache, and the report must
        // already own a cache table.
        if (zcReport.type != ZCComponentType.MAP && (ZCOfflineUtil.getSavedViewTableNameForCache(zcReport) != null
                        && ZCOfflineUtil.getSavedViewTableNameForCache(zcReport)!!.isNotEmpty())
                && isNeedOfflineUpdate && !needFullRecords && !isCriteriaApplied(params)) {
            // A load-more appends this page to the cache table, then the flag is reset so the next
            // fetch is not treated as load-more.
            if (comp.isFetchForLoadMore) {
                ZCOfflineUtil.storeReportForCache(viewJSON!!, comp, false, false,
                                                   ZCOfflineUtil.getSavedViewTableNameForCache(zcReport)!!, zcReport)
                comp.isFetchForLoadMore = false
            } else if (zcReport.selectedCustomFilter == null && !zcReport.groupByColumns!!.isNotEmpty() && !zcReport.sortByColumns!!.isNotEmpty()) {
                ZCOfflineUtil.updateReportForCache(comp, zcReport, zcReport.cachedTableName!!)
                ZCOfflineUtil.storeReportForCache(viewJSON!!, comp, false, true,
                                                   zcReport.cachedTableName!!, zcReport)
            }
        }
        return records
    }

}
