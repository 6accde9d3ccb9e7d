/*
 * Coordinates a tree of nested page fragments. Each page registers its child pages and inline
 * report views, and the root is found by following parent links upward. Back presses start at the
 * root and search depth-first for a report fragment that can intercept them. Bulk action mode on
 * one report turns off actions on the other reports. When an inline map needs the device location,
 * the page asks for location permission, starts location updates and writes the first fix into
 * those maps. It also passes file chooser results to the web chrome client that opened the
 * chooser, and hands out embed view indexes from the root page's counter.
 */
package com.zoho.creator.ui.page

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.view.View
import android.webkit.WebChromeClient
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.InlineFragment
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.report.InlineReportHelper
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface
import com.zoho.creator.zml.android.util.CustomWebChromeClient

/**
 * Subclasses must implement onScriptOpenUrlExecuted. The rest of the tree, back, location and file
 * chooser handling is shared by every page type.
 */
abstract class PageBaseFragment : InlineFragment(), InlineReportHelper, CustomWebChromeClient.WebChromeClientHelper {
    /**
     * The inline report that receives the next back press. It is set while a report is in bulk
     * action mode, and cleared when that report leaves bulk mode or intercepts a back press.
     */
    private var currentZCViewInterface: ZCViewInterface? = null
    /**
     * Child pages added through addInlinePage. The list is created lazily, so null means no child
     * has ever been added. Both back handling and iframe target lookup search it.
     */
    private var pageBaseFragments: MutableList<PageBaseFragment>? = null
    /**
     * Inline report views registered through addZCViewInterface, created lazily on the first add.
     */
    private var zcViewInterfaces: MutableList<ZCViewInterface>? = null

    /**
     * Counter read by getEmbedViewIndex. Through getEmbedViewIndexForRootPage, only the root
     * page's counter advances for the whole tree.
     */
    private var embedViewIndex: Int = 0

    /**
     * Web chrome client waiting for a file chooser result. It is held from
     * onFileChooserIntentStart until the next onActivityResult.
     */
    private var currentFileChooserChromeClient: WebChromeClient? = null

    /**
     * This class only ever sets this to true. Once true it stays true, so every later
     * askLocationIfNeeded call goes on to request location.
     */
    private var isNeedCurrentLocationToLoadMap: Boolean = false
    var mLocation: MCLocation? = null
    private var locationListenerInterface : MCLocation.MCLocationListener? = null
    /**
     * Request code for the location permission. It is overwritten by
     * showPermissionDialogIfGeolocationEnabled, and the listener only updates maps while it equals
     * 209.
     */
    protected var locationPermissionRequestMode = 209

    /**
     * Saved so that a granted permission result can restart location with the same on-load flag as
     * the original request.
     */
    protected var isActivityOnLoadBooleanValueForMCLocation: Boolean = true
        private set

    /**
     * Only PageBaseFragment children are tracked; any other InlineFragment is ignored. Setting the
     * parent link is what lets getRootPage climb back up from the child.
     */
    fun addInlinePage(childPageFragment: InlineFragment) {
        if (childPageFragment is PageBaseFragment) {
            if (pageBaseFragments == null) {
                pageBaseFragments = ArrayList()
            }
            pageBaseFragments!!.add(childPageFragment)
            childPageFragment.setParentPageFragment(this)
        }
    }

    /**
     * Recurses up the parent links. For example, if page C has parent B and B has parent A with no
     * parent, it returns A. It returns null only when the argument is not a PageBaseFragment.
     */
    fun getRootPage(parentPageFragment: InlineFragment): PageBaseFragment? {
        if (parentPageFragment !is PageBaseFragment) {
            return null;
        } else {
            val pageBaseFragment = parentPageFragment as PageBaseFragment
            val testPageFragment = pageBaseFragment.getParentPageFragment()

            if (testPageFragment == null) {
                return pageBaseFragment;
            } else {
                return getRootPage(testPageFragment);
            }
        }
    }

    /**
     * Both branches give the same result: the argument is stored as it is, including null.
     */
    override fun setCurrentZCViewInteface(currentZCViewInterface: ZCViewInterface?) {
        if (currentZCViewInterface != null) {
            this.currentZCViewInterface = currentZCViewInterface
        } else {
            this.currentZCViewInterface = null
        }
    }

    /**
     * Entering bulk mode on report R makes R current and disables actions on every other
     * registered report. Leaving bulk mode re-enables them and clears the current report. Reports
     * are compared with equals.
     */
    override fun onBulkActionModeChange(isInBulkActionMode: Boolean, zcViewInterface: ZCViewInterface) {
        this.currentZCViewInterface = if (isInBulkActionMode) zcViewInterface else null

        if (zcViewInterfaces != null) {
            var index = 0
            val noOfViews = zcViewInterfaces!!.size

            while (index < noOfViews) {
                val zcvi = zcViewInterfaces!![index]
                if (zcvi != zcViewInterface) {
                    zcvi.setEnableStateForReportActions(!isInBulkActionMode)
                }
                index++
            }
        }
    }

    protected fun clearZCViewInterfaces() {
        zcViewInterfaces?.clear()
    }

    /**
     * No duplicate check is made, so the same interface can be registered twice.
     */
    override fun addZCViewInterface(zcViewInterface: ZCViewInterface) {
        if (zcViewInterfaces == null) {
            zcViewInterfaces = ArrayList()
        }

        val zcVIs = zcViewInterfaces

        zcVIs!!.add(zcViewInterface)
    }

    fun clearInlineFragments() {
        pageBaseFragments?.clear()
    }

    private fun getInlineViewInterfaces(): MutableList<ZCViewInterface>? {
        return zcViewInterfaces
    }

    /**
     * Always starts from the root, so a back press on a nested page can be consumed by a report
     * anywhere in the tree.
     */
    fun dispatchOnBackPressed(): Boolean {
        val rootPage = getRootPage(this)
        return handleOnBackPressedForInlineReports(rootPage)
    }

    /**
     * Searches depth-first, trying a page's own current report before its children. It returns
     * true at the first intercept and clears that page's current report, so the next back press
     * goes past it. If the report's fragment is not a ZCFragment, the search moves on to the
     * children.
     */
    private fun handleOnBackPressedForInlineReports(pageBaseFragment: PageBaseFragment?): Boolean {
        if (pageBaseFragment == null) {
            return false
        } else {
            val currentZCViewInterface = pageBaseFragment.currentZCViewInterface

            if (currentZCViewInterface != null) {
                if (currentZCViewInterface.getFragment() is ZCFragment) {
                    val zcFragment = currentZCViewInterface.getFragment() as ZCFragment
                    zcFragment.interceptBackPressed()
                    pageBaseFragment.setCurrentZCViewInteface(null)
                    return true;
                }
            }

            val fragments = pageBaseFragment.pageBaseFragments
            if (fragments != null) {
                for (fragment in fragments) {
                    if (handleOnBackPressedForInlineReports(fragment)) return true;
                }
            } else {
                return false;
            }
        }
        return false
    }

    abstract fun onScriptOpenUrlExecuted(intent : Intent?);

    /**
     * Checks the argument's target names first, then recurses into this page's HTMLPageFragment
     * children. In each recursive call the receiver and the argument are the same fragment. The
     * first match found in child order wins.
     */
    fun getTargetIframeContainer(pageBaseFragment: PageBaseFragment?,targetName:String) : HTMLPageFragment? {
        if (pageBaseFragment is HTMLPageFragment) {
            for (eachTargetLocationName in pageBaseFragment.getTargetNamesList()) {
                if (eachTargetLocationName == targetName) {
                    return pageBaseFragment;
                }
            }
        }
        val fragments = pageBaseFragments;
        if (fragments != null) {
            for (fragment in fragments) {
                if (fragment is HTMLPageFragment) {
                    val internalReset = fragment.getTargetIframeContainer(fragment,targetName)

                    if (internalReset is HTMLPageFragment) {
                        return internalReset;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The first pass looks for a registered map that does not use a custom location. The listener
     * is only built, and permission only requested, when such a map exists.
     */
    protected fun askLocationIfNeeded(isOnloadUrlExecution: Boolean) {
        val inlineViewInterfaces = getInlineViewInterfaces()
        if (inlineViewInterfaces != null) {
            var count = 0

            while (count < inlineViewInterfaces.size) {
                val zcvi = inlineViewInterfaces[count]
                if(zcvi.getZCComponent() != null && ZCComponentType.MAP == zcvi.getZCComponent().type){
                    if (!zcvi.getZCComponent().isCustomLocation) {
                        isNeedCurrentLocationToLoadMap = true
                        break
                    }
                }
                count++
            }
        }
        if (isNeedCurrentLocationToLoadMap == true) {
            locationListenerInterface = object : MCLocation.MCLocationListener {
                override fun onLocationRequestStart() {}

                // The listener works once: it removes itself on the first fix, then copies the
                // latitude and longitude into each non-custom map and loads it, but only while the
                // mode is 209.
                override fun onLocationChanged(location: Location) {
                    if (mLocation != null) {
                        mLocation!!.removeLocationListener(this)

                        if(locationPermissionRequestMode == 209) {
                            if (inlineViewInterfaces != null) {
                                var count = 0

                                while (count < inlineViewInterfaces.size) {
                                    val zcvi = inlineViewInterfaces[count]
                                    if (zcvi.getZCComponent() != null && zcvi.getZCComponent().type == ZCComponentType.MAP && !zcvi.getZCComponent().isCustomLocation) {
                                        zcvi.getZCComponent().latitude = location.latitude
                                        zcvi.getZCComponent().longitude = location.longitude
                                        zcvi.loadMap()
                                    }
                                    count++
                                }
                            }
                        }
                    }
                }

                // When the user declines to enable GPS, non-custom maps still get their listeners
                // set, but without a location.
                override fun onGPSEnableRequestCanceled() {
                    mLocation!!.removeLocationListener(this)

                    if (locationPermissionRequestMode == 209) {
                        if (inlineViewInterfaces != null) {

                            var count = 0

                            while (count < inlineViewInterfaces.size) {
                                val zcvi = inlineViewInterfaces[count]
                                if (zcvi.getZCComponent() != null && zcvi.getZCComponent().type == ZCComponentType.MAP && !zcvi.getZCComponent().isCustomLocation) {
                                    zcvi.setMapListeners()
                                }
                                count++
                            }
                        }
                    }
                }

                override fun onStopLocationUpdates() {
                    removeListener()
                    mActivity.destroyMCLocation(false)
                }

                override fun onConnectionFailed() {
                    removeListener()
                    mActivity.destroyMCLocation(false)
                }

                override fun onMockLocationEnabled() {
                    removeListener()
                    MCLocation.showAlertDialogForDisablingMockLocation(mActivity, -1)
                }

                // Try again restarts updates with this same listener and the on-load flag set to
                // false. The negative button only removes the listener.
                override fun onLocationUnAvailable() {
                    val locationListener = this;
                    val dialog: AlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", mActivity.getString(R.string.mapview_message_retrylocationupdates), mActivity.getString(R.string.ui_label_tryagain))
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View) {
                            mLocation!!.startLocationUpdates(locationListener,false)
                            dialog.dismiss()
                        }
                    });

                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View) {
                            removeListener()
                            dialog.dismiss()
                        }

                    })
                }

                fun removeListener() {
                    if (mLocation != null) {
                        mLocation!!.removeLocationListener(this)
                    }
                }
            }
            // 209 is also the request code that onRequestPermissionsResult matches.
            showPermissionDialogIfGeolocationEnabled(209, isOnloadUrlExecution)
        }
    }

    /**
     * Permission counts as granted only if every result is granted. An empty grantResults array
     * counts as granted, because the loop never runs.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var permissionGranted = true

        loop@ for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false
                break@loop
            }
        }

        if (requestCode == 209) {
            if(permissionGranted) {
                // Goes through the check again with the saved flag; now that the permission is
                // held, it can start the updates.
                showPermissionDialogIfGeolocationEnabled(209,isActivityOnLoadBooleanValueForMCLocation)
            } else {
                // On denial, non-custom maps get their listeners without any location fix.
                val inlineViewInterfaces = getInlineViewInterfaces()
                if (inlineViewInterfaces != null) {
                    var count = 0

                    while (count < inlineViewInterfaces.size) {
                        if (inlineViewInterfaces[count].getZCComponent() != null && inlineViewInterfaces[count].getZCComponent().type == ZCComponentType.MAP && !inlineViewInterfaces[count].getZCComponent().isCustomLocation) {
                            inlineViewInterfaces[count].setMapListeners()
                        }
                        count++
                    }
                }
            }
        }
    }

    /**
     * The mode and flag are stored before the check so a later permission result can reuse them.
     * Updates start only when checkAppPermission returns true; otherwise the flow continues in
     * onRequestPermissionsResult.
     */
    protected fun showPermissionDialogIfGeolocationEnabled(locationPermissionRequestMode : Int,isActivityOnLoadBooleanValueForMCLocation: Boolean) {
        this.locationPermissionRequestMode = locationPermissionRequestMode
        this.isActivityOnLoadBooleanValueForMCLocation = isActivityOnLoadBooleanValueForMCLocation

        if (AppPermissionsUtil.checkAppPermission(mActivity, this, 102, locationPermissionRequestMode,true)) {
            mLocation = mActivity.initializeMCLocation()

            if (mLocation != null) {
                mLocation!!.startLocationUpdates(locationListenerInterface, isActivityOnLoadBooleanValueForMCLocation)
            }
        }
    }

    /**
     * The result goes once to the pending client, which is then dropped. With no pending client,
     * only super gets the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (currentFileChooserChromeClient is CustomWebChromeClient) {
            (currentFileChooserChromeClient as CustomWebChromeClient).onActivityResult(requestCode, resultCode, data)
            currentFileChooserChromeClient = null
        }
    }

    override fun onFileChooserIntentStart(webChromeClient: WebChromeClient) {
        currentFileChooserChromeClient = webChromeClient
    }

    /**
     * Child fragments are removed and the counters reset before super tears down the view.
     */
    override fun onDestroyView() {
        removeChildFragments()
        resetEmbedViewIndex()
        super.onDestroyView()
    }

    /**
     * HTMLPageFragment children are kept. commitAllowingStateLoss lets the removal run even after
     * the state has been saved.
     */
    protected fun removeChildFragments() {
        val fragmentManager = childFragmentManager
        val fragments: List<Fragment> = fragmentManager.fragments
        if (fragments.size > 0) {
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            for (fragment in fragments) {
                if (fragment !is HTMLPageFragment) {
                    transaction.remove(fragment)
                }
            }
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Taking indexes from the root keeps them unique across the page tree. The page's own counter
     * is only a fallback.
     */
    internal fun getEmbedViewIndexForRootPage(): Int {
        val rootPage = getRootPage(this)
        if (rootPage != null) {
            return rootPage.getEmbedViewIndex()
        }
        return getEmbedViewIndex()
    }

    /**
     * Post-increment returns the current value and then advances, so successive calls return 0, 1,
     * 2 and so on.
     */
    private fun getEmbedViewIndex(): Int {
        return embedViewIndex++
    }

    /**
     * Also resets the companion viewID, which every page instance shares.
     */
    protected fun resetEmbedViewIndex() {
        embedViewIndex = 0
        viewID = 2000
    }

    companion object {
        /**
         * Lives in the companion, so one value is shared by all PageBaseFragment instances and any
         * page's reset affects all of them.
         */
        var viewID: Int = 2000
    }

    /**
     * Returns this page, for callers that only hold the interface but need the Fragment.
     */
    override fun getFragmentInstance(): Fragment {
        return this
    }
}
