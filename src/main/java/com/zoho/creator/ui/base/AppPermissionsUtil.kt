package com.zoho.creator.ui.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback

import java.util.concurrent.atomic.AtomicInteger

/**
 * Runtime permissions by type: 100 camera, 101 microphone, 102 location, 103 storage; and the
 * draw-over-other-apps setting (type 1).
 */
object AppPermissionsUtil {

    private val registrationCount = AtomicInteger()

    /**
     * Returns true when every permission of [permissionType] is granted; the callback is then not
     * called. Otherwise returns false and, when [isRequestIfNotGranted], asks for the missing ones:
     * the answer goes to [callback] when one is given, else to onRequestPermissionsResult of
     * [fragment] (or of [activity]) with [requestCode]. With [isShowRationale], a user who refused
     * before first sees [rationaleMessage] (or a general one).
     */
    @JvmStatic
    @JvmOverloads
    fun checkAppPermission(
        activity: Activity,
        fragment: Fragment?,
        permissionType: Int,
        requestCode: Int,
        isRequestIfNotGranted: Boolean,
        isShowRationale: Boolean = false,
        rationaleMessage: String? = null,
        callback: AppPermissionRequestCallback? = null
    ): Boolean {
        val deniedPermissions = getPermissions(permissionType).filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()
        if (deniedPermissions.isEmpty()) {
            return true
        }
        if (isRequestIfNotGranted) {
            if (isShowRationale && deniedPermissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
                AlertDialog.Builder(activity)
                    .setMessage(rationaleMessage ?: activity.getString(R.string.apppermissions_message_permissionneeded))
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        requestPermissions(activity, fragment, deniedPermissions, requestCode, callback)
                    }
                    .setNegativeButton(android.R.string.cancel) { _, _ ->
                        callback?.onPermissionRequestDenied()
                    }
                    .show()
            } else {
                requestPermissions(activity, fragment, deniedPermissions, requestCode, callback)
            }
        }
        return false
    }

    /**
     * Returns true when the app may draw over other apps ([permissionType] 1). Otherwise returns
     * false and, when [isRequestIfNotGranted], opens the system setting for a result with
     * [requestCode], through [fragment] when one is given.
     */
    @JvmStatic
    fun checkDrawOverOtherAppsPermission(
        activity: Activity,
        fragment: Fragment?,
        permissionType: Int,
        requestCode: Int,
        isRequestIfNotGranted: Boolean
    ): Boolean {
        // Before Android 6 the manifest permission alone allows it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            return true
        }
        if (isRequestIfNotGranted) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode)
            } else {
                activity.startActivityForResult(intent, requestCode)
            }
        }
        return false
    }

    private fun getPermissions(permissionType: Int): List<String> {
        return when (permissionType) {
            100 -> listOf(Manifest.permission.CAMERA)
            101 -> listOf(Manifest.permission.RECORD_AUDIO)
            102 -> listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            103 -> listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            else -> emptyList()
        }
    }

    private fun requestPermissions(
        activity: Activity,
        fragment: Fragment?,
        permissions: Array<String>,
        requestCode: Int,
        callback: AppPermissionRequestCallback?
    ) {
        if (callback != null && activity is ComponentActivity) {
            // A one-time registration delivers the answer to the callback and is then removed.
            var launcher: ActivityResultLauncher<Array<String>>? = null
            launcher = activity.activityResultRegistry.register(
                "AppPermissionsUtil#" + registrationCount.incrementAndGet(),
                ActivityResultContracts.RequestMultiplePermissions()
            ) { grantResults ->
                launcher?.unregister()
                if (grantResults.isNotEmpty() && grantResults.values.all { it }) {
                    callback.onPermissionGranted()
                } else {
                    callback.onPermissionRequestDenied()
                }
            }
            launcher.launch(permissions)
        } else if (fragment != null) {
            @Suppress("DEPRECATION")
            fragment.requestPermissions(permissions, requestCode)
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
    }
}
