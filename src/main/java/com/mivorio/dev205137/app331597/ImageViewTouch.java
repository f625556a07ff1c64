/*
 * Adds pinch zoom, double-tap stepped zoom, and panning and flinging of a zoomed image on top of
 * the base image view. Each touch event goes first to a scale detector, picked by API level; the
 * gesture detector sees the event only when no pinch is in progress. currentScale holds the scale
 * that pinches multiply from, zoomDirection drives the double-tap cycle, and lifting a finger
 * snaps the scale back into the range from 1 to the maximum zoom.
 */
package com.mivorio.dev205137.app331597;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * This class extends ImageViewTouchBase and adds:
 * - Pinch and double tap zoom
 * - Scrolling and flinging of a zoomed image
 */
public class ImageViewTouch extends ImageViewTouchBase {
    
    /**
     * 1 means the next double tap zooms in another step; -1 means it returns to scale 1.
     */
    protected int zoomDirection;
    protected float currentScale;
    /**
     * A third of the maximum zoom, recomputed for each image; a maximum of 3 gives a step of 1.
     */
    protected float zoomStep;
    /**
     * Set while pinching and cleared on each new down event, so a pinch does not end in a long
     * click.
     */
    protected boolean scaling;

    protected int touchSlop;
    
    protected GestureDetector gestureDetector;

    protected ImageViewTouch.GestureListener gestureListener;
    protected ImageViewTouch.ScaleListener scaleListener;
    private ScaleDetectorCompat scaleDetector;
    
    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected final void init() {
        super.init();
        
        touchSlop = ViewConfiguration.getTouchSlop();
        
        gestureListener = new ImageViewTouch.GestureListener();
        scaleListener = new ImageViewTouch.ScaleListener();

        // Pick the scale detector the platform version supports
        final Context context = getContext();
        final ScaleDetectorCompat detector;
        // Builds below Froyo get the legacy detector; later ones get the Froyo variant.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            detector = new ScaleDetectorCompat.LegacyDetector(context);
        } else {
            detector = new ScaleDetectorCompat.FroyoDetector(context);
        }
        detector.listener = scaleListener;
        scaleDetector = detector;

        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            gestureDetector = new GestureDetector(getContext(), 
                    gestureListener);
        } else {
            // The four-argument constructor passes no handler and asks the detector to ignore
            // multitouch, which leaves two-finger moves to the scale detector.
            gestureDetector = new GestureDetector(getContext(), 
                    gestureListener, 
                    null, 
                    true);
        }   
        
        currentScale = 1f;
        zoomDirection = 1;
        
    }

    @Override
    public final void setImageSource(final ImageSource imageSource, final boolean reset) {
        super.setImageSource(imageSource, reset);

        zoomStep = (getMaxZoom() / 3f) ;
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        
        // The scale detector sees every event first, so isInProgress below reflects this event.
        scaleDetector.onTouchEvent(event);

        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }

        switch (event.getAction()&MotionEvent.ACTION_MASK) {
                
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // After a finger lifts, a scale below 1 or above the maximum is pulled back into
                // range; the max-zoom correction uses the larger second argument.
                if ( getScale() < 1f ) {
                    zoomTo (1f, 50f);
                }
                if ( getScale() > this.getMaxZoom() ) {
                    zoomTo (getMaxZoom(), 500f);
                }
                break;
            
            case MotionEvent.ACTION_DOWN:
            
                scaling = false;
                break;
             
            case MotionEvent.ACTION_POINTER_DOWN:
                scaling = false;
                break;
            
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ImageViewTouchBase#onZoom(float)
     */
    @Override
    protected void onZoom(final float scale) {
        super.onZoom(scale);
        // During a pinch, ScaleListener keeps currentScale itself; other zooms, such as snaps and
        // animations, update it here.
        if (!scaleDetector.isInProgress()) {
            currentScale = scale;
        }
    }

    /**
     * With max 3 and step 1: scale 1 gives 2 because 1 + 2 <= 3; scale 2 gives 3 because 2 + 2 >
     * 3, and the direction flips to -1; the next call returns 1 and sets the direction back to 1.
     */
    protected final float nextZoomStep(final float scale, final float max) {
        float newScale = 1f;
        
        if ( zoomDirection == 1 ) {
            if ( (scale + (zoomStep * 2)) <= max ) {
                newScale = scale + zoomStep;
            } else {
                newScale = max;
                zoomDirection = -1;
            }
        } else {
            newScale = 1f;
            zoomDirection = 1;
        }
        
        return newScale;
    }
    
    private final class ScaleListener implements ScaleDetectorCompat.ScaleListener {
        
        @Override
        public final boolean onScale(final float scaleFactor, final float focusX, final float focusY) {
            scaling = true;
            // The pinch factor multiplies the last settled scale and is clamped between 0.9 and
            // max. With max 3: 2 × 1.5 gives 3, and 2 × 0.4 gives 0.9, which is lifted to 1 once
            // the fingers come up.
            float newScale = currentScale * scaleFactor;
            newScale = Math.min(getMaxZoom(), Math.max(newScale, 0.9f));
            zoomAt(newScale, focusX, focusY);
            currentScale = Math.min(getMaxZoom(), Math.max(newScale, 0.9f));
            
            // next double tap zooms in again
            zoomDirection = 1;
            
            invalidate();
            
            return true;
        }
    }
    
    final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onSingleTapConfirmed(final MotionEvent e) {
            return performClick() || super.onSingleTapConfirmed(e);
        }

        @Override
        /**
         * Double tap to zoom in 
         */
        public final boolean onDoubleTap(final MotionEvent e) {
            
            final float scale = getScale();
            final float nextScale = nextZoomStep(scale, ImageViewTouch.this.getMaxZoom());
            // Applies the same 0.9-to-max clamp as a pinch before the zoom animation centred on
            // the tap.
            final float targetScale = Math.min(getMaxZoom(), Math.max(nextScale, 0.9f));
            currentScale = targetScale;

            ImageViewTouch.this.animateZoomAt(targetScale, e.getX(), e.getY(), 200f);
            ImageViewTouch.this.invalidate();

            return super.onDoubleTap(e);
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * android.view.GestureDetector.SimpleOnGestureListener#onScroll(android
         * .view.MotionEvent, android.view.MotionEvent, float, float)
         */
        @Override
        public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, 
                final float distanceX, final float distanceY) {
            
            if ( e1 == null || e2 == null ) return false;
            if ( e1.getPointerCount() > 1 || e2.getPointerCount() > 1 ) return false; 
            if (scaleDetector.isInProgress()) return false;
            // An image at exactly scale 1 is not panned, and false is returned.
            if ( getScale() == 1f ) return false;
            
            ImageViewTouch.this.panBy(-distanceX, -distanceY);
            ImageViewTouch.this.invalidate();
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see
         * android.view.GestureDetector.SimpleOnGestureListener#onFling(android
         * .view.MotionEvent, android.view.MotionEvent, float, float)
         */
        @Override
        public final boolean onFling(final MotionEvent e1, final MotionEvent e2, 
                final float velocityX, final float velocityY) {

            if ( e1 == null || e2 == null ) return false;
            if ( e1.getPointerCount() > 1 || e2.getPointerCount() > 1 ) return false;
            if ( scaleDetector.isInProgress() ) return false;
            
            // Fling velocity is cut to a third before the image moves.
            ImageViewTouch.this.flingBy(velocityX / 3, velocityY / 3);
            ImageViewTouch.this.invalidate();
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public final void onLongPress(final MotionEvent e) {
            super.onLongPress(e);
            // A long press that ends a pinch gesture does not count as a long click.
            if (!ImageViewTouch.this.scaling) {
                ImageViewTouch.this.performLongClick();
                ImageViewTouch.afterLongPress();
            }         
        }
    }    

}
