package com.mivorio.dev205137.app331597;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Shows an ImageSource fitted and centred in the view (scale 1), and zooms and pans it with a
 * second matrix on top of the fit. Where the zoomed photo is larger than the view it always
 * covers it; where it is smaller it is centred.
 */
public class ImageViewTouchBase extends ImageView {

    private static final long FRAME_MS = 16;

    /** Fits and centres the photo. */
    private final Matrix baseMatrix = new Matrix();
    /** Zoom and pan on top of the fit. */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF bounds = new RectF();

    private ImageSource imageSource;
    private float maxZoom = 1f;
    private Runnable animation;

    public ImageViewTouchBase(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setScaleType(ScaleType.MATRIX);
    }

    public void setImageSource(final ImageSource imageSource, final boolean reset) {
        this.imageSource = imageSource;
        setImageBitmap(imageSource.bitmap);
        // Up to three times the photo's own pixel size on this screen, never below the fit.
        final DisplayMetrics screen = getResources().getDisplayMetrics();
        maxZoom = Math.max(1f, 3f * Math.max((float) imageSource.bitmap.getWidth() / screen.widthPixels,
                (float) imageSource.bitmap.getHeight() / screen.heightPixels));
        if (reset) {
            suppMatrix.reset();
        }
        fit();
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    protected void onZoom(final float scale) {
    }

    /** Called after ImageViewTouch delivers a long press; nothing more is done here. */
    static void afterLongPress() {
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit();
    }

    /** Fits the photo to the view once the view has its size. */
    private void fit() {
        if ((imageSource == null) || (getWidth() == 0) || (getHeight() == 0)) {
            return;
        }
        final float width = imageSource.bitmap.getWidth();
        final float height = imageSource.bitmap.getHeight();
        final float scale = Math.min(getWidth() / width, getHeight() / height);
        baseMatrix.setScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - width * scale) / 2f, (getHeight() - height * scale) / 2f);
        center();
    }

    /** The photo's rectangle on the view. */
    private RectF bounds() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        bounds.set(0, 0, imageSource.bitmap.getWidth(), imageSource.bitmap.getHeight());
        displayMatrix.mapRect(bounds);
        return bounds;
    }

    private void center() {
        final RectF rect = bounds();
        suppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        bounds();
        setImageMatrix(displayMatrix);
    }

    /** How far to move a span of the photo so that it covers, or is centred in, size. */
    private static float offset(final float start, final float end, final int size) {
        if (end - start < size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0f;
    }

    public void zoomAt(final float scale, final float x, final float y) {
        if (imageSource == null) {
            return;
        }
        final float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, x, y);
        center();
        onZoom(scale);
    }

    public void zoomTo(final float scale, final float durationMs) {
        animateZoomAt(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    public void animateZoomAt(final float scale, final float x, final float y, final float durationMs) {
        final float from = getScale();
        final long start = SystemClock.uptimeMillis();
        animate(new Runnable() {
            @Override
            public void run() {
                final float done = (durationMs > 0f) ? Math.min(1f, (SystemClock.uptimeMillis() - start) / durationMs) : 1f;
                zoomAt(from + (scale - from) * done, x, y);
                if (done < 1f) {
                    postDelayed(this, FRAME_MS);
                }
            }
        });
    }

    /** Moves a zoomed photo, never past its edges. */
    public void panBy(final float dx, final float dy) {
        if (imageSource == null) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        center();
    }

    /** Glides the photo at the given speed in pixels a second, slowing to a stop. */
    public void flingBy(final float vx, final float vy) {
        animate(new Runnable() {
            private float dx = vx * FRAME_MS / 1000f;
            private float dy = vy * FRAME_MS / 1000f;

            @Override
            public void run() {
                panBy(dx, dy);
                dx *= 0.9f;
                dy *= 0.9f;
                if (Math.abs(dx) + Math.abs(dy) > 0.5f) {
                    postDelayed(this, FRAME_MS);
                }
            }
        });
    }

    /** Stops the running zoom or fling and runs the first frame of the next at once. */
    private void animate(final Runnable next) {
        removeCallbacks(animation);
        animation = next;
        next.run();
    }

    /**
     * True while the photo extends past the view's edge in that direction, so the pager leaves a
     * sideways drag on a zoomed photo to the photo.
     */
    @Override
    public boolean canScrollHorizontally(final int direction) {
        if (imageSource == null) {
            return false;
        }
        final RectF rect = bounds();
        return (direction < 0) ? (rect.left < -1f) : (rect.right > getWidth() + 1f);
    }
}
