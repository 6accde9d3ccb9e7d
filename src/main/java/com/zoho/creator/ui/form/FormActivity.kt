/*
 * Hosts one FormFragment in a container and sets up the theme, toolbar, title and NFC tag dispatch
 * around it, driven by intent extras. onCreate reads the offline, bulk-submission, feedback,
 * subform and entry-type flags. It applies the theme before inflating the layout, swaps in the
 * fragment, then picks where the title comes from. NFC foreground dispatch is enabled in onResume
 * and disabled in onPause, using the PendingIntent and filters built in onCreate. Back presses,
 * permission results and the bulk-submission Done button are forwarded to whatever fragment sits
 * in fragment_place.
 */
package com.zoho.creator.ui.form

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.nfc.NfcAdapter
import android.nfc.tech.NfcF
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

class FormActivity : ZCBaseActivity() {

    // NFC registineering object
    private var mNfcAdapter: NfcAdapter? = null
    /**
     * Set only on the subform path, from the shared user object stored under "LOADEDFORM".
     */
    private var loadedForm: ZCForm? = null
    private lateinit var pendingIntent: PendingIntent
    private lateinit var intentFiltersArray: Array<IntentFilter>
    private lateinit var techListsArray: Array<Array<String>>
    private var mToolbar: Toolbar? = null
    /**
     * True only when both BULK_SUBMISSION and BULK_SUBMISSION_RECORD_EDIT are true; it selects
     * title bar style 3 and wires the Done button.
     */
    private var isBulkSubmissionForm: Boolean = false
    private var isFeedbackForm: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val fontScale = Settings.System.getFloat(this.contentResolver, Settings.System.FONT_SCALE, 1.0f)
        // Returning here skips all setup, so mToolbar and mNfcAdapter stay null and the lateinit
        // NFC fields stay unset.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) return
        // This only ever turns the offline record edit flag on; a false or missing extra leaves it
        // as it was.
        if (intent.hasExtra("IS_OFFLINE_ENTRIES_UNSYNCED")) {
            if (intent.extras!!.getBoolean("IS_OFFLINE_ENTRIES_UNSYNCED", false)) {
                ZCBaseUtil.setinOfflineRecordEdit(true)
            }
        }

        if (intent.getBooleanExtra("BULK_SUBMISSION", false)) {
            val isRecordEditMode = intent.getBooleanExtra("BULK_SUBMISSION_RECORD_EDIT", false)
            if (isRecordEditMode) {
                isBulkSubmissionForm = true
            }
        }
        isFeedbackForm = intent.getBooleanExtra("IS_FEEDBACK_FORM", false)
        try {
            /*
            * Create a PendingIntent object so the Android system can
			* populate it with the details of the tag when it is scanned.
			*/
            pendingIntent = PendingIntent.getActivity(this, 0, Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0)

            /*
            * Declare intent filters to handle the intents that the user can intercept.
            * If you want to handle more types of tags,
			* add more filters.
			*/
            val tech = IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED)
            // The wildcard MIME type lets NDEF tags with any data type match.
            tech.addDataType("*/*")
            intentFiltersArray = arrayOf<IntentFilter>(tech)
            /*
            * You can declare a list of tag technologies the app can handle.
			* The Android device, when scanning an NFC tag, will process the list, and,
			* if at least on match is found for the technology list,
			* then your activity will be started.
			*/
            techListsArray = arrayOf<Array<String>>(arrayOf<String>(NfcF::class.java.name))
            // The adapter is assigned last, so if any earlier step throws it stays null, and
            // onResume and onPause then skip dispatch without touching the unset lateinit fields.
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this)
        } catch (e: Exception) {
        }

        val mCurrentAppInfo = ZOHOCreator.currentApplication
        // The theme has to be applied before setContentView below. When no current application
        // exists, theme 1 is used.
        mCurrentAppInfo?.let {
            ZCBaseUtil.setTheme(it.themeColor, this)
        } ?: kotlin.run {
            ZCBaseUtil.setTheme(1, this)
        }
        setContentView(R.layout.layout_live_form_fragment_container)

        val fragTransaction = supportFragmentManager.beginTransaction()
        // Using replace keeps a single FormFragment in fragment_place. Back, permission and Done
        // handling all look it up by this id.
        fragTransaction.replace(R.id.fragment_place, FormFragment())
        fragTransaction.commit()
        val isSubForm = intent.getBooleanExtra("isSubFormEntry", false)
        mToolbar = findViewById<View>(R.id.toolBar_activity) as Toolbar
        setSupportActionBar(mToolbar)
        mToolbar!!.title = ""
        // Bulk mode uses title bar style 3. The subform and default branches both pass style 1.
        if (isBulkSubmissionForm) {
            ZCBaseUtil.setTitleBarFromTheme(
                this@FormActivity,
                this@FormActivity.mToolbar,
                3,
                ""
            )
        } else if (isSubForm) {
            ZCBaseUtil.setTitleBarFromTheme(
                this@FormActivity,
                this@FormActivity.mToolbar,
                1,
                ""
            )
        } else {
            ZCBaseUtil.setTitleBarFromTheme(
                this@FormActivity,
                this@FormActivity.mToolbar,
                1,
                ""
            )
        }
        // This must run after isBulkSubmissionForm is set, because the listener setup reads it to
        // decide whether to wire Done.
        setListenerForToolbarButtons(mToolbar)
        // Defaults to 1. Only types 2, 3 and 4 take the title from the current view, and type 5
        // skips the component-name title.
        val formEntryType = intent.getIntExtra("FORM_ENTRY_TYPE", 1)
        if(isFeedbackForm) {
            val actionBarTitle = mToolbar!!.findViewById<View>(R.id.actionBarTitle) as TextView
            actionBarTitle.text = resources.getString(R.string.feedback_label_title)
        }else if(isSubForm){
            // The cast throws if the stored object is missing or is not a ZCForm.
            loadedForm = ZCBaseUtil.getUserObject("LOADEDFORM") as ZCForm
            // The key is built from the form's link name, so a form linked as "Orders" reads
            // "BASESUBFORMFIELDOrders".
            val baseField = ZCBaseUtil.getUserObject("BASESUBFORMFIELD" + loadedForm!!.componentLinkName) as ZCField
            setTitle(baseField.displayName)
        } else if (ZOHOCreator.currentView != null && (formEntryType == 3 || formEntryType == 2 || formEntryType == 4)) {
            setTitle(ZOHOCreator.currentView!!.getBaseFormDisplayName())
        } else if (ZOHOCreator.currentComponent != null && formEntryType != 5) {
            setTitle(ZOHOCreator.currentComponent!!.componentName)

        }

        // The built-in title is hidden because the custom actionBarTitle TextView shows it
        // instead.
        supportActionBar!!.setDisplayShowTitleEnabled(false)

    }

    override fun onSaveInstanceState(b: Bundle) {
        super.onSaveInstanceState(b)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        /*
        * It's important, that the activity is in the foreground (resumed).
		* Otherwise we'll get an exception.
		* Foreground dispatch can
		* then be enabled
		*/try {
            if (mNfcAdapter != null) {
                // Dispatch only works while the activity is resumed. The filters route any NDEF
                // tag and any NfcF tag to this activity ahead of other apps.
                mNfcAdapter!!.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray)
            }
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        // Foreground dispatch has to be disabled before the activity leaves the foreground.
        try {
            if (mNfcAdapter != null) {
                // Dispatch is released before super.onPause, while the activity is still in the
                // foreground.
                mNfcAdapter!!.disableForegroundDispatch(this)
            }
        } catch (e: Exception) {
        }
        super.onPause()
    }

    /**
     * super is never called, so back handling belongs entirely to the fragment; when
     * fragment_place holds something else, the press does nothing.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_place)

        if (fragment is FormFragment) {
            fragment.interceptBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.form_menu, menu)

        val dbHelper = ZOHOCreator.recordDBHelper

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val menuId = item.itemId
        // Handle item selection
        when (menuId) {
            android.R.id.home -> {
                // The toolbar home button goes through the same fragment interception as the
                // hardware back key.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        @Suppress("DEPRECATION")
        val fontScale = Settings.System.getFloat(this.contentResolver, Settings.System.FONT_SCALE, 1.0f)

        // Dismiss the showing popup and reopen it from its field view after the configuration change.
        if (ZCFormUtil.getCurrentPopupWindow() != null && ZCFormUtil.getCurrentPopupWindow()!!.isShowing) {
            ZCFormUtil.getCurrentPopupWindow()!!.dismiss()
            Handler().post {
                val fieldValueContainerLayout =
                    ZCFormUtil.getCurrentPopupWindow()!!.contentView.getTag(R.id.fieldValueContainerLayout)
                if (fieldValueContainerLayout is View) {
                    // callOnClick runs the click listener directly; older API levels fall back to
                    // performClick.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        fieldValueContainerLayout.callOnClick()
                    } else {
                        fieldValueContainerLayout.performClick()
                    }
                }
            }
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The safe cast gives null for any other fragment, and in that case results are not
        // forwarded.
        val fragment =  supportFragmentManager.findFragmentById(
            R.id.fragment_place) as? FormFragment
        if(fragment != null){
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onToggleOfflineAndOnlineMode(isOnlineAdded: Boolean,
                                              isOfflineAdded: Boolean) {
    }

    /**
     * Does nothing before mToolbar is assigned in onCreate, for example after the early return
     * from the splash check.
     */
    fun setTitle(title: String?) {
        if (mToolbar != null) {
            val titleTextView = mToolbar!!.findViewById<View>(R.id.actionBarTitle) as TextView
            titleTextView.text = title
        }
    }

    fun setListenerForToolbarButtons(toolbar: Toolbar?) {
        if (toolbar != null) {
            val backCancelButtonLayout = toolbar
                .findViewById<RelativeLayout>(R.id.backCancelActionLayout)
            backCancelButtonLayout
                .setOnClickListener { onBackPressed() }
            // The Done button is only given a listener in bulk mode. Its label is set to the
            // submit string, with capitals decided by the toolbar caps setting.
            if (isBulkSubmissionForm) {
                val doneButtonLayout = toolbar
                    .findViewById<RelativeLayout>(R.id.doneActionLayout)
                val doneTextView = toolbar
                    .findViewById<ZCCustomTextView>(R.id.doneActionTextView)
                ZCBaseUtil.setTextAllCaps(
                    doneTextView!!,
                    resources.getString(R.string.ui_label_submit),
                    ZCBaseUtil.isToolbarButtonTextCaps()
                )

                doneButtonLayout
                    .setOnClickListener {
                        val fragment = supportFragmentManager.findFragmentById(
                            R.id.fragment_place
                        )
                        if (fragment != null && fragment is FormFragment) {
                            // Taps are ignored while the fragment's async task is running.
                            if (!fragment.isAsyncTaskRunning()) {
                                // If no bulk submit button has been registered, the tap has no
                                // effect.
                                val doneBtn = ZCFormUtil.getBulkSubmitEntryEditSubmitBtn()
                                doneBtn?.let {
                                    (supportFragmentManager.findFragmentById(
                                        R.id.fragment_place) as FormFragment).
                                        doButtonClick(it, false)
                                }
                            }
                        }
                    }
            }
        }
    }
}
