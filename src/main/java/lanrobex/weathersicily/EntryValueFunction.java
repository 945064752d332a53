package lanrobex.weathersicily;

import com.github.mikephil.charting.data.Entry;

import java.util.function.ToDoubleFunction;

/* Maps a chart entry to its y value */
public final class EntryValueFunction implements ToDoubleFunction<Entry> {

    @Override
    public double applyAsDouble(Entry e) {
        // The float y value is widened to double without rounding.
        return e.getY();
    }
}
