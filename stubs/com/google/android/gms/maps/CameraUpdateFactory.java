package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Play services' camera moves.
 */
public class CameraUpdateFactory {

    /**
     * Works before any map is ready, unlike Play services, which throws.
     */
    public static CameraUpdate zoomTo(float zoom){
        return new CameraUpdate(null ,zoom);
    }

    public static CameraUpdate newLatLng(LatLng latLng){
        return new CameraUpdate(latLng ,null);
    }
}
