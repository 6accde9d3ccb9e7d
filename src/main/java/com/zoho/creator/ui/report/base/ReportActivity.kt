/*
 * Shows one report: it themes the window from the current application (theme 1 if none), inflates
 * the layout and, when a component is found, sets up the toolbar and puts a ReportFragment in
 * fragment_place. A launch from the file-download notification first saves the global application
 * and component with storeOldZCObjects and replaces them with the ones parcelled in the intent.
 * onDestroy calls resetOldZCObjects on every launch. Back presses and permission results go to the
 * ZCFragment in fragment_place.
 */
package com.zoho.creator.ui.report.base

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment

class ReportActivity : ZCBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val zcApplication = ZOHOCreator.currentApplication
        if (zcApplication != null)
            // The theme is set before setContentView, so it is in place when the layout is
            // inflated.
            ZCBaseUtil.setTheme(zcApplication.themeColor, this)
        else
            ZCBaseUtil.setTheme(1, this)
        setContentView(R.layout.activity_report)

        if (intent.getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION", false)) {
            // The current globals are stored before they are overwritten below.
            storeOldZCObjects()
            ZOHOCreator.currentApplication = intent.getParcelableExtra<ZCApplication>("ZC_APPLICATION")
            ZOHOCreator.currentComponent = intent.getParcelableExtra<ZCComponent>("ZC_COMPONENT")
        }

        // The explicit extra wins; otherwise the global component is used, which may have just
        // been set from the notification extras. If both are null, only the themed layout shows,
        // with no toolbar setup and no fragment.
        val zcComponent = intent.getParcelableExtra<ZCComponent>("ZCCOMPONENT")
                ?: ZOHOCreator.currentComponent

        zcComponent?.let { component ->
            val toolbar = findViewById<Toolbar>(R.id.toolBarStartScreen)!!
            setSupportActionBar(toolbar)
            ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, component.componentName)
            setListenerForToolbarButtons(toolbar)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.fragment_place, ReportFragment())
            // Allowing state loss lets the commit go through after state was saved, but then the
            // transaction may not be restored.
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    fun setListenerForToolbarButtons(toolbar: Toolbar?) {
        toolbar?.let {
            (it.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout).setOnClickListener {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // Back reaches the activity when no fragment is present or the fragment does not consume
        // the press.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_place) as ZCFragment?
        if (currentFragment == null || !currentFragment.interceptBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineEnabled: Boolean, isOnlineMode: Boolean) {
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Forward to the current fragment only when the upper 16 bits of the request code are clear.
        if (((requestCode shr 16) and 65535) == 0) {
            // For example, code 5 shifts to 0 and is forwarded, while 65541 (0x10005) shifts to 1
            // and is not.
            val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_place)
                    as ZCFragment?
            currentFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        resetOldZCObjects()
    }
}
