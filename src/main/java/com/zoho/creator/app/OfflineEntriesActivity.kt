package com.zoho.creator.app

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.CoroutineTaskInvoker
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.form.BulkSubmitActivity
import com.zoho.creator.ui.report.listreport.ListReportFragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The entries made offline in a form stored for offline use (the current component) that wait to
 * be submitted, or with ISFAILEDENTRY those that the server refused: the form's entries as a
 * report's records (ZOHOCreator.getFormOfflinedRecords, the current view, read by the list report
 * as already fetched), in its offline entries mode (OFFLINE_ENTRIES). A chosen entry opens in its
 * form to be edited; a swiped one is deleted (ApplicationUIHelperImpl.deleteRecordEntryOnSwipeForOffline);
 * with the network, the menu's Submit all submits them in the form module's BulkSubmitActivity.
 */
class OfflineEntriesActivity : ZCBaseActivity(), CoroutineTaskInvoker {

    private val mainThreadCoroutineScope = CoroutineScope(Dispatchers.Main)
    private val isFailedEntries get() = intent.getBooleanExtra("ISFAILEDENTRY", false)
    private var form: ZCForm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        ZCBaseUtil.setTheme(ZOHOCreator.currentApplication?.themeColor ?: 1, this)
        setContentView(R.layout.activity_report)
        val toolbar = findViewById<Toolbar>(R.id.toolBarStartScreen)
        setSupportActionBar(toolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, ZOHOCreator.currentComponent!!.componentName)
        toolbar.findViewById<View>(R.id.backCancelActionLayout).setOnClickListener { onBackPressed() }
        showEntries()
    }

    /** Reads the form and its entries, then lists them. */
    private fun showEntries() {
        val component = ZOHOCreator.currentComponent!!
        mainThreadCoroutineScope.launch {
            val entries = executeAsync(this@OfflineEntriesActivity, asyncProperties(this@OfflineEntriesActivity) {}) {
                val form = ZOHOCreatorFormUtil.getSelectedForm(component, false)
                this@OfflineEntriesActivity.form = form
                ZOHOCreator.getFormOfflinedRecords(form, isFailedEntries)
            } ?: return@launch
            val fragment = EntriesFragment()
            fragment.arguments = Bundle().apply { putBoolean("IS_VIEW_ALREADY_FETCHED", true) }
            supportFragmentManager.beginTransaction().replace(R.id.fragment_place, fragment).commitAllowingStateLoss()
        }
    }

    /** The entry opens in its form: one to submit as an offline entry, a refused one to submit again. */
    fun editEntry(record: ZCRecord) {
        val intent = Intent(this, ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java).getIntentClass(ZCComponentType.FORM))
        if (isFailedEntries) {
            ZCBaseUtil.setUserObject("FAILEDENTRYRECORD", record)
            intent.putExtra("ISFAILEDENTRY", true)
            intent.putExtra("BULK_SUBMISSION", true)
        } else {
            intent.putExtra("OFFLINE_ENTRY_EDIT", true)
            intent.putExtra("IS_OFFLINE_ENTRIES_UNSYNCED", true)
        }
        intent.putExtra("RECORDLINKID", record.recordId)
        startActivityForResult(intent, REQUEST_ENTRIES_CHANGED)
    }

    /** Deletes the entry at the position, from the form's entries and the offline actions. */
    fun deleteEntry(position: Int) {
        val form = form ?: return
        val record = ZOHOCreator.currentView!!.records[position]
        val recordsDB = ZOHOCreator.recordDBHelper!!
        recordsDB.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
            "zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName, record.recordId)
        recordsDB.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("offline_action", record.recordId)
        showEntries()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!isFailedEntries) {
            menu.add(Menu.NONE, R.id.app_submit_all, Menu.NONE, R.string.app_label_submitall)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.app_submit_all) {
            return super.onOptionsItemSelected(item)
        }
        if (ZCBaseUtil.isNetworkAvailable(this)) {
            // the form module submits the current form's entries
            ZOHOCreator.currentForm = form
            startActivityForResult(Intent(this, BulkSubmitActivity::class.java), REQUEST_ENTRIES_CHANGED)
        } else {
            ZCToast.makeText(this, getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show()
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ENTRIES_CHANGED) {
            showEntries()
        }
    }

    override fun onDestroy() {
        mainThreadCoroutineScope.cancel()
        super.onDestroy()
    }

    /**
     * The list of entries: an entry's summary is its form, open to edit the entry; a swiped entry
     * shows its left swipe actions, as the list report gives them (those of an offline entries'
     * report: delete).
     */
    class EntriesFragment : ListReportFragment() {

        override fun handleDisplayRecordSummary(position: Int, groupPosition: Int, childPosition: Int): Boolean {
            (requireActivity() as OfflineEntriesActivity).editEntry(getZCView().records[position])
            return true
        }
    }

    companion object {
        private const val REQUEST_ENTRIES_CHANGED = 1
    }
}
