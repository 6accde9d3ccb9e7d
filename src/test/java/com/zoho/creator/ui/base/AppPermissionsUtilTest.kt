/*
 * Drives AppPermissionsUtil.checkAppPermission and checkDrawOverOtherAppsPermission on Robolectric
 * activities, then reads back through shadows which permissions were requested, under which code,
 * or which settings screen was started. Each permission type picks its permissions: 100 camera,
 * 101 audio, 102 both location ones, 103 both storage ones. The answer goes to either a fragment's
 * onRequestPermissionsResult or an AppPermissionRequestCallback, which records into answers.
 */
package com.zoho.creator.ui.base

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Which permissions AppPermissionsUtil asks for by type, and where the answer goes.
 */
@RunWith(RobolectricTestRunner::class)
class AppPermissionsUtilTest {

    /**
     * JUnit makes a new test instance for each test, so answers starts empty every time.
     */
    private val answers = mutableListOf<String>()
    /**
     * Records each callback by name, so both order and count can be asserted.
     */
    private val callback = object : AppPermissionRequestCallback {
        override fun onPermissionGranted() {
            answers.add("granted")
        }

        override fun onPermissionRequestDenied() {
            answers.add("denied")
        }
    }

    /**
     * setup() takes the activity through create, start and resume before it requests anything.
     */
    private fun newActivity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun aMissingPermissionIsAskedForOnlyWhenTheCallerWantsIt() {
        val activity = newActivity()
        // With ask false, a missing camera permission returns false and nothing is requested.
        assertFalse(AppPermissionsUtil.checkAppPermission(activity, null, 100, 44, false))
        assertNull(shadowOf(activity).lastRequestedPermission)

        assertFalse(AppPermissionsUtil.checkAppPermission(activity, null, 100, 44, true))
        val request = shadowOf(activity).lastRequestedPermission
        // The caller's code 44 goes out unchanged, with CAMERA as the only permission.
        assertEquals(44, request.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)

        // through a fragment, its own onRequestPermissionsResult gets the answer with the caller's code
        val fragmentActivity = newActivity()
        val fragment = AnsweredFragment()
        fragmentActivity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        // Type 101 through a fragment asks for RECORD_AUDIO. The result is sent back with the code
        // the activity recorded, and the fragment then receives 45, the code its caller gave.
        assertFalse(AppPermissionsUtil.checkAppPermission(fragmentActivity, fragment, 101, 45, true))
        val fragmentRequest = shadowOf(fragmentActivity).lastRequestedPermission
        fragmentActivity.onRequestPermissionsResult(fragmentRequest.requestCode, fragmentRequest.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("45 [${Manifest.permission.RECORD_AUDIO}]"), fragment.answers)
    }

    @Test
    fun theAnswerGoesToTheCallbackGrantedOnlyWhenAllAre() {
        val activity = newActivity()
        // Type 102 with a callback asks for both location permissions at once, under code 209.
        assertFalse(AppPermissionsUtil.checkAppPermission(activity, null, 102, 209, true, false, null, callback))
        val location = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            location.requestedPermissions)
        // Both are granted, so the callback hears granted once.
        activity.onRequestPermissionsResult(location.requestCode, location.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("granted"), answers)

        val other = newActivity()
        // Type 103 asks for read and write storage together, under code 211.
        assertFalse(AppPermissionsUtil.checkAppPermission(other, null, 103, 211, true, false, null, callback))
        val storage = shadowOf(other).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            storage.requestedPermissions)
        // With one of the two denied, the whole answer is denied, appended after the earlier
        // granted.
        other.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(listOf("granted", "denied"), answers)
    }

    @Test
    fun aGrantedPermissionIsNotAskedFor() {
        // Granted on the application before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = newActivity()

        // Returns true, requests nothing and calls neither callback method.
        assertTrue(AppPermissionsUtil.checkAppPermission(activity, null, 100, 44, true, false, null, callback))
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertEquals(emptyList<String>(), answers)
    }

    @Test
    fun drawingOverOtherAppsOpensTheSystemSettingOnlyWhenAsked() {
        val activity = newActivity()
        // With ask false, the overlay check returns false and starts no screen.
        assertFalse(AppPermissionsUtil.checkDrawOverOtherAppsPermission(activity, null, 1, 104, false))
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        // With ask true, it starts the overlay settings screen for this package under code 104 and
        // still returns false.
        assertFalse(AppPermissionsUtil.checkDrawOverOtherAppsPermission(activity, null, 1, 104, true))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.action)
        assertEquals("package:" + activity.packageName, started.intent.dataString)
        assertEquals(104, started.requestCode)
    }

    /**
     * Stores each result as "code [permissions]", so the code and the permission list compare as
     * one string.
     */
    class AnsweredFragment : Fragment() {
        val answers = mutableListOf<String>()

        @Suppress("OVERRIDE_DEPRECATION")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            answers.add("$requestCode ${permissions.toList()}")
        }
    }
}
