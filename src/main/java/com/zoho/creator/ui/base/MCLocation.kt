package com.zoho.creator.ui.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import androidx.appcompat.app.AlertDialog

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The device location for an activity, from Android's location services (GPS and network
 * providers). Updates run while a listener is registered, for at most [LOCATION_REQUEST_TIMEOUT]
 * ms; fixes from a mock provider are reported as [MCLocationListener.onMockLocationEnabled].
 * The caller holds the location permission before it starts updates.
 */
class MCLocation(private val activity: Activity) {

    private val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private val listeners = CopyOnWriteArrayList<MCLocationListener>()
    private val handler = Handler(Looper.getMainLooper())
    private var isRequestingUpdates = false
    private val timeoutRunnable = Runnable {
        stopRequest()
        for (listener in listeners) {
            listener.onStopLocationUpdates()
        }
    }

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            @Suppress("DEPRECATION")
            val isMockLocation = location.isFromMockProvider
            for (listener in listeners) {
                if (isMockLocation) {
                    listener.onMockLocationEnabled()
                } else {
                    listener.onLocationChanged(location)
                }
            }
        }

        override fun onProviderDisabled(provider: String) {
            // Location is unavailable once every provider in use has been turned off.
            if (isRequestingUpdates && getEnabledProviders().isEmpty()) {
                stopRequest()
                for (listener in listeners) {
                    listener.onLocationUnAvailable()
                }
            }
        }

        override fun onProviderEnabled(provider: String) {}

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: android.os.Bundle?) {}
    }

    /**
     * Adds [listener] and starts updates unless they are running. With location turned off, asks
     * the user to turn it on (request code 9339); declining reports onGPSEnableRequestCanceled.
     * isActivityOnLoad is true when the activity is still being created: the question then waits
     * until its window is laid out.
     */
    fun startLocationUpdates(listener: MCLocationListener?, isActivityOnLoad: Boolean) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
        if (locationManager == null) {
            listener?.onConnectionFailed()
            return
        }
        val providers = getEnabledProviders()
        if (providers.isEmpty()) {
            if (isActivityOnLoad) {
                activity.window.decorView.post { showEnableLocationDialog() }
            } else {
                showEnableLocationDialog()
            }
            return
        }
        if (!isRequestingUpdates) {
            try {
                for (provider in providers) {
                    locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0f, locationListener, Looper.getMainLooper())
                }
            } catch (e: SecurityException) {
                // Without the location permission no provider can be asked.
                locationManager.removeUpdates(locationListener)
                listener?.onConnectionFailed()
                return
            }
            isRequestingUpdates = true
            handler.postDelayed(timeoutRunnable, LOCATION_REQUEST_TIMEOUT)
        }
        listener?.onLocationRequestStart()
    }

    /**
     * Removes [listener]; updates stop once no listener is left.
     */
    fun removeLocationListener(listener: MCLocationListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            stopRequest()
        }
    }

    /**
     * Stops updates and drops every listener, e.g. when the activity is done with the location;
     * with [isNotifyListeners] they first get onStopLocationUpdates.
     */
    fun stopLocationUpdates(isNotifyListeners: Boolean) {
        stopRequest()
        if (isNotifyListeners) {
            for (listener in listeners) {
                listener.onStopLocationUpdates()
            }
        }
        listeners.clear()
    }

    private fun stopRequest() {
        handler.removeCallbacks(timeoutRunnable)
        if (isRequestingUpdates) {
            locationManager?.removeUpdates(locationListener)
            isRequestingUpdates = false
        }
    }

    private fun getEnabledProviders(): List<String> {
        val locationManager = locationManager ?: return emptyList()
        return listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter {
            locationManager.allProviders.contains(it) && locationManager.isProviderEnabled(it)
        }
    }

    private fun showEnableLocationDialog() {
        if (activity.isFinishing) {
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(R.string.mclocation_message_turnonlocation)
            .setPositiveButton(R.string.mclocation_label_turnon) { _, _ ->
                // The activity starts updates again when this returns with RESULT_OK.
                activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), ENABLE_LOCATION_REQUEST_CODE)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                for (listener in listeners) {
                    listener.onGPSEnableRequestCanceled()
                }
            }
            .setCancelable(false)
            .show()
    }

    interface MCLocationListener {
        fun onLocationRequestStart()
        fun onLocationChanged(location: Location)
        fun onGPSEnableRequestCanceled()
        fun onStopLocationUpdates()
        fun onConnectionFailed()
        fun onMockLocationEnabled()
        fun onLocationUnAvailable()
    }

    companion object {
        private const val UPDATE_INTERVAL = 1000L
        private const val LOCATION_REQUEST_TIMEOUT = 30000L
        private const val ENABLE_LOCATION_REQUEST_CODE = 9339

        /**
         * Tells the user to turn mock locations off, with a button to the developer options,
         * opened for a result when requestCode is not -1.
         */
        @JvmStatic
        fun showAlertDialogForDisablingMockLocation(activity: Activity, requestCode: Int) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.mclocation_message_disablemocklocation)
                .setPositiveButton(R.string.mclocation_label_settings) { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
                    if (requestCode == -1) {
                        activity.startActivity(intent)
                    } else {
                        activity.startActivityForResult(intent, requestCode)
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
