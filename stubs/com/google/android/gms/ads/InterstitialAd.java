package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' full-screen ad. There is no ad network here, so no ad ever
 * loads: isLoaded() stays false, show() has nothing to show and the listener is never called.
 */
public class InterstitialAd {

    public InterstitialAd(Context context){
    }

    public void setAdUnitId(String adUnitId){
    }

    public void setAdListener(AdListener listener){
    }

    public void loadAd(AdRequest request){
    }

    public boolean isLoaded(){
        return false;
    }

    public void show(){
    }
}
