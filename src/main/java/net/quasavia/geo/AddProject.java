/*
 * Lets the user add projects by name. Save trims and upper-cases the entered text and inserts it
 * into the projects table through DBHandler with a point count of 0, then clears the field for the
 * next entry. A banner ad loads at start. An interstitial is requested at start and again whenever
 * one is closed, and it is offered every fifth press of Save.
 */
package net.quasavia.geo;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AddProject extends AppCompatActivity {

    private TextView titleText ,desc;
    private EditText title;
    private Button back ,save;
    private Typeface fonts;
    private DBHandler db;
    private AdView bannerAd;
    private InterstitialAd fullAd;
    private boolean finish;
    private AdRequest requestBanner ,requestFullAd;
    /**
     * Counts presses of Save starting at 1, and presses with an empty name count too.
     */
    private int count=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_project);

        db=new DBHandler(this);
        titleText=findViewById(R.id.add_project_text);
        desc=findViewById(R.id.add_project_desc);
        title=findViewById(R.id.add_project_name);
        back=findViewById(R.id.add_proj_back);
        save=findViewById(R.id.add_proj_save);

        fonts=Typeface.createFromAsset(getAssets() ,"font.ttf");
        titleText.setTypeface(fonts);
        desc.setTypeface(fonts);
        title.setTypeface(fonts);
        back.setTypeface(fonts);
        save.setTypeface(fonts);


        bannerAd= findViewById(R.id.add_projects_bannar);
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

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name, or one of spaces only, is rejected.
                if(title.getText().toString().trim().equals("")){
                    title.requestFocus();
                    Toast.makeText(getApplicationContext() ,"Please Enter Project Name" ,Toast.LENGTH_SHORT).show();
                }else{
                    // For example, "  farm a " is stored as "FARM A". No existing name is checked,
                    // so the same name can be stored more than once.
                    db.insertProj(title.getText().toString().trim().toUpperCase());
                    title.setText("");
                    title.requestFocus();
                    Toast.makeText(getApplicationContext() ,"Project Saved" ,Toast.LENGTH_SHORT).show();
                }
                // On presses 5, 10, 15 and so on, a loaded interstitial is shown and the screen
                // stays open. If none has loaded, the screen closes instead.
                if(count%5==0){
                    finish=false;
                    if(fullAd.isLoaded())
                    fullAd.show();
                    else
                        finish();
                }
                count++;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Loads a new interstitial. onAdClosed calls this again so that one is ready for a later fifth
     * press.
     */
    public void createFullAd(){
        requestFullAd = new AdRequest.Builder().build();
        fullAd.loadAd(requestFullAd);
        if(finish){
            finish();
        }
    }
}
