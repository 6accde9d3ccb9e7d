/*
 * Exercises form-model behaviour on a form that parseForForm builds from the JSON meta held in
 * this class: rules, condition parsing, the submit XML, subform rows, choice values, field-type
 * helpers, number formats and background file upload. JUnit 4 creates a new instance of the class
 * for each test method, so each test starts from a freshly parsed form with no values set. The
 * field, value and choice helpers look up parts of that form by link name and fail at once if one
 * is missing. The last private helpers walk the DOM of the XML that the form writes for
 * submission.
 */
package com.zoho.creator.framework.model

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.TaskCriteria
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.framework.utils.parseForForm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.w3c.dom.Element
import java.text.SimpleDateFormat
import java.util.Date
import javax.xml.parsers.DocumentBuilderFactory

/**
 * The rules of the form model that the form jobs rest on, on a form read by the v1 form parse from
 * a meta in the shape the server stand-in sends, with the rules the stand-in's forms don't have.
 */
@RunWith(RobolectricTestRunner::class)
class FormModelTest {

    /**
     * The Status choices include key s3 with the label Shipped. The rule conditions compare
     * against "Shipped", so the tests show that conditions are matched against a choice's label
     * rather than its key. Items is a subform with two fields of its own.
     */
    private val meta = """{"code": 3000, "meta": {"display_name": "Add Order", "link_name": "Add_Order",
        "date_format": "dd-MMM-yyyy", "success_message": "Order added", "form_type": 1,
        "buttons": [{"display_name": "Submit", "link_name": "submit", "type": 62}],
        "field_layout": [
          {"link_name": "Status", "type": 16, "choices": [{"key": "Open", "value": "Open"}, {"key": "s3", "value": "Shipped"}]},
          {"link_name": "Delivery_Time", "type": 13},
          {"link_name": "Priority", "type": 17, "choices": [{"key": "Low", "value": "Low"}, {"key": "High", "value": "High"}]},
          {"link_name": "Tags", "type": 18, "choices": [{"key": "gift", "value": "Gift"}, {"key": "rush", "value": "Rush"}]},
          {"link_name": "Name", "type": 27, "subfields": [{"column_name": "first_name", "link_name": "first_name"},
            {"column_name": "last_name", "link_name": "last_name"}]},
          {"link_name": "Amount", "type": 8},
          {"link_name": "Order_Date", "type": 12},
          {"link_name": "Notes", "type": 1},
          {"link_name": "Photo", "type": 22},
          {"link_name": "Items", "type": 29, "ref_form": "Item", "ref_application": "order-management", "maximum_rows": -1,
            "fields": [{"link_name": "Item", "type": 1}, {"link_name": "Qty", "type": 7}]}],
        "rules": [
          {"condition": "Status != \"Shipped\"", "condition_fields": ["Status"],
            "tasks": [{"task_type": 2, "task_config": {"FIELDS": ["Delivery_Time"]}}]},
          {"condition": "Status == \"Shipped\"", "condition_fields": ["Status"],
            "tasks": [{"task_type": 14, "task_config": {"FIELDS": ["Priority"], "VALUES": {"Priority": "High"}}},
              {"task_type": 5, "task_config": {"success_message": "Order shipped"}}]}]}}"""

    private val form: ZCForm = parseForForm(meta, "order-management", "alexdemo", null, false, false)!!

    /**
     * The !! makes a wrong link name fail here, not later in an assertion.
     */
    private fun field(linkName: String): ZCField = form.getField(linkName)!!

    private fun value(linkName: String): ZCRecordValue = field(linkName).recordValue!!

    /**
     * This returns the object from the value's own choice list, which is why assertSame can later
     * check that a rule picked that exact choice.
     */
    private fun choice(linkName: String, key: String): ZCChoice = value(linkName).choices.first { it.key == key }

    @Test
    fun aRuleHidesAFieldWhileItsConditionHoldsAndSetsAChoiceOnceItHolds() {
        value("Status").setChoiceValue(choice("Status", "Open"))
        // as a loaded form runs its rules
        ZOHOCreatorFormUtil.checkAndExecuteRules(form)
        // With Status set to Open, only the first rule's condition holds. Delivery_Time is hidden,
        // Priority stays unset and the success message is still the one from the meta.
        assertTrue(field("Delivery_Time").isHidden)
        assertNull(value("Priority").choiceValue)
        assertEquals("Order added", form.successMessage)

        // as the choice screen runs them once the choice changes; "Shipped" is the label of s3
        value("Status").setChoiceValue(choice("Status", "s3"))
        // Running the Status field's actions evaluates the rules again against the new choice.
        // Delivery_Time is shown again and the second rule's tasks set Priority and the message.
        field("Status").executeFieldActions()
        assertFalse(field("Delivery_Time").isHidden)
        assertSame(choice("Priority", "High"), value("Priority").choiceValue)
        assertEquals("Order shipped", form.successMessage)
    }

    @Test
    fun conditionsBindAndBeforeOrAndReadChoicesNamePartsEmptyValuesAndDates() {
        value("Status").setChoiceValue(choice("Status", "Open"))
        value("Amount").value = "50"
        value("Name").firstNameValue = "Ada"
        value("Order_Date").value = SimpleDateFormat("dd-MMM-yyyy").format(Date())
        // Builds a criteria object with no condition fields. It evaluates the condition string
        // against the form's current values.
        fun holds(condition: String) = TaskCriteria(condition, emptyList(), 0).isCriteriaSatisfied(form)

        // Amount is 50 and Notes is empty. If || were applied first, (true || false) && Notes ==
        // "x" would be false. The condition holds only as true || (false && ...), so && binds more
        // tightly.
        assertTrue(holds("Status == \"Open\" || Amount > 100 && Notes == \"x\""))
        // Status is not Shipped here, so this holds only through the second branch: 50 > 10 and an
        // unset Notes counting as null.
        assertTrue(holds("Status == \"Shipped\" || Amount > 10 && Notes is null"))
        assertTrue(holds("Name.first_name startsWith \"A\""))
        // The date is written with the meta's date_format and today's date, so "is today" must
        // hold and "is yesterday" must not.
        assertTrue(holds("Order_Date is today"))
        assertFalse(holds("Order_Date is yesterday"))
    }

    @Test
    fun theWriteRequestCarriesEachFieldInItsShapeAndABulkEditOnlyItsChosenFields() {
        value("Status").setChoiceValue(choice("Status", "s3"))
        value("Tags").setChoiceValues(listOf(choice("Tags", "gift"), choice("Tags", "rush")))
        value("Name").firstNameValue = "Ada"
        value("Notes").value = "ends ]]> here"
        val items = field("Items")
        // Adds a row with a record id, standing for a row already stored on the server. The next
        // line adds a row that has no id.
        items.addSubFormEntry(ZCRecord("5000000101", items.getNewSubFormEntry(false).getValues()))
        items.addRowToSubform()

        val add = xml(form.getXMLStringForSubmit(false))
        val fields = element(add, "applicationlist", "application", "formlist", "form", "add").children("field")
        assertEquals("s3", fields.named("Status").text(0))
        assertEquals(listOf("gift", "rush"), element(fields.named("Tags"), "options").children("option").map { it.textContent })
        assertEquals("Ada", fields.named("Name").children("value").first { it.getAttribute("name") == "first_name" }.textContent)
        // Text containing "]]>" must come back unchanged after the XML is parsed.
        assertEquals("ends ]]> here", fields.named("Notes").textContent)
        // children(null) takes every element child. The stored row is written as an update
        // carrying its ID. The new row is written as an add, and the DOM returns an empty string
        // for its missing ID attribute.
        assertEquals(listOf("update 5000000101", "add "), fields.named("Items").children(null).map { it.tagName + " " + it.getAttribute("ID") })
        // the same values as the v1 Deluge calls' params
        val params = form.fieldParamValues.map { it.name to it.value }
        // containsAll ignores order and extra params. A multi-choice field gives one pair per
        // chosen key, and a name part is keyed as field.subfield.
        assertTrue(params.containsAll(listOf("Tags" to "gift", "Tags" to "rush", "Name.first_name" to "Ada", "Status" to "s3")))

        // Setting a report and record ids turns the submit XML into an update on that view instead
        // of an add on the form.
        form.viewForBulkEdit = ZCComponent("alexdemo", "order-management", ZCComponentType.REPORT, "All Orders", "All_Orders", -1)
        form.addEditRecord("11")
        form.addEditRecord("12")
        form.addBulkEditField(field("Status"))
        val update = element(xml(form.getXMLStringForSubmit(false)), "applicationlist", "application", "viewlist", "view", "update")
        assertEquals("All_Orders", (update.parentNode as Element).getAttribute("name"))
        // The chosen record ids are ORed together, each quoted, inside one pair of parentheses.
        assertEquals("(ID == \"11\" || ID == \"12\")", element(update, "criteria").textContent)
        // Only the fields added for bulk edit appear in newvalues, even though other fields on the
        // form hold values.
        assertEquals(listOf("Status"), element(update, "newvalues").children("field").map { it.getAttribute("name") })
    }

    @Test
    fun subformRowsAreNumberedAndToldApartAsAddedOrStored() {
        val items = field("Items")
        items.addSubFormEntry(ZCRecord("5000000101", items.getNewSubFormEntry(false).getValues()))
        items.addRowToSubform()
        items.addRowToSubform()
        // Row positions start at 1 and follow the order in which rows were added, whether a row is
        // stored or new.
        assertEquals(listOf(1, 2, 3), items.subFormEntries.map { it.getValues()[0].subFormRecordEntryPosition })

        // Removes the row at index 1, the first new row. The remaining rows are renumbered 1 and
        // 2.
        items.removeSubFormEntry(1)
        assertEquals(listOf(1, 2), items.subFormEntries.map { it.getValues()[0].subFormRecordEntryPosition })
        assertEquals(listOf("5000000101"), items.updatedSubFormEntries.map { it.recordId })
        assertEquals(1, items.addedSubFormEntries.size)
        // while the server runs a row's deletion, its row numbers leave that row out
        items.subFormEntryPositionToDelete = 0
        // Index 0 holds the stored row, so with false only the new row, whose recordId is "-1", is
        // returned. With true both rows come back.
        assertEquals(listOf("-1"), items.getUpdatedAndAddedSubformEntries(false).map { it.recordId })
        assertEquals(2, items.getUpdatedAndAddedSubformEntries(true).size)

        // a row opened on its own puts its values on the subform's fields
        val row = items.getSubFormEntry(1)
        row.getValues().first { it.field.fieldName == "Item" }.value = "Cups"
        assertEquals("Cups", items.getSubFormNewFlow(row)!!.getField("Item")!!.recordValue!!.value)
        // The subform links back through its base field to the form that contains it.
        assertSame(form, items.subForm!!.baseSubFormField!!.baseForm)
    }

    @Test
    fun aChoiceSetIsReadBackAndShownAndTheChoicesSurviveASearch() {
        val status = value("Status")
        status.setChoiceValue(choice("Status", "s3"))
        assertTrue(status.isValueChanged)
        assertEquals("Shipped", status.displayValue)
        // Setting the choice that is already set clears isValueChanged, so the flag tracks a
        // change from the previous value, not whether a value was ever set.
        status.setChoiceValue(choice("Status", "s3"))
        assertFalse(status.isValueChanged)
        status.setChoiceValue(ZCChoice(ZCRecordValue.allowOtherChoiceKey, "Other"))
        status.otherChoiceValue = "Returned"
        // With the other-choice key selected, the display value is the typed other text, not the
        // choice's label.
        assertEquals("Returned", status.displayValue)

        val tags = value("Tags")
        tags.addToValues(listOf(choice("Tags", "rush"), choice("Tags", "gift"), choice("Tags", "rush")))
        // The repeated rush is kept once. Labels are joined with ", " in the order they were first
        // added.
        assertEquals("Rush, Gift", tags.displayValue)
        tags.removeFromValues(listOf(choice("Tags", "rush")))
        assertEquals("Gift", tags.displayValue)
        value("Name").lastNameValue = "Park"
        value("Name").firstNameValue = "Ada"
        // The display value is first name then last name, whatever order the parts were set in.
        assertEquals("Ada Park", value("Name").displayValue)

        val gift = choice("Tags", "gift")
        tags.choices.clear()
        // The test requires that clearing the list returned by choices leaves the value's two
        // choices in place.
        assertEquals(2, tags.choices.size)
        tags.clearChoicesForSearch()
        // After a search is cleared and its results are loaded, the value's choices are only those
        // results.
        tags.actionsToDoneAfterLoadChoices(listOf(gift))
        assertEquals(listOf("gift"), tags.choices.map { it.key })
        // Cancelling the search with the choices from the meta brings back the full list in its
        // original order.
        tags.setChoiceAfterCancelSearch(tags.choiceObtainedInMeta)
        assertEquals(listOf("gift", "rush"), tags.choices.map { it.key })
    }

    @Test
    fun fieldTypesMapFromTheirNumbersAndTheHelpersSortThem() {
        for (type in ZCFieldType.values()) {
            // Each field type maps back from its own integer constant.
            assertEquals(type, ZCFieldType.getFieldType(type.fieldTypeIntegerConstant))
        }
        // A number that matches no type maps to UNKNOWN instead of failing.
        assertEquals(ZCFieldType.UNKNOWN, ZCFieldType.getFieldType(99))
        assertEquals(ZCFieldType.USERS_MULTISELECT, ZCFieldType.getFieldTypeForUsersField(19))
        assertEquals(ZCFieldType.USERS, ZCFieldType.getFieldTypeForUsersField(16))

        assertTrue(ZCFieldType.isSortBySupportedField(ZCFieldType.URL))
        assertFalse(ZCFieldType.isGroupBySupportedField(ZCFieldType.URL))
        assertFalse(ZCFieldType.isSortBySupportedField(ZCFieldType.MULTISELECT))
        assertTrue(ZCFieldType.isBulkEditUNSupportedField(ZCFieldType.SIGNATURE))
        assertFalse(ZCFieldType.isBulkEditUNSupportedField(ZCFieldType.DROPDOWN))

        // a record's title is its first primary value; its summary the other short ones
        val values = listOf(value("Notes"), value("Status"), value("Amount"), value("Tags"), value("Items"))
        // With true, only the first primary value is returned, here Notes.
        assertEquals(listOf(value("Notes")), ZCFieldType.getDisplayValues(true, values, null))
        // With false, Notes is left out as the title and the subform Items is left out. Status,
        // Amount and Tags remain.
        assertEquals(listOf(value("Status"), value("Amount"), value("Tags")), ZCFieldType.getDisplayValues(false, values, null))
        // With link names given, only those fields are kept. The result follows the values' order,
        // Status before Tags, not the order of the names.
        assertEquals(listOf(value("Status"), value("Tags")), ZCFieldType.getDisplayValues(false, values, listOf("Tags", "Status")))
    }

    @Test
    fun aNumberInAnyOfTheFormatsTurnsBackIntoRawData() {
        for (format in 1..5) {
            val formatted = ZOHOCreator.rawDataToGivenFormat("1234567.25", format)
            // Formatting and then parsing with the same format number must give back the raw
            // string, for each of the formats 1 to 5.
            assertEquals(formatted, "1234567.25", ZOHOCreator.anyFormatToRawData(formatted, format))
        }
        // Format 4 uses dots to group thousands and a comma before the decimals.
        assertEquals("1.234.567,25", ZOHOCreator.rawDataToGivenFormat("1234567.25", 4))
    }

    @Test
    fun aFileChosenWithoutNetworkWaitsForTheNextOnlineSubmit() {
        val photo = value("Photo")

        // Called with false, the upload is not started. The value is queued in
        // failedFileuploadList and no uploader thread is counted.
        ZCForm.initiateBackgroundFileUpload(photo, form, false)

        assertEquals(listOf(photo), form.failedFileuploadList)
        assertEquals(0, form.fileUploaderThreadPoolSize)
    }

    /**
     * Parses the submit string as UTF-8 bytes and returns its root element.
     */
    private fun xml(text: String): Element {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(text.byteInputStream()).documentElement
    }

    private fun element(from: Element, vararg path: String): Element {
        // single() makes each step of the path match exactly one child, so an element that is
        // missing or repeated fails the test.
        return path.fold(from) { element, name -> element.children(name).single() }
    }

    private fun Element.children(name: String?): List<Element> {
        // Text and other non-element nodes are dropped. A null name keeps every element child.
        return (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>()
            .filter { name == null || it.tagName == name }
    }

    private fun List<Element>.named(name: String): Element = single { it.getAttribute("name") == name }

    /**
     * Reads the text of the field's value element at the given position.
     */
    private fun Element.text(index: Int): String = children("value")[index].textContent
}
