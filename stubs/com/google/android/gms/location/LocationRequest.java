package com.google.android.gms.location;

/**
 * Stand-in for Play services' location request. The stand-in client asks the GPS provider at
 * this interval; the GPS provider has one accuracy and no fastest interval, so those are not kept.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY=100;

    private long interval=3600000;

    public static LocationRequest create(){
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis){
        interval=millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis){
        return this;
    }

    public LocationRequest setPriority(int priority){
        return this;
    }

    long getInterval(){
        return interval;
    }
}
