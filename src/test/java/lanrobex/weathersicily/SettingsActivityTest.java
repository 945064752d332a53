/*
 * Covers the settings screen: reaching it from the launcher's notification onboarding dialog, the
 * push switches, the theme switches and the language choice. The push switches store a "1"/"0"
 * choice, update the subscribed topic set and send a settings_changed registration to the stub
 * server. The theme switches act as a group where at most one mode is on, and each choice sets the
 * AppCompat night mode. Choosing a language stores its code and recreates the activity in that
 * locale. Each test starts from a reset stub server and the app's preferences file.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("WeatherSicilyPrefs", Context.MODE_PRIVATE);
    }

    /**
     * idle() lets the work posted by the switch's listener finish before the preferences or the
     * server are checked.
     */
    private void click(ActivityController<SettingsActivity> screen, int switchId) {
        ((MaterialSwitch) screen.get().findViewById(switchId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean checked(ActivityController<SettingsActivity> screen, int switchId) {
        return ((MaterialSwitch) screen.get().findViewById(switchId)).isChecked();
    }

    @Test
    public void onboardingCustomizeOpensSettingsWhosePushSwitchesStoreSubscribeAndSync() throws Exception {
        // Notifications already allowed, so the launcher asks for no permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PrevisioniActivity launcher = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Runs the launcher's posted work so its onboarding dialog is among the shown dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Button customize = ((AlertDialog) d).getButton(AlertDialog.BUTTON_NEUTRAL);
            // Only the dialog whose neutral button reads "customize" is pressed; other shown
            // dialogs are left untouched.
            if (app.getString(R.string.notifications_onboarding_customize).contentEquals(customize.getText())) {
                customize.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The onboarding dialog starts the screen, so the next started Intent is read from the
        // application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, started).setup();
        assertEquals(app.getString(R.string.action_settings), screen.get().getTitle().toString());
        // Nothing chosen yet: the defaults of the launcher's subscriptions.
        assertTrue(checked(screen, R.id.switch_articoli));
        assertFalse(checked(screen, R.id.switch_esondazioni));

        // Turns flood alerts on and news off, the opposite of the defaults just checked.
        click(screen, R.id.switch_esondazioni);
        click(screen, R.id.switch_articoli);

        assertEquals("1", prefs.getString("FloodAlerts", null));
        assertEquals("0", prefs.getString("News", null));
        // The subscribed topics are read back as a string set kept in preferences under "topics".
        Set<String> topics = app.getSharedPreferences("firebase_messaging_stand_in", Context.MODE_PRIVATE)
                .getStringSet("topics", null);
        assertTrue(topics.contains("FloodAlerts"));
        assertFalse(topics.contains("News"));
        // An earlier settings_changed post, sent after the first click, can still report articles
        // as on, so the wait holds until the newest one reports them off. optBoolean defaults to
        // true, so a post without the key keeps the loop waiting.
        Loop.until(() -> lastSettingsSync() != null && !lastSettingsSync().optBoolean("articlesEnabled", true));
        JSONObject sync = lastSettingsSync();
        assertTrue(sync.getBoolean("floodAlertsEnabled"));
        assertFalse(sync.getBoolean("articlesEnabled"));
        assertTrue(sync.getBoolean("weatherAlertsEnabled"));
    }

    /**
     * Scans from the newest post to the oldest and returns the first whose reason is
     * settings_changed, or null if there is none. A post that fails to parse or has no reason
     * becomes an AssertionError.
     */
    private JSONObject lastSettingsSync() {
        try {
            List<String> posts = StubServer.posted("registerPushDevice");
            for (int i = posts.size() - 1; i >= 0; i--) {
                JSONObject post = new JSONObject(posts.get(i));
                if ("settings_changed".equals(post.getString("reason"))) {
                    return post;
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void themeSwitchesSelectOneModeAndSetTheNightMode() {
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup();
        assertFalse(checked(screen, R.id.switch_dark_mode));

        // Dark mode is stored as "dark" and applied as MODE_NIGHT_YES.
        click(screen, R.id.switch_dark_mode);
        assertEquals("dark", prefs.getString("ui_theme_mode", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        click(screen, R.id.switch_theme_system);
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        // Turning the system mode on unchecks dark, so at most one mode is on at a time.
        assertFalse(checked(screen, R.id.switch_dark_mode));
        assertTrue(checked(screen, R.id.switch_theme_system));

        // Turning the active mode off goes back to light.
        click(screen, R.id.switch_theme_system);
        // With no mode left on, "light" is stored and MODE_NIGHT_NO applied.
        assertEquals("light", prefs.getString("ui_theme_mode", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(checked(screen, R.id.switch_theme_system));
    }

    @Test
    public void aLanguageChoiceIsKeptAndTheScreenComesBackInIt() {
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup();
        SettingsActivity before = screen.get();
        MaterialAutoCompleteTextView input = before.findViewById(R.id.inputLanguage);
        // With no language stored, the field shows Italian.
        assertEquals(app.getString(R.string.italian), input.getText().toString());

        input.showDropDown();
        // The second row of the open list: AutoCompleteTextView keeps the list popup in a hidden field.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(input, "mPopup")).getListView();
        // Clicks row 1, the second entry, by passing a fresh view for that row along with position
        // 1 and id 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // idle() lets the choice be stored and the activity recreated.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("en", prefs.getString("language", null));
        SettingsActivity after = screen.get();
        // The controller now holds a different instance, which proves the activity was recreated
        // rather than updated in place.
        assertNotSame(before, after);
        assertEquals("en", after.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(app.getString(R.string.english),
                ((TextView) after.findViewById(R.id.inputLanguage)).getText().toString());
    }
}
