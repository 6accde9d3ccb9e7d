/*
 * Submits forms through the framework's form calls and checks how each refusal reaches the app: as
 * status text on a submit result, or as a thrown ZCException. Each test gets a new StandInSession
 * and a freshly fetched Add_Order form from loadForm, so values set in one test never reach
 * another. Field errors arrive in one status string: "Failure, " followed by "Field*message"
 * entries joined by ", ". Subform fields are written as "Subform.Field" with a row number.
 */
package com.zoho.creator.framework

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.FileUploader
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream

/** The checks that the form jobs rest on: what the server refuses, and how the app gets it. */
@RunWith(RobolectricTestRunner::class)
class FormRulesTest {

    private lateinit var session: StandInSession
    private lateinit var order: ZCForm

    @Before
    fun loadForm() {
        session = StandInSession()
        session.signIn()
        // The session must be signed in before the form layout is fetched. Fields are then filled
        // through getField(...).recordValue before submit.
        order = ZOHOCreatorFormUtil.getSelectedForm(session.component("alexdemo", "order-management", "Add_Order"), true)
    }

    @After
    fun stopServer() {
        session.close()
    }

    @Test
    fun aMandatoryFieldLeftEmptyIsAFieldError() {
        // Only the date is set, so the status names Customer, the mandatory field left empty.
        order.getField("Order_Date")!!.recordValue!!.value = "02-May-2024"

        val result = submit(order)

        assertTrue(result.isError)
        assertEquals("Failure, Customer*Enter a value for Customer", result.status)
    }

    @Test
    fun valuesThatDontFitTheirFieldsAreFieldErrors() {
        order.getField("Customer")!!.recordValue!!.value = "Blue Door"
        // The choice id is not one that Account offers, so the server reports it as not valid.
        order.getField("Account")!!.recordValue!!.setChoiceValue(ZCChoice("5000000999", "Nobody"))
        order.getField("Email")!!.recordValue!!.value = "blue door"
        order.getField("Order_Date")!!.recordValue!!.value = "2024-05-02"
        order.getField("Quantity")!!.recordValue!!.value = "three"
        val items = order.getField("Items")!!
        // An empty Items row is sent, and its mandatory Item is reported with "in row 1".
        items.addRowToSubform()

        val result = submit(order)

        assertTrue(result.isError)
        // The status is split back into entries after the "Failure, " prefix. Form fields come
        // first, then the subform row.
        assertEquals(listOf("Account*Select a valid Account", "Email*Enter a valid email address",
            "Order_Date*Enter a date as dd-MMM-yyyy", "Quantity*Enter a whole number", "Items.Item*Enter a value for Item in row 1"),
            result.status.removePrefix("Failure, ").split(", "))
    }

    @Test
    fun aFileGoesOnlyToAFileFieldAndOnlyUploadedFilesAreSent() {
        val visit = ZOHOCreatorFormUtil.getSelectedForm(session.component("northwind", "field-service", "Log_Visit"), true)
        val site = visit.getField("Site")!!.recordValue!!
        // Site is not a file field, so doFileUpload throws type 5 before anything is uploaded.
        site.fileValue = ByteArrayInputStream("not a file field".toByteArray())
        site.fileName = "site.txt"
        site.isFileSelected = true
        assertEquals(5, assertThrows(ZCException::class.java) { FileUploader.doFileUpload(site, visit) }.type)

        // With isFileSelected cleared, Site goes back to being a plain value, so the submit
        // reaches the check on Report.
        site.isFileSelected = false
        site.value = "North Gate"
        val report = visit.getField("Report")!!.recordValue!!
        // A file id that no upload returned is marked as selected, so the server asks for the file
        // again rather than accepting the id.
        report.fileValueId = "never_uploaded.txt"
        report.isFileSelected = true
        val result = submit(visit)
        assertEquals("Failure, Report*Upload the file of Report again", result.status)
    }

    @Test
    fun aFormOpensToAddToALookupOnlyOfThatLookupsForm() {
        val account = order.getField("Account")!!
        // The lookup is pointed at Add_Order itself, which Account does not look up. The error
        // names the field, its form and the wrong target.
        account.refFormComponent = ZCComponent("alexdemo", "order-management", ZCComponentType.FORM, "", "Add_Order", -1)

        val error = assertThrows(ZCException::class.java) { ZOHOCreatorFormUtil.getFormForAddToLookup(account) }

        assertEquals("Account of Add_Order doesn't look up Add_Order", error.message)
    }

    @Test
    fun aPaymentCallbackOfAnotherSessionIsAPaymentError() {
        val event = ZOHOCreatorFormUtil.getSelectedForm(session.component("alexdemo", "event-planner", "Add_Event"), true)
        event.getField("Title")!!.recordValue!!.value = "Jazz Night"
        event.getField("Starts_At")!!.recordValue!!.value = "01-Jun-2024 19:00:00"
        event.getField("Ticket_Price")!!.recordValue!!.value = "25.00"
        // A successful submit of a priced event returns a payment URL, and its last path segment
        // is the hosted page id.
        val hostedPageId = submit(event).paymentURL!!.substringAfterLast("/")

        // The right hosted page id paired with a different session name finds no payment.
        val result = ZOHOCreatorFormUtil.getPaymentCallbackResponse("alexdemo", "event-planner", hostedPageId, "another-session")

        assertTrue(result.isError)
        assertEquals("No such payment", result.paymentErrorMessage)
    }
}
