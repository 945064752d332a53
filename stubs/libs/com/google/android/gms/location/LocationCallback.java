// Stand-in for Google Play services location (a host program on the phone, absent here): receives the updates.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
