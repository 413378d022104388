package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Play services' location API. Its clients hand on to Android's own LocationManager
 * and its GPS provider, which take the place of the fused provider.
 */
public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context){
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context){
        return new SettingsClient(context);
    }
}
