package com.zoho.creator.app

import android.content.Intent
import android.os.Bundle

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper

/**
 * The user's applications from the server, under the workspace each belongs to
 * (ApplicationUIHelper.getCreatorDashboardClass). Choosing one makes it the current application and
 * opens its dashboard.
 */
class AppListActivity : AppScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleBar(getString(R.string.app_name), false)
        val user = ZOHOCreator.getCurrentUser()
        // A killed app comes back here with nobody signed in: the launcher signs in again
        if (user == null) {
            startActivity(Intent(this, LauncherActivity::class.java))
            finish()
            return
        }
        runTask({
            // The user's own workspace lists the applications of every workspace. With no network,
            // the stored workspaces stand in, so that the stored application list is shown
            val workSpaceInfo = try {
                ZOHOCreator.getWorkSpaceList(user, false)
            } catch (e: ZCException) {
                if (!e.isNetworkUnAvailableException) throw e
                ZOHOCreator.recordsDBHelperObj.userDatabaseImpl.workSpaceTable.getWorkSpaceInfo()
            }
            ZOHOCreator.getApplicationList(workSpaceInfo.myWorkSpace, false).orEmpty()
        }) { showApplications(it) }
    }

    private fun showApplications(applications: List<ZCApplication>) {
        // An application's owner is the workspace it belongs to
        for ((workspaceName, workspaceApplications) in applications.groupBy { it.appOwner }) {
            addHeading(workspaceName)
            for (application in workspaceApplications) {
                addRow(application.appName) { openApplication(application) }
            }
        }
    }

    private fun openApplication(application: ZCApplication) {
        ZOHOCreator.currentApplication = application
        startActivity(ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java).getIntent(this, application))
    }
}
