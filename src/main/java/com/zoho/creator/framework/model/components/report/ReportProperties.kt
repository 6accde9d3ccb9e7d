package com.zoho.creator.framework.model.components.report

/**
 * Options a page passes to a report embedded in it.
 */
class ReportProperties {

    private var isAutoScrollingEnabled: Boolean = false

    fun setAutoScrollingEnabled(isAutoScrollingEnabled: Boolean) {
        this.isAutoScrollingEnabled = isAutoScrollingEnabled
    }

    fun isAutoScrollingEnabled(): Boolean {
        return isAutoScrollingEnabled
    }
}
