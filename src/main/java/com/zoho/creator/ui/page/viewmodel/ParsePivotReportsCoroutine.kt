package com.zoho.creator.ui.page.viewmodel

import com.zoho.creator.ui.page.model.PivotElementData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches one coroutine per pivot/report element on the supplied scope. Each coroutine
 * delegates to [HTMLPageViewModel.fetchAndHandlePivotReportURL].
 *
 * @param coroutineScope Scope used to launch each per-report coroutine.
 * @param list List of report/pivot elements awaiting URL fetch.
 */
internal fun HTMLPageViewModel.parsePivotReportsCoroutine(
    coroutineScope: CoroutineScope,
    list: ArrayList<PivotElementData>
) {
    for (pivotReportData in list) {
        // Each report gets its own coroutine, and this function does not wait for any of them.
        coroutineScope.launch {
            fetchAndHandlePivotReportURL(pivotReportData)
        }
    }
}
