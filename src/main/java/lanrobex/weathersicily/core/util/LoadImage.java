package lanrobex.weathersicily.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;

import lanrobex.weathersicily.R;

import java.lang.ref.WeakReference;

/**
 * Helper per caricare immagini meteo da URL dentro view pre-esistenti
 * (PhotoView) e aggiornare l'etichetta dell'offset orario.
 * <p>
 * Usa Glide con cache automatica, WeakReference per evitare memory leak e
 * ripristina lo zoom/pan della PhotoView dopo il caricamento.
 */
public final class LoadImage {

    /**
     * Weak references let the views be collected if this helper outlives them. Each load reads
     * them once and skips whichever is gone.
     */
    private final WeakReference<ImageView> imageViewRef;
    private final WeakReference<TextView> textViewRef;
    private final int currentValue;

    /**
     * Configurazione di caricamento immagine predefinita per immagini meteo.
     * Utilizza la cache automatica del disco e nessuna animazione.
     */
    private static final RequestOptions DEFAULT_OPTIONS = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC) // Conserva la cache su disco
            .dontAnimate();

    public LoadImage(ImageView imageView, TextView textView, int currentValue) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.textViewRef = new WeakReference<>(textView);
        this.currentValue = currentValue;
    }

    /**
     * Carica un'immagine meteo dall'URL specificato nell'ImageView configurato (PhotoView)
     * e aggiorna l'etichetta TextView con l'offset orario.
     * <p>
     * All'URL viene aggiunto un timestamp prima del caricamento.
     * <ul>
     *   <li>Cache su disco automatica</li>
     *   <li>Animazioni disabilitate</li>
     *   <li>Miniatura al 20% durante il caricamento</li>
     * </ul>
     *
     * @param context Il contesto Android per le operazioni Glide
     * @param imgUrl  L'URL completo dell'immagine meteo da caricare
     */
    public void loadFromUrl(Context context, String imgUrl) {
        ImageView imageView = imageViewRef.get();
        TextView textView = textViewRef.get();

        if (imageView != null) {
            // Captured before the request so the current zoom and pan can be reapplied after the
            // new bitmap is set.
            PhotoViewSnapshot snapshot = capturePhotoViewSnapshot(imageView);

            Glide.with(context)
                    .asBitmap()
                    .load(WeatherSicilyRequestUtils.withTimestamp(imgUrl))
                    .apply(DEFAULT_OPTIONS)
                    // Miniatura per feedback visivo istantaneo
                    .thumbnail(0.2f)
                    .into(new ImageViewTarget<Bitmap>(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Skips null so that only a real bitmap triggers setImageBitmap and
                            // the snapshot restore.
                            if (resource == null) return;

                            imageView.setImageBitmap(resource);
                            // With a thumbnail request this runs for the 20% preview and again for
                            // the full image, so the same snapshot is reapplied each time.
                            restorePhotoViewSnapshot(imageView, snapshot);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource,
                                                    Transition<? super Bitmap> transition) {
                            super.onResourceReady(resource, transition);
                        }
                    });
        }

        if (textView != null) {
            // The label updates immediately, without waiting for the image, using the currentValue
            // fixed at construction.
            String hourOffsetText = context.getString(R.string.hour_offset_value, currentValue);
            textView.setText(hourOffsetText);
        }

    }

    private PhotoViewSnapshot capturePhotoViewSnapshot(ImageView imageView) {
        if (!(imageView instanceof PhotoView)) {
            // Non-PhotoView views get an identity snapshot marked not to restore.
            return new PhotoViewSnapshot(new Matrix(), 1f, false);
        }

        PhotoView photoView = (PhotoView) imageView;
        Matrix matrix = new Matrix();
        photoView.getAttacher().getSuppMatrix(matrix);
        float scale = photoView.getScale();
        // Restore only when the user moved away from the default view. The 0.01 margin absorbs
        // float error, so a scale just above the minimum still counts as unzoomed.
        boolean shouldRestore = !matrix.isIdentity() || scale > photoView.getMinimumScale() + 0.01f;
        return new PhotoViewSnapshot(matrix, scale, shouldRestore);
    }

    private void restorePhotoViewSnapshot(ImageView imageView, PhotoViewSnapshot snapshot) {
        if (!(imageView instanceof PhotoView) || snapshot == null || !snapshot.shouldRestore) return;

        PhotoView photoView = (PhotoView) imageView;
        // Posted so it runs on a later pass of the view's message queue, after the bitmap update.
        photoView.post(() -> {
            // If the saved matrix is accepted, nothing else is needed. Otherwise only the scale is
            // reapplied, clamped to the current range: a saved 4.0 with a maximum of 3.0 restores
            // 3.0.
            if (photoView.getAttacher().setDisplayMatrix(snapshot.suppMatrix)) {
                return;
            }

            float minimumScale = photoView.getMinimumScale();
            float maximumScale = photoView.getMaximumScale();
            float restoredScale = Math.max(minimumScale, Math.min(snapshot.scale, maximumScale));
            // A clamped scale within 0.01 of the minimum is skipped, leaving the default fit.
            if (restoredScale > minimumScale + 0.01f) {
                photoView.setScale(restoredScale, false);
            }
        });
    }

    private static final class PhotoViewSnapshot {
        final Matrix suppMatrix;
        final float scale;
        final boolean shouldRestore;

        PhotoViewSnapshot(Matrix suppMatrix, float scale, boolean shouldRestore) {
            this.suppMatrix = suppMatrix;
            this.scale = scale;
            this.shouldRestore = shouldRestore;
        }
    }

}
