/*
 * Plays short entrance animations in which views fade in from fully transparent while sliding up
 * into place. It works on one view, on several views in a staggered sequence, or on RecyclerView
 * children through a layout animation resource.
 */
package lanrobex.weathersicily.helper.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import lanrobex.weathersicily.R;

public final class MotionHelper {
    private MotionHelper() {
    }

    public static void animateContentEntrance(View view) {
        if (view == null) return;
        // The offset is 8dp converted to pixels, so the slide looks the same at any screen
        // density; at density 3 it is 24px.
        float distance = 8f * view.getResources().getDisplayMetrics().density;
        view.setAlpha(0f);
        view.setTranslationY(distance);
        view.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(220L)
                .setStartDelay(30L)
                .start();
    }

    public static void animateStaggered(View... views) {
        if (views == null || views.length == 0) return;
        long delay = 0L;
        for (View view : views) {
            // Null entries are skipped and do not advance the delay.
            if (view == null) continue;
            float distance = 6f * view.getResources().getDisplayMetrics().density;
            view.setAlpha(0f);
            view.setTranslationY(distance);
            view.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(220L)
                    .setStartDelay(delay)
                    .start();
            // Each following view starts 45ms after the previous one: the first at 0ms, the third
            // at 90ms.
            delay += 45L;
        }
    }

    public static void runRecyclerEntrance(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        recyclerView.setLayoutAnimation(
                AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.ws_layout_fade_slide)
        );
        // The layout animation plays after the next layout pass, so children that are already laid
        // out animate in again.
        recyclerView.scheduleLayoutAnimation();
    }
}
