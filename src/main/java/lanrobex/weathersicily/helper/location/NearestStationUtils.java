/*
 * Finds the live station closest to a user position by great-circle distance. findNearest scans
 * the list once, skips stations with missing or out-of-area coordinates, and keeps the nearest
 * remaining station as measured by distanceKm.
 */
package lanrobex.weathersicily.helper.location;

import lanrobex.weathersicily.model.domain.LiveStationItem;

import java.util.List;

public final class NearestStationUtils {

    private NearestStationUtils() {
    }

    /**
     * Returns null for a null or empty list, or when every station is filtered out. Because the
     * comparison is strict, ties keep the earlier station.
     */
    public static LiveStationItem findNearest(List<LiveStationItem> stations, double userLat, double userLon) {
        if (stations == null || stations.isEmpty()) {
            return null;
        }

        LiveStationItem bestStation = null;
        double bestDistanceKm = Double.MAX_VALUE;

        for (LiveStationItem station : stations) {
            Double lat = station.getLatitude();
            Double lon = station.getLongitude();

            if (lat == null || lon == null) {
                continue;
            }

            // Accepts only latitudes from 35 to 39 and longitudes from 12 to 16 inclusive, and
            // rejects the 0,0 placeholder.
            if ((lat == 0.0 && lon == 0.0) || lat < 35.0 || lat > 39.0 || lon < 12.0 || lon > 16.0) {
                continue;
            }

            double distance = distanceKm(userLat, userLon, lat, lon);
            if (distance < bestDistanceKm) {
                bestDistanceKm = distance;
                bestStation = station;
            }
        }

        return bestStation;
    }

    /**
     * Uses the haversine formula with a mean Earth radius of 6371 km. Two points one degree of
     * latitude apart on the same meridian give 6371 × π/180 ≈ 111.2 km.
     */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double earthRadiusKm = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return earthRadiusKm * c;
    }
}
