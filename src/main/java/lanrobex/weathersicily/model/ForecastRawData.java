/*
 * Immutable holder for one forecast tabs JSON string and an array of per-day JSON strings.
 */
package lanrobex.weathersicily.model;

public final class ForecastRawData {

    private final String tabsJson;
    private final String[] daysJson;

    public ForecastRawData(String tabsJson, String[] daysJson) {
        this.tabsJson = tabsJson;
        // A null array becomes an empty one; both this and the getter clone, so callers cannot
        // change the stored array.
        this.daysJson = daysJson != null ? daysJson.clone() : new String[0];
    }

    public String getTabsJson() {
        return tabsJson;
    }

    public String[] getDaysJson() {
        return daysJson.clone();
    }
}
