/*
 * Shows the forecast diagram for the user's saved location. It reads coordinates and place names
 * from preferences, fills the location label, builds the image URL and loads it into the
 * activity's PhotoView. When no location is saved it opens the location search screen instead.
 */
package lanrobex.weathersicily.helper.diagram;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import lanrobex.weathersicily.R;
import lanrobex.weathersicily.SearchLocationDiagramsActivity;
import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.core.util.LoadImage;

public final class DiagramDataLoader {
    private final Activity activity;
    private final SharedPrefsManager prefsManager;
    /**
     * Passed unchanged to every URL built here, so repeated loads with the same model, hour and
     * run produce identical URLs.
     */
    private final long sessionTimestampMs;

    public DiagramDataLoader(Activity activity, long sessionTimestampMs) {
        this.activity = activity;
        this.sessionTimestampMs = sessionTimestampMs;
        prefsManager = new SharedPrefsManager(activity);
    }

    public String loadAndDisplay(String selectedModel, String userHour, String lastRunUtc){
        String latitude = prefsManager.getValue("latitude", "");
        String longitude = prefsManager.getValue("longitude", "");
        String cityName = prefsManager.getValue("name", "");
        String regionName = prefsManager.getValue("regionName", "");
        String countryName = prefsManager.getValue("stateName", "");

        // Missing keys read as empty strings; with either coordinate absent the method returns ""
        // without touching the views.
        if(latitude.isEmpty() || longitude.isEmpty()){
            activity.startActivity(new Intent(activity, SearchLocationDiagramsActivity.class));
            return "";
        }

        // The activity's layout must contain nomeLocalita and model_image, otherwise findViewById
        // returns null and the calls fail.
        TextView location = activity.findViewById(R.id.nomeLocalita);
        location.setText(activity.getString(R.string.location_value, cityName, regionName, countryName));

        String imageUrl = DiagramImageUrlBuilder.build(
                selectedModel,
                userHour,
                lastRunUtc,
                latitude,
                longitude,
                sessionTimestampMs
        );
        PhotoView imageView = activity.findViewById(R.id.model_image);
        LoadImage loadImage = new LoadImage(imageView, null, -1);
        loadImage.loadFromUrl(activity, imageUrl);
        return imageUrl;
    }
}
