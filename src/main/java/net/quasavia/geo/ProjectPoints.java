/*
 * Lists one project's points and lets the user edit, delete, add or map them, or delete the whole
 * project. onCreate reads the pid extra, shows the project title, fills the list through
 * updateList and wires the buttons. Tapping a row reads its id and coordinates back from the row's
 * TextViews into the shared fields pointId, lat and lng, and the edit option sends these to
 * MapAct. onActivityResult writes any returned position to pointId and reloads the list, and cur
 * is closed whenever it is replaced and in onDestroy.
 */
package net.quasavia.geo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ProjectPoints extends AppCompatActivity {

    // GUI
    private TextView projectNameText;
    private TextView addPointText;
    private ListView pointsList;
    private Button back;
    private Button add;
    private Button showMap;
    private Button delProject;

    // Data
    private DBHandler db;
    private PointsAdapter adapter;
    private Cursor cur;
    private String projectName;
    private String pid;    // Project id
    /**
     * Id of the row last tapped. onActivityResult writes returned coordinates to this point,
     * whichever screen returned them.
     */
    private int pointId = 0; //point id
    private Typeface fonts;
    private double lat;
    private double lng;
    private boolean isPointEdited = false;

    // ads
    private AdView bannerAd;
    private InterstitialAd fullAd;
    private AdRequest requestBanner;
    private AdRequest requestFullAd;
    /**
     * Checked by createFullAd after each ad load. Every show here sets it false first, so showing
     * an ad does not close the screen.
     */
    private boolean finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_points);

        projectNameText = findViewById(R.id.projectpoints_project_name);
        addPointText = findViewById(R.id.add_point_text);
        pointsList = findViewById(R.id.projectpoints_list);
        back = findViewById(R.id.projectpoints_back);
        add = findViewById(R.id.projectpoints_add);
        delProject = findViewById(R.id.projects_points_del);
        showMap = findViewById(R.id.projectpoints_show_map);

        fonts = Typeface.createFromAsset(getAssets(), "font.ttf");
        projectNameText.setTypeface(fonts);
        addPointText.setTypeface(fonts);
        back.setTypeface(fonts);
        add.setTypeface(fonts);
        showMap.setTypeface(fonts);
        delProject.setTypeface(fonts);

        db = new DBHandler(this);
        pid = getIntent().getStringExtra("pid");

        // With no matching project, projectName stays null, and that null later becomes the delete
        // dialog's title.
        cur = db.selectProject(pid);
        if(cur.getCount() > 0){
            cur.moveToFirst();
            projectName = cur.getString( cur.getColumnIndexOrThrow("title"));
            projectNameText.setText(projectName);
        }
        // ads
        bannerAd = findViewById(R.id.projects_points_bannar);
        requestBanner = new AdRequest.Builder().build();
        bannerAd.loadAd(requestBanner);

        fullAd = new InterstitialAd(this);
        fullAd.setAdUnitId(getString(R.string.full_ad));
        finish = false;
        fullAd.setAdListener(new AdListener() {
            // Each closed interstitial calls createFullAd to load the next one.
            @Override
            public void onAdClosed() {
                createFullAd();
            }
        });
        createFullAd();

        updateList();
        pointsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                try{
                    final TextView pointIdText = view.findViewById(R.id.point_id);
                    final TextView pointName = view.findViewById(R.id.point_title);
                    final TextView latText = view.findViewById(R.id.point_lat);
                    final TextView lngText = view.findViewById(R.id.point_lng);

                    // Row text looks like "Latitude : \t 12.5" (see PointsAdapter). Splitting on
                    // ':' gives ["Latitude ", " \t 12.5"], and trim on part 1 leaves "12.5".
                    String [] latParts =  latText.getText().toString().split("[:]");
                    String [] lngParts = lngText.getText().toString().split("[:]");

                    lat = Double.parseDouble(latParts[1].trim());
                    lng = Double.parseDouble(lngParts[1].trim());
                    // The id TextView holds the _id column. A parse failure lands in the catch and
                    // no dialog opens.
                    pointId = Integer.parseInt(pointIdText.getText().toString().trim());

                    Resources res = getResources();
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProjectPoints.this);
                    builder.setTitle(pointName.getText().toString());
                    builder.setItems(res.getStringArray(R.array.pointoptions), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index of the chosen entry in R.array.pointoptions; 0, 1
                            // and 3 are handled, and other indexes do nothing.
                            if(which == 0){ // Edit

                                Intent editPoint = new Intent(ProjectPoints.this, MapAct.class);
                                editPoint.putExtra("lat", lat);
                                editPoint.putExtra("lng", lng);
                                editPoint.putExtra("title", pointName.getText().toString());
                                // Request code 22. MapAct returns lat and lng only if the map was
                                // tapped, so an untouched edit leaves the point unchanged.
                                startActivityForResult(editPoint, 22);
                                isPointEdited = true;

                            }else if(which == 1){   // Delete
                                // Deletes by the id read from the tapped row, then reloads so the
                                // row disappears.
                                db.deletePointIntId(pointId);
                                updateList();

                            }else if(which == 3){
                                finish = false;
                                // isLoaded guards show, since an interstitial may still be
                                // loading.
                                if(fullAd.isLoaded()){
                                    fullAd.show();
                                }
                            }
                        }
                    });
                    AlertDialog ad = builder.create();
                    ad.show();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addPoint = new Intent(getApplicationContext(), AddPoint.class);
                addPoint.putExtra("pid", pid);
                // Request code 33. Like every result, this one goes through onActivityResult,
                // which reloads the list.
                startActivityForResult(addPoint, 33);
            }
        });

        showMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent showPoints = new Intent(getApplicationContext(), PointsOnMap.class);
                showPoints.putExtra("pid", pid);
                startActivityForResult(showPoints, 44);
            }
        });

        delProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes deletes the project with its points and closes the screen. No only shows an
                // interstitial if one is ready.
                AlertDialog.Builder builder = new AlertDialog.Builder(ProjectPoints.this);
                builder.setTitle(projectName);
                builder.setMessage("Do You Want To Delete This Project And Its Geo Location Points");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Points are removed before the project row itself, and then the screen
                        // closes.
                        db.deleteAllProjectPoints(pid);
                        db.deleteProj(pid);
                        Toast.makeText(getApplicationContext(), "Project Deleted", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish = false;
                        if(fullAd.isLoaded()){
                            fullAd.show();
                        }
                    }
                });
                AlertDialog ad = builder.create();
                ad.show();

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            // Every request code is handled alike. Missing extras read as 0, and a latitude of
            // exactly 0 counts as no new position, so nothing is written; otherwise both
            // coordinates go to pointId.
            if(data != null){
                double nlat = data.getDoubleExtra("lat", 0);
                double nlng = data.getDoubleExtra("lng", 0);
                if(nlat != 0){
                    db.updatePointLat(pointId, nlat);
                    db.updatePointLong(pointId, nlng);
                }
            }
            // The list reloads on every return, also after a cancel, so added or deleted points
            // show.
            updateList();
            finish = false;
            if(fullAd.isLoaded()){
                fullAd.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list's cursor stays open while the list shows it.
        cur.close();
    }

    // Reload the project's points into the list
    public void updateList(){
        // A fresh cursor and adapter replace the old ones each call, also when no point is left,
        // so the list shows just what the database holds. The cursor replaced, the project's on
        // the first call, is closed.
        cur.close();
        cur = db.selectProjectPoints(pid);
        // Positions on the first row. With no rows it just returns false and the adapter shows an
        // empty list.
        cur.moveToFirst();
        // With flags 0 there is no auto-requery or content observer, so the list changes only when
        // updateList runs again.
        adapter = new PointsAdapter(this, cur, 0);
        pointsList.setAdapter(adapter);
    }

    /**
     * Requests the next interstitial at start and after each close. It finishes the screen only
     * when finish is true.
     */
    public void createFullAd() {
        requestFullAd = new AdRequest.Builder().build();
        fullAd.loadAd(requestFullAd);
        if(finish){
            finish();
        }
    }
}
