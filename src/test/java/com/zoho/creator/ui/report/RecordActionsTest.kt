/*
 * Drives a list report's record actions through its views: swipe menus, long-press menus, bulk
 * selection from the overflow menu, and the forms they open. Each test starts with All Orders open
 * and both cards shown. Helpers send touch events, tap dialog items and buttons, and run the main
 * looper after each step. They then poll the list until its cards match the expected count. A
 * started form or bulk-edit screen hands its result back by hand, each screen to the one that
 * started it, before the report reloads. Result dialogs are read, checked and dismissed before the
 * next step.
 */
package com.zoho.creator.ui.report

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.app.ProgramScreens
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.ui.form.FormActivity
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.R as FormR
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.listreport.ListReportFragment
import com.zoho.creator.ui.report.listreport.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The record actions of a list report, from the program's start: All Orders of Order Management
 * (orders 1, Harbor Cafe, Open and unpaid, and 2, Green Grocer, Shipped and paid, each with a
 * pending approval) gives each record a swipe menu (Edit, Delete, then the rest under a third
 * item), a long-press menu (its blueprint's transitions, approve, reject) and, in its overflow menu,
 * the bulk actions on the records chosen.
 */
@RunWith(RobolectricTestRunner::class)
class RecordActionsTest {

    private lateinit var session: StandInSession
    private val screens = ProgramScreens()
    /**
     * The report screen opened in setup; every helper that reads the list or toolbar goes through
     * it.
     */
    private lateinit var report: ReportActivity

    @Before
    fun startServer() {
        session = StandInSession()
        session.initialize()
        session.oauthHelper.signIn(session.server.state.issueToken(StandInSession.LOGIN_NAME))
        // Every test starts on All Orders with both records' cards shown.
        report = screens.openComponent("Order Management", "All Orders") as ReportActivity
        waitForCards(2)
    }

    @After
    fun stopServer() {
        session.close()
    }

    @Test
    fun aRecordEditedInItsFormShowsItsNewValueAfterTheReload() {
        // the user has let the app use the storage, which an edit asks for
        shadowOf(report.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The swipe menu's Edit opens the record's form as a new activity.
        swipeMenuItem("Harbor Cafe", "Edit")
        val form = screens.followStarted() as FormActivity
        val formFragment = formOf(form, "Customer")
        val customer = formFragment.fieldsLinearLayout!!.findViewWithTag<View>("Customer").findViewById<EditText>(FormR.id.fieldValueEditText)
        customer.requestFocus()
        customer.setText("Harbor Bistro")
        // The form is submitted only after the new text is typed into the Customer field.
        submit(formFragment)
        readMessage("The record is updated")
        // The form's result goes back to the report, which reloads its records and shows the new
        // customer name.
        returnResult(form, report)

        assertEquals(listOf("Harbor Bistro, 14-Mar-2024, Open", "Green Grocer, 16-Mar-2024, Shipped"), waitForCards(2))
    }

    @Test
    fun aDeleteAsksFirstAndACancelledOneKeepsTheRecord() {
        swipeMenuItem("Harbor Cafe", "Delete")
        assertEquals("Delete this record?", dialogMessage())
        // The negative button cancels the delete, so both cards must still be there.
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, waitForCards(2).size)

        swipeMenuItem("Harbor Cafe", "Delete")
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        readMessage("1 record deleted")
        assertEquals(listOf("Green Grocer, 16-Mar-2024, Shipped"), waitForCards(1))
    }

    @Test
    fun aRecordIsDuplicatedFromTheRestOfItsSwipeMenu() {
        // This third item of the swipe menu opens a dialog with the record's other actions.
        swipeMenuItem("Harbor Cafe", "\u22EE")
        chooseInDialog("Duplicate")
        assertEquals("Duplicate this record?", dialogMessage())
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        readMessage("1 record duplicated")
        assertEquals(listOf("Harbor Cafe, 14-Mar-2024, Open", "Green Grocer, 16-Mar-2024, Shipped", "Harbor Cafe, 14-Mar-2024, Open"), waitForCards(3))
    }

    @Test
    fun aCustomActionRunsOnTheRecordThatMeetsItsCriteria() {
        swipeMenuItem("Harbor Cafe", "\u22EE")
        chooseInDialog("Mark paid")
        readMessage("Marked as paid")
        // the record is paid now: the action is no longer offered for it
        swipeMenuItem("Harbor Cafe", "\u22EE")
        // Once the record is paid, only these two actions are left in that dialog.
        assertEquals(listOf("Duplicate", "Track delivery"), dialogItems())
    }

    @Test
    fun aBlueprintTransitionMovesTheRecordToItsNextStage() {
        longPress("Harbor Cafe")
        chooseInDialog("Move stage")
        // The dialog of the blueprint's transitions replaces the long-press menu; waiting for its
        // one item keeps chooseInDialog from reading the older dialog.
        screens.waitFor { latestDialog()?.listView?.adapter?.count == 1 }
        chooseInDialog("Pack")
        readMessage("Pack done: Packed")
        assertEquals(listOf("Harbor Cafe, 14-Mar-2024, Packed", "Green Grocer, 16-Mar-2024, Shipped"), waitForCards(2))
    }

    @Test
    fun aRecordsPendingApprovalIsApproved() {
        longPress("Green Grocer")
        chooseInDialog("Approve")
        readMessage("Record approved")
    }

    @Test
    fun twoRecordsChosenInBulkAreDeleted() {
        // In bulk mode the action is picked first, then the cards, then the toolbar's first item
        // carries the action out.
        overflowMenuItem("Delete")
        chooseCards("Harbor Cafe", "Green Grocer")
        firstMenuItem()
        assertEquals("Delete the selected records?", dialogMessage())
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        readMessage("2 records deleted")
        // Waiting for 0 cards passes only once the list has no row with a card line.
        assertEquals(emptyList<String>(), waitForCards(0))
    }

    @Test
    fun aFieldOfTwoRecordsChosenInBulkIsEdited() {
        overflowMenuItem("Edit")
        chooseCards("Harbor Cafe", "Green Grocer")
        firstMenuItem()
        // The bulk-edit screen lists the fields, and tapping Status opens a form for that field.
        val bulkEdit = screens.followStarted()
        screens.viewWithText(bulkEdit, "Status").performClick()
        val form = screens.followStarted() as FormActivity
        val formFragment = formOf(form, "Status")
        formFragment.fieldsLinearLayout!!.findViewWithTag<View>("Status").findViewById<View>(FormR.id.choiceValueContainer).performClick()
        screens.waitFor { formFragment.childFragmentManager.findFragmentByTag("Status") != null }
        // The choices show in a bottom sheet, a child fragment of the form tagged with the field's
        // name.
        val sheet = formFragment.childFragmentManager.findFragmentByTag("Status")!!
        val choices = sheet.requireView().findViewById<ListView>(FormR.id.bottom_sheet_list_view)
        // The choice is found by its key, not its position, and first throws if no choice has the
        // key Packed.
        choices.performItemClick(null, (0 until choices.count).first { (choices.getItemAtPosition(it) as? ZCChoice)?.key == "Packed" }, 0)
        submit(formFragment)
        readMessage("2 records are updated")
        // Results go back one screen at a time, form to bulk-edit and then bulk-edit to report;
        // only then does the report reload.
        returnResult(form, bulkEdit)
        returnResult(bulkEdit, report)

        assertEquals(listOf("Harbor Cafe, 14-Mar-2024, Packed", "Green Grocer, 16-Mar-2024, Packed"), waitForCards(2))
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    fun onATabletTheBulkEditDialogClosesWhenTheReportScreenIsRecreated() {
        overflowMenuItem("Edit")
        chooseCards("Harbor Cafe", "Green Grocer")
        firstMenuItem()
        // the dialog shows once the report has fetched the form to edit
        assertTrue(screens.waitFor { report.supportFragmentManager.findFragmentByTag("TabletReportActionsDialogFragment") != null })

        // as on a rotation: the system builds the report screen and its dialog anew
        var recreated: ReportActivity? = null
        // recreate() builds a new ReportActivity, and the callback keeps it so its fragment
        // manager can be checked.
        report.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is ReportActivity) recreated = activity
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        report.recreate()
        // Runs the recreation on the main looper before anything is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertNotSame(report, recreated)
        // The new screen must not restore the dialog fragment that the old one showed.
        assertNull(recreated!!.supportFragmentManager.findFragmentByTag("TabletReportActionsDialogFragment"))
    }

    /**
     * Polls until exactly count cards show, idling the looper 300 ms on each try. It returns the
     * last cards read even if the wait ends without a match, so the caller's assertEquals reports
     * what was shown.
     */
    private fun waitForCards(count: Int): List<String> {
        var cards = emptyList<String>()
        screens.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            cards = rows().mapNotNull { secondLine(it) }
            cards.size == count
        }
        return cards
    }

    /**
     * Null while the fragment or its view is not there yet; rows() then gives an empty list.
     */
    private fun list(): ListView? {
        val fragment = report.supportFragmentManager.findFragmentById(R.id.fragment_place) as? ListReportFragment
        return fragment?.view?.findViewById(R.id.listview)
    }

    /**
     * Only the children the list has laid out are read, not every record in its adapter.
     */
    private fun rows(): List<View> = list()?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.orEmpty()

    /** The card's line of Customer, Order Date and Status. */
    private fun secondLine(row: View): String? = texts(row).firstOrNull { it.contains(", ") }

    /**
     * Unlike secondLine's filter, this keeps empty texts too; a view that is not visible hides its
     * whole subtree.
     */
    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        if (view is TextView) return listOf(view.text.toString())
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }

    /** Slides the customer's card to the left, as a finger does, and taps the item of its menu. */
    private fun swipeMenuItem(customer: String, item: String) {
        // The row is found by its card's line starting with the customer name; first throws if no
        // row shows it.
        val list = list()!!
        val row = rows().first { secondLine(it)?.startsWith(customer) == true }
        // The gesture runs along the row's vertical middle, in the list's coordinates.
        val y = row.top + row.height / 2f
        val start = list.width * 0.9f
        // Every event shares one down time, so the list sees them as a single gesture.
        val downTime = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float) {
            // Meta state 0: no modifier keys are held.
            val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
        }
        touch(MotionEvent.ACTION_DOWN, start)
        // Ten moves of 8% each take the finger from 90% to 10% of the list's width.
        for (step in 1..10) {
            touch(MotionEvent.ACTION_MOVE, start - step * list.width * 0.08f)
        }
        touch(MotionEvent.ACTION_UP, start - list.width * 0.8f)
        // A second of looper time lets the swipe settle and the menu open before its items are
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The failure lists the row's texts, so a missing item shows what the menu held.
        val title = findText(row, item) ?: throw AssertionError("No $item in the menu of $customer: " + texts(row))
        (title.parent as View).performClick()
        // Runs the work that the tap posts, such as showing a dialog or starting a screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun findText(view: View, text: String): TextView? {
        // isShown is required, so text in a hidden part of the row does not match.
        if (view is TextView && view.text.toString() == text && view.isShown) return view
        if (view is ViewGroup) return (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        return null
    }

    /** The card of the customer, in the row that holds it with its swipe menu. */
    private fun card(customer: String): View = (rows().first { secondLine(it)?.startsWith(customer) == true } as ViewGroup).getChildAt(0)

    /**
     * A long press on the card opens the menu of the record's transitions and approvals.
     */
    private fun longPress(customer: String) {
        card(customer).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the cards, in the report's bulk selection. */
    private fun chooseCards(vararg customers: String) {
        for (customer in customers) {
            // Each tap adds the card to the bulk selection, since bulk mode is already on.
            card(customer).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun toolbarMenuItem(id: Int): View {
        // Idles first so the toolbar menu is built and its items have their action views.
        shadowOf(Looper.getMainLooper()).idle()
        return report.findViewById<Toolbar>(R.id.toolBarStartScreen).menu.findItem(id).actionView!!
    }

    /** The action of the report's overflow menu, in its popup. */
    private fun overflowMenuItem(action: String) {
        toolbarMenuItem(R.id.action_overflow_formlisting).performClick()
        // The overflow menu opens as a popup window, which the shadow application keeps as the
        // latest one.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val actions = popup.contentView.findViewById<ListView>(R.id.action_more_popup_window)
        // The action is matched against the popup list's items; first throws if none equals it.
        actions.performItemClick(null, (0 until actions.count).first { actions.getItemAtPosition(it) == action }, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The toolbar's first action: in bulk selection, the chosen action. */
    private fun firstMenuItem() {
        toolbarMenuItem(R.id.action_reportmenu_first).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun formOf(form: FormActivity, fieldName: String): FormFragment {
        val formFragment = form.supportFragmentManager.findFragmentById(FormR.id.fragment_place) as FormFragment
        // Waits until the field shows and the form's background load has finished, so edits and
        // submits do not race it.
        screens.waitFor { formFragment.fieldsLinearLayout?.findViewWithTag<View>(fieldName) != null && !formFragment.isAsyncTaskRunning() }
        return formFragment
    }

    private fun submit(formFragment: FormFragment) {
        val buttons = formFragment.requireView().findViewById<ViewGroup>(FormR.id.buttonsLayout)
        (0 until buttons.childCount).map { buttons.getChildAt(it) }.first { (it as TextView).text.toString() == "Submit" }.performClick()
    }

    /** The activity's result goes back to the one that started it, as Android gives it when the activity finishes. */
    private fun returnResult(activity: Activity, to: Activity) {
        // The screen sets its result when it finishes, so the wait comes before the result is
        // read.
        screens.waitFor { activity.isFinishing }
        // Hands the finished screen's result code and data to the screen that started it, keyed by
        // the intent it was started with.
        shadowOf(to).receiveResult(activity.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    private fun dialogMessage(): String? {
        screens.waitFor { latestDialog()?.isShowing == true }
        // Null if no AlertDialog shows or it has no message view.
        return latestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    private fun dialogItems(): List<String> {
        // The dialog's list; the !! fails if no AlertDialog is the latest.
        val items = latestDialog()!!.listView
        return (0 until items.count).map { items.getItemAtPosition(it).toString() }
    }

    /** Taps the item of the list that the dialog on the screen shows. */
    private fun chooseInDialog(item: String) {
        screens.waitFor { latestDialog()?.isShowing == true && latestDialog()?.listView != null }
        val items = latestDialog()!!.listView
        // indexOf gives -1 for an item the dialog lacks.
        items.performItemClick(null, dialogItems().indexOf(item), 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun dialogButton(which: Int) {
        latestDialog()!!.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for the message of the action's result, then reads it (its OK button). */
    private fun readMessage(message: String) {
        // Waiting for the exact message keeps an earlier dialog from being read in its place.
        screens.waitFor { latestDialog()?.isShowing == true && dialogMessage() == message }
        assertEquals(message, dialogMessage())
        // The result dialog's OK is its neutral button; tapping it closes the dialog for the next
        // step.
        dialogButton(DialogInterface.BUTTON_NEUTRAL)
    }
}
