/*
 * Checks ZCReport and its parts in memory, with no server involved. It covers component types that
 * survive a parcel and resolve from server codes, and the record-action menu parseForView builds
 * from permissions and a page tag. It also covers the row-to-group map of a grouped list, the
 * offline add action, and column edits that reach the report only when the copies are set back.
 * Each test builds its own report through report() or parseForView, so no state carries from one
 * test to the next.
 */
package com.zoho.creator.framework.model

import android.os.Parcel
import android.widget.ArrayAdapter
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.utils.parseForView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules of the report model that the report jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class ReportModelTest {

    /**
     * A bare report with no columns, records or groups, for the tests that fill it by hand.
     */
    private fun report(): ZCReport = ZCReport("alexdemo", "order-management", ZCComponentType.REPORT, "All Orders", "All_Orders")

    @Test
    fun componentTypesComeBackFromWhatTheServerAndTheIntentsCarry() {
        // an opened component travels to its screen in a parcel, which carries its type constant
        for (type in ZCComponentType.values()) {
            val parcel = Parcel.obtain()
            ZCComponent("alexdemo", "order-management", type, "Orders", "Orders", 1).writeToParcel(parcel, 0)
            // The parcel must be rewound to position 0 after writing; without it, createFromParcel
            // would start reading past the written data.
            parcel.setDataPosition(0)
            assertEquals(type, ZCComponent.CREATOR.createFromParcel(parcel).type)
            parcel.recycle()
        }
        // the approval sections name them by link name
        assertEquals(ZCComponentType.APPROVALS_PENDING, ZCComponentType.getComponentType("zc_pending"))
        // A null link name falls back to UNKNOWN instead of failing.
        assertEquals(ZCComponentType.UNKNOWN, ZCComponentType.getComponentType(null as String?))
        // the v2 component lists give a type and, for reports, a report type
        assertEquals(ZCComponentType.FORM, ZCComponentType.getComponentType(1, -1))
        // A type of 2 is resolved further by its report type: 9 gives KANBAN here, while the 99
        // below gives UNKNOWN rather than a plain report.
        assertEquals(ZCComponentType.KANBAN, ZCComponentType.getComponentType(2, 9))
        assertEquals(ZCComponentType.ZML_PAGE, ZCComponentType.getComponentType(4, -1))
        assertEquals(ZCComponentType.UNKNOWN, ZCComponentType.getComponentType(2, 99))
    }

    @Test
    fun aReportOffersTheRecordActionsItsPermissionsAndItsPageAllow() {
        // Every permission is granted. Mark_Paid has criteria and Track_Delivery has none, so only
        // Track can reach the report-level menu.
        val body = """{"meta": {"display_name": "All Orders", "link_name": "All_Orders", "base_form_link_name": "Add_Order",
            "permissions": {"add": true, "edit": true, "delete": true, "duplicate": true, "bulk_edit": true, "export": true, "print": true},
            "fields": [{"link_name": "Customer", "display_name": "Customer", "type": 1}],
            "custom_actions": [{"id": 7, "display_name": "Mark Paid", "link_name": "Mark_Paid", "criteria": true},
              {"id": 8, "display_name": "Track", "link_name": "Track_Delivery", "criteria": false}]}, "data": []}"""
        // Parses the same body on each call, changing only the page tag. Built-in actions are
        // named by their type and custom ones by their display name, so both kinds compare in one
        // list.
        fun navigationMenu(tag: ZCHtmlTag?): List<String> {
            val report = parseForView(body, "order-management", "alexdemo", ZCComponentType.REPORT, 2, 2024, false, tag, false,
                ZCComponent("alexdemo", "order-management", ZCComponentType.REPORT, "All Orders", "All_Orders", -1)) as ZCReport
            return report.navigationMenuAction!!.actions.map { if (it.type == ZCActionType.CUSTOM_ACTION) it.actionDisplayName else it.type.name }
        }

        // a custom action with criteria is checked against each record, so the report's menu leaves it out
        assertEquals(listOf("ADD", "BULK_EDIT", "DELETE", "DUPLICATE", "PRINT", "Track", "EXPORT"), navigationMenu(null))
        // a report embedded in a page offers only what the page allows
        val tag = ZCHtmlTag().apply {
            isAddRecordAllowed = false
            isPrintAllowed = false
            isRecordExportAllowed = false
        }
        // The tag refuses add, print and export, so ADD, PRINT and EXPORT drop out and the
        // remaining four keep their order.
        assertEquals(listOf("BULK_EDIT", "DELETE", "DUPLICATE", "Track"), navigationMenu(tag))
    }

    @Test
    fun eachRowOfAGroupedListBelongsToItsGroup() {
        val report = report()
        // Open holds two records and Shipped one, so the flat list has 2 headers plus 3 records: 5
        // rows.
        val open = ZCGroup(listOf("Open")).apply { addRecord(ZCRecord("1", emptyList())); addRecord(ZCRecord("3", emptyList())) }
        val shipped = ZCGroup(listOf("Shipped")).apply { addRecord(ZCRecord("2", emptyList())) }
        report.groups.addAll(listOf(open, shipped))

        // Builds groupPositionHashMap from report.groups. Open's header and two records take rows
        // 0 to 2, and Shipped's header and record take rows 3 and 4; each row maps to its group's
        // index.
        report.constructGroupPositionHashMap(report, ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0))

        // one header row, then one row a record
        assertEquals(mapOf(0 to 0, 1 to 0, 2 to 0, 3 to 1, 4 to 1), report.groupPositionHashMap)
        // recordsCount counts only the records added to a group, not its header row.
        assertEquals(listOf(2, 1), report.groups.map { it.recordsCount })
    }

    @Test
    fun aReportStoredForAnOfflineFormOffersAddingFirstAndOnce() {
        val report = report()
        // The menu starts with EXPORT alone, so ADD must be put in front of it.
        report.navigationMenuAction = ZCRecordAction(listOf(ZCAction(ZCActionType.EXPORT, "Export", "78900000000106")))

        // Called twice: the second call finds ADD already present and adds nothing.
        report.addExtraRecordActionsForOffline()
        report.addExtraRecordActionsForOffline()

        assertEquals(listOf(ZCActionType.ADD, ZCActionType.EXPORT), report.navigationMenuAction!!.actions.map { it.type })
    }

    @Test
    fun aSearchEditsCopiesOfTheColumnsUntilItIsApplied() {
        val report = report()
        report.addColumns(listOf(ZCColumn("Customer", ZCFieldType.SINGLE_LINE, "Customer"), ZCColumn("Status", ZCFieldType.DROPDOWN, "Status")))

        // The copies are separate objects, so a condition set on one leaves the report's own
        // column without a condition.
        val copies = report.copiedColumnsList
        copies[0].condition = ZCCondition(listOf("grocer"), 26)
        assertNull(report.getColumn("Customer")!!.condition)
        // the table's columns are the report's columns, in a list of its own
        report.getRecordListingColumns().clear()
        assertEquals(2, report.getRecordListingColumns().size)

        // Only once the edited copies are handed back does getColumn see the grocer condition.
        report.setZcColumnsTemp(copies)
        assertEquals(listOf("grocer"), report.getColumn("Customer")!!.condition!!.values)
    }
}
