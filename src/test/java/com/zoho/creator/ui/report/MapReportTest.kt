package com.zoho.creator.ui.report

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.SupportMapFragment
import com.zoho.creator.app.ProgramScreens
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.component
import com.zoho.creator.framework.submit
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.report.base.DetailViewListActivity
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.map.GoogleMapViewFragment
import com.zoho.creator.ui.report.map.R
import com.zoho.creator.ui.report.map.ShowLocationInMapActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Map reports, opened from the program's start against the server stand-in: Delivery_Map (Order
 * Management) shows the orders' delivery addresses, Visit_Map (Field Service) the visits' places.
 * Under Robolectric a map never becomes ready, so the markers are read as the fragment worked
 * them out for it.
 */
@RunWith(RobolectricTestRunner::class)
class MapReportTest {

    private lateinit var session: StandInSession
    private val screens = ProgramScreens()

    @Before
    fun startServer() {
        session = StandInSession()
        session.initialize()
        session.oauthHelper.signIn(session.server.state.issueToken(StandInSession.LOGIN_NAME))
    }

    @After
    fun stopServer() {
        session.close()
    }

    /** The map fragment of a map report chosen on its application's dashboard, once it has its markers. */
    private fun openMap(applicationName: String, componentName: String): GoogleMapViewFragment {
        val activity = screens.openComponent(applicationName, componentName) as ReportActivity
        var map: GoogleMapViewFragment? = null
        assertTrue(screens.waitFor {
            map = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as? GoogleMapViewFragment
            map?.markerOptionsList?.isNotEmpty() == true
        })
        return map!!
    }

    @Test
    fun aMapReportPutsAMarkerAtEachRecordThatHasALocation() {
        // a visit logged without its place
        session.signIn()
        val visit = ZOHOCreatorFormUtil.getSelectedForm(session.component("northwind", "field-service", "Log_Visit"), true)
        visit.getField("Site")!!.recordValue!!.value = "Yard West"
        assertEquals("Success", submit(visit).status)

        val markers = openMap("Field Service", "Visit Map").markerOptionsList
        assertEquals(listOf(Triple("Pump Station 4", 41.8781, -87.6298), Triple("Depot North", 42.0451, -87.6877)),
            markers.map { Triple(it.title, it.position.latitude, it.position.longitude) })
    }

    @Test
    fun aMarkersRecordOpensInItsDetail() {
        val map = openMap("Order Management", "Delivery Map")
        // the title of order 2's marker is tapped: what the map's listener calls
        map.openRecordOfMarker(1)
        val intent = screens.startedIntent()!!
        assertEquals(DetailViewListActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("POSITION", -1))
        assertEquals("VIEW", intent.getStringExtra("FROM"))
        assertTrue(intent.getBooleanExtra("IS_FROM_RECORDLISTING", false))
    }

    @Test
    @Config(shadows = [PlayServicesPresent::class], instrumentedPackages = ["com.google.android.gms.common"])
    fun aRecordsAddressOpensInTheAppsOwnMapScreen() {
        val map = openMap("Order Management", "Delivery Map")
        val order = map.zcView!!.records[0]
        val address = order.getRecordValueWithField(map.zcView!!.getColumn("Delivery_Address")!!)!!
        assertTrue(address.field.isLinkToMapEnabled)
        // as the detail's address does when tapped, on a device without a maps app
        ZCViewUtil.openAddressInGoogleMap(map.requireActivity(), "" + address.latitude, "" + address.longitude, address.displayValue)
        val screen = screens.followStarted() as ShowLocationInMapActivity

        assertEquals(listOf("Select address", "1 Pier Road, Boston, MA, 02110, United States"), screens.texts(screen).drop(1).take(2))
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.mapView) is SupportMapFragment)
    }
}

/** The device has Google Play services, so that the map screens go on to their map. */
@Implements(GoogleApiAvailability::class)
class PlayServicesPresent {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}
