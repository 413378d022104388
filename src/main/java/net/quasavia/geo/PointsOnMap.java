/*
 * Shows every point of one project as a marker on a satellite map. onCreate reads the project id
 * from the pid extra, queries the project's points into a cursor and requests the map. onMapReady
 * then walks that cursor, parses each lat and lng string, adds a marker per row and centres on the
 * last one. The cursor stays open until onDestroy. The screen also loads banner and interstitial
 * ads and runs the same location-settings check as MapAct.
 */
package net.quasavia.geo;

import android.content.IntentSender;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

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

public class PointsOnMap extends AppCompatActivity implements OnMapReadyCallback{

    // GUI
    private SupportMapFragment map;
    private Button ok;
    /**
     * Holds the project's points from selectProjectPoints; opened in onCreate and read later in
     * onMapReady.
     */
    private Cursor cur;

    // Vars
    private DBHandler db;
    private String pid;
    private double lat;
    private double lng;
    private String latS;
    private String longS;
    private String title;
    /**
     * Starts at (0, 0) so the empty-project branch of onMapReady has a position to show.
     */
    private LatLng latLng;
    private LocationCallback locCallback;
    private FusedLocationProviderClient locClient;
    private LocationRequest locRequest;
    /**
     * Checked by createFullAd after each ad load; when true, the activity finishes.
     */
    private boolean finish;

    // ads
    private AdView bannerAd;
    private InterstitialAd fullAd;
    private AdRequest requestBanner;
    private AdRequest requestFullAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_on_map);

        bannerAd = findViewById(R.id.points_map_bannar);
        requestBanner = new AdRequest.Builder().build();
        bannerAd.loadAd(requestBanner);

        latLng = new LatLng(0, 0);

        finish = false;
        fullAd = new InterstitialAd(this);
        fullAd.setAdUnitId(getString(R.string.full_ad));
        fullAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                createFullAd();
            }
        });
        createFullAd();
        // A failure here is only printed. Because the query runs before getMapAsync, a failed
        // query means onMapReady is never requested.
        try{
            pid = getIntent().getStringExtra("pid");
            db = new DBHandler(this);
            cur = db.selectProjectPoints(pid);

            ok = findViewById(R.id.points_map_ok);
            map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.points_map);
            map.getMapAsync(this);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without setting a result, so ProjectPoints receives null data and
                    // only refreshes its list.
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
        // Interval 10 s, fastest 5 s (values in ms). Here the request is passed to the settings
        // check below.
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
                // Resolvable failures open the system prompt under request code 77; other failures
                // are dropped.
                if(e instanceof ResolvableApiException){
                    ResolvableApiException res = (ResolvableApiException) e;
                    try {
                        res.startResolutionForResult(PointsOnMap.this, 77);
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
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE); // Map Type

            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setAllGesturesEnabled(true);

            // Zoom 15 is set before any pan, and the later newLatLng animation keeps it.
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            // Clears the map before drawing so only this cursor's markers show.
            googleMap.clear();
            // draw all points on the map
            if (cur.getCount() > 0) {
                // Rewinds the cursor, so each map-ready call draws from the first row.
                cur.moveToFirst();
                while (cur.isAfterLast() == false) {

                    latS = cur.getString(cur.getColumnIndexOrThrow("lat"));
                    longS = cur.getString(cur.getColumnIndexOrThrow("lng"));
                    title = cur.getString(cur.getColumnIndexOrThrow("title"));
                    // Coordinates are stored as text. A value that is not a number throws here,
                    // the catch ends the loop, and the markers already added stay.
                    lat = Double.parseDouble(latS);
                    lng = Double.parseDouble(longS);
                    latLng = new LatLng(lat, lng);

                    googleMap.addMarker(new MarkerOptions().position(latLng).title(title));

                    cur.moveToNext();
                }
                // The camera centres on the last row's point, since latLng holds the loop's final
                // value.
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
            }else{
                // With no points, latLng is still (0, 0) from onCreate, so one marker goes at that
                // spot with a null title.
                googleMap.addMarker(new MarkerOptions().position(latLng).title(title));
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onMapReady may read the cursor at any time before the screen ends.
        if(cur != null) cur.close();
    }

    /**
     * Requests the next interstitial. It runs once at start and again each time one closes.
     */
    public void createFullAd() {
        requestFullAd = new AdRequest.Builder().build();
        fullAd.loadAd(requestFullAd);
        if(finish){
            finish();
        }
    }
}
