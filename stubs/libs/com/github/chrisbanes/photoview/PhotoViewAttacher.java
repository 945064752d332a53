// Stand-in for PhotoView (a zoomable image view, not served): keeps the supplementary (zoom and pan) matrix of a PhotoView.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The image matrix is the base matrix (the drawable fitted and centred in the view) followed by
 * the supplementary matrix, which holds zoom and pan in view coordinates. Its scale is the zoom:
 * 1 shows the whole image.
 */
public class PhotoViewAttacher {

    private static final float MINIMUM_SCALE = 1f;
    private static final float MAXIMUM_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];

    PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
    }

    /** Copies the current zoom and pan into the given matrix. */
    public void getSuppMatrix(Matrix matrix) {
        matrix.set(suppMatrix);
    }

    /**
     * Takes the given matrix as the zoom and pan (as getSuppMatrix gives it). False, and nothing
     * changed, while there is no image to show.
     */
    public boolean setDisplayMatrix(Matrix finalMatrix) {
        if (finalMatrix == null || imageView.getDrawable() == null) {
            return false;
        }
        suppMatrix.set(finalMatrix);
        applyMatrix();
        return true;
    }

    float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    float getMinimumScale() {
        return MINIMUM_SCALE;
    }

    float getMaximumScale() {
        return MAXIMUM_SCALE;
    }

    /** Zooms about the centre of the view, keeping the pan otherwise. */
    void setScale(float scale) {
        float pivotX = imageView.getWidth() / 2f;
        float pivotY = imageView.getHeight() / 2f;
        float current = getScale();
        if (current > 0f) {
            suppMatrix.postScale(scale / current, scale / current, pivotX, pivotY);
        } else {
            suppMatrix.setScale(scale, scale, pivotX, pivotY);
        }
        applyMatrix();
    }

    /** A new image starts unzoomed. */
    void onDrawableChanged() {
        suppMatrix.reset();
        updateBaseMatrix();
    }

    /** The image is fitted again; zoom and pan stay. */
    void onViewSizeChanged() {
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            baseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight),
                    Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }
}
