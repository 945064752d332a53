/*
 * Plays a sequence of image frames in a PhotoView, looping on the main thread at a fixed delay and
 * letting callers pause, step, seek or change speed. Each frame URL is the base URL plus a file
 * name. showFrameAt loads that URL, preloads the next few frames into Glide's cache and reports
 * the new position to the listener. The loop begins with start and ends only with stop, since the
 * posted runnable keeps rescheduling itself even while paused. currentIndex is kept across stop
 * and start, so playback resumes from the last frame shown.
 */
package lanrobex.weathersicily.helper.anim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import lanrobex.weathersicily.core.util.LoadImage;
import lanrobex.weathersicily.core.util.WeatherSicilyRequestUtils;

import java.util.HashSet;
import java.util.Set;

public final class SatAnimator {

    private final Context context;
    private final PhotoView imageView;

    private final String baseUrl;

    /**
     * Bound to the main looper, so every scheduled step and view update runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Runnable animationRunnable;

    private boolean isPaused = false;

    private int currentIndex;

    /**
     * Delay in milliseconds between automatic advances.
     */
    private int speedMillis = 3000;

    private static final int PRELOAD_AHEAD_COUNT = 4;

    private static final RequestOptions PRELOAD_OPTIONS = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .dontAnimate();

    /**
     * URLs already handed to Glide for preloading; nothing removes entries, so each URL is
     * preloaded at most once per animator.
     */
    private final Set<String> preloadedUrls = new HashSet<>();
    private final String[] frames;
    private final OnFrameChangedListener frameChangedListener;

    public interface OnFrameChangedListener {
        void onFrameChanged(int currentIndex, int totalFrames);
    }

    public SatAnimator(Context context,
                       PhotoView imageView,
                       String[] frames,
                       String baseUrl,
                       OnFrameChangedListener frameChangedListener) {

        // Keeping the application context means the animator holds no Activity reference.
        this.context = context.getApplicationContext();
        this.imageView = imageView;
        this.frames = frames;
        // Normalizes to a trailing slash so resolveFrameUrl can concatenate directly: "base"
        // becomes "base/".
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        this.frameChangedListener = frameChangedListener;
        this.currentIndex = 0;
    }

    public void start() {
        // Clears any loop already scheduled, so repeated start calls never run two loops at once.
        stop();
        isPaused = false;
        showFrameAt(currentIndex);

        animationRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isPaused && frames.length > 0) {
                    currentIndex = (currentIndex + 1) % frames.length;
                    showFrameAt(currentIndex);
                }
                handler.postDelayed(this, speedMillis);
            }
        };

        // The first run happens as soon as the main thread gets to it, so when not paused the
        // display advances one frame right after the current one is shown.
        handler.post(animationRunnable);
    }

    public void stop() {
        if (animationRunnable != null) {
            handler.removeCallbacks(animationRunnable);
            animationRunnable = null;
        }
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setSpeed(int speedMillis) {
        this.speedMillis = speedMillis;
        // Reposting makes the runnable fire at once, advancing one frame if not paused, and its
        // next postDelayed uses the new delay.
        if (animationRunnable != null) {
            handler.removeCallbacks(animationRunnable);
            handler.post(animationRunnable);
        }
    }

    public void next() {
        setPaused(true);
        if (frames.length > 0) {
            currentIndex = (currentIndex + 1) % frames.length;
            showFrameAt(currentIndex);
        }
    }

    public void previous() {
        setPaused(true);
        if (frames.length > 0) {
            // Adding the length before the modulo keeps the result non-negative: at index 0 with
            // 10 frames it gives 9.
            currentIndex = (currentIndex - 1 + frames.length) % frames.length;
            showFrameAt(currentIndex);
        }
    }

    public void seekTo(int index, boolean pauseOnSeek) {
        if (frames.length == 0) return;

        if (pauseOnSeek) {
            setPaused(true);
        }

        // Clamps instead of wrapping: with 10 frames, 15 becomes 9 and -3 becomes 0.
        currentIndex = Math.max(0, Math.min(index, frames.length - 1));
        showFrameAt(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getFrameCount() {
        return frames.length;
    }

    private void showFrameAt(int index) {
        if (frames.length == 0) return;

        String frameUrl = resolveFrameUrl(frames[index]);

        new LoadImage(imageView, null, -1).loadFromUrl(context, frameUrl);
        preloadAhead(index);

        if (frameChangedListener != null) {
            frameChangedListener.onFrameChanged(index, frames.length);
        }
    }

    private void preloadAhead(int fromIndex) {
        if (frames.length <= 1) return;

        // Capped at length minus one so the loop never wraps back onto the frame just shown. With
        // 3 frames only 2 are preloaded ahead; from index 8 of 10 the targets are 9, 0, 1, 2.
        int step = Math.min(PRELOAD_AHEAD_COUNT, frames.length - 1);
        for (int i = 1; i <= step; i++) {
            int targetIndex = (fromIndex + i) % frames.length;
            String url = resolveFrameUrl(frames[targetIndex]);
            if (preloadedUrls.add(url)) {
                Glide.with(context)
                        .load(WeatherSicilyRequestUtils.withTimestamp(url))
                        .apply(PRELOAD_OPTIONS)
                        .preload();
            }
        }
    }

    private String resolveFrameUrl(String fileName) {
        return baseUrl + fileName;
    }
}
