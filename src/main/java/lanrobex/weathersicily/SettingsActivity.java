package lanrobex.weathersicily;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.firebase.messaging.FirebaseMessaging;

import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.core.prefs.ThemeModeManager;
import lanrobex.weathersicily.databinding.ActivitySettingsBinding;
import lanrobex.weathersicily.databinding.ContentSettingsBinding;
import lanrobex.weathersicily.helper.notification.PushDeviceSyncManager;
import lanrobex.weathersicily.helper.ui.UiHelper;

import java.util.Arrays;

/**
 * Push topics, theme mode and app language. Each topic is stored as "1"/"0" under its own name,
 * which is also the messaging topic, as in PrevisioniActivity.
 */
public class SettingsActivity extends BaseDrawerActivity {

    private static final String TOPIC_NEWS = "News";
    private static final String TOPIC_FORECAST = "PrevisioniAutomatiche";
    private static final String TOPIC_WEATHER_ALERTS = "WeatherAlerts";
    private static final String TOPIC_FLOOD_ALERTS = "FloodAlerts";
    private static final String TOPIC_EARTHQUAKE = "Earthquake";
    private static final String TOPIC_THUNDERSTORM_ALERTS = "ThunderstormAlerts";
    private static final String KEY_LANGUAGE = "language";
    /**
     * Same order as LANGUAGE_LABELS: the dropdown position is the index into both.
     */
    private static final String[] LANGUAGE_CODES = {"it", "en", "fr", "de", "es", "zh", "ar"};
    private static final int[] LANGUAGE_LABELS = {R.string.italian, R.string.english, R.string.french,
            R.string.german, R.string.spanish, R.string.chinese, R.string.arabic};

    private ActivitySettingsBinding binding;
    private ContentSettingsBinding content;
    private SharedPrefsManager prefsManager;
    private Resources res;
    /**
     * Set while the theme switches are refreshed from the stored mode, so their listeners skip
     * those changes.
     */
    private boolean updatingThemeSwitches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        content = binding.appBar.content;
        prefsManager = new SharedPrefsManager(this);

        UiHelper.setupResources(this, this, resources -> {
            res = resources;
            setupDrawerChrome(
                    binding.appBar.toolbar,
                    binding.drawerLayout,
                    binding.navView,
                    content.adView,
                    res.getString(R.string.action_settings)
            );
            setupLanguage();
        });

        // Defaults as in PrevisioniActivity.applyPushTopicSubscriptionsFromPrefs and
        // PushDeviceSyncManager.
        bindTopicSwitch(content.switchArticoli, TOPIC_NEWS, "1");
        bindTopicSwitch(content.switchPrevisioni, TOPIC_FORECAST, "1");
        bindTopicSwitch(content.switchAllerteMeteo, TOPIC_WEATHER_ALERTS, "1");
        bindTopicSwitch(content.switchEsondazioni, TOPIC_FLOOD_ALERTS, "0");
        bindTopicSwitch(content.switchTerremoti, TOPIC_EARTHQUAKE, "0");
        bindTopicSwitch(content.switchTemporali, TOPIC_THUNDERSTORM_ALERTS, "0");

        refreshThemeSwitches();
        bindThemeSwitch(content.switchDarkMode, ThemeModeManager.MODE_DARK);
        bindThemeSwitch(content.switchThemeSystem, ThemeModeManager.MODE_SYSTEM);
        bindThemeSwitch(content.switchThemeSun, ThemeModeManager.MODE_SUN);
    }

    private void bindTopicSwitch(MaterialSwitch topicSwitch, String topicName, String defaultValue) {
        topicSwitch.setChecked("1".equals(prefsManager.getValue(topicName, defaultValue)));
        topicSwitch.setOnCheckedChangeListener((button, enabled) -> {
            savePushTopicChoice(topicName, enabled);
            // The backend payload carries the topic flags, so it is refreshed on every change.
            PushDeviceSyncManager.syncNow(this, "settings_changed");
        });
    }

    private void savePushTopicChoice(String topicName, boolean enabled) {
        prefsManager.setValue(topicName, enabled ? "1" : "0");
        if (enabled) {
            FirebaseMessaging.getInstance().subscribeToTopic(topicName);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
        }
    }

    /**
     * Only one mode is stored: turning a switch on selects its mode, turning the active one off
     * goes back to light. The switches are then redrawn from the stored mode.
     */
    private void bindThemeSwitch(MaterialSwitch themeSwitch, String mode) {
        themeSwitch.setOnCheckedChangeListener((button, checked) -> {
            if (updatingThemeSwitches) {
                return;
            }
            ThemeModeManager.setThemeMode(this, checked ? mode : ThemeModeManager.MODE_LIGHT);
            refreshThemeSwitches();
        });
    }

    private void refreshThemeSwitches() {
        updatingThemeSwitches = true;
        content.switchDarkMode.setChecked(ThemeModeManager.isDarkModeEnabled(this));
        content.switchThemeSystem.setChecked(ThemeModeManager.isSystemModeEnabled(this));
        content.switchThemeSun.setChecked(ThemeModeManager.isSunModeEnabled(this));
        updatingThemeSwitches = false;
    }

    private void setupLanguage() {
        String[] labels = new String[LANGUAGE_LABELS.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = res.getString(LANGUAGE_LABELS[i]);
        }
        int current = Arrays.asList(LANGUAGE_CODES).indexOf(prefsManager.getLanguage());
        // false: setting the text must not filter the list down to the current language.
        content.inputLanguage.setText(labels[Math.max(current, 0)], false);
        content.inputLanguage.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_language_style, labels));
        content.inputLanguage.setOnItemClickListener((parent, view, position, id) -> {
            String code = LANGUAGE_CODES[position];
            if (code.equals(prefsManager.getLanguage())) {
                return;
            }
            prefsManager.setValue(KEY_LANGUAGE, code);
            // attachBaseContext and setupResources read the new language on the recreated screen.
            recreate();
        });
    }
}
