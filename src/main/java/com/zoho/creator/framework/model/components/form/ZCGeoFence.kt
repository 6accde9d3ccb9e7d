/*
 * Decides whether a location lies inside a circle around a center point. The radius is converted
 * to metres from its unit code and compared with Location.distanceTo, which measures in metres.
 */
package com.zoho.creator.framework.model.components.form

import android.location.Location

class ZCGeoFence(private val centerLocation: Location?, private val radius: Double, private val unit: String, val errorMessageToDisplayWhenOutsideGeofencingArea: String) {

    // Unit codes: K = kilometres, N = nautical miles, M = miles
    private fun getGeoFenceRadiusInMeters(): kotlin.Double {
        // An unrecognised unit leaves 0.0, so only a location at zero distance passes. For
        // example, radius 2 with "N" gives 3704 m.
        var radiusInMeters = 0.0
        if (unit == "K") {
            radiusInMeters = radius * 1000.0
        } else if (unit == "N") {
            radiusInMeters = radius * 1852.0
        } else if (unit == "M") {
            radiusInMeters = radius * 1609.344
        }
        return radiusInMeters
    }

    fun isLocationWithinTheGeoRange(currentLocation: Location): Boolean {
        if (centerLocation != null) {
            val distance: Double = centerLocation.distanceTo(currentLocation).toDouble()
            val geoFenceRadiusInMeters = getGeoFenceRadiusInMeters()
            return distance <= geoFenceRadiusInMeters
        } else {
            // A missing center throws rather than returning false, so callers must catch this or
            // supply a center.
            throw RuntimeException("Center Location Object is null")
        }
    }
}
