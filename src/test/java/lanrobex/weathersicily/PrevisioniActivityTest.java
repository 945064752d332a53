/*
 * Tests the forecast screen as opened from the launcher, against forecasts and tab dates that
 * data() writes to StubServer and prefs that mark every first-run prompt as done. Each test
 * enables one path, such as removing a flag or granting a permission. It then launches or
 * relaunches the screen and checks the day pages, hourly rows, dialogs, toasts, prefs and the
 * push-device syncs posted to the server. GeocoderAnswer replaces the platform geocoder for the
 * whole class, and setLocation pairs a last-known GPS fix with the locality the geocoder returns.
 * Loop.until and the idle helpers run the async work and the main looper before each check.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.ShownDialog;
import lanrobex.weathersicily.testing.StubServer;

/** Forecast jobs 2-9, from the launcher, on server data and prefs written here (job 1: ForecastStartTest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrevisioniActivityTest.GeocoderAnswer.class)
public class PrevisioniActivityTest {

    /**
     * Dates in the JVM's default zone, fixed when the class loads; the tab list and every forecast
     * file use these same strings, so each page matches its tab. TOMORROW is now plus 24 hours.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    private static final String TOMORROW = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 86_400_000L));

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void data() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        // Two tabs, today first: page(activity, 0) is today and page(activity, 1) tomorrow.
        StubServer.put("forecast-tabs.json", "[{\"giorno\":\"%s\",\"label\":\"Oggi\"},{\"giorno\":\"%s\",\"label\":\"Domani\"}]"
                .formatted(TODAY, TOMORROW));
        // Palermo (305), the starting place. Today is a sea-sector day carrying every field the
        // first page test reads; tomorrow is a land day with freezing levels and the older
        // single-level alert.
        StubServer.put("forecast/305.json", """
                {"Nome":"Palermo","Altitudine":"14","giorni":[
                 {"giorno":"%1$s","labelGiorno":"Lunedì","alba":"06:10","tramonto":"19:40","affidabilita":90,
                  "PrecipitazioniTotPioggia":12.5,"PrecipitazioniTotNeve":2,"minTemp":"-1","minTempHour":"05:00","maxTemp":"8",
                  "maxTempHour":"14:00","Settore":"Sea","seaIcon":"mare_mosso","seaStatus":"Mosso","seaLevel":3,"temperaturaMare":"16",
                  "rafficaMax":"45","rafficaMaxDirection":"SW","rafficaMaxHour":"14:00","maxDirectionWind":"sw",
                  "allertaPC":{"livelli":{"criticita":{"level":1,"color":"giallo","text":"Piogge intense sul Tirreno"},
                   "temporali":{"level":2}}},
                  "river":{"nome":"Oreto","level_m":"1.20","trend_label":"In aumento","updated_at":"%1$s 14:30:00"},
                  "Previsioni":[
                   {"ora":"06:00","codicePrevisione":"11","mode":"day","temperatura":"-1","temperaturaPercepita":"-4",
                    "precipitazioni":"3.0","vento":"25","direzione":"SO","raffica":"40","pressione":"1002","zeroTermico":"900",
                    "coldCondition":"1","windCondition":"1"},
                   {"ora":"12:00","codicePrevisione":"2","mode":"day","temperatura":"8","temperaturaPercepita":"6",
                    "precipitazioni":"1.2","vento":"3","direzione":"N","umidita":"80","raffica":"10","pressione":"1004"}]},
                 {"giorno":"%2$s","labelGiorno":"Martedì","Settore":"Land","zeroTermico":"1500","minZeroTermico":"1200",
                  "maxZeroTermico":"1800","minZeroTermicoHour":"06:00","maxZeroTermicoHour":"15:00","rafficaMax":"3",
                  "allertaPC":{"livello":"arancione"},"river":{"nome":"Oreto","level_m":"1.10"}}]}
                """.formatted(TODAY, TOMORROW));
        // Trapani (388) and Partinico (290) need only a name and day labels, which is enough for
        // the place-change tests to see localitaName update.
        StubServer.put("forecast/388.json", """
                {"Nome":"Trapani","Altitudine":"3","giorni":[{"giorno":"%1$s","labelGiorno":"Lunedì a Trapani"},
                 {"giorno":"%2$s","labelGiorno":"Martedì a Trapani"}]}
                """.formatted(TODAY, TOMORROW));
        StubServer.put("forecast/290.json", "{\"Nome\":\"Partinico\",\"giorni\":[{\"giorno\":\"%s\"},{\"giorno\":\"%s\"}]}"
                .formatted(TODAY, TOMORROW));
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("WeatherSicilyPrefs", Context.MODE_PRIVATE);
        // idLocation 305 opens Palermo, and the three flags mark the onboarding, first-launch
        // location and notification prompts as done, so a test brings one back by removing its
        // key. The onboarding test expects "123" to be written back.
        prefs.edit().putString("idLocation", "305").putString("push_systems_onboarding_done", "1")
                .putString("first_launch_location_prompt_done", "1").putString("notif_prompt_version", "123").commit();
        // The field is static, so it is emptied here because setLocation replaces it inside some
        // tests.
        GeocoderAnswer.addresses = new ArrayList<>();
    }

    // ------------------------------------------------------------------ job 2: the day page

    @Test
    public void todayPageShowsSunReliabilityRainTemperaturesSeaGustAlertsAndRiver() throws Exception {
        View page = page(launch(), 0);

        assertEquals("Lunedì", text(page, R.id.dataDay));
        assertEquals("06:10", text(page, R.id.sunriseText));
        assertEquals("19:40", text(page, R.id.sunsetText));
        assertEquals("Molto alta (90%)", text(page, R.id.valoreAttendibilitaText));
        assertIcon(R.drawable.attendibilita_90, page, R.id.attendibilitaIcon);
        // Day totals 12.5 and 2 are shown in millimetres for rain and centimetres for snow.
        assertEquals("12.5 mm (pioggia) / 2 cm (neve)", text(page, R.id.valorePioggiaGiornalieraText));
        assertIcon(R.drawable.accumulo_pioggia_moderata, page, R.id.probabilitaPioggiaIcon);
        assertEquals("-1", text(page, R.id.minTemp));
        // A positive maximum gets a plus sign, while the negative minimum keeps its own sign.
        assertEquals("+8", text(page, R.id.maxTemp));
        assertEquals("14:00", text(page, R.id.maxHour));
        // Sea sector.
        assertEquals("Stato del mare", text(page, R.id.statoDelMareText));
        assertEquals("Mosso", text(page, R.id.valueDelMareText));
        assertIcon(R.drawable.mare_mosso, page, R.id.statoDelMareIcon);
        // seaLevel 3 is shown as the wave band 1.25 - 2.5m.
        assertEquals("1.25 - 2.5m", text(page, R.id.valueOndaDelMareText));
        assertEquals("16°C", text(page, R.id.temperaturaMareText));
        // Gust: strength and direction name the icon.
        assertEquals("45 km/h da SW, ore 14:00", text(page, R.id.rafficaMaxText));
        assertEquals("SW", text(page, R.id.ventoPrevalenteValue));
        assertIcon(R.drawable.forte_sw, page, R.id.rafficaMaxIcona);
        // Hero row from the first hour.
        assertEquals("-1°C", text(page, R.id.heroForecastTemp));
        // The hero row takes the 06:00 hour, code 11, whose text is Neve debole.
        assertEquals("Neve debole", text(page, R.id.heroForecastText));

        // Civil protection: two of four cards, coloured by level; a tap tells the alert.
        assertEquals(View.VISIBLE, page.findViewById(R.id.protezioneCivileGrid).getVisibility());
        // criticita has level 1 and colour giallo, temporali only level 2; both get a colour name,
        // so level 2 alone reads as orange. idrogeo and idraulico are absent from the data and
        // their cards are hidden.
        assertEquals("Gialla", text(page, R.id.subtitleAlertCriticita));
        assertIcon(R.drawable.ic_alert_yellow, page, R.id.iconAlertCriticita);
        assertEquals("Arancione", text(page, R.id.subtitleAlertTemporali));
        assertIcon(R.drawable.ic_alert_orange, page, R.id.iconAlertTemporali);
        assertEquals(View.GONE, page.findViewById(R.id.cardAlertIdrogeo).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.cardAlertIdraulico).getVisibility());
        page.findViewById(R.id.cardAlertCriticita).performClick();
        // ShownDialog.text lists the title, the message and the buttons, one per line.
        assertEquals("Criticità\nPiogge intense sul Tirreno\nOK\n", ShownDialog.text());
        ShownDialog.click(DialogInterface.BUTTON_POSITIVE);
        page.findViewById(R.id.cardAlertTemporali).performClick();
        // A card with no text of its own shows the no-details string under its title.
        assertTrue(ShownDialog.text().startsWith("Rischio temporali\n" + app.getString(R.string.civil_protection_no_details)));

        // River level, today only.
        assertEquals(View.VISIBLE, page.findViewById(R.id.cardRiverLevel).getVisibility());
        assertEquals("Oreto", text(page, R.id.titleRiverLevel));
        assertEquals("1.20 m", text(page, R.id.valueRiverLevel));
        // updated_at carries the date and 14:30:00; only HH:mm follows the trend label.
        assertEquals("In aumento · 14:30", text(page, R.id.subtitleRiverLevel));

        assertEquals(2, ((RecyclerView) page.findViewById(R.id.listaPrevisioniOre)).getAdapter().getItemCount());
    }

    @Test
    public void aRiverWithAStatusButNoTimeIsSubtitledWithTheStatusAlone() throws Exception {
        StubServer.put("forecast/305.json", "{\"Nome\":\"Palermo\",\"giorni\":[{\"giorno\":\"%s\",\"labelGiorno\":\"Lunedì\",\"river\":{\"level_m\":\"1.20\",\"status\":\"Stabile\"}},{\"giorno\":\"%s\"}]}"
                .formatted(TODAY, TOMORROW));
        assertEquals("Stabile", text(page(launch(), 0), R.id.subtitleRiverLevel));
    }

    @Test
    public void anInlandDayShowsTheFreezingLevelTheOldAlertFormAndNoRiver() throws Exception {
        PrevisioniActivity activity = launch();
        View page = page(activity, 1);

        assertEquals("Martedì", text(page, R.id.dataDay));
        // Missing min/max temperatures and hours stay blank marks.
        assertEquals("--", text(page, R.id.minTemp));
        assertEquals("--:--", text(page, R.id.maxHour));
        // The land sector reuses the sea card for the freezing level. The state text changes and
        // the value is hidden. The wave row shows minZeroTermico 1200, and the hour under the
        // temperature shows maxZeroTermicoHour.
        assertEquals("Zero termico previsto", text(page, R.id.statoDelMareText));
        assertIcon(R.drawable.mountain, page, R.id.statoDelMareIcon);
        assertEquals(View.GONE, page.findViewById(R.id.valueDelMareText).getVisibility());
        assertEquals("MIN", text(page, R.id.labelOndaDelMareText));
        assertEquals("1200m.", text(page, R.id.valueOndaDelMareText));
        assertEquals("ORA 15:00", text(page, R.id.temperaturaMareHourText));
        assertIcon(R.drawable.vento_assente, page, R.id.rafficaMaxIcona);
        // No hours: no hero row.
        assertEquals(View.GONE, page.findViewById(R.id.heroForecastRow).getVisibility());

        // A single "livello" fills the first card only.
        assertEquals("Arancione", text(page, R.id.subtitleAlertCriticita));
        assertEquals(View.GONE, page.findViewById(R.id.cardAlertTemporali).getVisibility());
        page.findViewById(R.id.cardAlertCriticita).performClick();
        // The old form writes its level into the dialog as "Livello di allerta: Arancione".
        assertTrue(ShownDialog.text().contains("Livello di allerta: Arancione"));
        // Tomorrow has river data, yet the card stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.cardRiverLevel).getVisibility());
    }

    // ------------------------------------------------------------------ job 3: hourly rows and their details

    @Test
    public void hourlyRowsOpenTheirDetails() throws Exception {
        RecyclerView hours = page(launch(), 0).findViewById(R.id.listaPrevisioniOre);
        // findViewHolderForAdapterPosition returns null for positions not laid out, so the test
        // waits until both rows exist.
        Loop.until(() -> hours.getChildCount() == 2);
        View snowy = hours.findViewHolderForAdapterPosition(0).itemView;
        View rainy = hours.findViewHolderForAdapterPosition(1).itemView;

        assertEquals("Ore 06:00", text(snowy, R.id.oraDayOraria));
        assertEquals("Neve debole", text(snowy, R.id.testoIconMeteoMain));
        // Snow-only codes are in cm, the others in mm.
        assertEquals("3 cm", text(snowy, R.id.valoreAccumuloMainText));
        assertEquals("1.2 mm", text(rainy, R.id.valoreAccumuloMainText));
        assertIcon(R.drawable.accumulo_neve_moderato, snowy, R.id.iconaAccumulo);
        // Cold and wind flags.
        assertEquals("Freddo intenso e vento forte", text(snowy, R.id.infoDayOraria));
        assertIcon(R.drawable.icona_freddo_intenso, snowy, R.id.icona_allerta2);
        assertIcon(R.drawable.avviso_vento_forte, snowy, R.id.icona_allerta);
        assertEquals(View.GONE, rainy.findViewById(R.id.infoDayOraria).getVisibility());
        // A wind arrow turned away from SW; calm air gets the calm icon.
        assertIcon(R.drawable.ic_wind_direction_pointer, snowy, R.id.iconaAvgWind);
        // Direction SO gives a rotation of 45 degrees, while vento 3 at 12:00 counts as calm.
        assertEquals(45f, snowy.findViewById(R.id.iconaAvgWind).getRotation(), 0.01f);
        assertIcon(R.drawable.vento_assente, rainy, R.id.iconaAvgWind);
        // A missing humidity reads as a dash.
        assertEquals("-%", text(snowy, R.id.valoreUmiditaMainText));
        assertEquals("80%", text(rainy, R.id.valoreUmiditaMainText));

        // The detail dialog upper-cases the condition, prefixes the feels-like and gust values,
        // keeps the snow unit, and gives the freezing level in metres above sea level.
        snowy.performClick();
        assertEquals("Ore 06:00\nNEVE DEBOLE\n"
                + "Temperatura\n-1°C\nPercepita\nPercepita -4°C\nUmidità\n-%\nPressione\n1002 hPa\n"
                + "Vento\n25 km/h da SO\nRaffica\nRaffica 40 km/h\nPrecipitazioni\n3 cm\nZero termico\n900 m s.l.m.\nOK\n",
                ShownDialog.text());
    }

    // ------------------------------------------------------------------ job 4: place search picker

    @Test
    public void searchPickerFiltersAfterAPauseAndLoadsThePickedPlace() throws Exception {
        PrevisioniActivity activity = launch();
        // The search item opens the picker dialog; getRootView reaches that dialog's whole view
        // tree.
        menu(activity, R.id.action_search_location);
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerLocationPicker).getRootView();
        RecyclerView list = picker.findViewById(R.id.recyclerLocationPicker);
        // The nine main cities first, then the others of the list.
        assertEquals(10, list.getAdapter().getItemCount());

        EditText search = picker.findViewById(R.id.edtLocationPickerSearch);
        // Each text change restarts a 130 ms pause: 129 ms after "tra" the full list of 10 is
        // still shown, and at 130 ms only Trapani remains.
        search.setText("zz");
        search.setText("tra");
        idleFor(129);
        assertEquals(10, list.getAdapter().getItemCount());
        idleFor(1);
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("zzz");
        idleFor(130);
        // Three letters that match nothing show the empty text.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.txtLocationPickerEmpty).getVisibility());
        search.setText("tra");
        idleFor(130);
        // "tra" again, then the full pause, brings back one row for the tap below.
        Loop.until(() -> list.getChildCount() == 1);
        assertEquals("Trapani", text(list.getChildAt(0), R.id.txtLocationPickerTitle));
        assertEquals("Tocca per selezionare", text(list.getChildAt(0), R.id.txtLocationPickerSubtitle));

        list.getChildAt(0).performClick();
        // The pick loads the place, stores 388 as idLocation, closes the dialog, and posts a sync
        // with reason location_picker.
        Loop.until(() -> "Trapani".equals(text(activity.getWindow().getDecorView(), R.id.localitaName)));
        assertEquals("Trapani", text(activity.getWindow().getDecorView(), R.id.localitaName));
        assertEquals("388", prefs.getString("idLocation", ""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("388", lastSync("location_picker").getString("currentLocationId"));
    }

    // ------------------------------------------------------------------ job 5: locate by GPS

    @Test
    public void gpsFindsThePlaceOfTheGeocodedLocality() throws Exception {
        PrevisioniActivity activity = launch();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission is granted first; the fix sits at Trapani's coordinates, and GeocoderAnswer
        // returns the locality Trapani, which leads to id 388.
        setLocation(38.0176, 12.5365, "Trapani");

        menu(activity, R.id.action_search_gps);
        // The progress toast appears as soon as the item is pressed, before any result.
        assertEquals(app.getString(R.string.gps_location_progress), ShadowToast.getTextOfLatestToast());
        Loop.until(() -> "388".equals(prefs.getString("idLocation", "")) && "Trapani".equals(text(activity.getWindow().getDecorView(), R.id.localitaName)));
        assertEquals("Trapani", text(activity.getWindow().getDecorView(), R.id.localitaName));
        assertEquals("388", lastSync("gps_location_update").getString("currentLocationId"));
    }

    @Test
    public void gpsFromTheFirstLaunchOfferAndItsFailures() throws Exception {
        // Starting on Trapani makes the fallback to Palermo visible, and removing the flag brings
        // the first-launch offer back at launch.
        prefs.edit().putString("idLocation", "388").remove("first_launch_location_prompt_done").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Milano is not among the app's places, so its locality has no match.
        setLocation(45.46, 9.19, "Milano");
        PrevisioniActivity activity = launch();

        // The first-launch offer leads to the same search; a locality the list lacks gives the default place.
        assertTrue(ShownDialog.text().startsWith("Usare la tua posizione?\n"));
        ShownDialog.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", prefs.getString("first_launch_location_prompt_done", ""));
        Loop.until(() -> "305".equals(prefs.getString("idLocation", "")));
        assertEquals("305", prefs.getString("idLocation", ""));

        // No address for the fix: the code's error.
        GeocoderAnswer.addresses = new ArrayList<>();
        menu(activity, R.id.action_search_gps);
        Loop.until(() -> app.getString(R.string.gps_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.gps_error), ShadowToast.getTextOfLatestToast());

        // Without permission: asked for, and told to retry.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With both permissions denied, the item requests fine location and toasts the retry hint.
        menu(activity, R.id.action_search_gps);
        assertEquals(app.getString(R.string.gps_enable_retry), ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Providers off (as the screen sees them): the offer to open the location settings.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the item offers the location settings: No toasts, and Sì opens
        // ACTION_LOCATION_SOURCE_SETTINGS.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        menu(activity, R.id.action_search_gps);
        assertEquals("Localizzazione disattivata\nVuoi attivarla?\nNo\nSì\n", ShownDialog.text());
        ShownDialog.click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.location_not_enabled_retry), ShadowToast.getTextOfLatestToast());
        menu(activity, R.id.action_search_gps);
        ShownDialog.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    // ------------------------------------------------------------------ job 6: favourites

    @Test
    public void favouriteToggleAndFavouritesPicker() throws Exception {
        // Trapani is already a favourite; Palermo, the current place, is not, so the star first
        // offers to add.
        prefs.edit().putStringSet("favoriteLocationIds", new HashSet<>(Set.of("388"))).commit();
        PrevisioniActivity activity = launch();
        View root = activity.getWindow().getDecorView();
        ImageView star = activity.findViewById(R.id.btnFavoriteLocation);
        assertEquals("Aggiungi ai preferiti", star.getContentDescription());

        star.performClick();
        assertEquals("Palermo aggiunta ai preferiti", ShadowToast.getTextOfLatestToast());
        assertEquals(Set.of("305", "388"), prefs.getStringSet("favoriteLocationIds", null));
        assertEquals("Rimuovi dai preferiti", star.getContentDescription());
        assertIcon(R.drawable.ic_favorite_filled_24, root, R.id.btnFavoriteLocation);
        // A string set has no order, so sortedIds sorts the posted ids before comparing.
        assertEquals("[\"305\",\"388\"]", sortedIds(lastSync("favorite_toggle")));

        menu(activity, R.id.action_favorites);
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerLocationPicker).getRootView();
        assertTrue(ShownDialog.text().startsWith("Località preferite\n"));
        RecyclerView list = picker.findViewById(R.id.recyclerLocationPicker);
        // Both favourites are listed, with Palermo first.
        Loop.until(() -> list.getChildCount() == 2);
        assertEquals("Palermo", text(list.getChildAt(0), R.id.txtLocationPickerTitle));
        // No pause needed here.
        ((EditText) picker.findViewById(R.id.edtLocationPickerSearch)).setText("tra");
        // Unlike the search picker, the favourites filter needs no idle through a pause before its
        // rows change.
        Loop.until(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Loop.until(() -> "Trapani".equals(text(root, R.id.localitaName)));
        assertEquals("388", prefs.getString("idLocation", ""));
        assertEquals("388", lastSync("favorite_picker_open_location").getString("currentLocationId"));

        // Removing both leaves nothing to pick.
        star.performClick();
        // The current place is now Trapani, so the star removes Trapani; removing the key
        // afterwards leaves no favourites, and the menu only toasts.
        assertEquals("Trapani rimossa dai preferiti", ShadowToast.getTextOfLatestToast());
        prefs.edit().remove("favoriteLocationIds").commit();
        menu(activity, R.id.action_favorites);
        assertEquals("Nessuna località preferita", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ job 7: opened by a widget or a push

    @Test
    public void widgetAndPushExtrasOpenThePlaceAndTheLinks() throws Exception {
        // A push-style intent carries a place id and two links to open.
        Intent push = new Intent(app, PrevisioniActivity.class)
                .putExtra(PrevisioniActivity.EXTRA_OPEN_LOCATION_ID, "388")
                .putExtra("ARTICOLO", "https://news.example/articolo/42")
                .putExtra("YOUTUBE", "https://youtube.example/watch?v=abc");
        ActivityController<PrevisioniActivity> controller = Robolectric.buildActivity(PrevisioniActivity.class, push).setup();
        PrevisioniActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        Loop.until(() -> "Trapani".equals(text(root, R.id.localitaName)));
        assertEquals("Trapani", text(root, R.id.localitaName));
        assertEquals("388", prefs.getString("idLocation", ""));
        assertEquals("388", lastSync("intent_location_override").getString("currentLocationId"));
        // The last started comes first.
        assertEquals("https://youtube.example/watch?v=abc", shadowOf(activity).getNextStartedActivity().getDataString());
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, article.getAction());
        assertEquals("https://news.example/articolo/42", article.getDataString());

        // The widget reaches the running screen with another place.
        controller.newIntent(new Intent(app, PrevisioniActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(PrevisioniActivity.EXTRA_OPEN_LOCATION_ID, "290"));
        // newIntent delivers to the running activity, as the widget's flags do, and the place
        // switches to Partinico without building a new screen.
        Loop.until(() -> "Partinico".equals(text(root, R.id.localitaName)));
        assertEquals("Partinico", text(root, R.id.localitaName));
        assertEquals("290", prefs.getString("idLocation", ""));
    }

    @Test
    public void aRebuiltScreenDoesNotOpenThePushLinkAgain() throws Exception {
        ActivityController<PrevisioniActivity> controller = Robolectric.buildActivity(PrevisioniActivity.class,
                new Intent(app, PrevisioniActivity.class).putExtra("ARTICOLO", "https://news.example/articolo/42")).setup();
        assertEquals("https://news.example/articolo/42", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // recreate rebuilds the activity as on a configuration change; the rebuilt one starts
        // nothing, even though the extra was present when it was first started.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ job 8: push topics and notification permission

    @Test
    public void onboardingStoresTopicsSubscribesAndSyncsThenPermissionDenialHintsAtSettings() throws Exception {
        // Removing both keys brings back the onboarding dialog and the notification permission
        // request; notifications are off in the system.
        prefs.edit().remove("push_systems_onboarding_done").remove("notif_prompt_version").commit();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        PrevisioniActivity activity = launch();

        // The system permission request, asked once.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Making the request writes the current prompt version, 123, back into prefs.
        assertEquals("123", prefs.getString("notif_prompt_version", ""));
        assertTrue(ShownDialog.text().startsWith("Scegli le notifiche\n"));
        ShownDialog.click(DialogInterface.BUTTON_POSITIVE);
        // Accepting the defaults stores four topics as 1 and FloodAlerts as 0, and the subscribed
        // topics match those prefs.
        for (String topic : new String[]{"News", "PrevisioniAutomatiche", "WeatherAlerts", "Earthquake"}) {
            assertEquals("1", prefs.getString(topic, ""));
        }
        assertEquals("0", prefs.getString("FloodAlerts", ""));
        assertEquals(Set.of("News", "PrevisioniAutomatiche", "WeatherAlerts", "Earthquake"), topics());
        JSONObject sync = lastSync("onboarding_confirmed");
        // notificationsEnabled is false because the shadow NotificationManager reports them off.
        assertTrue(sync.getBoolean("earthquakeAlertsEnabled"));
        assertFalse(sync.getBoolean("floodAlertsEnabled"));
        assertFalse(sync.getBoolean("notificationsEnabled"));

        // Denied while notifications are off: the hint, then the app's notification settings.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial's hint is shown from posted work, so the idle lets it appear.
        idle();
        assertEquals("Notifiche\n" + app.getString(R.string.notifications_settings_message) + "\nAnnulla\nOK\n", ShownDialog.text());
        ShownDialog.click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The settings intent names this package through EXTRA_APP_PACKAGE.
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void onboardingOtherAnswersStartupTopicSyncAndPermissionRationale() throws Exception {
        prefs.edit().remove("push_systems_onboarding_done").commit();
        PrevisioniActivity activity = launch();
        // Declining sets all five topics to 0 and leaves no topic subscribed.
        ShownDialog.click(DialogInterface.BUTTON_NEGATIVE);
        for (String topic : new String[]{"News", "PrevisioniAutomatiche", "WeatherAlerts", "FloodAlerts", "Earthquake"}) {
            assertEquals("0", prefs.getString(topic, ""));
        }
        assertEquals(Set.of(), topics());
        assertFalse(lastSync("onboarding_skipped").getBoolean("articlesEnabled"));
        // Once answered, never again; 320 ms after the start the topics follow the prefs again.
        ShadowDialog.reset();
        // With News and Earthquake removed and the rest at 0, only News comes back: a missing News
        // counts as on and a missing Earthquake as off.
        prefs.edit().remove("News").remove("Earthquake").commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        // 320 ms of looper time runs the delayed startup topic sync, and the app_start sync
        // carries the current place.
        idleFor(320);
        assertEquals(Set.of("News"), topics());
        assertEquals("305", lastSync("app_start").getString("currentLocationId"));

        // "Customize" goes to the settings screen; a permission refused before is explained first.
        prefs.edit().remove("push_systems_onboarding_done").remove("notif_prompt_version").commit();
        // With the rationale flag set, the neutral answer opens SettingsActivity and marks
        // onboarding done. An explanation dialog comes before the request, and its OK then
        // requests POST_NOTIFICATIONS.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        activity = launch();
        ShownDialog.click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", prefs.getString("push_systems_onboarding_done", ""));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(app.getString(R.string.notifications_permission_message),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    // ------------------------------------------------------------------ job 9: review prompt

    @Test
    public void reviewPromptAfterEnoughLaunchesThenLaterThenStore() throws Exception {
        // Launch 7: too early.
        prefs.edit().putString("review_launch_count", "6").commit();
        // From 6, the launch raises the count to 7, below the threshold, and sets the next
        // eligible launch to 8.
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("7", prefs.getString("review_launch_count", ""));
        assertEquals("8", prefs.getString("review_next_launch", ""));

        // From launch 8 it shows in about a third of the launches, otherwise it waits two more.
        PrevisioniActivity activity = null;
        // Each pass resets the count to 11 and next to 8, so the launch makes it 12, which is
        // eligible; a pass without the dialog sets next to 12 + 2 = 14. At a third per launch,
        // forty passes all missing has odds of about one in ten million.
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
            prefs.edit().putString("review_launch_count", "11").putString("review_next_launch", "8").commit();
            activity = launch();
            if (ShadowDialog.getLatestDialog() == null) {
                assertEquals("14", prefs.getString("review_next_launch", ""));
            }
        }
        assertTrue(ShownDialog.text().startsWith("Ti piace l'app?\n"));
        // Later moves the next launch to 12 + 5 = 17 and stamps the prompt time.
        ShownDialog.click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("17", prefs.getString("review_next_launch", ""));
        assertTrue(Long.parseLong(prefs.getString("review_last_prompt_ts", "0")) > 0);

        // Within five days of "later", nothing, whatever the count.
        ShadowDialog.reset();
        // A count of 30 is far past 17, yet the recent timestamp keeps the prompt away.
        prefs.edit().putString("review_launch_count", "30").commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        // "Leave a review" opens the store page and ends the prompts.
        prefs.edit().putString("review_last_prompt_ts", "1").commit();
        // A timestamp of 1, one millisecond after the epoch, is far outside five days, so each
        // pass only waits on the random pick.
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
            prefs.edit().putString("review_next_launch", "8").commit();
            activity = launch();
        }
        // Positive marks the review as done and opens this package's store page through a market:
        // link.
        ShownDialog.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", prefs.getString("review_completed", ""));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // ------------------------------------------------------------------ helpers

    /** Answers the geocoder's reverse lookup with the addresses a test sets. */
    @Implements(Geocoder.class)
    public static class GeocoderAnswer {
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Reporting the geocoder as present lets the screen take its reverse-lookup path under
            // Robolectric.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns at most maxResults entries in a new ArrayList, so the caller gets a mutable
            // list even when setLocation stored List.of.
            return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
        }
    }

    private PrevisioniActivity launch() throws Exception {
        // The launch intent mimics a tap on the app icon; the wait ends once the first day page's
        // dataDay has text, which means the forecast has been bound.
        PrevisioniActivity activity = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Loop.until(() -> activity.findViewById(R.id.dataDay) != null
                && ((TextView) activity.findViewById(R.id.dataDay)).getText().length() > 0);
        return activity;
    }

    /** The view of the day page at a tab, once bound. */
    private static View page(PrevisioniActivity activity, int tab) throws Exception {
        // FragmentStateAdapter tags its fragments "f" plus the item id, which by default is the
        // position. The loop waits until that fragment exists, has a view, and has its date bound.
        Loop.until(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("f" + tab);
            return f != null && f.getView() != null && text(f.getView(), R.id.dataDay).length() > 0;
        });
        return activity.getSupportFragmentManager().findFragmentByTag("f" + tab).getView();
    }

    private static void menu(PrevisioniActivity activity, int itemId) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        // The idle runs what the item posts, such as showing a dialog or a toast, before the test
        // looks.
        idle();
    }

    private void setLocation(double latitude, double longitude, String locality) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setElapsedRealtimeNanos(System.nanoTime());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Turns GPS on and stores the fix as its last known location, then has GeocoderAnswer
        // return one Italian address with the given locality.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.ITALY);
        address.setLocality(locality);
        GeocoderAnswer.addresses = List.of(address);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertIcon(int drawable, View root, int id) {
        assertEquals(drawable, shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    /** The FCM stand-in's topics. */
    private Set<String> topics() {
        return app.getSharedPreferences("firebase_messaging_stand_in", Context.MODE_PRIVATE).getStringSet("topics", Set.of());
    }

    /** The device sync the server stored for a reason (waits for it). */
    private static JSONObject lastSync(String reason) throws Exception {
        // Waits until a post with this reason has arrived, treating errors from posted() as not
        // yet. It then keeps the last match in posted order.
        Loop.until(() -> {
            try {
                return StubServer.posted("registerPushDevice").stream().anyMatch(p -> p.contains("\"reason\":\"" + reason + "\""));
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject last = null;
        for (String post : StubServer.posted("registerPushDevice")) {
            JSONObject json = new JSONObject(post);
            if (reason.equals(json.getString("reason"))) {
                last = json;
            }
        }
        return last;
    }

    /**
     * Copies favoriteLocationIds into a list, sorts it in natural order (null comparator), and
     * prints it as a JSON array, for example ["305","388"].
     */
    private static String sortedIds(JSONObject sync) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < sync.getJSONArray("favoriteLocationIds").length(); i++) {
            ids.add(sync.getJSONArray("favoriteLocationIds").getString(i));
        }
        ids.sort(null);
        return new org.json.JSONArray(ids).toString();
    }
}
