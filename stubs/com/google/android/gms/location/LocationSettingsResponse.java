package com.google.android.gms.location;

/**
 * Stand-in for Play services' settings answer: having one means the settings are fine.
 */
public class LocationSettingsResponse {
}
