/*
 * Publishes the chosen location to paired wearables through the Wearable data layer as one data
 * item holding the id, the name and a send time. Calls without a context or a location id do
 * nothing, and send failures are only logged.
 */
package lanrobex.weathersicily.helper.wear;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

public final class WearLocationSyncHelper {

    private static final String TAG = "WearLocationSync";
    private static final String PATH_LOCATION = "/ws/location/current";
    private static final String KEY_LOCATION_ID = "location_id";
    private static final String KEY_LOCATION_NAME = "location_name";
    private static final String KEY_UPDATED_AT = "updated_at";

    private WearLocationSyncHelper() {
    }

    public static void syncSelectedLocation(Context context, String locationId, String locationName) {
        // A missing context or an empty location id ends the call before any request is built, so
        // no data item is written.
        if (context == null || TextUtils.isEmpty(locationId)) {
            return;
        }

        PutDataMapRequest request = PutDataMapRequest.create(PATH_LOCATION);
        request.getDataMap().putString(KEY_LOCATION_ID, locationId);
        // A null name is written as an empty string, so the receiving side always finds the key
        // with a string value.
        request.getDataMap().putString(KEY_LOCATION_NAME, locationName == null ? "" : locationName);
        // The time stamp differs on each call, so the data item changes even when the same
        // location is sent again.
        request.getDataMap().putLong(KEY_UPDATED_AT, System.currentTimeMillis());

        PutDataRequest putDataRequest = request.asPutDataRequest();
        // Marks the request urgent so the data layer sends it without batching delay.
        putDataRequest.setUrgent();

        // The application context is used so the client does not keep a reference to the caller's
        // context; success is not observed.
        Wearable.getDataClient(context.getApplicationContext())
                .putDataItem(putDataRequest)
                .addOnFailureListener(e -> Log.w(TAG, "Failed to sync location to wear", e));
    }
}
