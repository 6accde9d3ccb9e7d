/*
 * Describes a report tab by its name, layout type, custom-layout flag and cells, which start as an
 * empty list.
 */
package com.zoho.creator.framework.model.components.report

class ZCTab(tabId: Long, tabName: String, tabLayoutType: Int, isCustom: Boolean) {

    var isCustomLayout = isCustom
    val tabName: String = tabName
    /**
     * Starts at 1, but init overwrites it with the constructor's layout type; outside code can
     * read it but not set it.
     */
    var tabLayoutType = 1
        private set
    lateinit var components: List<ZCCell>
    val customLayoutXML = ""

    init {
        components = ArrayList()
        this.tabLayoutType = tabLayoutType
    }
}
