/*
 * Builds the forecast diagram image URL for a model run, hour and point, returning an empty string
 * for any model other than the two known names.
 */
package lanrobex.weathersicily.helper.diagram;

public final class DiagramImageUrlBuilder {

    private static final String MODEL_ECMWF = "ECMWF";
    private static final String MODEL_GFS = "GFS";

    private DiagramImageUrlBuilder() {}

    public static String build(String selectedModel,
                               String userHour,
                               String lastRunUtc,
                               String latitude,
                               String longitude) {
        // Uses the current time as the query value, so each call yields a different URL.
        return build(selectedModel, userHour, lastRunUtc, latitude, longitude, System.currentTimeMillis());
    }

    public static String build(String selectedModel,
                               String userHour,
                               String lastRunUtc,
                               String latitude,
                               String longitude,
                               long timestampMillis) {
        String imageUrl;
        if (MODEL_GFS.equals(selectedModel)) {
            // The template takes longitude before latitude.
            imageUrl = String.format("https://modeles16.meteociel.fr/modeles/gensp/runs/%s/graphe%s_10000___%s_%s_.gif", lastRunUtc, userHour, longitude, latitude);
        } else if (MODEL_ECMWF.equals(selectedModel)) {
            imageUrl = String.format("https://modeles3.meteociel.fr/modeles/gens/ecmwf/runs/%s/grapheens%s_0001_0_0_%s_%s_.gif", lastRunUtc, userHour, longitude, latitude);
        } else {
            return "";
        }
        // The timestamp becomes the whole query string: with 1000 the result ends in ".gif?1000".
        return imageUrl + "?" + timestampMillis;
    }
}
