/*
 * Binds the station setup flow to the station widget. Its provider receives the update broadcast,
 * widgetRoot is the view flagged as changed, and the titles name the station variant.
 */
package lanrobex.weathersicily.widget.config;

import lanrobex.weathersicily.R;
import lanrobex.weathersicily.widget.WeatherStationWidgetProvider;

public class StationWidgetConfigActivity extends BaseStationWidgetConfigActivity {
    @Override
    protected Class<?> getWidgetProviderClass() {
        return WeatherStationWidgetProvider.class;
    }

    @Override
    protected int getRootViewId() {
        return R.id.widgetRoot;
    }

    @Override
    protected int getTitleResId() {
        return R.string.widget_config_title_station;
    }

    @Override
    protected int getSubtitleResId() {
        return R.string.widget_config_subtitle_station;
    }
}
