/*
 * Shows a Google map at a record's stored coordinates, lets the user pan it, and returns the
 * coordinates under the camera centre as a "LAT_LONG" extra when the update view is tapped.
 * onCreate builds the views, requests the map asynchronously and reads the record. setInitialLoc
 * runs from both onCreate and the map-ready path, and moves the camera only once both the location
 * and the map exist. A location listener, started through the permission check, recentres on the
 * device position when the request mode is 210, and permission or settings results call the check
 * again with the stored mode and flag.
 */
package com.zoho.creator.ui.form

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.MCLocation.MCLocationListener
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast

class AdjustLocationForAddressActivity : ZCBaseActivity() {
    private var backIconLay: LinearLayout? = null
    private var currentLocation: RelativeLayout? = null
    /**
     * The single device-position marker; plotLocationOnMap removes the previous one before adding,
     * so at most one is on the map.
     */
    private var current_loc_marker: Marker? = null
    private var googleMap: GoogleMap? = null
    private var initialLoc: LatLng? = null
    /**
     * Stays false until the first camera-idle callback, so lastKnownLocation is only filled by
     * later idle events.
     */
    var isGetLocation = false

    /**
     * Unrounded camera target from the last counted idle event; it is rounded only when shown or
     * returned, and stays null if the user never moves the map after the first idle.
     */
    private var lastKnownLocation: LatLng? = null

    private var latLngLayout: LinearLayout? = null
    private var latTextView: ZCCustomTextView? = null
    private var lngTextView: ZCCustomTextView? = null
    private var locationListenerInterface: MCLocationListener? = null
    var mLocation: MCLocation? = null
        private set
    private var mToolbar: Toolbar? = null

    private var mapLayout: RelativeLayout? = null
    private var updateLocationView: ZCCustomTextView? = null
    /**
     * Starts at 208 and is overwritten by showPermissionDialogIfGeolocationEnabled; the listener
     * only recentres the map when it equals 210.
     */
    var locationPermissionRequestMode = 208
        private set
    /**
     * Keeps the last isActivityOnLoad argument so onActivityResult and onRequestPermissionsResult
     * can repeat the same request.
     */
    private var isActivityOnLoadBooleanValueForMCLocation = true

    override fun onToggleOfflineAndOnlineMode(offlineMode: Boolean, onlineMode: Boolean) {
    }

    /**
     * The theme is set before super.onCreate so it applies when the activity's views are built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val application = ZOHOCreator.currentApplication
        if (application != null) {
            ZCBaseUtil.setTheme(application.themeColor, this)
        }
        super.onCreate(savedInstanceState)
        // Both early returns happen before setContentView, so no views, map or listeners are set
        // up and every view field stays null.
        if (!ZCBaseUtil.isGooglePlayServicesAvailable(
                this,
                resources.getString(R.string.common_message_unabletoloadmap)
            )
        ) {
            return
        }
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        setContentView(R.layout.activity_mapview_adjust_loation)
        mapLayout = findViewById<View>(R.id.layout_for_map) as RelativeLayout
        // The map layout is attached before initializeMap looks up the map fragment.
        layoutInflater.inflate(R.layout.google_map_layout, null).also {
            mapLayout!!.addView(
                it
            )
        }
        mToolbar = findViewById<View>(R.id.toolBar_map) as Toolbar
        val actionBarTitle = findViewById<View>(R.id.actionBarTitle) as ZCCustomTextView
        val zcCustomTextView = findViewById<View>(R.id.actionBarTitle) as ZCCustomTextView
        zcCustomTextView.setText(resources.getString(R.string.mapview_label_selectaddress))
        ZCBaseUtil.setTitleTextViewPropertiesFromTheme(
            actionBarTitle,
            true,
            null,
            false,
            false
        )
        ZCBaseUtil.setStatusBarFromTheme(this, mToolbar, false)
        setSupportActionBar(mToolbar)
        backIconLay = findViewById<View>(R.id.backIconLay) as LinearLayout
        latLngLayout = findViewById<View>(R.id.latLngLayout) as LinearLayout
        latTextView = findViewById<View>(R.id.latitudeTextView) as ZCCustomTextView
        lngTextView = findViewById<View>(R.id.longitudeTextView) as ZCCustomTextView
        updateLocationView = findViewById<View>(R.id.updateLocationView) as ZCCustomTextView
        currentLocation = findViewById<View>(R.id.currentLocationLayout) as RelativeLayout
        findViewById<View>(R.id.current_location_icon) as ZCCustomTextView
        findViewById<View>(R.id.floatingActionBtnCurrentLocation) as FloatingActionButton
        // Below API 21 the background is mutated before tinting, so the colour change does not
        // reach other views sharing that drawable's state.
        if (Build.VERSION.SDK_INT < 21) {
            val drawable = updateLocationView!!.background as GradientDrawable
            drawable.mutate()
            drawable.setColor(
                ZCBaseUtil.getThemeColor(
                    this
                )
            )
        }
        initializeMap()
        // Each location callback detaches this listener, so a single fix is handled per start of
        // updates.
        locationListenerInterface = object : MCLocationListener {
            override fun onLocationChanged(location: Location) {
                if (mLocation != null) {
                    mLocation!!.removeLocationListener(this)
                    if (locationPermissionRequestMode == 210) {
                        goToCurrentLocation(location)
                    }
                }
            }

            override fun onLocationRequestStart() {}
            override fun onGPSEnableRequestCanceled() {
                mLocation!!.removeLocationListener(this)
            }

            override fun onStopLocationUpdates() {
                removeListener()
                destroyMCLocation(false)
            }

            override fun onConnectionFailed() {
                removeListener()
                destroyMCLocation(false)
            }

            override fun onMockLocationEnabled() {
                removeListener()
                MCLocation.showAlertDialogForDisablingMockLocation(
                    this@AdjustLocationForAddressActivity,
                    -1
                )
            }

            // Offers a retry: the positive button (-1) restarts updates with this same listener
            // and on-load false, and the negative button (-2) only detaches the listener.
            override fun onLocationUnAvailable() {
                val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                    this@AdjustLocationForAddressActivity,
                    "", getString(
                        R.string.mapview_message_retrylocationupdates
                    ), getString(R.string.ui_label_tryagain)
                )
                // Captured so the click handlers below refer to the location listener and not to
                // their own OnClickListener instance.
                val locationListenerTest = this
                alertDialog.getButton(-1)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            mLocation!!.startLocationUpdates(locationListenerTest, false)
                            alertDialog.dismiss()
                        }
                    })
                alertDialog.getButton(-2)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            locationListenerTest.removeListener()
                            alertDialog.dismiss()
                        }
                    })
            }

            fun removeListener() {
                if (mLocation != null) {
                    mLocation!!.removeLocationListener(this)
                }
            }
        }
        backIconLay!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        // Tapping the current-location control uses mode 210, so the first fix recentres the map
        // on the device.
        currentLocation!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showPermissionDialogIfGeolocationEnabled(
                    210,
                    false
                )
            }
        })
        // 0.0 is passed as the fallback for each coordinate. The map is usually not ready yet, so
        // setInitialLoc does nothing here and setMapboxMap repeats it.
        val record = ZCBaseUtil.getUserObject("choiceValue") as ZCRecordValue?
        if (record != null) {
            initialLoc = LatLng(
                JSONParserKt.parseDoubleValue(record.getLatitude(), 0.0),
                JSONParserKt.parseDoubleValue(record.getLongitude(), 0.0)
            )
            setInitialLoc()
        }
    }

    /**
     * Requests the map asynchronously; the callback stores it and then wires the map listeners in
     * setMapboxMap.
     */
    private fun initializeMap() {
        (getSupportFragmentManager().findFragmentById(R.id.mapView) as SupportMapFragment).getMapAsync(
            object : OnMapReadyCallback {
                override fun onMapReady(googleMap: GoogleMap) {
                    this@AdjustLocationForAddressActivity.googleMap = googleMap
                    if (this@AdjustLocationForAddressActivity.googleMap == null) {
                        ZCToast.makeText(
                            applicationContext, resources.getString(
                                R.string.mapview_message_unabletocreatemaps
                            ), 0
                        ).show()
                    } else {
                        setMapboxMap()
                    }
                }
            })
    }

    /**
     * Needs both the record location and the map. It animates over 1000 ms to zoom 16, facing
     * north and untilted, then sets a minimum zoom of 13.5 so the user cannot zoom out past that.
     * The initial values are shown unrounded.
     */
    private fun setInitialLoc() {
        if (initialLoc != null && googleMap != null) {
            val builder = CameraPosition.Builder()
            builder.target(initialLoc!!)
            builder.zoom(16.0f)
            builder.bearing(0.0f)
            builder.tilt(0.0f)
            googleMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()), 1000, null)
            latLngLayout!!.visibility = View.VISIBLE
            setLatLng(initialLoc!!)
            googleMap!!.setMinZoomPreference(13.5f)
        }
    }

    /**
     * Returning true from the marker listener consumes the click, so the map's default marker
     * behaviour does not run.
     */
    private fun setMapboxMap() {
        setInitialLoc()
        googleMap!!.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(p0: Marker): Boolean {
                return true
            }
        })
        // After the first idle event, every idle reads the camera target into lastKnownLocation
        // and shows it rounded by roundOffValue.
        googleMap!!.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
            override fun onCameraIdle() {
                if (isGetLocation) {
                    lastKnownLocation = googleMap!!.getCameraPosition().target
                    setLatLng(
                        LatLng(
                            ZCBaseUtil.roundOffValue(
                                lastKnownLocation!!.latitude
                            ), ZCBaseUtil.roundOffValue(
                                lastKnownLocation!!.longitude
                            )
                        )
                    )
                    return
                }
                // The first idle event is skipped
                isGetLocation = true
            }
        })
        // The result is always RESULT_OK (-1), even when no LAT_LONG extra was added. If rounding
        // gives 12.97 and 77.59, the extra is "12.97, 77.59".
        updateLocationView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val returnIntent = Intent()
                if (lastKnownLocation != null) {
                    returnIntent.putExtra(
                        "LAT_LONG",
                        "" + ZCBaseUtil.roundOffValue(
                            lastKnownLocation!!.latitude
                        ).toString() + ", " + ZCBaseUtil.roundOffValue(
                            lastKnownLocation!!.longitude
                        )
                    )
                }
                setResult(-1, returnIntent)
                finish()
            }
        })
    }

    /**
     * Shows the values exactly as passed; callers decide whether to round them first.
     */
    private fun setLatLng(geoPoint: LatLng) {
        latTextView!!.setText("" + geoPoint.latitude.toString())
        lngTextView!!.setText("" + geoPoint.longitude.toString())
    }

    /**
     * The mode and flag are stored before the permission check so the result callbacks can repeat
     * this call. Updates start only when checkAppPermission returns true and initializeMCLocation
     * gives a non-null instance; otherwise nothing starts here.
     */
    private fun showPermissionDialogIfGeolocationEnabled(
        typeEnum: Int,
        isActivityOnLoad: Boolean
    ) {
        locationPermissionRequestMode = typeEnum
        isActivityOnLoadBooleanValueForMCLocation = isActivityOnLoad
        if (AppPermissionsUtil.checkAppPermission(
                this, null,
                102, typeEnum, true
            )
        ) {
            mLocation = initializeMCLocation()
            if (mLocation != null) {
                mLocation!!.startLocationUpdates(locationListenerInterface, isActivityOnLoad)
            }
        }
    }

    /**
     * Ignores calls made before the map is ready or with a null location. Otherwise it places the
     * marker and then uses the same camera settings as setInitialLoc.
     */
    fun goToCurrentLocation(location: Location?) {
        if (googleMap != null && location != null) {
            plotLocationOnMap(location.latitude, location.longitude)
            val builder = CameraPosition.Builder()
            builder.target(LatLng(location.latitude, location.longitude))
            builder.zoom(16.0f)
            builder.bearing(0.0f)
            builder.tilt(0.0f)
            googleMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()), 1000, null)
        }
    }

    /**
     * Anchor 0.5, 0.5 centres the icon on the coordinate instead of placing its bottom edge there.
     */
    private fun plotLocationOnMap(latitude: Double, longitude: Double) {
        if (googleMap != null) {
            if (current_loc_marker != null) {
                current_loc_marker!!.remove()
            }
            current_loc_marker = googleMap!!.addMarker(
                MarkerOptions().position(LatLng(latitude, longitude)).icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location)
                ).anchor(0.5f, 0.5f).visible(true)
            )
        }
    }

    /**
     * Request code 9339 with RESULT_OK repeats the location request with the stored mode and
     * on-load flag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 9339 && resultCode == RESULT_OK) {
            showPermissionDialogIfGeolocationEnabled(
                locationPermissionRequestMode,
                isActivityOnLoadBooleanValueForMCLocation
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResultArray: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResultArray)
        // Any non-zero result, meaning not granted, counts as a denial. An empty array leaves
        // isGranted true.
        var isGranted = true
        for (grantResult in grantResultArray) {
            if (grantResult != 0) {
                isGranted = false
                break
            }
        }
        // Only request code 210 is handled. It retries in mode 210 whatever mode is stored, but
        // with the stored on-load flag.
        if (requestCode == 210 && isGranted) {
            showPermissionDialogIfGeolocationEnabled(
                210,
                isActivityOnLoadBooleanValueForMCLocation
            )
        }
    }


    /**
     * Only delegates, so fields such as lastKnownLocation and isGetLocation are not kept when the
     * activity is recreated.
     */
    protected override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }
}
