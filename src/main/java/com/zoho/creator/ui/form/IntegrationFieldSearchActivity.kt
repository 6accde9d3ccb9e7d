/*
 * Collects search text for an integration field and writes it back onto the shared field object,
 * so the caller reads the outcome from that object rather than from an intent. onCreate adds one
 * row per combined field and keeps its edit text in the same order as combinedFields.
 * onSearchClicked relies on that matching order to pair box i with field i. Back and the toolbar's
 * cancel area both go through onBackPressed.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * Searches an integration field's choices by several of its fields at once: one box for each of
 * the field's combined fields (user object SEARCH_ZCFIELD). Done writes each box into its combined
 * field's searchValue (an empty box clears it) and returns RESULT_OK; cancel leaves them as they
 * were.
 */
class IntegrationFieldSearchActivity : ZCBaseActivity() {

    /**
     * Filled in the order the rows are added, so index i matches combinedFields[i].
     */
    private val searchEditTexts = ArrayList<ZCCustomEditText>()
    /**
     * Stays empty when no field or no combined fields were handed over; then no rows are shown and
     * Done writes nothing.
     */
    private var combinedFields: List<CombinedFieldForIntegration> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this returns true, all setup below is skipped.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        // Theme value 1 is used when there is no current application.
        ZCBaseUtil.setTheme(ZOHOCreator.currentApplication?.themeColor ?: 1, this)
        setContentView(R.layout.activity_integration_field_search)
        // May be null; every later use of it is null-safe.
        val field = ZCBaseUtil.getUserObject("SEARCH_ZCFIELD") as ZCField?

        val toolbar = findViewById<View>(R.id.toolBar) as Toolbar
        toolbar.title = ""
        setSupportActionBar(toolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 2, field?.displayName)
        (toolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout).setOnClickListener { onBackPressed() }
        val doneTextView = toolbar.findViewById<View>(R.id.doneActionTextView) as ZCCustomTextView
        ZCBaseUtil.setTextAllCaps(doneTextView, getString(R.string.ui_label_search), ZCBaseUtil.isToolbarButtonTextCaps())
        (toolbar.findViewById<View>(R.id.doneActionLayout) as RelativeLayout).setOnClickListener { onSearchClicked() }

        if (field?.combinedFieldsForIntegration != null) {
            combinedFields = field.combinedFieldsForIntegration
        }
        val fieldsLayout = findViewById<View>(R.id.integrationSearchFieldsLayout) as LinearLayout
        for (combinedField in combinedFields) {
            val row = layoutInflater.inflate(R.layout.integration_search_field_item, fieldsLayout, false)
            (row.findViewById<View>(R.id.integrationSearchLabel) as ZCCustomTextView).text = combinedField.displayName
            val editText = row.findViewById<View>(R.id.integrationSearchEditText) as ZCCustomEditText
            // Prefilled with the previous search, so reopening the screen shows the last terms.
            editText.setText(combinedField.searchValue ?: "")
            searchEditTexts.add(editText)
            fieldsLayout.addView(row)
        }
    }

    /**
     * Left empty: switching between offline and online changes nothing here.
     */
    override fun onToggleOfflineAndOnlineMode(isOffline: Boolean, wasOffline: Boolean) {
    }

    override fun onBackPressed() {
        // Set before super so the caller gets RESULT_CANCELED; no searchValue is touched on this
        // path.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    private fun onSearchClicked() {
        for (i in combinedFields.indices) {
            // Trimmed, so "  abc " is stored as "abc" and a box of only spaces counts as empty and
            // stores null.
            val value = searchEditTexts[i].text.toString().trim()
            combinedFields[i].searchValue = if (value.isEmpty()) null else value
        }
        setResult(Activity.RESULT_OK)
        finish()
    }
}
