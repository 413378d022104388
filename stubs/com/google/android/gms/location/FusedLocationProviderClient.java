package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the fused location provider: it hands on to Android's LocationManager and its GPS
 * provider. Each callback gets one LocationListener, so asking again for the same callback only
 * renews its registration. Like the real client, it throws SecurityException without the
 * location permission.
 */
public class FusedLocationProviderClient {

    private final LocationManager manager;
    private final Map<LocationCallback ,LocationListener> listeners=new HashMap<>();

    FusedLocationProviderClient(Context context){
        manager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation(){
        return Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    public Task<Void> requestLocationUpdates(LocationRequest request ,final LocationCallback callback ,Looper looper){
        LocationListener listener=listeners.get(callback);
        if(listener==null){
            listener=new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onLocationResult(new LocationResult(location));
                }
            };
            listeners.put(callback ,listener);
        }
        // A null looper means the main thread here; Play services uses the calling thread's looper
        // instead.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER ,request.getInterval() ,0 ,listener ,
                looper!=null ? looper : Looper.getMainLooper());
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback){
        LocationListener listener=listeners.remove(callback);
        if(listener!=null){
            manager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
