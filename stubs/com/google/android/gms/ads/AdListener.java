package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener. No ad is ever shown, so it is never called here.
 */
public class AdListener {

    public void onAdClosed(){
    }
}
