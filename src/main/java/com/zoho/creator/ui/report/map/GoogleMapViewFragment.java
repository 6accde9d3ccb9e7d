package com.zoho.creator.ui.report.map;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.AppPermissionsUtil;
import com.zoho.creator.ui.base.MCLocation;
import com.zoho.creator.ui.base.SearchedAddress;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCToast;
import com.zoho.creator.ui.report.base.InlineViewFragment;
import com.zoho.creator.ui.report.base.ReportFetchTask;
import com.zoho.creator.ui.report.base.ZCViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A map report: a marker for each of the report's records that has a location, at its coordinates
 * and with its title, within the radius of the map's place: its own (the component's latitude and
 * longitude, isCustomLocation), or else the device's. Tapping a marker's title opens the record's
 * detail, as a tap on a list report's card does. The search box finds an address and moves the map
 * there; the addresses found are listed as recent searches while the box is open.
 * The markers are worked out as soon as the records are there, and drawn once the map is ready.
 */
public class GoogleMapViewFragment extends InlineViewFragment {

    /** The addresses found in this run of the app, the latest first. */
    private static final List<SearchedAddress> recentSearches = new ArrayList<>();

    private View fragmentView;
    private ZCComponent zcComponent;
    private ZCReport zcReport;
    private GoogleMap googleMap;
    private final List<MarkerOptions> markerOptionsList = new ArrayList<>();
    private final List<ZCRecord> markerRecords = new ArrayList<>();
    private MCLocation mLocation;

    private View searchLayout;
    private EditText searchEditText;
    private ListView recentSearchesListView;
    private AdapterForMapViewRecentSearches recentSearchesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_google_map_view, container, false);
        zcComponent = isInlineView ? dummyZCComponent : ZOHOCreator.INSTANCE.getCurrentComponent();
        zcReport = dummyZCReport;
        SupportMapFragment mapFragment = new SupportMapFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.mapViewContainer, mapFragment).commit();
        // Android calls back once the map is ready, on the main thread.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        openRecordOfMarker((Integer) marker.getTag());
                    }
                });
                moveCameraToMapCentre();
                drawMarkers();
            }
        });
        setUpSearch();
        // The report comes fetched (IS_VIEW_ALREADY_FETCHED) or not yet (the API v1 path, or a
        // map that needs the device's place): a map of its own place is fetched at once, one of
        // the device's place once that is known. A page finds the place of the maps it holds and
        // calls loadMap.
        if (zcReport != null) {
            setMarkers();
        } else if (zcComponent.isCustomLocation()) {
            loadMap();
        } else if (!isInlineView) {
            loadMapAtCurrentLocation();
        }
        return fragmentView;
    }

    /**
     * One marker a record that has a location: the report sends a record's coordinates as
     * zc-latitude and zc-longitude, and a record without them is read as 0, 0.
     */
    private void setMarkers() {
        markerOptionsList.clear();
        markerRecords.clear();
        for (ZCRecord record : ZCViewUtil.getRecords(zcReport)) {
            if (record.getLatitude() != 0 || record.getLongitude() != 0) {
                markerOptionsList.add(new MarkerOptions().position(new LatLng(record.getLatitude(), record.getLongitude()))
                        .title(record.getPrimaryDisplay(null)));
                markerRecords.add(record);
            }
        }
        drawMarkers();
    }

    private void drawMarkers() {
        if (googleMap == null) {
            return;
        }
        googleMap.clear();
        for (int i = 0; i < markerOptionsList.size(); i++) {
            googleMap.addMarker(markerOptionsList.get(i)).setTag(i);
        }
    }

    /**
     * The map's centre, with the zoom at which its radius fills about the width of a phone's
     * screen: at zoom z the earth's 40,075 km span 256 * 2^z dp, so a circle of r km fits 360 dp at
     * z = log2(28,180 / r).
     */
    private void moveCameraToMapCentre() {
        double radius = Double.parseDouble(zcComponent.getMapRadius());
        // unit 1 is kilometres, else miles
        double radiusInKm = zcComponent.getDistanceUnit() == 1 ? radius : radius * 1.609;
        float zoom = (float) (Math.log(28180 / radiusInKm) / Math.log(2));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(zcComponent.getLatitude(), zcComponent.getLongitude()), zoom));
    }

    /** What the map's markers show: their positions and titles, in the order of the records. */
    public List<MarkerOptions> getMarkerOptionsList() {
        return markerOptionsList;
    }

    /**
     * Opens the record of the marker whose title was tapped with the report's on-tap action (its
     * detail).
     */
    public void openRecordOfMarker(int markerIndex) {
        ZCRecord record = markerRecords.get(markerIndex);
        ZCRecordAction onTapAction = zcReport.getQuickViewOnTapRecordAction();
        if (onTapAction == null || onTapAction.getActions() == null || onTapAction.getActions().isEmpty()) {
            return;
        }
        int position = ZCViewUtil.getRecords(zcReport).indexOf(record);
        ZCViewUtil.executeAction(mActivity, this, onTapAction.getActions().get(0), record, position, -1, -1, null, zcReport, false, this);
    }

    /**
     * The search icon widens into the search box, with the recent searches below it; the address
     * typed is looked up when the keyboard's search key is pressed.
     */
    private void setUpSearch() {
        searchLayout = fragmentView.findViewById(R.id.locationSearchLayout);
        searchEditText = (EditText) fragmentView.findViewById(R.id.searchEditText);
        recentSearchesListView = (ListView) fragmentView.findViewById(R.id.lstview_recent_searches);
        recentSearchesAdapter = new AdapterForMapViewRecentSearches(mActivity, new ArrayList<SearchedAddress>(), true);
        recentSearchesListView.setAdapter(recentSearchesAdapter);
        fragmentView.findViewById(R.id.searchIconImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearch(true);
            }
        });
        fragmentView.findViewById(R.id.searchCancelTxtView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearch(false);
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                searchAddress(textView.getText().toString());
                return true;
            }
        });
        recentSearchesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToAddress((SearchedAddress) parent.getItemAtPosition(position));
            }
        });
    }

    private void showSearch(boolean show) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchLayout.getLayoutParams();
        int fullWidth = fragmentView.getWidth() - params.leftMargin - params.rightMargin;
        int iconWidth = fragmentView.findViewById(R.id.searchIconImg).getWidth();
        ResizeWidthAnimation animation = new ResizeWidthAnimation(searchLayout, show ? fullWidth : iconWidth);
        animation.setDuration(300);
        searchLayout.startAnimation(animation);
        searchEditText.setVisibility(show ? View.VISIBLE : View.GONE);
        fragmentView.findViewById(R.id.searchCancelTxtView).setVisibility(show ? View.VISIBLE : View.GONE);
        recentSearchesAdapter.updateSearchedAddressList(recentSearches);
        recentSearchesListView.setVisibility(show && !recentSearches.isEmpty() ? View.VISIBLE : View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            searchEditText.requestFocus();
            inputMethodManager.showSoftInput(searchEditText, 0);
        } else {
            searchEditText.setText("");
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /** The device's geocoder finds the address, off the main thread. */
    private void searchAddress(final String address) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return ZCBaseUtil.getLatLongFromGeocoder(address);
            }

            @Override
            protected void onPostExecute(String latLong) {
                if (!isAdded()) {
                    return;
                }
                if (latLong.isEmpty()) {
                    ZCToast.makeText(mActivity, getString(R.string.form_addressfield_label_mapserviceunabletofindaddress), Toast.LENGTH_SHORT).show();
                    return;
                }
                SearchedAddress searchedAddress = new SearchedAddress();
                searchedAddress.setDisplayAddress(address);
                searchedAddress.setLat(Double.parseDouble(latLong.split(",")[0].trim()));
                searchedAddress.setLon(Double.parseDouble(latLong.split(",")[1].trim()));
                goToAddress(searchedAddress);
            }
        }.execute();
    }

    private void goToAddress(SearchedAddress searchedAddress) {
        for (int i = recentSearches.size() - 1; i >= 0; i--) {
            if (recentSearches.get(i).getDisplayAddress().equals(searchedAddress.getDisplayAddress())) {
                recentSearches.remove(i);
            }
        }
        recentSearches.add(0, searchedAddress);
        showSearch(false);
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(searchedAddress.getLat(), searchedAddress.getLon())));
        }
    }

    /**
     * Fetches the report again around the component's place (the page or the device gave it) and
     * puts its records on the map.
     */
    @Override
    public void loadMap() {
        new ReportFetchTask(mActivity, zcComponent, new ReportFetchTask.TaskInvokerInterface() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadSuccess(ZCReport report) {
                zcReport = report;
                if (isAdded() && zcReport != null) {
                    if (googleMap != null) {
                        moveCameraToMapCentre();
                    }
                    setMarkers();
                }
            }

            @Override
            public void onLoadFailure(ZCException exception) {
                if (isAdded()) {
                    ZCToast.makeText(mActivity, exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /** With the location permission, the device's first fix becomes the map's place. */
    private void loadMapAtCurrentLocation() {
        // 102: the location permissions; the answer comes to onRequestPermissionsResult
        if (!AppPermissionsUtil.checkAppPermission(mActivity, this, 102, 209, true)) {
            return;
        }
        mLocation = new MCLocation(mActivity);
        mLocation.startLocationUpdates(new MCLocation.MCLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                mLocation.removeLocationListener(this);
                zcComponent.setLatitude(location.getLatitude());
                zcComponent.setLongitude(location.getLongitude());
                loadMap();
            }

            @Override
            public void onMockLocationEnabled() {
                mLocation.removeLocationListener(this);
                MCLocation.showAlertDialogForDisablingMockLocation(mActivity, -1);
            }

            @Override
            public void onLocationRequestStart() {
            }

            @Override
            public void onGPSEnableRequestCanceled() {
            }

            @Override
            public void onStopLocationUpdates() {
            }

            @Override
            public void onConnectionFailed() {
            }

            @Override
            public void onLocationUnAvailable() {
            }
        }, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 209 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadMapAtCurrentLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocation != null) {
            mLocation.stopLocationUpdates(false);
        }
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    @Override
    public void reloadComponent() {
        loadMap();
    }

    @Override
    public ZCReport getZCView() {
        return zcReport;
    }

    @Override
    public ZCComponent getZCComponent() {
        return zcComponent;
    }

    @Override
    public String getTypeConstantForIntent() {
        return "VIEW";
    }

    @Override
    public View getViewToBeFrontForPrint() {
        return fragmentView;
    }

    @Override
    public void handleScriptRefresh(List<ZCOpenUrl> openUrlList) {
        loadMap();
    }
}
