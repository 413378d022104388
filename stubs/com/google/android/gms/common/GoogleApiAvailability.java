package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the Play services availability check. The stand-ins in stubs/ take the place of
 * the Play services app, so it is always there.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE=new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance(){
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context){
        return ConnectionResult.SUCCESS;
    }

    public Dialog getErrorDialog(Activity activity ,int errorCode ,int requestCode){
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error "+errorCode)
                .create();
    }
}
