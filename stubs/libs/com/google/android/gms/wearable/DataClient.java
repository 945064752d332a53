// Stand-in for the Wearable data layer (a watch, absent here): every item is accepted; no watch receives it.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DataClient {

    DataClient() {
    }

    public Task<Void> putDataItem(PutDataRequest request) {
        return Tasks.forResult(null);
    }
}
