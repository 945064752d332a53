// Stand-in for the Wearable data layer (a watch, absent here): the request handed to the data client.
package com.google.android.gms.wearable;

public class PutDataRequest {

    private final String path;
    private final DataMap data;
    private boolean urgent;

    PutDataRequest(String path, DataMap data) {
        this.path = path;
        this.data = data;
    }

    public PutDataRequest setUrgent() {
        urgent = true;
        return this;
    }
}
