package com.zoho.creator.app

import android.content.Intent
import android.os.Bundle

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper

/**
 * The program's first screen, and the one a killed app is sent back to
 * (ZCBaseUtil.startAppFromSplashIfAppKilled): signs the user in, then opens the application list.
 */
class LauncherActivity : AppScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleBar(getString(R.string.app_name), false)
        runTask({ signIn() }) {
            startActivity(Intent(this, ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java).creatorDashboardClass))
            finish()
        }
    }

    /**
     * The user whose sign-in the app has stored, else the one that the sign-in service's token
     * (ZCOauthHelper) belongs to.
     */
    private fun signIn(): ZOHOUser {
        // A user whose details neither the server nor the store gave has no id (XMLParser only logs
        // that failure): with nothing stored, the network is out; Retry signs in again
        ZOHOCreator.getZohoUser(true)?.takeUnless { it.zuId.isNullOrEmpty() }?.let { return it }
        val token = ZOHOCreator.getZCOAuthHelper()?.getAccessToken()
            ?: throw ZCException(getString(R.string.app_message_notsignedin), 2)
        // login hands its second argument to ZOHOUser.getUserObject as isUserNeedToBeLoggedIn: the
        // token's user is asked of the server, not read from what is stored
        return ZOHOCreator.login(token, true, null, null, null).takeUnless { it.zuId.isNullOrEmpty() }
            ?: throw ZCException(ZOHOCreator.resourceString.getString("no_network_connection"), 1)
    }
}
