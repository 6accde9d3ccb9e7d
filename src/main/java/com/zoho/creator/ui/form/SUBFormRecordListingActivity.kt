/*
 * Reads the loaded form and its subform field once in onCreate and shows the field's
 * subFormEntries through SubFormRecordListingArrayAdapter. A flag in the companion, set from
 * outside through setSubFormRecordListingStateModified, is checked in onResume to decide whether
 * the adapter is built again.
 */
package com.zoho.creator.ui.form

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * Lists the rows of a subform field: the user objects LOADEDFORM and "BASESUBFORMFIELD" plus the
 * form's link name, as FormActivity reads them for a subform entry. The list is built again when
 * it shows after the rows were changed elsewhere (setSubFormRecordListingStateModified).
 */
class SUBFormRecordListingActivity : ZCBaseActivity() {

    /**
     * Null when LOADEDFORM is missing or no matching subform field was stored; showRecords then
     * does nothing.
     */
    private var subFormField: ZCField? = null
    private var listView: ListView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        ZCBaseUtil.setTheme(ZOHOCreator.currentApplication?.themeColor ?: 1, this)
        setContentView(R.layout.activity_subform_record_listing)
        val loadedForm = ZCBaseUtil.getUserObject("LOADEDFORM") as ZCForm?
        if (loadedForm != null) {
            // The key is the prefix plus the form's link name, for example
            // "BASESUBFORMFIELDorders" for a form whose link name is "orders".
            subFormField = ZCBaseUtil.getUserObject("BASESUBFORMFIELD" + loadedForm.componentLinkName) as ZCField?
        }
        val toolbar = findViewById<View>(R.id.toolBar) as Toolbar
        toolbar.title = ""
        setSupportActionBar(toolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, subFormField?.displayName)
        (toolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout).setOnClickListener { onBackPressed() }
        listView = findViewById<View>(R.id.subFormRecordListView) as ListView
        // Shown whenever the adapter has no rows, including when subFormEntries is null or empty.
        listView!!.emptyView = findViewById(R.id.subFormRecordListEmptyView)
        showRecords()
        // Cleared after the first build so a flag set before this screen opened doesn't cause a
        // second build in the first onResume.
        isStateModified = false
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before rebuilding so one change causes exactly one rebuild.
        if (isStateModified) {
            isStateModified = false
            showRecords()
        }
    }

    override fun onToggleOfflineAndOnlineMode(isOffline: Boolean, wasOffline: Boolean) {
    }

    private fun showRecords() {
        // Without a subform field the list keeps no adapter and only the empty view shows.
        val field = subFormField ?: return
        listView?.adapter = SubFormRecordListingArrayAdapter(this, field.subFormEntries ?: emptyList(), field)
    }

    companion object {
        /**
         * Shared by every instance of this activity, since it lives in the companion.
         */
        private var isStateModified = false

        @JvmStatic
        fun setSubFormRecordListingStateModified(isModified: Boolean) {
            isStateModified = isModified
        }
    }
}
