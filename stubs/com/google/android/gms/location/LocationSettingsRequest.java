package com.google.android.gms.location;

/**
 * Stand-in for Play services' settings request. The stand-in settings client only asks whether
 * the GPS provider is on, so the requests are not kept.
 */
public class LocationSettingsRequest {

    public static class Builder {

        public Builder addLocationRequest(LocationRequest request){
            return this;
        }

        public LocationSettingsRequest build(){
            return new LocationSettingsRequest();
        }
    }
}
