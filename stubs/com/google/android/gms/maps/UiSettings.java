package com.google.android.gms.maps;

/**
 * Stand-in for the map's UI settings. The stand-in map draws no controls and takes every tap, so
 * there is nothing to switch.
 */
public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled){
    }

    public void setCompassEnabled(boolean enabled){
    }

    public void setAllGesturesEnabled(boolean enabled){
    }
}
