/*
 * Shows the saved projects from a database in a list, opens a screen to add a project or to view
 * one project's points, and asks for location permissions on startup when they are missing. It
 * also shows a banner ad and a full-screen ad. Every way out of the screen goes through the shared
 * finish flag and createFullAd: an exit sets finish, then shows the full-screen ad when one is
 * loaded. Closing that ad calls createFullAd, which loads the next ad and ends the activity only
 * if finish is true. When no ad is loaded, some exits call finish() at once.
 */
package net.quasavia.geo;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Projects extends AppCompatActivity {

    private DBHandler db;
    private TextView projects,projStartText;
    private ListView projectsList;
    private Button add,back;
    /**
     * The order matters: index 0 is coarse and index 1 is fine, and the rationale check,
     * isPermissionGranted and the grant results are all read by these positions.
     */
    private String[] permissions = {ACCESS_COARSE_LOCATION,ACCESS_FINE_LOCATION};
    private CustomListAdapter adapter;
    /**
     * Owned by this activity: updateList replaces it and onDestroy closes the last one.
     */
    private Cursor cur;
    private Typeface fonts;
    private AdView bannerAd;
    private AdRequest requestBanner,requestFullAd;
    private InterstitialAd fullAd;
    /**
     * When finish is true, the next createFullAd call (after an ad closes) ends the activity;
     * every path that shows the ad sets it first.
     */
    private boolean finish,permissionGranted = false;
    private AlertDialog.Builder builder,informBuilder,permissionBuilder;
    private AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projects);
        // The ads SDK is set up before either ad is requested below.
        MobileAds.initialize(this,getString(R.string.app_id));
        //initialize the font style
        this.fonts = Typeface.createFromAsset(this.getAssets(), "font.ttf");
        // The handler must exist before updateList runs further down, since that reads the project
        // rows from it.
        db = new DBHandler(this);

        //initialize the widgets
        projects = findViewById(R.id.project_text);
        projStartText = findViewById(R.id.proj_start_text);
        projectsList = findViewById(R.id.project_list);
        add = findViewById(R.id.proj_add);
        back = findViewById(R.id.proj_back);

        //set the style font to the widgets
        projects.setTypeface(fonts);
        projStartText.setTypeface(fonts);
        add.setTypeface(fonts);
        back.setTypeface(fonts);

        //initialize the banner ads
        bannerAd = findViewById(R.id.projects_bannar_ad);
        requestBanner = new AdRequest.Builder().build();
        bannerAd.loadAd(requestBanner);

        //load the full screen ad
        finish = false;
        fullAd = new InterstitialAd(this);
        fullAd.setAdUnitId(this.getString(R.string.full_ad)); //set the main ad
        // Each time the full-screen ad is dismissed, a new one is loaded and a pending exit is
        // carried out.
        fullAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                createFullAd();
            }
        });
        // The first load happens while finish is false, so it only preloads and never ends the
        // activity.
        createFullAd();


        //set list content
        updateList();

        //listener on the back button
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is set before show so that closing the ad ends the activity; with no ad
                // ready the activity ends directly.
                finish = true;
                if(fullAd.isLoaded()){
                    fullAd.show();
                }else{
                    finish();
                }
            }
        });
        //listener on the add button
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start the AddProject java class
                Intent intent = new Intent(getApplicationContext(),AddProject.class);
                // The request code is not checked on return; onActivityResult reloads the list for
                // any code, so a newly added project appears.
                startActivityForResult(intent,11);
            }
        });

        //set clickListener to load the points of every project
        projectsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //get the id of the selected project
                Intent intent = new Intent(getApplicationContext(), ProjectPoints.class);
                // The project id is read from a TextView in the tapped row and passed as a string
                // extra named "pid".
                TextView idText = view.findViewById(R.id.id);
                intent.putExtra("pid",idText.getText().toString());
                //pass the selected project id to the ProjectPoints activity
                startActivityForResult(intent, 12);

            }
        });

        Resources res = getResources();

        //build the Alert dialog
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        // Choices are matched by position (0 to 3) in the backdialog array, so reordering that
        // array changes which action runs.
        builder.setItems(res.getStringArray(R.array.backdialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){//Rate Us
                    //go to the url of the app in playstore
                    String appPackageName = getPackageName();
                    // The store app's URI is tried first; if no app can handle it,
                    // ActivityNotFoundException is caught and the web page is opened instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }else if(which == 1){ // More Apps
                    //go to the url of my apps in playstore
                    try{
                        Intent apps = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://search?q=sample studio"));
                        startActivity(apps);
                    }catch(ActivityNotFoundException exc){
                        Intent apps = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=Sample Studio"));
                        startActivity(apps);
                    }
                }else if(which == 2){//By Us
                    //go to the by us site
                    try{
                        Intent apps = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://apps-site.example/?id=24"));
                        startActivity(apps);
                    }catch(ActivityNotFoundException exc){
                        Intent apps = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://apps-site.example/?id=24"));
                        startActivity(apps);
                    }
                }else if(which == 3){//exit
                    finish = true;
                    if(fullAd.isLoaded()){
                        fullAd.show();
                    }else{
                        finish();
                    }
                }
            }
        });
        // "Yes" takes the same exit path as the fourth list item.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //exit the app
                finish = true;
                if(fullAd.isLoaded()){
                    fullAd.show();
                }else{
                    finish();
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "No" keeps the screen open: with finish false, closing the shown ad only loads
                // the next one.
                finish = false;
                if(fullAd.isLoaded()){
                    fullAd.show();
                }
            }
        });
        dialog = builder.create();

        //build the inform Dialog
        if(Build.VERSION.SDK_INT >= 21){
            informBuilder = new AlertDialog.Builder(this,android.R.style.Theme_Material_Dialog_Alert);
            permissionBuilder = new AlertDialog.Builder(this,android.R.style.Theme_Material_Dialog_Alert);
        }else{
            informBuilder = new AlertDialog.Builder(this);
            permissionBuilder = new AlertDialog.Builder(this);
        }
        informBuilder.setMessage("Would You Like To Grant Permissions For the Proper Work Of This Application Please");
        permissionBuilder.setMessage("For The Proper Work Of This Application Permission Should Be Grant Please");
        informBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the system says a rationale is due for either permission, the second dialog
                // explains it and its "Grant" button makes the request; otherwise both permissions
                // are requested directly.
                if ((ActivityCompat.shouldShowRequestPermissionRationale(Projects.this, permissions[0]) || (ActivityCompat.shouldShowRequestPermissionRationale(Projects.this, permissions[1])))) {
                    permissionBuilder.create().show();
                } else {
                    ActivityCompat.requestPermissions(Projects.this, permissions, 11);
                }
            }
        });
        //set the negative function to be finish the application
        informBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leaving here relies only on the ad: finish is set so that closing the shown ad
                // ends the activity through createFullAd.
                finish = true;
                if(fullAd.isLoaded()){
                    fullAd.show();
                }
            }
        });
        permissionBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(Projects.this, permissions, 11);
            }
        });
        permissionBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish = true;
                if(fullAd.isLoaded()){
                    fullAd.show();
                }
            }
        });
        // The prompt appears at startup only when at least one of the two permissions is missing.
        if(!isPermissionGranted()){
            informBuilder.create().show();
        }
    }

    //this function will update the content of the list
    public void updateList(){
       // The cursor is kept in a field and handed to a new adapter, also when it has no rows, so
       // the list shows just what the database holds. The cursor it replaces is closed.
       if(cur != null) cur.close();
       // Each call makes a fresh query, so rows added or removed elsewhere show up.
       cur = db.selectAllProjects();
        adapter = new CustomListAdapter(this,cur,0);
        projectsList.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list's cursor stays open while the list shows it.
        cur.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after both AddProject and ProjectPoints return, with any result code. finish is
        // cleared so the ad shown here does not end this screen.
        updateList();
        finish = false;
        if(fullAd.isLoaded()){
            fullAd.show();
        }
    }

    public boolean isPermissionGranted(){
        // Both must be granted for true; for example, coarse granted with fine denied gives false.
        if((ActivityCompat.checkSelfPermission(getApplicationContext(),permissions[0]) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(),permissions[1]) == PackageManager.PERMISSION_GRANTED)){
            permissionGranted = true;
            return true;
        }else{
            permissionGranted = false;
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check comes before indexing, because a cancelled request can return an empty
        // array, which counts as not granted here. Entries follow the order of the requested
        // array.
        if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
            permissionGranted = true;
        }else{
            permissionGranted = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it opens the dialog, and leaving happens through its
        // choices.
        dialog.show();
    }

    //this function is using to create full ad after show it and close it, and finishes the activity if exit was requested
    public void createFullAd(){
        // A full-screen ad can be shown only once, so a new request is built and loaded after each
        // close so that the next exit has an ad ready.
        requestFullAd = new AdRequest.Builder().build();
        fullAd.loadAd(requestFullAd); //load the full screen ad
        // The check comes after the load has started, so when finish is false the activity stays
        // open with a new ad on the way.
        if(finish){
            finish();
        }
    }
}
