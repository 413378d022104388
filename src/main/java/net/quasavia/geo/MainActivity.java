/*
 * Splash screen that shows the app title and slogan in the asset font. A background thread sleeps
 * for interval milliseconds (3000), then opens Projects and finishes this activity. The finally
 * block makes the switch happen even when the sleep is interrupted.
 */
package net.quasavia.geo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    private TextView appTitle ,appSlogan;
    private Typeface fonts;
    private Thread thread;
    private int interval=3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appTitle=findViewById(R.id.app_title);
        appSlogan=findViewById(R.id.app_slogan);

        fonts=Typeface.createFromAsset(getAssets() ,"font.ttf");
        appSlogan.setTypeface(fonts);
        appTitle.setTypeface(fonts);

        // Nothing cancels this thread when the screen is left early, so Projects still opens after
        // the delay.
        thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Thread.sleep(interval);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }finally {
                    Intent intent=new Intent(getApplicationContext() ,Projects.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        thread.start();
    }
}
