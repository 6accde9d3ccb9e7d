/*
 * Declares how a client object shows, hides or removes search UI, and how the activity and
 * fragment holding that UI are swapped.
 */
package com.zoho.creator.ui.base.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.ui.base.ZCFragment

interface SearchUIClientHelper {

    fun showSearchUI(client: Any, tag: String?, status: Boolean = true): Boolean

    fun hideSearchUI(client: Any): Boolean

    fun removeSearchUI(client: Any)

    fun isSearchUIShowing(): Boolean

    fun changeCurrentHoldingObject(activity: AppCompatActivity, fragment: ZCFragment?, searchUICallback: SearchUICallback)
}
