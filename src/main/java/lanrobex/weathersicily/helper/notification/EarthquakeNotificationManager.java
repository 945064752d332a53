/*
 * Stores an on/off earthquake-alert choice in app preferences as "1" or "0" under the key
 * Earthquake and mirrors it to a Firebase messaging topic of the same name. toggleSubscription
 * flips both and runs the matching callback.
 */
package lanrobex.weathersicily.helper.notification;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import lanrobex.weathersicily.core.prefs.SharedPrefsManager;

public final class EarthquakeNotificationManager {

    private static final String PREF_KEY = "Earthquake";
    private final SharedPrefsManager prefsManager;

    public EarthquakeNotificationManager(Context context) {
        this.prefsManager = new SharedPrefsManager(context);
    }

    /**
     * Returns the raw string, not a boolean, and gives "0" when nothing is stored.
     */
    public String isSubscribed() {
        return prefsManager.getValue(PREF_KEY, "0");
    }

    public void toggleSubscription(Runnable onSubscribed, Runnable onUnsubscribed) {
        String subscribed = isSubscribed();
        // Any stored value other than "1" counts as unsubscribed. The preference and callback are
        // updated at once, without waiting for the topic task to complete.
        if ("1".equals(subscribed)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(PREF_KEY);
            prefsManager.setValue(PREF_KEY, "0");
            onUnsubscribed.run();
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic(PREF_KEY);
            prefsManager.setValue(PREF_KEY, "1");
            onSubscribed.run();
        }
    }
}
