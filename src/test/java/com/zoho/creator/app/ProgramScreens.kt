package com.zoho.creator.app

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File

/**
 * The program's screens under Robolectric, as Android runs them: the launcher that the manifest
 * names, then each activity that the one before started, created and resumed in its turn.
 */
class ProgramScreens {

    private val application get() = RuntimeEnvironment.getApplication()

    /** Starts the program's launcher activity (MAIN/LAUNCHER in the manifest). */
    fun launch(): Activity {
        return start(application.packageManager.getLaunchIntentForPackage(application.packageName)!!)
    }

    fun start(intent: Intent): Activity {
        // an activity-alias starts the activity that it names
        val className = application.packageManager.resolveActivity(intent, 0)?.activityInfo?.targetActivity ?: intent.component!!.className
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(className) as Class<out Activity>
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    /** The intent of the activity started last, once one is started (null after 10 s). */
    fun startedIntent(): Intent? {
        var intent: Intent? = null
        waitFor {
            intent = shadowOf(application).nextStartedActivity
            intent != null
        }
        return intent
    }

    /** Starts the activity that was started last. */
    fun followStarted(): Activity {
        return start(startedIntent() ?: throw AssertionError("No activity was started"))
    }

    /** An application's dashboard, chosen from the start as a user does, once it lists its components. */
    fun openDashboard(applicationName: String): Activity {
        launch()
        val list = followStarted()
        check(waitForList(list))
        viewWithText(list, applicationName).performClick()
        val dashboard = followStarted()
        check(waitForList(dashboard))
        return dashboard
    }

    /** The screen of a component on an application's dashboard, chosen from the start as a user does. */
    fun openComponent(applicationName: String, componentName: String): Activity {
        viewWithText(openDashboard(applicationName), componentName).performClick()
        return followStarted()
    }

    /** Runs the main looper until the condition holds, for at most 10 s; tells whether it holds. */
    fun waitFor(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) {
                return true
            }
            if (System.currentTimeMillis() > end) {
                return false
            }
            Thread.sleep(20)
        }
    }

    /**
     * Runs the main looper until one of the program's screens has its list or its error page, for
     * at most 10 s; tells whether it has.
     */
    fun waitForList(screen: Activity): Boolean {
        return waitFor {
            screen.findViewById<ViewGroup>(R.id.app_list_layout).childCount > 0
                || screen.findViewById<View>(R.id.networkerrorlayout).visibility == View.VISIBLE
        }
    }

    /** The texts that the activity's screen shows, top to bottom. */
    fun texts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        collectTexts(activity.window.decorView, texts)
        return texts
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        if (!view.isShown) {
            return
        }
        if (view is TextView && !view.text.isNullOrEmpty()) {
            texts.add(view.text.toString())
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                collectTexts(view.getChildAt(i), texts)
            }
        }
    }

    /** The view on the activity's screen that shows the text. */
    fun viewWithText(activity: Activity, text: String): View {
        return activity.window.decorView.findViewsWithText(text) ?: throw AssertionError("No \"$text\" on the screen: " + texts(activity))
    }

    private fun View.findViewsWithText(text: String): View? {
        val views = ArrayList<View>()
        findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        return views.firstOrNull { it is TextView && it.text.toString() == text }
    }

    /** Draws the activity's screen into a PNG file. */
    fun writePng(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Taps a report screen's menu button, then the action of the menu that shows the label. */
    fun chooseInReportMenu(activity: Activity, label: String) {
        // the menu button is the icon's layout
        (viewWithText(activity, "⋮").parent as View).performClick()
        val menu = shadowOf(application).latestPopupWindow.contentView.findViewById<ListView>(R.id.action_more_popup_window)
        shadowOf(Looper.getMainLooper()).idle()
        val row = (0 until menu.childCount).map { menu.getChildAt(it) }.firstOrNull { it.findViewsWithText(label) != null }
            ?: throw AssertionError("No \"$label\" in the menu")
        menu.performItemClick(row, menu.getPositionForView(row), 0)
    }

    /** Runs the service that was started last, as Android runs it: created, then given its start. */
    fun runStartedService() {
        val intent = shadowOf(application).nextStartedService ?: throw AssertionError("No service was started")
        @Suppress("UNCHECKED_CAST")
        val serviceClass = Class.forName(intent.component!!.className) as Class<out Service>
        Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1)
    }

    /** Turns the network on or off, as Android tells it: the connectivity manager's active network. */
    fun setNetwork(connected: Boolean) {
        val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED))
    }
}
