/*
 * Fetches the current forecast for one locality and writes it into a home-screen widget.
 * doInBackground takes the locality id, downloads a JSON response and pushes the RemoteViews once
 * as they stand. onPostExecute then parses the response, fills the name, altitude, reliability,
 * day label and first hour band, and pushes the same RemoteViews object again. The views, widget
 * id and context are fixed at construction and shared by both steps.
 */
package lanrobex.weathersicily;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import lanrobex.weathersicily.Common.Util;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSWidgetTask extends AsyncTask<String, String, String> {

    private final Context context;
    private final RemoteViews views;
    private final int appWidgetId;
    private final Resources res;

    WSWidgetTask(Context context, RemoteViews views, int appWidgetId, Resources res) {
        this.context = context;
        this.views = views;
        this.appWidgetId = appWidgetId;
        this.res = res;
    }

    @Override
    public String doInBackground(String... arg0) {
        String id = arg0[0];
        // An empty default makes the parse in onPostExecute throw JSONException when the request
        // fails, so the widget keeps its previous content.
        String response = "";
        // Errors are swallowed so that the widget update below still runs.
        try {
            response = Util.getHtml("https://www.meteo-island.example/Services/API/getForecastNow.php?id="+id, "");
        } catch (Exception ignored) {}
        // Instruct the widget manager to update the widget
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
        return response;
    }

    @Override
    public void onPostExecute(String result) {
        try {
            JSONObject jObj = new JSONObject(result);
            views.setTextViewText(R.id.localitaName, jObj.getString("Nome"));
            views.setTextViewText(R.id.localitaHigh, jObj.getString("Altitudine") + " " + this.res.getString(R.string.m_asl));
            // For example, an "affidabilita" of 85 is shown as "85%".
            views.setTextViewText(R.id.attendibilitaValue, jObj.getString("affidabilita") + "%");
            views.setTextViewText(R.id.labelDay, jObj.getString("labelGiorno"));
            JSONArray jObjHour = jObj.getJSONArray("Previsioni");
            // Only the first entry of "Previsioni" is shown; an empty array throws JSONException.
            JSONObject jObjD = jObjHour.getJSONObject(0);
            views.setTextViewText(R.id.oraDay, "Fascia ore " + jObjD.getString("ora"));
            views.setTextViewText(R.id.tempOraDay, jObjD.getString("temperatura") + " \u00b0C");
            String icoPrev;
            int logoID;
            // Any "mode" other than the exact string "day" picks the icon variant with the false
            // flag.
            if (Objects.equals(jObjD.get("mode"), "day")) {
                icoPrev = Util.codicePrevisioneToIcon(Integer.valueOf(jObjD.getString("codicePrevisione")), true);
                // getIdentifier returns 0 when no drawable has the mapped name.
                logoID = context.getResources().getIdentifier(icoPrev, "drawable", context.getPackageName());
            } else {
                icoPrev = Util.codicePrevisioneToIcon(Integer.valueOf(jObjD.getString("codicePrevisione")), false);
                logoID = context.getResources().getIdentifier(icoPrev, "drawable", context.getPackageName());
            }
            // The same code is parsed three times, once for each icon lookup and once for the
            // text.
            views.setImageViewResource(R.id.iconaMeteo, logoID);
            views.setTextViewText(R.id.testoIcona,
                    Util.codicePrevisioneToString(Integer.valueOf(jObjD.getString("codicePrevisione")), this.res)
            );
            // Instruct the widget manager to update the widget
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
        } catch (JSONException e) {
            // A failure partway leaves earlier fields set only in the views object; they reach the
            // widget on its next push.
            e.printStackTrace();
        }
    }
}
