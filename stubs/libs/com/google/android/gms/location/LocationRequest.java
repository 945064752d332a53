// Stand-in for Google Play services location (a host program on the phone, absent here): how often updates are wanted.
package com.google.android.gms.location;

public final class LocationRequest {

    final long minUpdateIntervalMillis;

    private LocationRequest(long minUpdateIntervalMillis) {
        this.minUpdateIntervalMillis = minUpdateIntervalMillis;
    }

    public static final class Builder {
        private long minUpdateIntervalMillis;

        /** Every enabled provider serves every priority here. */
        public Builder(int priority, long intervalMillis) {
            // Without a minimum, updates come no faster than the interval.
            this.minUpdateIntervalMillis = intervalMillis;
        }

        public Builder setMinUpdateIntervalMillis(long minUpdateIntervalMillis) {
            this.minUpdateIntervalMillis = minUpdateIntervalMillis;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(minUpdateIntervalMillis);
        }
    }
}
