/*
 * Drives report screens through the framework calls. It covers paged loading, the type-specific
 * loads of calendar, map, kanban and pivot reports, and search, sort, grouping and filters. It
 * also covers record actions, blueprints, approvals, comments, downloads, notifications and
 * offline storage. Most tests open All_Orders through open(), which lists workspaces and
 * applications and sets ZOHOCreator.currentApplication before the report is fetched. Changes to a
 * report's columns, filters or sort lists take effect only through reload(), which fetches the
 * first page again. Expected ids and values assume the two orders described above plus whatever a
 * test adds.
 */
package com.zoho.creator.framework

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.ZCPivotReport
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCCommentMention
import com.zoho.creator.framework.model.conversation.ZCConversation
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorNew
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.util.Calendar

/**
 * The framework's report jobs, through its own calls, against the server stand-in with the data
 * of stubs/data.json: Add_Order holds orders 5000000001 (Harbor Cafe, Open, unpaid) and
 * 5000000002 (Green Grocer, Shipped, paid).
 */
@RunWith(RobolectricTestRunner::class)
class ReportJobsTest {

    /**
     * A new session is created and signed in before each test and closed after it.
     */
    private lateinit var session: StandInSession

    @Before
    fun startServer() {
        session = StandInSession()
        session.signIn()
    }

    @After
    fun stopServer() {
        session.close()
    }

    /**
     * The order report that most tests use.
     */
    private fun orders(): ZCComponent = open("alexdemo", "order-management", "All_Orders")

    /** A component of an application that is opened first, as the report screen opens it. */
    private fun open(workspaceName: String, appLinkName: String, linkName: String): ZCComponent {
        // Workspace and application are matched by name in the current user's lists. A name that
        // is not found makes first throw.
        val workspace = ZOHOCreator.getWorkSpaceList(ZOHOCreator.getCurrentUser()!!, false).workSpaceList.first { it.name == workspaceName }
        val application = ZOHOCreator.getApplicationList(workspace, false)!!.first { it.appLinkName == appLinkName }
        // Set before the sections load, for the report calls that follow.
        ZOHOCreator.currentApplication = application
        // Searches only the visible components of every section for the link name.
        return ZOHOCreator.getSelectedApplicationDetails(application, true).flatMap { it.components }.first { it.componentLinkName == linkName }
    }

    private fun ids(report: ZCReport): List<String> = report.records.map { it.recordId }

    private fun valueOf(report: ZCReport, recordId: String, linkName: String): String {
        // Looks up the record by id and the column by link name, then returns that cell's display
        // text. A missing record, column or cell fails on !!.
        return report.getRecord(recordId)!!.getRecordValueWithField(report.getColumn(linkName)!!)!!.displayValue
    }

    /** Fetches the first page again, with what the report has set (filters, search, sorting, grouping). */
    private fun reload(report: ZCReport, component: ZCComponent) {
        // After this call, records holds only what the fetch returned. Below, deleted ids are gone
        // after a reload, and duplicated ones appear.
        report.reloadRecords(true, false, component)
    }

    @Test
    fun aReportsLayoutAndRecordsComePageByPage() {
        val component = orders()

        // The third argument 1 limits each page to one record, so with two orders the first page
        // holds only 5000000001.
        val report = ZOHOCreatorReportUtil.getReport(true, component, 1)

        assertEquals(listOf("Order_No", "Customer", "Order_Date", "Status", "Amount", "Paid"), report.columns.map { it.fieldName })
        assertEquals(listOf("5000000001"), ids(report))
        assertEquals("14-Mar-2024", valueOf(report, "5000000001", "Order_Date"))
        assertEquals("Open", valueOf(report, "5000000001", "Status"))
        // totalNoOfRecords counts every matching record, 2, not just the one held, so
        // isLastReached stays false.
        assertEquals(2, report.totalNoOfRecords)
        assertFalse(report.isLastReached)

        // loadMore fetches the next page and addRecords appends it. 1 + 1 = 2 records reaches the
        // total.
        report.addRecords(report.loadMore(true, false, component))
        assertEquals(listOf("5000000001", "5000000002"), ids(report))
        assertTrue(report.isLastReached)
    }

    @Test
    fun calendarMapKanbanAndPivotReportsReadWhatTheirTypeNeeds() {
        val calendarComponent = open("alexdemo", "order-management", "Orders_Calendar")
        val calendar = ZOHOCreatorReportUtil.getReport(true, calendarComponent)
        // Only events of the given month are fetched, and both orders fall in March 2024.
        calendar.loadCalendarRecords(Calendar.MARCH, 2024, true, calendarComponent)
        assertEquals(listOf("5000000001", "5000000002"), ids(calendar))
        val march14 = Calendar.getInstance().apply { clear(); set(2024, Calendar.MARCH, 14) }.time
        // Events are keyed by day. The key is built by clearing a Calendar before setting the
        // date, so it is midnight local time.
        assertEquals("Harbor Cafe", calendar.groups[0].getEventRecordsMap()[march14]!!.single().eventTitle)
        // Cleared first, so after the April load the records hold only April's result, which is
        // empty.
        calendar.clearRecords()
        calendar.loadCalendarRecords(Calendar.APRIL, 2024, true, calendarComponent)
        assertEquals(emptyList<String>(), ids(calendar))

        // centred on the map's own place, within its 50 km
        val map = ZOHOCreatorReportUtil.getReport(true, open("alexdemo", "order-management", "Delivery_Map"))
        // Map records carry their coordinates in record order.
        assertEquals(listOf(42.3601, 42.3736), map.records.map { it.latitude })
        assertEquals(listOf(-71.0589, -71.1097), map.records.map { it.getLongitude() })

        val kanbanComponent = open("alexdemo", "order-management", "Orders_By_Status")
        val kanban = ZOHOCreatorReportUtil.getReport(true, kanbanComponent)
        // Kanban columns follow the status values, including values with no records.
        assertEquals(listOf("Open", "Packed", "Shipped", "Delivered"), kanban.kanbanColumns.map { it.kanbanColumnKey })
        assertEquals(listOf(listOf("5000000001"), emptyList(), listOf("5000000002"), emptyList()),
            kanban.kanbanColumns.map { column -> column.getRecords().map { it.recordId } })
        val open = kanban.kanbanColumns[0]
        // Asking the Open column for more finds nothing new. Its one record matches its total of
        // 1.
        ZOHOCreatorReportUtil.loadMoreKanbanColumnRecords(kanbanComponent, kanban, open, true, false)
        assertEquals(1, open.getRecords().size)
        assertEquals(1, open.kanbanColumnTotalRecordsCount)

        val pivotComponent = open("alexdemo", "order-management", "Sales_Table")
        val pivot = ZOHOCreatorReportUtil.getReportNew(true, pivotComponent) as ZCPivotReport
        // The URL from getPivotReportURL matches the one the pivot model holds. Downloading it
        // gives the rendered table.
        val pivotUrl = ZOHOCreatorReportUtil.getPivotReportURL(pivotComponent)
        assertEquals(pivot.urlString, pivotUrl)
        val page = download(pivotUrl)
        assertTrue(page, page.contains("<td>Green Grocer</td><td>5.00</td><td>99.50</td>"))
        assertTrue(page, page.contains("<td>Harbor Cafe</td><td>12.00</td><td>240.00</td>"))
    }

    @Test
    fun recordsAreSearchedAndSorted() {
        val component = orders()
        val report = ZOHOCreatorReportUtil.getReport(true, component)
        val customer = report.getColumn("Customer")!!

        // A lowercase term still keeps 5000000002, whose customer contains "Grocer".
        customer.condition = ZCCondition(listOf("grocer"), 26)
        reload(report, component)
        assertEquals(listOf("5000000002"), ids(report))
        // A condition that lists two values keeps records matching either value.
        customer.condition = ZCCondition(listOf("Harbor Cafe", "Green Grocer"), 18)
        reload(report, component)
        assertEquals(listOf("5000000001", "5000000002"), ids(report))

        val amount = report.getColumn("Amount")!!
        // Amount is 240.00 for 5000000001 and 99.50 for 5000000002, so the ascending sort puts
        // 5000000002 first.
        report.sortByColumns.add(amount)
        reload(report, component)
        assertEquals(listOf("5000000002", "5000000001"), ids(report))
        // The flag is read at the next reload and reverses the order.
        amount.isSortOrderForSortByAscending = false
        reload(report, component)
        assertEquals(listOf("5000000001", "5000000002"), ids(report))
    }

    @Test
    fun groupsHoldEveryRecordOfTheirValueInTheGroupsOrder() {
        val component = orders()
        val report = ZOHOCreatorReportUtil.getReport(true, component)
        // a third order, Open like the first
        assertFalse(report.duplicateRecords(listOf("5000000001")).isError)
        val status = report.getColumn("Status")!!
        // Groups by Status in descending order, so Shipped comes before Open.
        status.isSortOrderForGroupByAscending = false
        report.groupByColumns.add(status)
        val orderNo = report.getColumn("Order_No")!!
        orderNo.isSortOrderForSortByAscending = false
        // Within each group, records sort by Order_No descending. In Open, the copy numbered 3
        // comes before 1.
        report.sortByColumns.add(orderNo)

        reload(report, component)

        assertEquals(listOf(listOf("Shipped"), listOf("Open")), report.groups.map { it.groupHeaderValues })
        // Shipped holds order 2 only, and Open holds 3 then 1.
        assertEquals(listOf(listOf("2"), listOf("3", "1")), report.groups.map { group ->
            group.groupRecords.map { it.getRecordValueWithField(orderNo)!!.displayValue }
        })
    }

    @Test
    fun filterValuesOfOneFilterWidenAndFiltersTogetherNarrow() {
        val component = orders()
        val report = ZOHOCreatorReportUtil.getReport(true, component)
        // The layout brings two field filters and one custom filter.
        assertEquals(listOf("Status", "Paid"), report.filters.map { it.filterLinkName })
        assertEquals(listOf("Unpaid orders"), report.customFilters.map { it.name })
        // Destructured in layout order: Status first, then Paid.
        val (statusFilter, paidFilter) = report.filters

        statusFilter.values.first { it.value == "Shipped" }.isSelected = true
        reload(report, component)
        assertEquals(listOf("5000000002"), ids(report))
        // A second value of the same filter widens it: Open or Shipped gives both orders.
        statusFilter.values.first { it.value == "Open" }.isSelected = true
        reload(report, component)
        assertEquals(listOf("5000000001", "5000000002"), ids(report))
        // The count is computed under the same selections as the records.
        assertEquals(2, ZOHOCreatorReportUtil.getRecordsCountForReport(report, true))

        val paid = paidFilter.values.first { it.value == "true" }
        // A value of another filter narrows the result. (Open or Shipped) and Paid true leaves
        // only 5000000002.
        paid.isSelected = true
        reload(report, component)
        assertEquals(listOf("5000000002"), ids(report))
        assertEquals(1, ZOHOCreatorReportUtil.getRecordsCountForReport(report, true))

        paid.isSelected = false
        // With Paid cleared, the custom filter narrows the still-selected statuses to 5000000001.
        report.selectedCustomFilter = report.customFilters.single()
        reload(report, component)
        assertEquals(listOf("5000000001"), ids(report))
    }

    @Test
    fun recordsAreDeletedDuplicatedAndActedOn() {
        val component = orders()
        val report = ZOHOCreatorReportUtil.getReport(true, component)

        // One call duplicates both ids, and the success message counts them.
        val duplicated = report.duplicateRecords(listOf("5000000001", "5000000002"))
        assertFalse(duplicated.isError)
        assertEquals("2 records duplicated", duplicated.actionsSuccessMessage)
        reload(report, component)
        // The copies are whatever ids exist after the reload beyond the two originals. Each copy
        // carries the customer of its source.
        val copies = ids(report) - listOf("5000000001", "5000000002")
        assertEquals(listOf("Harbor Cafe", "Green Grocer"), copies.map { valueOf(report, it, "Customer") })

        assertFalse(report.deleteRecords(listOf(copies[0]), true).isError)
        // One call can delete a copy and an original together.
        assertFalse(report.deleteRecords(listOf(copies[1], "5000000002"), true).isError)
        reload(report, component)
        assertEquals(listOf("5000000001"), ids(report))
        // Deleting an id that is already gone is reported as an error.
        assertTrue(report.deleteRecords(listOf("5000000002"), true).isError)

        val track = report.customActions.first { it.workflowLinkName == "Track_Delivery" }
        // The action runs on the given ids and returns its open-URL list.
        val tracked = report.customAction(track.customActionId, listOf("5000000001"), track.workflowLinkName)!!
        assertEquals(listOf("https://tracking.example/orders"), tracked.openUrlList.map { it.openUrlValue })

        val blueprint = ZOHOCreatorNew.getBlueprintInfo(report, "5000000001")
        assertEquals("Open", blueprint.currentStage)
        // At stage Open, 5000000001 offers a single transition, which moves it to Packed.
        val pack = blueprint.transitions.single()
        val transition = ZOHOCreatorReportUtil.executeBlueprintTransition(report, blueprint.blueprintID, pack.transitionID, "5000000001")
        assertFalse(transition.isError)
        assertEquals("Packed", ZOHOCreatorNew.getBlueprintInfo(report, "5000000001").currentStage)
        // The same transition again is an error once the record is at Packed.
        assertTrue(ZOHOCreatorReportUtil.executeBlueprintTransition(report, blueprint.blueprintID, pack.transitionID, "5000000001").isError)
        reload(report, component)
        // The new stage also shows in the record's Status field.
        assertEquals("Packed", valueOf(report, "5000000001", "Status"))

        val pending = ZOHOCreator.getApprovalTaskList("order-management", "alexdemo", "pending", null, 1, 50)!!
        // The result is a map whose "approvals" entry lists maps, each carrying an "id".
        assertEquals(listOf("7400000001", "7400000002"), (pending["approvals"] as List<*>).map { (it as Map<*, *>)["id"] })
        val details = ZOHOCreator.getApprovalDetails("alexdemo", "order-management", "Add_Order", "5000000001", "7400000001")
        assertTrue(details.isApproveAllowed)
        // values line up with fields by index, so the Customer field's position picks its value.
        assertEquals("Harbor Cafe", details.values[details.fields.indexOfFirst { it.fieldName == "Customer" }])
        assertFalse(ZOHOCreator.approvalActionOnRecord("alexdemo", "order-management", "Add_Order", "5000000001", "approve", "Paid today").isError)
        // One approve and one reject. Both tasks leave the pending list, so the completed list
        // holds 2.
        assertFalse(ZOHOCreator.approvalActionOnRecord("alexdemo", "order-management", "Add_Order", "5000000002", "reject", "Wrong address").isError)
        val approved = ZOHOCreator.getApprovalDetails("alexdemo", "order-management", "Add_Order", "5000000001", "7400000001")
        assertTrue(approved.isApprovalFinished)
        // The history of 5000000001 holds its single approval with the comment that was given.
        assertEquals(listOf("approved" to "Paid today"), approved.recordApprovalHistoryList.map { it.action to it.comments })
        val done = ZOHOCreator.getApprovalTaskList("order-management", "alexdemo", "completed", null, 1, 50)!!
        assertEquals(2, (done["approvals"] as List<*>).size)
    }

    @Test
    fun aCustomActionAppliesOnlyToRecordsThatMeetItsCriteria() {
        val component = orders()
        val report = ZOHOCreatorReportUtil.getReport(true, component)
        val markPaid = report.customActions.first { it.workflowLinkName == "Mark_Paid" }
        val track = report.customActions.first { it.workflowLinkName == "Track_Delivery" }

        // Mark_Paid's criteria are met by unpaid 5000000001 and not by paid 5000000002.
        // Track_Delivery applies to every record.
        assertTrue(report.getRecord("5000000001")!!.isRecordSatisfyCriteriaForCustomActionsWithCriteria(markPaid))
        assertFalse(report.getRecord("5000000002")!!.isRecordSatisfyCriteriaForCustomActionsWithCriteria(markPaid))
        assertTrue(report.records.all { it.isRecordSatisfyCriteriaForCustomActionsWithCriteria(track) })

        // infoValues holds the message the action produced for each record it ran on.
        val paid = report.customAction(markPaid.customActionId, listOf("5000000001"), markPaid.workflowLinkName)!!
        assertEquals(listOf("Harbor Cafe paid 240.00"), paid.infoValues)
        reload(report, component)
        assertEquals("true", valueOf(report, "5000000001", "Paid"))
        // After the reload the record is paid, so the local criteria check now fails too.
        assertFalse(report.getRecord("5000000001")!!.isRecordSatisfyCriteriaForCustomActionsWithCriteria(markPaid))
        // once paid, the server runs it no more
        val again = report.customAction(markPaid.customActionId, listOf("5000000001"), markPaid.workflowLinkName)!!
        // A record the server skips shows as an empty list, not as an error.
        assertEquals(emptyList<String>(), again.infoValues)
    }

    @Test
    fun recordCommentsAreListedAddedWithMentionsAndDeleted() {
        val report = ZOHOCreatorReportUtil.getReport(true, orders())
        val record = report.getRecord("5000000001")!!

        // Passing null lists the top-level comments. It also fills the record's conversation and
        // its total count.
        val comments = ZOHOCreatorReportUtil.getCommentsForRecord(report, record, null)!!
        assertEquals(listOf("Sam Okafor"), comments.map { it.author.getDisplayName() })
        assertEquals(1, record.conversation!!.totalCommentsCount)

        // Users are searched for "sam", and exactly one must match.
        val sam = ZOHOCreatorReportUtil.getUsersForCommentMention(report, "sam")!!.single()
        // The mention covers the four characters that follow "Thanks ", so it starts at index 7
        // and has length 4.
        val content = ZCCommentContent("Thanks @Sam, noted").apply { mentions = listOf(ZCCommentMention(sam, 7, 4)) }
        val added = ZOHOCreatorReportUtil.addCommentToRecord(report, record, content, -1)
        // The stored text puts @{id} in place of that span.
        assertEquals("Thanks @{50010099}, noted", added.content.value)
        assertTrue(added.isDelelteAllowed)
        // Passing a comment's id makes this a reply. Passing that comment to getCommentsForRecord
        // then lists only its replies.
        val reply = ZOHOCreatorReportUtil.addCommentToRecord(report, record, ZCCommentContent("Will do"), comments[0].commentId)
        assertEquals(comments[0].commentId, reply.parentCommentId)
        assertEquals(listOf("Will do"), ZOHOCreatorReportUtil.getCommentsForRecord(report, record, comments[0])!!.map { it.content.value })

        assertTrue(ZOHOCreatorReportUtil.deleteCommentFromRecord(report, record, added))
        // fetched afresh
        record.conversation = ZCConversation()
        // The deleted comment is gone, and the reply stays out of the top-level list.
        assertEquals(listOf(comments[0].commentId), ZOHOCreatorReportUtil.getCommentsForRecord(report, record, null)!!.map { it.commentId })

        // the mentioned user is told
        ZOHOCreator.login(session.server.state.issueToken("sam.okafor"), false, null, null, null)
        // Signed in as the mentioned user, whose zuid is the id written into the mention.
        val notifications = ZOHOCreator.getNotificationList("50010099", false)!!
        assertEquals(listOf("Alex Rivera mentioned you in a comment"), notifications.map { it.notificationMessage })
    }

    @Test
    fun aRecordsFilesAndAReportsExportAndPrintAreDownloaded() {
        val component = open("northwind", "field-service", "All_Visits")
        val report = ZOHOCreatorReportUtil.getReport(true, component)
        // The file cell of one visit record supplies the download URL and preview below.
        val file = report.getRecord("5000000201")!!.getRecordValueWithField(report.getColumn("Report")!!)!!

        val url = ZOHOCreatorReportUtil.getFileDownloadURL(report, null, null, file)
        assertEquals("Pump Station 4: seals replaced, pressure normal.\n", download(url))
        val info = ZOHOCreatorReportUtil.getFilePreviewInfoDetails(report, "5000000201", null, file, file.value)
        // fileSize is the byte count of the text above: 16 for "Pump Station 4: ", 16 for "seals
        // replaced, ", 16 for "pressure normal.", plus 1 for the newline, giving 49.
        assertEquals("49", info.fileSize)

        val orders = ZOHOCreatorReportUtil.getReport(true, orders())
        // Only the listed record ids are exported. The header uses column labels, and lines end
        // with CRLF.
        val export = ZOHOCreatorReportUtil.getReportExportURL("alexdemo", "csv", "All_Orders", 0, 1, "order-management",
            listOf("5000000002"), null)
        assertEquals("Order No,Customer,Order Date,Status,Amount,Paid\r\n2,Green Grocer,16-Mar-2024,Shipped,99.50,true\r\n", download(export))
        val pdf = ZOHOCreatorReportUtil.getRecordPDFDownloadURL("alexdemo", "order-management", "All_Orders", false, "5000000001",
            ZCActionType.PRINT)
        // The download must begin with the PDF header.
        assertTrue(download(pdf).startsWith("%PDF-1.4"))
        val print = ZOHOCreatorReportUtil.getCustomRecordSummaryContent(orders, listOf("5000000001"))
        // The print view lists each field as a header cell followed by its value.
        assertTrue(print, print.contains("<th>Customer</th><td>Harbor Cafe</td>"))
    }

    @Test
    fun notificationsAreListedAndAReportsPushNotificationsSwitched() {
        // Notifications are read for the signed-in user's zuid.
        val notifications = ZOHOCreator.getNotificationList("50010001", false)!!
        assertEquals(listOf("Green Grocer's order is shipped"), notifications.map { it.notificationMessage })

        val component = orders()
        // Each report link name maps to whether the switch succeeded, for disable and enable
        // alike.
        assertEquals(mapOf("All_Orders" to true),
            ZOHOCreator.enablePushNotificationForReport(listOf(component), "order-management", "alexdemo", "disable"))
        assertEquals(mapOf("All_Orders" to true),
            ZOHOCreator.enablePushNotificationForReport(listOf(component), "order-management", "alexdemo", "enable"))
    }

    @Test
    fun aReportStoredForOfflineUseIsReadBackWithoutTheServer() {
        val component = orders()
        val application = ZOHOCreator.currentApplication!!
        // The count is taken first and passed to the store as the number of records to expect.
        val count = ZOHOCreatorReportUtil.getRecordsCountForReport(component, null)
        val tableName = "zcViewOffline_alexdemo_order-management_All_Orders"

        val stored = ZCOfflineUtil.storeRecordsOffline(application, component, null, 1, 200, count, tableName, true,
            emptyList(), count, false)
        // isLastReached shows that every counted record was stored in the table.
        assertTrue(stored.isLastReached)

        val requests = session.server.state.requests().size
        component.isStoredInOffline = true
        // Marking the component as stored and naming its table makes getReport(false, ...) read
        // that table.
        component.offlineStoredTableName = tableName
        val offline = ZOHOCreatorReportUtil.getReport(false, component)
        // An unchanged request count shows the offline load never reached the server.
        assertEquals(requests, session.server.state.requests().size)
        assertEquals(listOf("5000000001", "5000000002"), ids(offline))
        assertEquals("16-Mar-2024", valueOf(offline, "5000000002", "Order_Date"))
        assertEquals("Green Grocer", valueOf(offline, "5000000002", "Customer"))
    }

    /** Downloads a URL as the app's file downloader does. */
    private fun download(url: String): String {
        // The body is collected in memory. The status must be 200 before the bytes are read as
        // UTF-8 text.
        val bytes = ByteArrayOutputStream()
        val response = NetworkUtil.downloadFile(URLPair(url, null, null), bytes, null)
        assertEquals(200, response.statusCode)
        return bytes.toString("UTF-8")
    }
}
