package com.zoho.creator.ui.form

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaRecorder
import android.os.AsyncTask
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.application
import com.zoho.creator.framework.component
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean

/**
 * ui/form's screen: the form Add_Order of order-management (and, for its audio field, Log_Visit of
 * field-service), opened in FormActivity as the program opens it, against the server stand-in with
 * the forms of stubs/data.json.
 */
@RunWith(RobolectricTestRunner::class)
class FormScreensTest {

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

    @Test
    fun aFormOpensWithAViewPerFieldAndItsButtons() {
        val form = openForm()

        assertEquals(listOf("Order_No", "Customer", "Account", "Email", "Order_Date", "Delivery_Time", "Status", "Quantity",
            "Unit_Price", "Amount", "Paid", "Delivery_Address", "Items", "Items_Total", "Notes"),
            (0 until form.fieldsLinearLayout!!.childCount).map { form.fieldsLinearLayout!!.getChildAt(it).tag })
        val buttons = form.requireView().findViewById<LinearLayout>(R.id.buttonsLayout)
        assertEquals(listOf("Submit", "Reset"), (0 until buttons.childCount).map { (buttons.getChildAt(it) as TextView).text.toString() })
        // the form's on-load: an empty status is set to Open, and the delivery time is hidden for it
        assertEquals("Open", valueText(form, "Status"))
        assertEquals(View.GONE, fieldView(form, "Delivery_Time").visibility)
    }

    @Test
    fun aSubmitWithEmptyMandatoryFieldsShowsTheFieldsErrorsAndKeepsTheForm() {
        val form = openForm()

        button(form, "Submit").performClick()

        waitFor { dialogMessage() != null }
        assertEquals("Enter a value for Customer\nEnter a value for Order Date", dialogMessage())
        for ((fieldName, error) in listOf("Customer" to "Enter a value for Customer", "Order_Date" to "Enter a value for Order Date")) {
            val field = fieldView(form, fieldName)
            assertEquals(View.VISIBLE, field.findViewById<View>(R.id.mandatoryAlertView).visibility)
            assertEquals(error, field.findViewById<TextView>(R.id.mandatoryAlertTextView).text.toString())
        }
        // the form stays, its buttons take clicks again
        assertFalse(form.requireActivity().isFinishing)
        assertFalse(form.isAsyncTaskRunning())
        assertTrue(button(form, "Submit").isEnabled)
    }

    @Test
    fun aSubmitWaitingOnAFieldActionThatFailsGivesTheFormBack() {
        val form = openForm()
        type(form, "Quantity", "3")
        session.server.stop()

        // the click waits for the formula of the field just left, which fails
        button(form, "Submit").performClick()
        assertEquals(View.VISIBLE, form.requireView().findViewById<View>(R.id.relativelayout_progressbar).visibility)

        waitFor { FieldDelugeTask.delugeExecutionThreadPool.isEmpty() }
        assertEquals(View.GONE, form.requireView().findViewById<View>(R.id.relativelayout_progressbar).visibility)
        assertFalse(form.isAsyncTaskRunning())
        assertTrue(button(form, "Submit").isEnabled)
    }

    @Test
    fun aValidSubmitStoresTheRecordAndShowsTheSuccessMessage() {
        val form = openForm()
        type(form, "Customer", "Blue Door")
        pickDate(form, "Order_Date", 2024, 4, 2)
        type(form, "Quantity", "3")
        type(form, "Unit_Price", "4.50")

        // the click waits for the formula of the field just left, then submits
        button(form, "Submit").performClick()

        waitFor { dialogMessage() != null }
        assertEquals("Order 3 for Blue Door is added", dialogMessage())
        val allOrders = ZCReport("alexdemo", "order-management", ZCComponentType.REPORT, "All Orders", "All_Orders")
            .apply { baseFormLinkName = "Add_Order" }
        val stored = ZOHOCreatorFormUtil.getFormForEditRecord(allOrders, form.formVM.getResponse()!!.successRecordID.toString(), true)!!
        assertEquals(listOf("Blue Door", "02-May-2024", "3", "4.50", "13.50"),
            listOf("Customer", "Order_Date", "Quantity", "Unit_Price", "Amount").map { stored.getField(it)!!.recordValue!!.value })
        assertEquals("Open", stored.getField("Status")!!.recordValue!!.choiceValue!!.key)
    }

    @Test
    fun aSubformRowIsAddedWithItsOnAddRowValuesAndShowsItsFields() {
        val form = openForm()
        val rowsForm = addRow(form)

        val rowFields = rowsForm.containerSubformEntries!!.getChildAt(0).findViewById<LinearLayout>(R.id.subFormFieldsLinearLayout)
        assertEquals(View.VISIBLE, rowFields.visibility)
        assertEquals(listOf("Item", "Qty", "Price", "Line_Total"), (0 until rowFields.childCount).map { rowFields.getChildAt(it).tag })
        // the subform's on-add-row sets the new row's quantity
        assertEquals("1", rowFields.findViewWithTag<View>("Qty").findViewById<EditText>(R.id.fieldValueEditText).text.toString())

        // back in the form, the subform field counts the row
        closeRows(form, rowsForm)
        assertEquals("Entries: 1", fieldView(form, "Items").findViewById<TextView>(R.id.recordsCountTextView).text.toString())
    }

    @Test
    fun deletingASubformRowShowsTheAlertOfItsOnDeleteRow() {
        val form = openForm()
        val rowsForm = addRow(form)
        val row = rowsForm.containerSubformEntries!!.getChildAt(0)
        row.findViewWithTag<View>("Item").findViewById<EditText>(R.id.fieldValueEditText).setText("Oat milk")

        row.findViewById<View>(R.id.subformDeleteButtonLayout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitFor { dialogMessage() != null }
        assertEquals("Oat milk is removed", dialogMessage())
        assertEquals(0, rowsForm.containerSubformEntries!!.childCount)
    }

    @Test
    fun aSubformsEntryCountOpensTheListOfItsRows() {
        val form = openForm()
        closeRows(form, addRow(form))

        fieldView(form, "Items").findViewById<View>(R.id.recordsCountTextView).performClick()

        val started = shadowOf(form.requireActivity()).nextStartedActivityForResult.intent
        val listing = Robolectric.buildActivity(SUBFormRecordListingActivity::class.java, started).setup().get()
        val list = listing.findViewById<ListView>(R.id.subFormRecordListView)
        assertEquals(1, list.count)
        // the row's values: the quantity that its on-add-row set
        assertEquals("1", list.adapter.getView(0, null, list).findViewById<TextView>(R.id.recordValuesTextView).text.toString())
    }

    @Test
    fun aLookupsSheetShowsTheChoicesItLoadedWithoutTheNoChoicesMessage() {
        val form = openForm()
        fieldView(form, "Account").findViewById<View>(R.id.choiceValueContainer).performClick()

        val sheet = sheet(form, "Account")
        val list = sheet.requireView().findViewById<ListView>(R.id.bottom_sheet_list_view)
        waitFor { (0 until list.count).any { (list.getItemAtPosition(it) as? ZCChoice)?.value == "Maya Chen" } }
        assertEquals(View.GONE, sheet.requireView().findViewById<View>(R.id.no_choice_available_layout).visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aQrCodeScannedWithTheCameraIsPreviewedThenSetInItsField() {
        val form = openForm()
        shadowOf(form.requireActivity().application).grantPermissions(Manifest.permission.CAMERA)
        fieldView(form, "Customer").findViewById<View>(R.id.scanInputButton).performClick()

        // the device's camera takes a picture of the code
        val camera = shadowOf(form.requireActivity()).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val code = QRCodeWriter().encode("Blue Door", BarcodeFormat.QR_CODE, 240, 240)
        val picture = Bitmap.createBitmap(IntArray(240 * 240) { if (code[it % 240, it / 240]) Color.BLACK else Color.WHITE }, 240, 240, Bitmap.Config.ARGB_8888)
        FileOutputStream(ZCBaseUtil.getUserObject("DEFAULT_CAMERA_PICTURE_FILE_LOCATIONCustomer") as String).use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(form.requireActivity()).receiveResult(camera, Activity.RESULT_OK, Intent())

        // the preview shows the code's text and hands it to the field
        val started = shadowOf(form.requireActivity()).nextStartedActivityForResult.intent
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, started).setup().get()
        assertEquals("\" Blue Door \"", preview.findViewById<TextView>(R.id.fieldVaue).text.toString())
        preview.findViewById<View>(R.id.doneActionLayout).performClick()
        shadowOf(form.requireActivity()).receiveResult(started, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Blue Door", valueText(form, "Customer"))
    }

    @Test
    fun aFieldsOnUserInputRunsOnTheServerAndItsResultShowsInTheForm() {
        val form = openForm()
        type(form, "Quantity", "3")
        type(form, "Unit_Price", "4.50")
        form.requestFocusToParent()

        // the formula of Amount, calculated on the server as its inputs change
        waitFor { valueText(form, "Amount") == "13.50" }

        // the on-user-input of Status shows the delivery time for a delivered order
        choose(form, "Status", "Delivered")
        waitFor { fieldView(form, "Delivery_Time").visibility == View.VISIBLE }
        assertEquals("Delivered", valueText(form, "Status"))
    }

    @Test
    fun aVoiceNoteStoppedWhilePausedIsUploaded() {
        val form = openForm("northwind", "field-service", "Log_Visit", "Site")
        val recorder = openAudioRecorder(form).get()
        recorder.findViewById<View>(R.id.recordBtnLayout).performClick()
        waitFor { recorderState(recorder) == ShadowMediaRecorder.STATE_RECORDING }
        // Robolectric's recorder writes no sound: the segment that a device's recorder would have written
        File(recorder.cacheDir, "tmprecord").writeBytes(ByteArray(64) { it.toByte() })

        recorder.findViewById<View>(R.id.pauseBtnLayout).performClick()
        // the pause's segment is stopped and appended (the recorder's tasks run one at a time)
        val paused = AtomicBoolean()
        AsyncTask.execute { paused.set(true) }
        waitFor { paused.get() }
        recorder.findViewById<View>(R.id.stopButtonLayout).performClick()

        assertTrue(recorder.isFinishing)
        // the server's path of the recorded file, which the submit sends
        val voiceNote = form.loadedForm!!.getField("Voice_Note")!!.recordValue!!
        waitFor { voiceNote.fileValueId.endsWith("_" + voiceNote.fileName) }
    }

    @Test
    fun aRecorderClosedWhileRecordingLetsTheMicrophoneGo() {
        val form = openForm("northwind", "field-service", "Log_Visit", "Site")
        val controller = openAudioRecorder(form)
        controller.get().findViewById<View>(R.id.recordBtnLayout).performClick()
        waitFor { recorderState(controller.get()) == ShadowMediaRecorder.STATE_RECORDING }

        controller.pause().stop().destroy()

        waitFor { recorderState(controller.get()) == ShadowMediaRecorder.STATE_RELEASED }
    }

    /** Opens the form as the current component in FormActivity, until its fields are shown. */
    private fun openForm(workspaceName: String = "alexdemo", appLinkName: String = "order-management", formLinkName: String = "Add_Order",
                         firstFieldName: String = "Customer"): FormFragment {
        ZOHOCreator.currentApplication = session.application(workspaceName, appLinkName)
        ZOHOCreator.currentComponent = session.component(workspaceName, appLinkName, formLinkName)
        val activity = Robolectric.buildActivity(FormActivity::class.java).setup().get()
        val form = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as FormFragment
        waitFor { form.fieldsLinearLayout?.findViewWithTag<View>(firstFieldName) != null && !form.isAsyncTaskRunning() }
        return form
    }

    /**
     * Taps the audio field Voice_Note to record, and opens the recording screen that it starts, with
     * the microphone allowed.
     */
    private fun openAudioRecorder(form: FormFragment): ActivityController<AudioRecordActivity> {
        fieldView(form, "Voice_Note").findViewById<View>(R.id.fieldValueBeforeSelect).performClick()
        val started = shadowOf(form.requireActivity()).nextStartedActivityForResult.intent
        shadowOf(form.requireActivity().application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        return Robolectric.buildActivity(AudioRecordActivity::class.java, started).setup()
    }

    /** The state of the recording screen's current media recorder, which the screen keeps to itself. */
    private fun recorderState(recorder: AudioRecordActivity): Int? {
        val mediaRecorder = AudioRecordActivity::class.java.getDeclaredField("mMediaRecorder").apply { isAccessible = true }.get(recorder)
        return (mediaRecorder as MediaRecorder?)?.let { shadowOf(it).state }
    }

    /** Opens the rows of the subform Items on their own screen, as its button does, and adds a row there. */
    private fun addRow(form: FormFragment): FormFragment {
        fieldView(form, "Items").findViewById<View>(R.id.subformAddButtonLayout).performClick()
        val started = shadowOf(form.requireActivity()).nextStartedActivityForResult.intent
        val rows = Robolectric.buildActivity(FormActivity::class.java, started).setup().get()
        val rowsForm = rows.supportFragmentManager.findFragmentById(R.id.fragment_place) as FormFragment
        rowsForm.requireView().findViewById<View>(R.id.addNewEntryTextView).performClick()
        waitFor { rowsForm.containerSubformEntries!!.childCount == 1 }
        return rowsForm
    }

    /** Goes back from the rows' screen to the form, which gets its result. */
    private fun closeRows(form: FormFragment, rowsForm: FormFragment) {
        val rows = rowsForm.requireActivity()
        rows.onBackPressed()
        assertTrue(rows.isFinishing)
        shadowOf(form.requireActivity()).receiveResult(rows.intent, shadowOf(rows).resultCode, shadowOf(rows).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun fieldView(form: FormFragment, fieldName: String): View {
        return form.fieldsLinearLayout!!.findViewWithTag(fieldName)
    }

    private fun valueText(form: FormFragment, fieldName: String): String {
        return fieldView(form, fieldName).findViewById<EditText>(R.id.fieldValueEditText).text.toString()
    }

    private fun button(form: FormFragment, text: String): View {
        val buttons = form.requireView().findViewById<LinearLayout>(R.id.buttonsLayout)
        return (0 until buttons.childCount).map { buttons.getChildAt(it) }.first { (it as TextView).text.toString() == text }
    }

    /**
     * Types the text into the field's input, as a user does; the input tells its change once it is
     * left, and the actions of the field just left end before the user has typed the next value.
     */
    private fun type(form: FormFragment, fieldName: String, text: String) {
        val editText = fieldView(form, fieldName).findViewById<EditText>(R.id.fieldValueEditText)
        editText.requestFocus()
        waitFor { FieldDelugeTask.delugeExecutionThreadPool.isEmpty() }
        editText.setText(text)
    }

    /** Picks the date in the field's date picker. */
    private fun pickDate(form: FormFragment, fieldName: String, year: Int, month: Int, dayOfMonth: Int) {
        fieldView(form, fieldName).findViewById<View>(R.id.choiceValueContainer).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, month, dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Picks the choice in the field's sheet of choices. */
    private fun choose(form: FormFragment, fieldName: String, choice: String) {
        fieldView(form, fieldName).findViewById<View>(R.id.choiceValueContainer).performClick()
        val sheet = sheet(form, fieldName)
        val list = sheet.requireView().findViewById<ListView>(R.id.bottom_sheet_list_view)
        val position = (0 until list.count).first { (list.getItemAtPosition(it) as? ZCChoice)?.key == choice }
        list.performItemClick(null, position, 0)
    }

    /** The field's sheet of choices, once it shows. */
    private fun sheet(form: FormFragment, fieldName: String): SingleSelectBottomSheetFragment {
        waitFor { form.childFragmentManager.findFragmentByTag(fieldName) != null }
        return form.childFragmentManager.findFragmentByTag(fieldName) as SingleSelectBottomSheetFragment
    }

    /** The message of the alert dialog on the screen, if one shows a message. */
    private fun dialogMessage(): String? {
        val dialog = ShadowDialog.getLatestDialog() as? AlertDialog ?: return null
        return dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()?.takeIf { dialog.isShowing && it.isNotEmpty() }
    }
}
