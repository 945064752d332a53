/*
 * Lets the user pick a past date, run hour and chart type, builds the matching archive map image
 * URL, shows it in a zoomable PhotoView and preloads neighbouring days through Glide. All
 * selection state lives as strings in archiveParams. The spinners, the previous and next day
 * buttons and the options menu write into it, and every path is clamped by normalizeArchiveDate to
 * the range from 1 January of START_YEAR to yesterday. Spinner listeners and the code that sets
 * spinners programmatically share the bindingDateSelection flag, and listeners skip their update
 * while it is set. reloadData refreshes labels, builds the URL, loads the image and queues
 * preloads, and stops early when the URL is empty, which happens for any model other than "NCEP".
 */
package lanrobex.weathersicily;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.core.util.LoadImage;
import lanrobex.weathersicily.core.util.ShareImage;
import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.databinding.ActivityArchiveBinding;
import lanrobex.weathersicily.params.ArchiveParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ArchiveActivity extends BaseDrawerActivity {
    private static final String KEY_ARCHIVE_PARAMS = "archiveParams";
    /**
     * Preload window around the selected date: one day before and two after, so shifts -1, +1 and
     * +2, with the selected day itself skipped.
     */
    private static final int PRELOAD_PAST_DAYS = 1;
    private static final int PRELOAD_FUTURE_DAYS = 2;
    /**
     * First archive year. It is position 0 of the year spinner, so a year's position is year -
     * START_YEAR (2021 sits at 185), and it is the lower clamp for every parsed year.
     */
    private static final int START_YEAR = 1836;

    /**
     * Holds the whole selection. The field is final, so restored state is copied into it rather
     * than replacing it. Year, month, day, run and chart type are strings, parsed with fallbacks
     * wherever they are used.
     */
    private final ArchiveParams archiveParams = new ArchiveParams();
    /**
     * URLs already handed to Glide for preloading since the last invalidatePreloadCache, so the
     * same neighbouring date is not requested twice.
     */
    private final Set<String> preloadedArchiveUrls = new HashSet<>();
    private ActivityArchiveBinding binding;
    /**
     * URL of the image currently shown, empty when none was built; the share action reads it.
     */
    private String imageUri = "";
    private String[] monthLabels;

    private Spinner spinnerDay;
    private Spinner spinnerMonth;
    private Spinner spinnerYear;
    private PhotoView modelImage;
    private TextView textArchiveSelection;
    private TextView textArchiveRun;
    private TextView textArchiveDate;

    /**
     * Set while code changes spinner adapters or selections; the three item listeners return
     * without touching archiveParams while it is true.
     */
    private boolean bindingDateSelection = false;

    /**
     * Resources for the language chosen in preferences; every visible string, month labels
     * included, is taken from it.
     */
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        SharedPrefsManager sharedPrefsManager = new SharedPrefsManager(this);

        /* Make translation */
        res = Util.getResourcesTranslate(this, sharedPrefsManager.getLanguage());

        binding = ActivityArchiveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupDrawerChrome(binding.appBar.toolbar, binding.drawerLayout, binding.navView, binding.appBar.content.adView, res.getString(R.string.weather_map_archive));

        // Restored parameters are copied into the final field; without saved state the field keeps
        // the values ArchiveParams starts with.
        if (savedInstance != null) {
            ArchiveParams savedParams = (ArchiveParams) savedInstance.getSerializable(KEY_ARCHIVE_PARAMS);
            if (savedParams != null) {
                archiveParams.copyFrom(savedParams);
            }
        }

        // Month names indexed 0 to 11. They must exist before setupDateSpinners builds the month
        // adapter and before any date label is drawn.
        monthLabels = new String[]{res.getString(R.string.january), res.getString(R.string.february), res.getString(R.string.march),
                res.getString(R.string.april), res.getString(R.string.may), res.getString(R.string.june),
                res.getString(R.string.july), res.getString(R.string.august), res.getString(R.string.september),
                res.getString(R.string.october), res.getString(R.string.november), res.getString(R.string.december)
        };

        // Order matters: views are bound first, then the restored or default date is clamped
        // before the spinners are built from it, and reloadData runs last, once labels and views
        // exist.
        bindViews();
        normalizeArchiveDate();
        setupDateSpinners();
        setupQuickActions();

        View fabInfoArchive = binding.appBar.fabInfoArchive;
        // The info button is only wired when the binding provides the view.
        if (fabInfoArchive != null) {
            fabInfoArchive.setOnClickListener(v -> showMapInfoDialog());
        }
        reloadData();
    }

    private void bindViews() {
        spinnerDay = binding.appBar.content.giorno;
        spinnerMonth = binding.appBar.content.mese;
        spinnerYear = binding.appBar.content.anno;
        modelImage = binding.appBar.content.modelImage;
        textArchiveSelection = binding.appBar.content.textArchiveSelection;
        textArchiveRun = binding.appBar.content.textArchiveRun;
        textArchiveDate = binding.appBar.content.textArchiveDate;
    }

    private void setupDateSpinners() {
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this, R.layout.spinner_language_style, monthLabels);
        monthAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_ws);
        spinnerMonth.setAdapter(monthAdapter);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Years run from START_YEAR through the current year inclusive, and the capacity is
        // guarded against a negative count.
        List<String> years = new ArrayList<>(Math.max(0, currentYear - START_YEAR + 1));
        for (int year = START_YEAR; year <= currentYear; year++) {
            years.add(String.valueOf(year));
        }
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, R.layout.spinner_language_style, years);
        yearAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_ws);
        spinnerYear.setAdapter(yearAdapter);

        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (bindingDateSelection) {
                    return;
                }
                // Position maps straight to a year: position 185 gives "2021".
                archiveParams.year = String.valueOf(START_YEAR + position);
                onMonthOrYearChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (bindingDateSelection) {
                    return;
                }
                // Spinner positions are zero-based and months one-based, so position 3 stores "4"
                // (April).
                archiveParams.month = String.valueOf(position + 1);
                onMonthOrYearChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (bindingDateSelection) {
                    return;
                }
                // Day position 0 is day 1; onArchiveDateChanged then still clamps the result
                // against the archive range.
                archiveParams.day = String.valueOf(position + 1);
                onArchiveDateChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Pushes the already normalized date into the spinners once all listeners are attached.
        bindDateToSpinners();
    }

    private void setupQuickActions() {
        ImageButton buttonArchivePrevDay = binding.appBar.content.buttonArchivePrevDay;
        ImageButton buttonArchiveNextDay = binding.appBar.content.buttonArchiveNextDay;

        // Each button moves the date by one day, crossing month and year borders through Calendar
        // arithmetic.
        buttonArchivePrevDay.setOnClickListener(v -> shiftDateByDays(-1));
        buttonArchiveNextDay.setOnClickListener(v -> shiftDateByDays(1));
    }

    private void onMonthOrYearChanged() {
        // A new month or year can change the month's length, so the day list is rebuilt under the
        // flag before the usual date handling; going from 31 March to February 2021 leaves day 28.
        bindingDateSelection = true;
        refreshDaySpinnerAdapter();
        bindingDateSelection = false;
        onArchiveDateChanged();
    }

    private void onArchiveDateChanged() {
        // Snapshot taken before clamping, so a change made by normalizeArchiveDate can be detected
        // with Calendar.equals.
        Calendar selected = getSelectedCalendar();
        normalizeArchiveDate();
        // A clamped date goes back to the spinners, so they show the day that is loaded
        if (!selected.equals(getSelectedCalendar())) {
            bindDateToSpinners();
        }
        // The date changed, so the record of preloaded URLs is cleared before reloadData queues
        // the new neighbours.
        invalidatePreloadCache();
        reloadData();
    }

    private void bindDateToSpinners() {
        bindingDateSelection = true;

        /* Clamp mese/anno e sostituisce la data con il rispettivo giorno */
        int month = clampMonthValue(Util.safeParseInt(archiveParams.month, 1));
        int year = clampYearValue(Util.safeParseInt(archiveParams.year, START_YEAR));

        archiveParams.month = String.valueOf(month);
        archiveParams.year = String.valueOf(year);

        // Selections come from the clamped values, so both indices stay inside their adapters.
        spinnerYear.setSelection(year - START_YEAR);
        spinnerMonth.setSelection(month - 1);
        // The day adapter depends on the new month and year, so it is rebuilt after they are set;
        // this also clamps the day.
        refreshDaySpinnerAdapter();

        bindingDateSelection = false;

        // Runs after the flag is cleared. Only the date label is refreshed here; the run and chart
        // labels are left to reloadData.
        updateDateLabel();
    }

    /* Adatta il numero di elementi del giorno in base al mese e pone il giorno corrente al selezionato */
    private void refreshDaySpinnerAdapter() {
        // Year and month are parsed but not clamped here, so callers keep them in range. The day
        // is clamped into 1..maxDay and written back before the spinner selects it.
        int year = Util.safeParseInt(archiveParams.year, START_YEAR);
        int month = Util.safeParseInt(archiveParams.month, 1);
        int maxDay = getDaysInMonth(year, month);
        int day = Util.safeParseInt(archiveParams.day, 1);
        day = Math.max(1, Math.min(day, maxDay));
        archiveParams.day = String.valueOf(day);

        // A new adapter is built on every call, so the list length always matches the month, for
        // example 29 entries for February of a leap year.
        List<String> days = new ArrayList<>(maxDay);
        for (int value = 1; value <= maxDay; value++) {
            days.add(String.valueOf(value));
        }
        ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(this, R.layout.spinner_language_style, days);
        dayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_ws);
        spinnerDay.setAdapter(dayAdapter);
        spinnerDay.setSelection(day - 1);
    }

    /* Normalizza la data dell'archivio di giorno, anno e mese */
    private void normalizeArchiveDate() {
        // First clamps each field on its own: year to START_YEAR..current year, month to 1..12,
        // and day to the month's length. This keeps Calendar's lenient roll-over out of the next
        // step, where 31 April would otherwise become 1 May.
        int year = clampYearValue(Util.safeParseInt(archiveParams.year, START_YEAR));
        int month = clampMonthValue(Util.safeParseInt(archiveParams.month, 1));
        int maxDay = getDaysInMonth(year, month);
        int day = Util.safeParseInt(archiveParams.day, 1);
        day = Math.max(1, Math.min(day, maxDay));

        archiveParams.year = String.valueOf(year);
        archiveParams.month = String.valueOf(month);
        archiveParams.day = String.valueOf(day);

        // Then clamps the whole date to the archive range and writes it back. Today or any later
        // date becomes yesterday, which on the first of a month lands in the previous month.
        Calendar calendar = getSelectedCalendar();
        clampCalendarRange(calendar);
        setDateFromCalendar(calendar);
    }

    private int clampYearValue(int year) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        return Math.max(START_YEAR, Math.min(year, currentYear));
    }

    private int clampMonthValue(int month) {
        return Math.max(1, Math.min(month, 12));
    }

    private int getDaysInMonth(int year, int month) {
        switch (month) {
            case 2:
                // February's length comes from Util.isLeapYear. Every other month has a fixed
                // length, and any value outside 1..12 falls to default and gets 31.
                return Util.isLeapYear(year) ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
            default:
                return 31;
        }
    }

    /* Scorre la data in avanti o indietro di un giorno */
    private void shiftDateByDays(int shift) {
        Calendar calendar = getSelectedCalendar();
        // Calendar.add carries across months and years: 1 March 2021 minus one day is 28 February
        // 2021.
        calendar.add(Calendar.DAY_OF_MONTH, shift);
        clampCalendarRange(calendar);
        setDateFromCalendar(calendar);
        // Spinners are updated before onArchiveDateChanged, which then finds no clamp difference
        // and goes straight to reloading.
        bindDateToSpinners();
        onArchiveDateChanged();
    }

    /* Retituisce il calendario selezionato, fissato alle 12:00 */
    private Calendar getSelectedCalendar() {
        Calendar calendar = Calendar.getInstance();

        // Fixed at noon so that comparisons against the noon bounds of clampCalendarRange depend
        // on the date alone, not on the current time of day; the later set call changes only the
        // date fields.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Calendar.getInstance is lenient by default, so an out-of-range day rolls into the next
        // month; callers clamp the day first where that matters.
        calendar.set(
                Util.safeParseInt(archiveParams.year, START_YEAR),
                Util.safeParseInt(archiveParams.month, 1) - 1,
                Util.safeParseInt(archiveParams.day, 1)
        );

        return calendar;
    }

    /* Retituisce il calendario del giorno corrente meno 1 giorno */
    private Calendar getMaxArchiveCalendar() {
        Calendar maxCalendar = Calendar.getInstance();
        // Yesterday at noon is the newest date the archive offers.
        maxCalendar.add(Calendar.DAY_OF_MONTH, -1);
        maxCalendar.set(Calendar.HOUR_OF_DAY, 12);
        maxCalendar.set(Calendar.MINUTE, 0);
        maxCalendar.set(Calendar.SECOND, 0);
        maxCalendar.set(Calendar.MILLISECOND, 0);

        return maxCalendar;
    }

    /* Limita il calendario selezionato all'intervallo dell'archivio */
    private void clampCalendarRange(Calendar calendar) {
        Calendar startCalendar = Calendar.getInstance();
        // The lower bound is 1 January of START_YEAR at noon, matching the noon time of selected
        // calendars.
        startCalendar.set(START_YEAR, Calendar.JANUARY, 1, 12, 0, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);

        Calendar maxCalendar = getMaxArchiveCalendar();

        if (calendar.before(startCalendar)) {
            // Dates before the lower bound move to it, dates after yesterday move to yesterday,
            // and dates inside the range are left unchanged.
            calendar.setTimeInMillis(startCalendar.getTimeInMillis());
        } else if (calendar.after(maxCalendar)) {
            calendar.setTimeInMillis(maxCalendar.getTimeInMillis());
        }
    }

    /* Imposta la data dal risultato del calendario selezionato */
    private void setDateFromCalendar(Calendar calendar) {
        archiveParams.year = String.valueOf(calendar.get(Calendar.YEAR));
        archiveParams.month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        archiveParams.day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /* Gestione delle diciture sulle selezioni effettuate (tipo di mappa, run e data) */
    private void updateSelectionLabels() {
        textArchiveSelection.setText(getSelectedChartTypeLabel());
        textArchiveRun.setText(res.getString(R.string.archive_run_value, formatRunLabel()));
        updateDateLabel();
    }

    /* Compone la dicitura della data (es. "18 Aprile 2021") */
    private void updateDateLabel() {
        int month = clampMonthValue(Util.safeParseInt(archiveParams.month, 1));
        int day = Util.safeParseInt(archiveParams.day, 1);
        int year = Util.safeParseInt(archiveParams.year, START_YEAR);
        String translatedMonth = monthLabels[Math.max(0, Math.min(month - 1, monthLabels.length - 1))];

        textArchiveDate.setText(String.format(Locale.getDefault(), "%d %s %d", day, translatedMonth, year));
    }

    private String formatRunLabel() {
        // Run hour as two digits plus Z: "6" gives "06Z", and a value that fails to parse uses the
        // fallback 0, giving "00Z".
        return String.format(Locale.US, "%02dZ", Util.safeParseInt(archiveParams.run, 0));
    }

    private void showMapInfoDialog() {
        String message = res.getString(R.string.meteociel_property) + "\n\n" + res.getString(R.string.archive_zoom_hint);

        new MaterialAlertDialogBuilder(this)
                .setTitle(res.getString(R.string.maps_info_title))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /* Ottiene l'etichetta dal tipo di mappa selezionato */
    private String getSelectedChartTypeLabel() {
        // Chart codes "1" to "3" map to their own labels; "0" and any unknown code show the
        // geopotential label.
        switch (archiveParams.chartType) {
            case "1":
                return res.getString(R.string.temperature_flux_850hpa);
            case "2":
                return res.getString(R.string.temperature_850hpa_thickness_z1000_500);
            case "3":
                return res.getString(R.string.jet_stream_300hpa);
            case "0":
            default:
                return res.getString(R.string.geop_z500_pressure);
        }
    }

    /* Azzera la cache delle date in preload */
    private void invalidatePreloadCache() {
        preloadedArchiveUrls.clear();
    }

    /* Compone l'URL delle mappe dell'archivio */
    private String buildArchiveBaseUrl(int year, int month, int day) {
        // Only the "NCEP" model has an archive URL. For any other model the empty string makes
        // reloadData and the preload loop skip loading.
        if (!"NCEP".equals(archiveParams.selectedModel)) {
            return "";
        }

        // The folder is the four-digit year. The file name joins area, year, month, day, run and
        // chart type with hyphens and no zero padding, so 18 April 2021 with run "12" and chart
        // "0" ends in 2021-4-18-12-0.png.
        return String.format(Locale.US, "https://modeles3.meteociel.fr/modeles/reana/%04d/archives%s-%d-%d-%d-%s-%s.png",
                year,
                archiveParams.area,
                year,
                month,
                day,
                archiveParams.run,
                archiveParams.chartType);
    }

    /* Concatena il cache slot all'URL per ogni mappa dell'archivio */
    private String appendCacheSlot(String baseUrl, long cacheSlot) {
        // A null or empty base stays empty, so callers test a single value for nothing to load.
        if (baseUrl == null || baseUrl.isEmpty()) {
            return "";
        }

        // Uses & when the URL already has a query and ? otherwise, so with slot 20210418 a plain
        // URL gains ?slot=20210418.
        char separator = baseUrl.contains("?") ? '&' : '?';

        return baseUrl + separator + "slot=" + cacheSlot;
    }

    /* Precarica le mappe un giorno prima e due giorni dopo rispetto alla selezione attuale */
    private void preloadAdjacentDates() {
        Calendar selectedCalendar = getSelectedCalendar();

        // The loop visits shifts -1, 0, 1 and 2 and skips 0, the day reloadData loads itself.
        for (int shift = -PRELOAD_PAST_DAYS; shift <= PRELOAD_FUTURE_DAYS; shift++) {
            if (shift == 0) {
                continue;
            }

            Calendar shiftedCalendar = (Calendar) selectedCalendar.clone();
            shiftedCalendar.add(Calendar.DAY_OF_MONTH, shift);
            // Neighbours outside the archive are dropped; when yesterday is selected, only the day
            // before it is preloaded.
            if (!isWithinArchiveRange(shiftedCalendar)) {
                continue;
            }

            int shiftedYear = shiftedCalendar.get(Calendar.YEAR);
            int shiftedMonth = shiftedCalendar.get(Calendar.MONTH) + 1;
            int shiftedDay = shiftedCalendar.get(Calendar.DAY_OF_MONTH);
            String baseUrl = buildArchiveBaseUrl(shiftedYear, shiftedMonth, shiftedDay);
            if (baseUrl.isEmpty()) {
                continue;
            }

            long cacheSlot = buildCacheSlotForDate(shiftedYear, shiftedMonth, shiftedDay);
            String preloadUrl = appendCacheSlot(baseUrl, cacheSlot);
            // Set.add returns false for a URL already queued since the last clear, which skips the
            // duplicate request.
            if (!preloadedArchiveUrls.add(preloadUrl)) {
                continue;
            }

            // Glide's preload fetches the image into its caches without a target view.
            Glide.with(this)
                    .load(preloadUrl)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .preload();
        }
    }

    /* Controlla se un giorno rientra nei limiti dell'archivio (fino al giorno precedente a oggi) */
    private boolean isWithinArchiveRange(Calendar calendar) {
        Calendar startCalendar = Calendar.getInstance();
        // This start bound is midnight rather than noon, so noon-fixed calendars on 1 January of
        // START_YEAR still count as inside.
        startCalendar.set(START_YEAR, Calendar.JANUARY, 1, 0, 0, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);

        Calendar maxCalendar = getMaxArchiveCalendar();

        return !calendar.before(startCalendar) && !calendar.after(maxCalendar);
    }

    /* Ricarica la mappa di Meteociel (se l'URL è vuoto non la scarica) */
    public void reloadData() {
        // Normalizes first, so anything written into archiveParams, such as restored state or menu
        // changes, is clamped before labels and URL are built.
        normalizeArchiveDate();
        updateSelectionLabels();

        int year = Util.safeParseInt(archiveParams.year, START_YEAR);
        int month = Util.safeParseInt(archiveParams.month, 1);
        int day = Util.safeParseInt(archiveParams.day, 1);

        String baseUrl = buildArchiveBaseUrl(year, month, day);
        long cacheSlot = buildCacheSlotForDate(year, month, day);
        // The cache slot repeats the date as a number, so each date gets its own query value.
        imageUri = appendCacheSlot(baseUrl, cacheSlot);

        // An empty URL means this model has no archive. The shown image and the preloads are left
        // as they were, but imageUri is now empty, so sharing does nothing.
        if (imageUri == null || imageUri.isEmpty()) {
            return;
        }

        new LoadImage(modelImage, null, -1).loadFromUrl(this, imageUri);
        preloadAdjacentDates();
    }

    /* Create the run and chart type menu for the NCEP model */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        // Run and chart-type menu items exist only for the "NCEP" model; other models get no extra
        // menu.
        if (archiveParams.selectedModel.equals("NCEP")) {
            menuInflater.inflate(R.menu.archive_menu_ncep, menu);
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole parameter object is saved here, then read back and copied into the field in
        // onCreate.
        outState.putSerializable(KEY_ARCHIVE_PARAMS, archiveParams);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // Sharing leaves the selection unchanged and consumes the event.
        if (id == R.id.share_image) {
            if (imageUri != null && !imageUri.isEmpty()) {
                /* Condivide l'immagine se l'URL è presente */
                new ShareImage(this).shareFromUrl(imageUri);
            }

            return true;
        }

        // Previous values are kept to detect a real change. equals is called on them, so run and
        // chartType must not be null.
        String previousRun = archiveParams.run;
        String previousChartType = archiveParams.chartType;
        updateRunFromMenu(id);
        updateChartTypeFromMenu(id);

        boolean sameRun = previousRun.equals(archiveParams.run);
        boolean sameChartType = previousChartType.equals(archiveParams.chartType);

        // Items that changed neither value, such as choosing the current run again, go to the
        // superclass without a reload.
        if (sameRun && sameChartType) {
            return super.onOptionsItemSelected(menuItem);
        }

        // Run or chart type changed, so every preloaded URL is stale; the record is cleared and
        // the map reloaded.
        invalidatePreloadCache();
        reloadData();

        return super.onOptionsItemSelected(menuItem);
    }

    /* Aggiorna il parametro di archiveParams.run */
    private void updateRunFromMenu(int id) {
        // Ids that are not run items leave run unchanged, which is how onOptionsItemSelected tells
        // whether the run changed.
        if (id == R.id.nav_run00) {
            archiveParams.run = "0";
        } else if (id == R.id.nav_run06) {
            archiveParams.run = "6";
        } else if (id == R.id.nav_run12) {
            archiveParams.run = "12";
        } else if (id == R.id.nav_run18) {
            archiveParams.run = "18";
        }
    }

    /* Aggiorna il parametro di archiveParams.chartType */
    private void updateChartTypeFromMenu(int id) {
        // Chart types are applied only for the "NCEP" model; for any other model the id is
        // ignored.
        if (!"NCEP".equals(archiveParams.selectedModel)) {
            return;
        }

        if (id == R.id.geop_z500_press) {
            archiveParams.chartType = "0";
        } else if (id == R.id.temp_flusso_850hPa) {
            archiveParams.chartType = "1";
        } else if (id == R.id.temp_850_spess_z1000_500) {
            archiveParams.chartType = "2";
        } else if (id == R.id.jet_stream_300hPa) {
            archiveParams.chartType = "3";
        }
    }

    /* Al riavvio ricarica le mappe */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the activity returns to the foreground, including right after the
        // reload onCreate starts on first launch.
        reloadData();
    }

    /* Ritorna una dicitura a forma di long per il cache control dell'immagine di Meteociel */
    private long buildCacheSlotForDate(int year, int month, int day) {
        // Packs the date as YYYYMMDD in a long: 18 April 2021 gives 2021*10000 + 4*100 + 18 =
        // 20210418, a distinct value for every valid date.
        return year * 10000L + month * 100L + day;
    }
}
