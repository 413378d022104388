package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Play services' location result: the GPS provider gives one fix an update.
 */
public class LocationResult {

    private final Location location;

    LocationResult(Location location){
        this.location=location;
    }

    public Location getLastLocation(){
        return location;
    }
}
