// Stand-in for Google Play services location (a host program on the phone, absent here): the priority the app asks for.
package com.google.android.gms.location;

public final class Priority {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private Priority() {
    }
}
