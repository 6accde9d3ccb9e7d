package com.zoho.creator.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.zoho.creator.ui.base.CoroutineTaskInvoker
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The program's own screens: a toolbar over a list of headings and rows, filled by a task that runs
 * off the main thread with the shared loader and error page of executeAsync.
 */
abstract class AppScreenActivity : ZCBaseActivity(), CoroutineTaskInvoker {

    private val mainThreadCoroutineScope = CoroutineScope(Dispatchers.Main)
    lateinit var toolbar: Toolbar
        private set
    private lateinit var listLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_screen)
        toolbar = findViewById(R.id.app_toolbar)
        listLayout = findViewById(R.id.app_list_layout)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
    }

    /**
     * The title, on the toolbar in the current application's theme colour. A screen with a back
     * button is left by it; the others have none.
     */
    protected fun setTitleBar(title: String?, hasBackButton: Boolean) {
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, title)
        val backLayout = toolbar.findViewById<View>(R.id.backCancelActionLayout)
        if (hasBackButton) {
            backLayout.setOnClickListener { onBackPressed() }
        } else {
            backLayout.visibility = View.GONE
        }
    }

    /**
     * Runs task off the main thread, then onResult with its result. A failure shows the error page,
     * whose retry runs both again.
     */
    protected fun <T> runTask(task: () -> T, onResult: (T) -> Unit) {
        val properties = asyncProperties(this, { runTask(task, onResult) }) {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }
        mainThreadCoroutineScope.launch {
            val result = executeAsync(this@AppScreenActivity, properties) { task() }
            if (result != null) {
                onResult(result)
            }
        }
    }

    protected fun addHeading(text: String?): View {
        return addListView(R.layout.app_list_heading, text)
    }

    protected fun addRow(text: String?, onClick: () -> Unit): View {
        val row = addListView(R.layout.app_list_row, text)
        row.setOnClickListener { onClick() }
        return row
    }

    protected fun removeListViews(views: List<View>) {
        views.forEach { listLayout.removeView(it) }
    }

    private fun addListView(layoutId: Int, text: String?): TextView {
        val textView = LayoutInflater.from(this).inflate(layoutId, listLayout, false) as TextView
        textView.text = text
        listLayout.addView(textView)
        return textView
    }

    override fun onDestroy() {
        mainThreadCoroutineScope.cancel()
        super.onDestroy()
    }
}
