/*
 * Gives report fragments a main-dispatcher coroutine scope, which is cancelled in onDestroy rather
 * than onDestroyView.
 */
package com.zoho.creator.ui.report.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

abstract class ReportBaseFragment : InlineViewFragment() {

    protected val mainThreadCoroutineScope = CoroutineScope(Dispatchers.Main)

    override fun onDestroy() {
        super.onDestroy()
        mainThreadCoroutineScope.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
