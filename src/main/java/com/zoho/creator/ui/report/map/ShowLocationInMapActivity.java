/*
 * Shows one address on a Google map. The address text and a latitude/longitude string come from
 * the intent. Once the map fragment delivers its map, a Handler waits one second and then animates
 * the camera to the point over 1.5 seconds. It then adds a marker 1.5 seconds after that, so the
 * marker lands as the camera arrives. onDestroy clears the Handler's pending steps. If Google Play
 * services are not available, onCreate stops before setting any content.
 */
package com.zoho.creator.ui.report.map;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCToast;

public class ShowLocationInMapActivity extends ZCBaseActivity{
	/**
	 *  Google Map reference
	 */
	private GoogleMap mapboxMap;  
	
	/**
	 * MapView container
	 */
	private LinearLayout mapviewContainer;
	
	/**
	 * Latitude and longitude object
	 */
	LatLng latLng = null;


	String displayAddress = "";
    private ZCCustomTextView mapAddressText;
    /**
     * This is created only once the map is ready. Before that it is null, which is why onDestroy
     * checks it.
     */
    private Handler handler;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the views created
        // later use the app's theme color.
        ZCApplication application = ZOHOCreator.INSTANCE.getCurrentApplication();
        if(application != null) {
            ZCBaseUtil.setTheme(application.getThemeColor(),this);
        }
		super.onCreate(savedInstanceState);
        boolean isPlayServicesAvailable = ZCBaseUtil.isGooglePlayServicesAvailable(this, getResources().getString(R.string.common_message_unabletoloadmap));
        // Returning here leaves the activity with no content view, toolbar or map.
        if (!isPlayServicesAvailable) {
            return;
        }
		setContentView(R.layout.activity_mapview_plot_address);
        mapviewContainer = (LinearLayout) findViewById(R.id.mapviewContainer);
        View mapLayout = getLayoutInflater().inflate(R.layout.google_map_layout,null);
        mapviewContainer.addView(mapLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, getResources().getString(R.string.mapview_label_selectaddress));
        setListenerForToolbarButtons(toolbar);
        displayAddress = getIntent().getStringExtra("DISPLAY_ADDRESS");
        String latlngStr = getIntent().getStringExtra("ADDRESS_LAT_LNG");
        // The extra must hold latitude and longitude joined by "--zc--". For example,
        // "12.9--zc--80.2" gives 12.9 and 80.2. A missing extra, a missing separator or a
        // non-numeric part throws an exception here.
        String lat = latlngStr.split("--zc--")[0];
        String lng = latlngStr.split("--zc--")[1];
        latLng = new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
        RelativeLayout addressLayout = (RelativeLayout) findViewById(R.id.relLayoutmapAddrTitle);
        mapAddressText = (ZCCustomTextView) findViewById(R.id.mapAddressText);
        // Concatenating with "" turns a missing display address into the text "null" rather than
        // throwing.
        mapAddressText.setText(""+displayAddress);
        initializeMap();
	}
	
	/**
	 * To initialize the map view
	 */
	
	private void initializeMap(){
		// The fragment with ID mapView comes from google_map_layout, which was added to the
		// container in onCreate. It must exist before this runs.
		SupportMapFragment mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map) {
				mapboxMap = map;
				// On a null map only a toast is shown, and no camera move or marker is scheduled.
				if (mapboxMap == null) {
					ZCToast.makeText(ShowLocationInMapActivity.this.getApplicationContext(), getResources().getString(R.string.mapview_message_unabletocreatemaps), Toast.LENGTH_SHORT).show();
				} else {
					handler = new Handler();
					// This waits 1000 ms after the map is ready before moving the camera.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setAddress();
						}
					}, 1000);
				}
			}
		});
	}

	/**
	 * The camera ends at zoom 17 with bearing and tilt 0, giving a close, north-up, top-down view
	 * of the point.
	 */
	private void setAddress() {
		if(mapboxMap != null){
			CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
            cameraPositionBuilder.target(latLng);
            cameraPositionBuilder.zoom(17);
            cameraPositionBuilder.bearing(0);
            cameraPositionBuilder.tilt(0);
            final CameraPosition cameraPosition = cameraPositionBuilder.build();
            mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),1500, null);
    		// The 1500 ms delay matches the camera animation's duration, so the marker appears
    		// once the camera has reached the point.
    		handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.position(latLng);
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_record_location));
					mapboxMap.addMarker(markerOptions);
				}
			}, 1500);
		}
	}
	
    /**
     * The toolbar must contain the backCancelActionLayout view, which acts as the back button.
     */
    public void setListenerForToolbarButtons(Toolbar toolbar){
        if(toolbar != null){
            RelativeLayout backLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }


	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	 
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	 
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Removing every pending callback stops a camera move or marker step from running
			// after the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	
	@Override
	public void onLowMemory () {
		super.onLowMemory();	
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean oldIsCurrentOfflineMode, boolean newIsCurrentOfflineMode) {
		
	}
	
  
}
