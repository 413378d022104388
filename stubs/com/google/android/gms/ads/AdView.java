package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' banner: a plain grey strip that layouts inflate. There is no ad
 * network here, so loadAd loads nothing.
 */
public class AdView extends TextView {

    public AdView(Context context ,AttributeSet attrs){
        super(context ,attrs);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    /**
     * Loads nothing, unlike the real AdView.
     */
    public void loadAd(AdRequest request){
    }
}
