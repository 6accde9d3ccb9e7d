/*
 * Feeds v1 JSON bodies to parseForView, the common error parser, parseForForm and
 * parseAndCallFormEvents. It checks the report model, calendar days, exception types and form
 * state they produce. Report and calendar bodies are inline strings parsed with no server. The
 * form-event test opens a signed-in StandInSession, so the on-user-input call it sets off reaches
 * a server. The meta of each body decides the columns, formats, permissions and grouping.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.component
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCReport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/**
 * The v1 JSON parses that the jobs rest on, fed bodies in the shape the server stand-in sends; the
 * form events go through a form and a server of the stand-in, since their on-user-input calls do.
 */
@RunWith(RobolectricTestRunner::class)
class V1ParserTest {

    /**
     * The component that every parse in this file is made for.
     */
    private val component = ZCComponent("alexdemo", "order-management", ZCComponentType.REPORT, "All Orders", "All_Orders", -1)

    /**
     * Three rows with ids 1, 3 and 2, in that order, against a total_records of 5. Only the first
     * row carries values for Tags, Order_Date and Address; the other two hold empty ones.
     */
    private val reportBody = """{"meta": {"display_name": "All Orders", "link_name": "All_Orders", "date_format": "dd-MMM-yyyy",
        "time_zone": "UTC", "total_records": 5, "permissions": {"add": true},
        "fields": [{"link_name": "Customer", "type": 1}, {"link_name": "Status", "type": 16}, {"link_name": "Tags", "type": 18},
          {"link_name": "Order_Date", "type": 12}, {"link_name": "Address", "type": 28}],
        "groupby": ["Status"]},
      "data": [
        {"ID": "1", "Customer": "Harbor Cafe", "Status": "Open", "Tags": ["Gift", "Rush"], "Order_Date": "1710374400000",
          "Address": ["5 Main Street", "", "Boston", "MA", "", "USA", "", ""]},
        {"ID": "3", "Customer": "Blue Door", "Status": "Open", "Tags": [], "Order_Date": "", "Address": []},
        {"ID": "2", "Customer": "Green Grocer", "Status": "Shipped", "Tags": ["Rush"], "Order_Date": "", "Address": []}]}"""

    /**
     * Both reports and calendars come back as ZCReport. With isMetaOnly true, the columns are
     * built and the records are skipped.
     */
    private fun parse(body: String, type: ZCComponentType, isMetaOnly: Boolean): ZCReport {
        return parseForView(body, "order-management", "alexdemo", type, 2, 2024, false, null, isMetaOnly, component) as ZCReport
    }

    @Test
    fun aReportGivesItsColumnsRecordsInTheirShapesAndConsecutiveGroups() {
        val report = parse(reportBody, ZCComponentType.REPORT, false)

        assertEquals(listOf("Customer", "Status", "Tags", "Order_Date", "Address"), report.columns.map { it.fieldName })
        assertTrue(report.isAddAllowed)
        // delete is absent from permissions and reads as false.
        assertFalse(report.isDeleteAllowed)
        assertEquals(5, report.totalNoOfRecords)
        // isLastReached stays false here, where total_records is 5 and data holds 3 rows.
        assertFalse(report.isLastReached)
        val harbor = report.getRecord("1")!!
        fun shown(linkName: String) = harbor.getRecordValueWithField(report.getColumn(linkName)!!)!!.displayValue
        // Multi-select values are joined with ", ".
        assertEquals("Gift, Rush", shown("Tags"))
        // The millisecond timestamp is formatted with the meta's date_format dd-MMM-yyyy in its
        // UTC time zone.
        assertEquals("14-Mar-2024", shown("Order_Date"))
        // Empty address parts are dropped and the rest joined with ", ": of 8 parts, 4 are
        // non-empty.
        assertEquals("5 Main Street, Boston, MA, USA", shown("Address"))
        assertEquals(listOf(listOf("Open"), listOf("Shipped")), report.groups.map { it.groupHeaderValues })
        // Groups follow data order: rows 1 and 3 fall under Open, then row 2 under Shipped.
        assertEquals(listOf(listOf("1", "3"), listOf("2")), report.groups.map { group -> group.groupRecords.map { it.recordId } })

        // the layout alone, as a report is first opened from its cache
        val metaOnly = parse(reportBody, ZCComponentType.REPORT, true)
        // The same body yields no records but still all five columns.
        assertEquals(emptyList<Any>(), metaOnly.records)
        assertEquals(5, metaOnly.columns.size)
    }

    @Test
    fun aCalendarEventIsShownOnEveryDayItSpans() {
        // Starts_At and Ends_At are empty, so the days come from start-time and end-time, which
        // run from 22:00 on the 14th to 01:00 on the 16th.
        val body = """{"meta": {"link_name": "Orders_Calendar", "date_format": "dd-MMM-yyyy HH:mm:ss", "time_zone": "UTC",
            "fields": [{"link_name": "Title", "type": 1}, {"link_name": "Starts_At", "type": 13}, {"link_name": "Ends_At", "type": 13}],
            "start_date_field": "Starts_At", "end_date_field": "Ends_At", "event_title_field": "Title"},
          "data": [{"ID": "1", "Title": "Late delivery", "Starts_At": "", "Ends_At": "",
            "start-time": "2024-03-14 22:00:00", "end-time": "2024-03-16 01:00:00"}]}"""

        val calendar = parse(body, ZCComponentType.CALENDAR, false)

        // A calendar holds one group, whose map keys every day an event touches.
        val days = calendar.groups.single().getEventRecordsMap()
        // Each key is midnight of that day in the default time zone, because clear() zeroes the
        // time fields before the date is set.
        fun march(day: Int) = Calendar.getInstance().apply { clear(); set(2024, Calendar.MARCH, day) }.time
        // Two hours on the 14th and one on the 16th still count, so this 27-hour event covers
        // three days.
        assertEquals(setOf(march(14), march(15), march(16)), days.keys)
        // The fully spanned middle day lists the event, titled from event_title_field.
        assertEquals("Late delivery", days[march(15)]!!.single().eventTitle)
    }

    @Test
    fun errorBodiesBecomeTheExceptionTypesTheCallersTellApart() {
        // assertThrows fails the test when nothing is thrown, and otherwise returns the
        // ZCException that was.
        fun errorOf(body: String) = assertThrows(ZCException::class.java) { JSONParserKt.parseCommonAPIErrorResponseAndThrowException(body) }

        val refused = errorOf("""{"response": {"errorlist": [{"code": 2900, "message": "No report named Old_Orders"}]}}""")
        // The errorlist entry becomes the exception: code 2900 gives type 5, and the entry's
        // message becomes the exception message.
        assertEquals(5, refused.type)
        assertEquals("No report named Old_Orders", refused.message)
        // A bare message of INVALID_OAUTHTOKEN gives type 10.
        assertEquals(10, errorOf("""{"response": {"message": "INVALID_OAUTHTOKEN"}}""").type)
        // the bodies of the other calls pass on to their own parsers
        JSONParserKt.parseCommonAPIErrorResponseAndThrowException("""{"code": 3000, "data": []}""")
        // A success code of 3000 and a non-JSON body both return without throwing.
        JSONParserKt.parseCommonAPIErrorResponseAndThrowException("<response><result/></response>")

        // a form that is gone
        val gone = assertThrows(ZCException::class.java) {
            parseForForm("""{"code": 2892, "message": "No form named Old_Order"}""", "order-management", "alexdemo", null, false, false)
        }
        // In a form body, code 2892 gives type 8.
        assertEquals(8, gone.type)
    }

    @Test
    fun formEventsReturnOnceTheOnUserInputTheyStartedIsDoneAndRethrowItsError() {
        // use closes the session when the block ends, even when an assertion fails.
        StandInSession().use { session ->
            session.signIn()
            val order = ZOHOCreatorFormUtil.getSelectedForm(session.component("alexdemo", "order-management", "Add_Order"), true)
            // Customer and Amount appear in the alert text checked below.
            order.getField("Customer")!!.recordValue!!.value = "Blue Door"
            order.getField("Paid")!!.recordValue!!.value = "false"
            order.getField("Amount")!!.recordValue!!.value = "10.00"
            val delivered = """{"code": 3000, "tasks": [{"task": "set_variable", "field_name": "Status", "field_value": "Delivered",
                "text": "Delivered"}]}"""

            // setting Status runs its on-user-input, which shows the delivery time and alerts
            val result = parseAndCallFormEvents(delivered, order, false, false, false)
            assertFalse(result.isError)
            assertFalse(order.getField("Delivery_Time")!!.isHidden)
            assertTrue(order.alertMessages.contains("Collect 10.00 from Blue Door on delivery"))

            // the on-load input scan list comes as a bare array of tasks
            assertFalse(parseAndCallFormEvents("[]", order, false, false, false, true).isError)

            // the on-user-input call fails when the server no longer takes the token
            ZOHOCreator.login("a-token-the-server-never-issued", false, null, null, null)
            // With the token refused, the on-user-input set off by Status fails, and its type 10
            // error is rethrown to the caller.
            val error = assertThrows(ZCException::class.java) { parseAndCallFormEvents(delivered, order, false, false, false) }
            assertEquals(10, error.type)
            // The exception thrown is the very object stored in exceptionFromThread, not a wrapper
            // around it.
            assertSame(JSONParserKt.exceptionFromThread, error)
        }
    }
}
