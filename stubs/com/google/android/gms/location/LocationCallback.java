package com.google.android.gms.location;

/**
 * Stand-in for Play services' location callback; the stand-in client calls it with each fix.
 */
public class LocationCallback {

    public void onLocationResult(LocationResult result){
    }
}
