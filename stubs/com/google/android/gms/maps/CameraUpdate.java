package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for a camera move: a new target, a new zoom, or both. A null part leaves the camera's
 * own as it is.
 */
public class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target ,Float zoom){
        this.target=target;
        this.zoom=zoom;
    }
}
