/*
 * Records geo points for one project. onCreate loads the project whose id comes in the "pid"
 * extra. It then asks the fused location provider for high-accuracy fixes every 3 seconds. Each
 * fix lands in the shared loc field, and updateResult shows it as latitude, longitude and
 * elevation. Save stores loc with the trimmed, upper-cased title through DBHandler. Map stops
 * updates, opens MapAct for a result and sets isMapLocation, so onResume keeps updates off and
 * onActivityResult puts the picked coordinates into loc until the next save restarts updates.
 */
package net.quasavia.geo;

import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class AddPoint extends AppCompatActivity {

    private TextView project ,desc ,title ,titleText ,currentText ,latTit ,lngTit ,elevationTit;
    private TextView lat ,lng ,elevation;
    private Button save ,map ,back;
    private Typeface fonts;
    private DBHandler db;
    private Cursor cur;
    /**
     * pid is the project id exactly as passed in the intent. DBHandler parses it with
     * Integer.parseInt, so it must be a decimal integer string.
     */
    private String pid ,pName;

    private GoogleApiClient googleApiClient=null;

    private FusedLocationProviderClient locationProvider;
    private Task<LocationSettingsResponse> task;
    private LocationServices locationServices;
    private SettingsClient settingsClient;
    private LocationCallback locationCallback;
    private LocationSettingsRequest.Builder locationRequestBuilder;
    private LocationRequest locationRequest;
    /**
     * Holds the latest position from the cached lookup, the periodic callback or a map pick,
     * whichever wrote last. It stays null until one of them arrives, and Save will not store a
     * point while it is null.
     */
    private Location loc=null;
    /**
     * True from a press of Map until the next press of Save. While it is true, onResume does not
     * restart updates, so the next fix cannot replace the picked position.
     */
    private boolean isMapLocation=false;
    private AdView bannerAd;
    private InterstitialAd fullAd;
    private boolean finish;
    private AdRequest requestBanner ,requestFullAd;
    private int count=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_point);

        // Without Play services the method returns after the error dialog, before any view lookup
        // or listener is set, so the buttons do nothing. locationProvider then stays null, which
        // onPause and onResume check for.
        boolean isAvailable=isGoogleApiAvailable();
        if(!isAvailable){
            Toast.makeText(getApplicationContext() ,"Not Location Services Available" ,Toast.LENGTH_SHORT).show();
            return;
        }

        // Any exception in the setup below is printed and stops setup at that step, so the later
        // listeners are never set.
        try{
            project=findViewById(R.id.add_point_project_name);
            desc=findViewById(R.id.add_point_desc);
            titleText=findViewById(R.id.add_point_title_text);
            title=findViewById(R.id.add_point_title);
            currentText=findViewById(R.id.add_point_current_text);
            latTit=findViewById(R.id.add_point_lat_text);
            lngTit=findViewById(R.id.add_point_lng_text);
            elevationTit=findViewById(R.id.add_point_elevation_text);
            lat=findViewById(R.id.add_point_lat);
            lng=findViewById(R.id.add_point_lng);
            elevation=findViewById(R.id.add_point_elevation);
            save=findViewById(R.id.add_point_save);
            map=findViewById(R.id.add_point_map);
            back=findViewById(R.id.add_point_back);

            fonts=Typeface.createFromAsset(getAssets() ,"font.ttf");
            project.setTypeface(fonts);
            desc.setTypeface(fonts);
            title.setTypeface(fonts);
            titleText.setTypeface(fonts);
            currentText.setTypeface(fonts);
            lat.setTypeface(fonts);
            latTit.setTypeface(fonts);
            lngTit.setTypeface(fonts);
            lng.setTypeface(fonts);
            elevation.setTypeface(fonts);
            elevationTit.setTypeface(fonts);
            save.setTypeface(fonts);
            back.setTypeface(fonts);


            Intent intent=getIntent();
            // If the extra is missing or not numeric, selectProject throws and setup stops in the
            // outer catch.
            pid=intent.getStringExtra("pid");

            bannerAd= findViewById(R.id.add_points_bannar);
            requestBanner = new AdRequest.Builder().build();
            bannerAd.loadAd(requestBanner);

            finish=false;
            fullAd=new InterstitialAd(this);
            fullAd.setAdUnitId(getString(R.string.full_ad));
            fullAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed(){
                    createFullAd();
                }
            });
            createFullAd();


            db=new DBHandler(this);
            cur=db.selectProject(pid);
            // If no project row matches, the project name stays blank.
            if(cur.getCount()>0){
                cur.moveToFirst();
                pName=cur.getString(cur.getColumnIndexOrThrow(DBTable.TITLE));
                project.setText(pName);
            }
            cur.close();

            fonts=Typeface.createFromAsset(getAssets() ,"font.ttf");

            db=new DBHandler(this);

            locationProvider= LocationServices.getFusedLocationProviderClient(this);

            locationRequest=LocationRequest.create();
            // Fixes are requested every 3000 ms and accepted no faster than that, at the
            // provider's highest accuracy.
            locationRequest.setInterval(3000);
            locationRequest.setFastestInterval(3000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            LocationSettingsRequest.Builder builder=new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            // Checks whether the device's location settings can serve this request. The answer
            // comes back later on the listeners below, which are tied to this activity and removed
            // when it stops.
            Task<LocationSettingsResponse> task=LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
            task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                }
            });
            task.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Only a resolvable failure can open a settings prompt. Any other failure is
                    // ignored, and location updates are still requested below.
                    if(e instanceof ResolvableApiException){
                        try {
                            ResolvableApiException apiException= (ResolvableApiException) e;
                            // Opens the system prompt for turning on location, with request code
                            // 77. onActivityResult asks for a map pick again only for the map's
                            // code 22.
                            apiException.startResolutionForResult(AddPoint.this ,77);
                            Toast.makeText(getApplicationContext()," Try failure listener",Toast.LENGTH_SHORT).show();
                        }catch (IntentSender.SendIntentException sE){
                            Toast.makeText(getApplicationContext()," Catch failure listener",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // When a batch of fixes arrives, only the newest one is kept in loc and shown at once.
            locationCallback=new LocationCallback(){
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    if(locationResult==null){
                        return;
                    }
                    loc=locationResult.getLastLocation();
                    updateResult();
                }
            };

            try{
                // The cached last known position is shown first, usually before the first periodic
                // fix. It can be null, which sets loc to null and leaves the fields unchanged.
                Task<Location> locTask=locationProvider.getLastLocation();
                locTask.addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        loc=location;
                        updateResult();
                    }
                });
                // A null looper delivers callbacks on the calling thread, here the main thread.
                // Without location permission both calls throw SecurityException, which is
                // printed, and no fixes arrive.
                locationProvider.requestLocationUpdates(locationRequest ,locationCallback ,null);
            }catch (SecurityException e){
                e.printStackTrace();
            }

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty title, or one of spaces only, is rejected.
                    if(title.getText().toString().trim().equals("")){
                        Toast.makeText(getApplicationContext() ,"Please Enter Point Title",Toast.LENGTH_SHORT).show();
                        title.requestFocus();
                    }else{
                        if(loc==null){
                            Toast.makeText(getApplicationContext() ,"Location Null",Toast.LENGTH_SHORT).show();
                        }else{
                            // For example, a title of " well 3 " is stored as "WELL 3". The field
                            // is cleared only after an insert, so when loc is null the typed title
                            // stays.
                            db.insertPoint(pid ,title.getText().toString().trim().toUpperCase() ,loc);
                            Toast.makeText(getApplicationContext() ,"Geo Point Saved" ,Toast.LENGTH_SHORT).show();
                            title.setText("");
                            title.requestFocus();
                        }
                    }
                    // Saving after a map pick ends the pick: live updates start again, and the
                    // next fix replaces the picked position.
                    if(isMapLocation) {
                        try {
                            locationProvider.requestLocationUpdates(locationRequest, locationCallback, null);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                    isMapLocation=false;
                    finish=false;
                    // The interstitial is offered on presses 6, 12, 18 and so on, counting
                    // rejected presses, and only if one has finished loading. Otherwise that turn
                    // passes without an ad.
                    if(count%6==0&&fullAd.isLoaded()){
                        fullAd.show();
                    }
                    count++;
                }
            });

            map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Updates stop before MapAct opens, so no fix that arrives meanwhile
                        // overwrites loc.
                        locationProvider.removeLocationUpdates(locationCallback);
                        Intent intent=new Intent(AddPoint.this ,MapAct.class);
                        if(loc!=null){
                            intent.putExtra("lat",loc.getLatitude());
                            intent.putExtra("lng",loc.getLongitude());
                            intent.putExtra("title",title.getText().toString());
                        }
                        startActivityForResult(intent ,22);
                    }catch (SecurityException e){
                        e.printStackTrace();
                    }
                    isMapLocation=true;
                }
            });

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. For any other status it shows the
     * library's error dialog for that status, with request code 0, and returns false.
     */
    public boolean isGoogleApiAvailable(){
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if(status != ConnectionResult.SUCCESS) {
            googleApiAvailability.getErrorDialog(this, status, 0).show();
            return false;
        }
        return true;
    }

    /**
     * Handles the result of both the settings prompt and the map, because the coordinate branch
     * does not check the request code. Any returned intent with a nonzero "lat" replaces loc's
     * latitude and longitude. A null intent from the map shows a hint to pick again, and the
     * fields are refreshed in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            if(data!=null) {
                // A latitude of exactly 0, the equator, is treated as "no selection" and leaves
                // loc unchanged. A pick made before any fix arrived becomes the location.
                double lat = data.getDoubleExtra("lat", 0);
                double lng = data.getDoubleExtra("lng", 0);
                if(lat!=0) {
                    // A location created here has altitude 0.0. So a pick of 12.5, 40.1 made
                    // before any fix shows and saves an elevation of 0.0.
                    if(loc==null) loc=new Location("map");
                    loc.setLatitude(lat);
                    loc.setLongitude(lng);
                }
            }else if(requestCode==22){
                Toast.makeText(getApplicationContext(),"Reselect Location On Map And Press OK" ,Toast.LENGTH_SHORT).show();
            }
            updateResult();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Updates stop whenever the screen is not in the foreground. Without Play services
            // there is no provider.
            if(locationProvider!=null)
            locationProvider.removeLocationUpdates(locationCallback);
        }catch (SecurityException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Updates restart only when no map pick is pending and there is a provider.
            if(!isMapLocation&&locationProvider!=null)
            locationProvider.requestLocationUpdates(locationRequest, locationCallback, null);
        }catch (SecurityException e){
            e.printStackTrace();
        }
    }

    /**
     * Each value is shown as Java's default double text, for example 12.5, 40.1 and 0.0. When loc
     * is null the fields keep their previous text.
     */
    public void updateResult(){
        if(loc!=null){
            lat.setText(""+loc.getLatitude());
            lng.setText(""+loc.getLongitude());
            elevation.setText(""+loc.getAltitude());
        }
    }

    /**
     * Starts loading a new interstitial ad. An interstitial that has been shown must be loaded
     * again before it can show a second time, which is why onAdClosed calls this.
     */
    public void createFullAd(){
        requestFullAd = new AdRequest.Builder().build();
        fullAd.loadAd(requestFullAd);
        if(finish){
            finish();
        }
    }
}
