/*
 * Moves a view's content below the status bar by adding the status bar inset to its top padding
 * each time window insets are dispatched; null arguments make it do nothing.
 */
package lanrobex.weathersicily.core.util;

import android.app.Activity;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

public final class WidgetConfigUiUtils {

    private WidgetConfigUiUtils() {
    }

    public static void applyTopInsets(Activity activity, View targetView) {
        if (activity == null || targetView == null) {
            return;
        }

        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), true);
        // Captured once so every dispatch adds the inset to the original padding. With 8 px of
        // padding and a 24 px inset the top stays at 32 px however often insets arrive, instead of
        // growing.
        final int initialTopPadding = targetView.getPaddingTop();

        ViewCompat.setOnApplyWindowInsetsListener(targetView, (view, insets) -> {
            int topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            int safeTopInset = Math.max(0, topInset);
            view.setPadding(
                    view.getPaddingLeft(),
                    initialTopPadding + safeTopInset,
                    view.getPaddingRight(),
                    view.getPaddingBottom()
            );
            // Returned unconsumed, so child views still receive the insets.
            return insets;
        });

        // Asks for a dispatch now so the padding is applied without waiting for the next one.
        ViewCompat.requestApplyInsets(targetView);
    }
}
