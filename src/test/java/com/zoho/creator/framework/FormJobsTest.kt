/*
 * Calls the framework's form jobs directly, with no activities: loading forms in each mode,
 * applying the server's answers to form events, adds and edits, lookup additions, file uploads,
 * choice paging and search, the payment callback and offline entries. Each test gets a signed-in
 * StandInSession from startServer. It reaches components as the app does, through the workspace
 * list, the application list and the application's sections, using the extension functions at the
 * end of the file. report() builds a ZCReport by hand instead of loading one. submit() clicks the
 * form's SUBMIT button online and fails on a null result.
 */
package com.zoho.creator.framework

import android.graphics.Bitmap
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.FileUploader
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FilterInputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * The framework's form jobs, through its own calls, against the server stand-in with the data of
 * stubs/data.json.
 */
@RunWith(RobolectricTestRunner::class)
class FormJobsTest {

    private lateinit var session: StandInSession

    @Before
    fun startServer() {
        // A new session for each test, so no state carries from one test to the next.
        session = StandInSession()
        // Signs in before any framework call, since every loader below asks for the current user.
        session.signIn()
    }

    @After
    fun stopServer() {
        // Runs after each test, failed ones too.
        session.close()
    }

    @Test
    fun aFormIsLoadedForEachWayTheAppOpensIt() {
        val order = ZOHOCreatorFormUtil.getSelectedForm(session.component("alexdemo", "order-management", "Add_Order"), true)
        assertEquals(listOf("Order_No", "Customer", "Account", "Email", "Order_Date", "Delivery_Time", "Status", "Quantity",
            "Unit_Price", "Amount", "Paid", "Delivery_Address", "Items", "Items_Total", "Notes"), order.fields.map { it.fieldName })
        assertEquals(listOf("Item", "Qty", "Price", "Line_Total"), order.getField("Items")!!.subForm!!.fields.map { it.fieldName })
        assertEquals(listOf("Open", "Packed", "Shipped", "Delivered"), order.getField("Status")!!.recordValue!!.choices.map { it.key })
        // formType records how the form was opened: 1 here, 3 for an edit, 2 for an add from a
        // calendar and 5 for an add to a lookup.
        assertEquals(1, order.formType)

        val allOrders = report("order-management", ZCComponentType.REPORT, "All_Orders", "Add_Order")
        // The record ID is passed as a string; the non-null assertion fails the test if the server
        // gives no form for that record.
        val edit = ZOHOCreatorFormUtil.getFormForEditRecord(allOrders, "5000000001", true)!!
        assertEquals(3, edit.formType)
        assertEquals("Harbor Cafe", edit.getField("Customer")!!.recordValue!!.value)
        // A lookup's value is a ZCChoice whose key is the linked record's ID and whose value is
        // its display text.
        assertEquals(ZCChoice("5000000011", "Maya Chen"), edit.getField("Account")!!.recordValue!!.choiceValue)
        assertEquals("Maya Chen", edit.getField("Account")!!.recordValue!!.choiceValue!!.value)
        assertEquals("Boston", edit.getField("Delivery_Address")!!.recordValue!!.districtCityValue)
        // The subform rows of the record, in stored order; each row's Item value is read by field
        // name.
        assertEquals(listOf("Espresso beans", "Oat milk"), edit.getField("Items")!!.subFormEntries.map { row ->
            row.getValues().first { it.field.fieldName == "Item" }.value
        })

        val calendar = report("event-planner", ZCComponentType.CALENDAR, "Event_Calendar", "Add_Event")
        // The calendar's start and end columns have to be set before getFormForAddRecord, which
        // puts the two date-time strings into those fields, as the asserts below show.
        calendar.startDateField = ZCColumn("Starts_At", ZCFieldType.DATE_TIME, "Starts At")
        calendar.endDateField = ZCColumn("Ends_At", ZCFieldType.DATE_TIME, "Ends At")
        val event = ZOHOCreatorFormUtil.getFormForAddRecord(calendar, "03-Jun-2024 18:00:00", "03-Jun-2024 21:00:00", null, true)
        assertEquals(2, event.formType)
        assertEquals("03-Jun-2024 18:00:00", event.getField("Starts_At")!!.recordValue!!.value)
        assertEquals("03-Jun-2024 21:00:00", event.getField("Ends_At")!!.recordValue!!.value)

        val account = order.getField("Account")!!
        val customer = ZOHOCreatorFormUtil.getFormForAddToLookup(account)
        // The lookup's own form: Add_Customer, opened with the Account field as its base lookup
        // field.
        assertEquals("Add_Customer", customer.componentLinkName)
        assertEquals(5, customer.formType)
        assertSame(account, customer.baseLookupField)
    }

    @Test
    fun formEventsApplyWhatTheServerAnswers() {
        // on load: a new order is open, and its delivery time is hidden until it ships
        val order = ZOHOCreatorFormUtil.getSelectedForm(session.component("alexdemo", "order-management", "Add_Order"), true)
        assertEquals("Open", order.getField("Status")!!.recordValue!!.choiceValue!!.key)
        // These are the values the on-load event gives a new form.
        assertTrue(order.getField("Delivery_Time")!!.isHidden)

        // a formula, then the user input of a field
        order.getField("Quantity")!!.recordValue!!.value = "4"
        order.getField("Unit_Price")!!.recordValue!!.value = "2.50"
        // Worked example: Quantity 4 times Unit_Price 2.50 gives Amount 10.00.
        order.getField("Quantity")!!.onUserInputForFormula(order, false, false)
        assertEquals("10.00", order.getField("Amount")!!.recordValue!!.value)
        order.getField("Customer")!!.recordValue!!.value = "Blue Door"
        // Paid is false, so the alert about collecting payment appears once the status is
        // Delivered.
        order.getField("Paid")!!.recordValue!!.value = "false"
        order.getField("Status")!!.recordValue!!.setChoiceValue(ZCChoice("Delivered", "Delivered"))
        order.getField("Status")!!.onUserInput(order, false)
        assertFalse(order.getField("Delivery_Time")!!.isHidden)
        // The alert combines the Amount (10.00) with the Customer set above.
        assertEquals(listOf("Collect 10.00 from Blue Door on delivery"), order.alertMessages)

        // the rows of a subform: add, user input in a row, delete
        val items = order.getField("Items")!!
        val subForm = items.subForm!!
        for ((item, price) in listOf("Cups" to "2.50", "Lids" to "0.40")) {
            // The form event for the new row runs first, then the row is appended; the row read
            // next is the last one.
            order.onAddRowForSubForm(items)
            items.addRowToSubform()
            val row = items.getSubFormEntry(items.subFormEntriesSize - 1).getValues()
            // Each new row starts with a Qty of 1 from the server's answer to the added row.
            assertEquals("1", row.first { it.field.fieldName == "Qty" }.value)
            row.first { it.field.fieldName == "Item" }.value = item
            row.first { it.field.fieldName == "Price" }.value = price
            // The entry position is set to the row count before the Price input event runs.
            items.subFormEntryPosition = items.subFormEntriesSize
            subForm.onUserInputForSubFormField(subForm.getField("Price")!!)
        }
        // Each row's Line_Total is Qty 1 times its Price: 2.50 and 0.40.
        assertEquals(listOf("2.50", "0.40"), items.subFormEntries.map { row -> row.getValues().first { it.field.fieldName == "Line_Total" }.value })
        // Items_Total sums the rows: 2.50 + 0.40 = 2.90.
        assertEquals("2.90", order.getField("Items_Total")!!.recordValue!!.value)
        items.subFormEntryPosition = 0
        // Deletes row 0 (Cups), leaving 0.40 as the total.
        order.onDeleteRowForSubFormNew(items)
        assertEquals("0.40", order.getField("Items_Total")!!.recordValue!!.value)
        assertTrue(subForm.alertMessages.contains("Cups is removed"))

        // choices that depend on another field
        val customer = ZOHOCreatorFormUtil.getSelectedForm(session.component("alexdemo", "order-management", "Add_Customer"), true)
        customer.getField("Segment")!!.recordValue!!.setChoiceValue(ZCChoice("Wholesale", "Wholesale"))
        customer.getField("Segment")!!.onUserInput(customer, false)
        // Choosing Wholesale reloads the choices of Interests from the server's answer.
        assertEquals(listOf("Coffee", "Tea", "Bulk beans"), customer.getField("Interests")!!.recordValue!!.choices.map { it.key })
    }

    @Test
    fun aRecordIsAddedAndEditedWithWhatFollowsTheSubmit() {
        val order = ZOHOCreatorFormUtil.getSelectedForm(session.component("alexdemo", "order-management", "Add_Order"), true)
        order.getField("Customer")!!.recordValue!!.value = "Blue Door"
        order.getField("Account")!!.recordValue!!.setChoiceValue(ZCChoice("5000000012", "Omar Haddad"))
        order.getField("Order_Date")!!.recordValue!!.value = "02-May-2024"
        order.getField("Quantity")!!.recordValue!!.value = "3"
        order.getField("Unit_Price")!!.recordValue!!.value = "4.50"
        order.getField("Delivery_Address")!!.recordValue!!.addressLine1Value = "5 Main Street"

        val added = submit(order)
        // The status is used as the assertion message, so a failed submit shows what the server
        // answered.
        assertFalse(added.status, added.isError)
        assertEquals("Success", added.status)
        // The message carries the next order number (3) from the server's data and the customer
        // set above.
        assertEquals("Order 3 for Blue Door is added", added.actionsSuccessMessage)
        assertEquals("#Report:All_Orders", added.openUrlValue)
        assertEquals("Same window", added.openUrlWindowType)

        val allOrders = report("order-management", ZCComponentType.REPORT, "All_Orders", "Add_Order")
        val edit = ZOHOCreatorFormUtil.getFormForEditRecord(allOrders, added.successRecordID.toString(), true)!!
        assertEquals("3", edit.getField("Order_No")!!.recordValue!!.value)
        // Quantity 3 times Unit_Price 4.50 gives 13.50, computed on submit, since no formula event
        // ran here.
        assertEquals("13.50", edit.getField("Amount")!!.recordValue!!.value)
        assertEquals("5 Main Street", edit.getField("Delivery_Address")!!.recordValue!!.addressLine1Value)
        assertEquals("Open", edit.getField("Status")!!.recordValue!!.choiceValue!!.key)

        edit.getField("Status")!!.recordValue!!.setChoiceValue(ZCChoice("Packed", "Packed"))
        edit.getField("Quantity")!!.recordValue!!.value = "5"
        val edited = submit(edit)
        assertEquals("Success", edited.status)
        // An edit keeps the record ID of the record it was opened for.
        assertEquals(added.successRecordID, edited.successRecordID)
        val reloaded = ZOHOCreatorFormUtil.getFormForEditRecord(allOrders, added.successRecordID.toString(), true)!!
        assertEquals("Packed", reloaded.getField("Status")!!.recordValue!!.choiceValue!!.key)
        // The new Quantity 5 times 4.50 gives 22.50 after the reload.
        assertEquals("22.50", reloaded.getField("Amount")!!.recordValue!!.value)

        // a record added from a lookup becomes the lookup's choice
        val customer = ZOHOCreatorFormUtil.getFormForAddToLookup(order.getField("Account")!!)
        customer.getField("Name")!!.recordValue!!.firstNameValue = "Ada"
        customer.getField("Name")!!.recordValue!!.lastNameValue = "Park"
        val addedToLookup = submit(customer)
        assertEquals("Customer Ada Park is added", addedToLookup.actionsSuccessMessage)
        assertEquals("Ada Park", addedToLookup.successLookUpChoiceValue!!.value)
        // The choice key is the new record's ID as a string, the same form that a lookup choice
        // takes.
        assertEquals(addedToLookup.successRecordID.toString(), addedToLookup.successLookUpChoiceValue!!.key)
    }

    @Test
    fun filesAreUploadedAndLinkedToTheRecord() {
        val visit = ZOHOCreatorFormUtil.getSelectedForm(session.component("northwind", "field-service", "Log_Visit"), true)
        visit.getField("Site")!!.recordValue!!.value = "North Gate"
        // 64 bytes with values 0 to 63, written to the cache directory for the fields that upload
        // from a file path.
        val media = File(session.context.cacheDir, "voice.m4a").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        for (name in listOf("Photo", "Report", "Voice_Note", "Walkthrough", "Signature")) {
            val value = visit.getField(name)!!.recordValue!!
            // Photo and Signature upload a Bitmap, Report a stream, and Voice_Note and Walkthrough
            // a file path.
            when (name) {
                "Photo", "Signature" -> value.fileValue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                "Report" -> value.fileValue = ByteArrayInputStream("inspection passed".toByteArray())
                else -> value.filePath = media.path
            }
            // An empty name is given to the fields whose uploads are not named here.
            value.fileName = if (name == "Report") "inspection.txt" else if (name == "Walkthrough") "walk.mp4" else ""
            value.isFileSelected = true
            FileUploader.doFileUpload(value, visit)
            // The field name is the assertion message, so a failure names the field whose upload
            // got no ID.
            assertTrue(name, value.fileValueId.isNotEmpty())
        }
        // Maps each media field to the ID that its upload returned, for comparison after the
        // submit.
        val uploaded = visit.fields.filter { ZCFieldType.isMediaField(it.type) }.associate { it.fieldName to it.recordValue!!.fileValueId }

        val added = submit(visit)
        assertEquals(added.status, "Success", added.status)
        val allVisits = report("field-service", ZCComponentType.REPORT, "All_Visits", "Log_Visit")
        val stored = ZOHOCreatorFormUtil.getFormForEditRecord(allVisits, added.successRecordID.toString(), true)!!
        // A stored record's media fields hold the IDs returned by the upload, not the file
        // content.
        assertEquals(uploaded["Photo"], stored.getField("Photo")!!.recordValue!!.value)
        for (name in listOf("Report", "Voice_Note", "Walkthrough", "Signature")) {
            assertEquals(name, uploaded[name], stored.getField(name)!!.recordValue!!.value)
        }
    }

    @Test
    fun aFileWithoutAnExtensionIsUploadedFromAStreamOfUnknownSize() {
        val visit = ZOHOCreatorFormUtil.getSelectedForm(session.component("northwind", "field-service", "Log_Visit"), true)
        val value = visit.getField("Report")!!.recordValue!!
        // as a stream from a content provider or the network: available() gives 0
        value.fileValue = object : FilterInputStream(ByteArrayInputStream("inspection passed".toByteArray())) {
            // available() returning 0 means the upload cannot size its buffer from the stream.
            override fun available() = 0
        }
        value.fileName = "inspection"
        value.isFileSelected = true
        FileUploader.doFileUpload(value, visit)
        // The returned ID ends with an underscore and the bare file name, even without an
        // extension.
        assertTrue(value.fileValueId, value.fileValueId.endsWith("_inspection"))
    }

    @Test
    fun lookupAndChoiceValuesAreLoadedWithSearchAndPaging() {
        val order = ZOHOCreatorFormUtil.getSelectedForm(session.component("alexdemo", "order-management", "Add_Order"), true)
        val account = order.getField("Account")!!.recordValue!!
        // loadChoices returns the page it loaded and also keeps it in choices.
        assertEquals(listOf(ZCChoice("5000000011", "Maya Chen"), ZCChoice("5000000012", "Omar Haddad")), account.loadChoices(false, true))
        assertEquals(listOf("Maya Chen", "Omar Haddad"), account.choices.map { it.value })
        // Both accounts fit on the first page, so the last page is already reached.
        assertTrue(account.isLastReachedForChoices)
        // the next page starts after the choices held
        account.loadMoreChoices(false, true)
        // Loading more after the last page adds no duplicates.
        assertEquals(listOf("Maya Chen", "Omar Haddad"), account.choices.map { it.value })

        account.searchString = "chen"
        // A lower-case search string matches a capitalized choice.
        assertEquals(listOf("Maya Chen"), account.loadChoices(true, true).map { it.value })

        val status = order.getField("Status")!!.recordValue!!
        status.searchString = "ship"
        // The search also filters a plain choice field's fixed choices by part of the text.
        assertEquals(listOf("Shipped"), status.loadChoices(true, true).map { it.key })
    }

    @Test
    fun aPaidFormsCallbackGivesTheRecordsResult() {
        val event = ZOHOCreatorFormUtil.getSelectedForm(session.component("alexdemo", "event-planner", "Add_Event"), true)
        event.getField("Title")!!.recordValue!!.value = "Jazz Night"
        event.getField("Starts_At")!!.recordValue!!.value = "01-Jun-2024 19:00:00"
        event.getField("Ticket_Price")!!.recordValue!!.value = "25.00"
        val added = submit(event)
        assertEquals("Success", added.status)

        // the payment page sends the browser back to the app's callback, as PaymentHandling reads it
        val payment = URL(added.paymentURL).openConnection() as HttpURLConnection
        // HttpURLConnection follows redirects by default, so the 200 is the callback's answer and
        // payment.url is the callback URL.
        assertEquals(200, payment.responseCode)
        val callback = payment.url.toString()
        assertTrue(callback, callback.contains("alexdemo/event-planner/paymentCallBack?"))
        // Splits the query into name=value pairs; the values are used as they stand, without URL
        // decoding.
        val ids = callback.substringAfter("paymentCallBack?").split("&").associate { it.substringBefore("=") to it.substringAfter("=") }

        val result = ZOHOCreatorFormUtil.getPaymentCallbackResponse("alexdemo", "event-planner", ids["hostedpage_id"]!!, ids["sessionId"]!!)
        assertFalse(result.isError)
        assertEquals("Jazz Night is booked", result.actionsSuccessMessage)
        // The callback's result points at the record that the paid submit added.
        assertEquals(added.successRecordID, result.successRecordID)
    }

    @Test
    fun anEntrySavedOfflineIsListedAndSubmittedLater() {
        val application = session.application("northwind", "field-service")
        val component = ZOHOCreator.getSelectedApplicationDetails(application, true).flatMap { it.components }
            .first { it.componentLinkName == "Log_Visit" }
        // The form is saved for offline use before it is loaded, so the click below can store the
        // entry locally.
        ZOHOCreatorFormUtil.saveFormOffline(application, component)
        val visit = ZOHOCreatorFormUtil.getSelectedForm(component, true)
        visit.getField("Site")!!.recordValue!!.value = "Pump Station 9"
        visit.getField("Visit_Date")!!.recordValue!!.value = "02/05/2024"
        visit.getField("Stage")!!.recordValue!!.setChoiceValue(ZCChoice("Planned", "Planned"))
        // click(false) submits offline: the entry is stored in the records database, not sent.
        val saved = visit.buttons.first { it.buttonType == ZCButtonType.SUBMIT }.click(false)!!
        assertFalse(saved.isError)
        assertFalse(visit.isSubmittingOnline)

        val unsynced = ZOHOCreator.getFormOfflinedRecords(visit, false)
        // Exactly one unsynced entry is counted, the one just saved.
        assertEquals(1, ZOHOCreator.recordDBHelper!!.getOfflineUnsyncedEntriesCount())
        assertEquals(listOf("Pump Station 9"), unsynced.map { entry -> entry.getValues().first { it.field.fieldName == "Site" }.value })

        // later, online: the entry goes back into the form, as the unsynced entries screen loads it
        val later = ZOHOCreatorFormUtil.getSelectedForm(component, true)
        for (value in unsynced[0].getValues()) {
            // Each stored value replaces the field's record value, as the unsynced entries screen
            // loads them.
            later.getField(value.field.fieldName)!!.recordValue = value
        }
        later.isOfflineEntryEdit = true
        // With the edit flag and the stored record ID, the online submit replaces the offline
        // entry instead of keeping it.
        later.offlineEntryToEditRecordId = unsynced[0].recordId
        val synced = submit(later)
        assertEquals("Success", synced.status)
        // After a synced submit, the offline entry is gone from the form's list.
        assertTrue(ZOHOCreator.getFormOfflinedRecords(later, false).isEmpty())
        val allVisits = report("field-service", ZCComponentType.REPORT, "All_Visits", "Log_Visit")
        val stored = ZOHOCreatorFormUtil.getFormForEditRecord(allVisits, synced.successRecordID.toString(), true)!!
        assertEquals("Pump Station 9", stored.getField("Site")!!.recordValue!!.value)
        assertEquals("Planned", stored.getField("Stage")!!.recordValue!!.choiceValue!!.key)
    }

    private fun report(appLinkName: String, type: ZCComponentType, linkName: String, formLinkName: String): ZCReport {
        // Field Service belongs to the northwind workspace, and every other application here
        // belongs to alexdemo.
        val owner = if (appLinkName == "field-service") "northwind" else "alexdemo"
        // The display name comes from the link name with underscores as spaces: All_Orders gives
        // All Orders.
        return ZCReport(owner, appLinkName, type, linkName.replace('_', ' '), linkName).apply { baseFormLinkName = formLinkName }
    }
}

/** An application of the signed-in user, as the application list gives it. */
internal fun StandInSession.application(workspaceName: String, appLinkName: String): ZCApplication {
    // first throws NoSuchElementException if the signed-in user has no workspace by that name.
    val workspace = ZOHOCreator.getWorkSpaceList(ZOHOCreator.getCurrentUser()!!, false).workSpaceList.first { it.name == workspaceName }
    return ZOHOCreator.getApplicationList(workspace, false)!!.first { it.appLinkName == appLinkName }
}

/** A component of an application of the signed-in user, as the application's sections give it. */
internal fun StandInSession.component(workspaceName: String, appLinkName: String, linkName: String): ZCComponent {
    // Joins the components of all sections, so the link name has to be unique within the
    // application.
    return ZOHOCreator.getSelectedApplicationDetails(application(workspaceName, appLinkName), true).flatMap { it.components }
        .first { it.componentLinkName == linkName }
}

/** Clicks the form's submit button, online. */
internal fun submit(form: ZCForm): ZCActionResult {
    // click(true) submits online; a null result fails with a NullPointerException.
    return form.buttons.first { it.buttonType == ZCButtonType.SUBMIT }.click(true)!!
}
