package com.google.android.gms.maps;

/**
 * Stand-in for Play services' map callback: SupportMapFragment hands it the map once it is ready.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
