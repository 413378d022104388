/*
 * Shows one point on a satellite map, lets the user move it by tapping, and hands the chosen
 * position back to the caller. onCreate reads the lat, lng and title extras, asks for the map
 * asynchronously and checks the device location settings. onMapReady then draws the starting
 * marker and installs the tap handler. Each tap writes the new coordinates into the shared
 * sendDataBack intent, which both the OK button and the back key return with RESULT_OK. Banner and
 * interstitial ads load alongside, and each closed interstitial starts a fresh load.
 */
package net.quasavia.geo;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class MapAct extends FragmentActivity implements OnMapReadyCallback {

    // Variables
    private GoogleMap mMap;
    /**
     * Checked by createFullAd after each ad load; when true, the activity finishes.
     */
    private boolean finish;
    private double lat;
    private double lng;
    private String title = "";
    private LatLng latLng;
    private Button ok;
    /**
     * Result intent kept for the whole screen. It only gains lat and lng extras once the map is
     * tapped, so returning without a tap hands back an intent with no coordinates.
     */
    private Intent sendDataBack;
    private LocationCallback locCallback;
    private FusedLocationProviderClient locClient;
    private LocationRequest locRequest;

    // ads
    private AdView bannerAd;
    private InterstitialAd fullAd;
    private AdRequest requestBanner;
    private AdRequest requestFullAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        ok = findViewById(R.id.map_ok);
        sendDataBack = new Intent();

        //ads
        finish = false;
        bannerAd = findViewById(R.id.act_map_bannar);
        requestBanner = new AdRequest.Builder().build();
        bannerAd.loadAd(requestBanner);

        fullAd = new InterstitialAd(this);
        fullAd.setAdUnitId(getString(R.string.full_ad));
        // Each close calls createFullAd, which requests the next interstitial.
        fullAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                createFullAd();
            }
        });
        createFullAd();

        try{
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);

            // Missing extras default to 0, so without them the marker starts at latitude 0,
            // longitude 0. A missing title leaves title null.
            lat = getIntent().getDoubleExtra("lat", 0);
            lng = getIntent().getDoubleExtra("lng", 0);
            title = getIntent().getStringExtra("title");
            latLng = new LatLng(lat, lng);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK, sendDataBack);
                    finish();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

        // gps
        locClient = LocationServices.getFusedLocationProviderClient(this);

        locRequest = LocationRequest.create();
        locRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates every 10 s (10 * 1000 ms) and no faster than every 5 s. Here the request is
        // passed to the settings check below.
        locRequest.setInterval(10 * 1000);
        locRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only resolvable failures get a system prompt, started with request code 77;
                // other failures are ignored.
                if(e instanceof ResolvableApiException){
                    ResolvableApiException res = (ResolvableApiException) e;
                    try {
                        res.startResolutionForResult(MapAct.this, 77);
                        Toast.makeText(getApplicationContext(), " Try failure listener", Toast.LENGTH_SHORT).show();
                    } catch (IntentSender.SendIntentException ee) {
                        Toast.makeText(getApplicationContext(), " Catch failure listener", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            mMap = googleMap;
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE); // Map Type

            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            // Zoom is set first. The later newLatLng animation moves the camera without changing
            // zoom, so the point shows at level 17.
            mMap.moveCamera(CameraUpdateFactory.zoomTo(17));

            mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.addMarker(new MarkerOptions().position(latLng).title(title));

            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(final LatLng clickLatLng) {
                    latLng = clickLatLng;
                    // Clearing first keeps a single marker on the map, the one at the last tap.
                    mMap.clear();
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                    mMap.addMarker(new MarkerOptions().position(latLng).title(title));
                    // Each tap overwrites these extras, so the last tap before OK or back is the
                    // position returned.
                    sendDataBack.putExtra("lat", latLng.latitude);
                    sendDataBack.putExtra("lng", latLng.longitude);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void createFullAd() {
        requestFullAd = new AdRequest.Builder().build();
        fullAd.loadAd(requestFullAd);
        if(finish){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity, so back returns the same result as OK.
        setResult(RESULT_OK, sendDataBack);
        super.onBackPressed();
    }
}
