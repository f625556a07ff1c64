package com.mivorio.dev205137.app331597;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Zooming and panning a page's photo with touches. */
@RunWith(RobolectricTestRunner.class)
public class ZoomTest {

    private Gallery34012_Content activity;
    private ImageViewTouch photo;

    @Before
    public void openViewer() {
        activity = ViewerTest.start(new Intent());
        photo = ViewerTest.photo(activity, 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** An event of one or more fingers at the given x, y pairs. */
    private static MotionEvent event(final long down, final long time, final int action, final float... xy) {
        final int count = xy.length / 2;
        final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private void doubleTap(final float x, final float y) {
        final long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, y));
        photo.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, x, y));
        photo.dispatchTouchEvent(event(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y));
        photo.dispatchTouchEvent(event(t + 150, t + 200, MotionEvent.ACTION_UP, x, y));
        idle();
    }

    /** Two fingers on a vertical line through (x, y) move from fromSpan apart to toSpan apart. */
    private void pinch(final float x, final float y, final float fromSpan, final float toSpan, final boolean lift) {
        final long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, y - fromSpan / 2));
        photo.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                x, y - fromSpan / 2, x, y + fromSpan / 2));
        float span = fromSpan;
        for (int i = 1; i <= 10; i++) {
            span = fromSpan + (toSpan - fromSpan) * i / 10;
            photo.dispatchTouchEvent(event(t, t + 10 + i * 10, MotionEvent.ACTION_MOVE, x, y - span / 2, x, y + span / 2));
        }
        if (lift) {
            photo.dispatchTouchEvent(event(t, t + 130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    x, y - span / 2, x, y + span / 2));
            photo.dispatchTouchEvent(event(t, t + 140, MotionEvent.ACTION_UP, x, y - span / 2));
            idle();
        }
    }

    /** The photo's rectangle on its view. */
    private RectF shown() {
        final RectF rect = new RectF(0, 0, 480, 640);
        photo.getImageMatrix().mapRect(rect);
        return rect;
    }

    @Test
    public void doubleTapStepsUpToMaxThenBackToOne() {
        final float max = photo.getMaxZoom();
        final float step = max / 3f;
        assertEquals(4.5f, max, 0.01f);

        doubleTap(100f, 150f);
        assertEquals(1f + step, photo.getScale(), 0.001f);
        doubleTap(100f, 150f);
        assertEquals(max, photo.getScale(), 0.001f);
        doubleTap(100f, 150f);
        assertEquals(1f, photo.getScale(), 0.001f);
    }

    @Test
    public void pinchZoomsAboutFingersAndLiftSnapsBackIntoRange() {
        final float[] point = { 100f, 150f };
        final android.graphics.Matrix inverse = new android.graphics.Matrix();
        photo.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);

        pinch(100f, 150f, 200f, 400f, false);
        // The detector starts once the fingers have moved past its slop.
        assertTrue(photo.getScale() > 1.5f && photo.getScale() <= 2f);
        final float[] focus = point.clone();
        photo.getImageMatrix().mapPoints(focus);
        assertEquals(100f, focus[0], 1f);
        assertEquals(150f, focus[1], 1f);

        pinch(160f, 211f, 400f, 180f, false);
        assertEquals(0.9f, photo.getScale(), 0.001f);
        pinch(160f, 211f, 400f, 180f, true);
        assertEquals(1f, photo.getScale(), 0.001f);

        pinch(160f, 211f, 180f, 1800f, true);
        assertEquals(photo.getMaxZoom(), photo.getScale(), 0.001f);
    }

    @Test
    public void dragPansZoomedPhotoWithinItsEdgesOnly() {
        final RectF fitted = shown();
        ViewerTest.drag(photo, 200f, 100f, 200f);
        assertEquals(fitted, shown());

        photo.zoomAt(2f, 100f, 150f);
        final float left = shown().left;
        ViewerTest.drag(photo, 200f, 150f, 200f);
        // The lift flings on a little.
        assertEquals(left - 50f, shown().left, 5f);

        ViewerTest.drag(photo, 0f, 1000f, 200f);
        idle();
        assertEquals(0f, shown().left, 0.01f);
    }

    @Test
    public void flingGlidesOnAfterTheFingerLifts() {
        photo.zoomAt(2f, 100f, 150f);
        ViewerTest.drag(photo, 200f, 150f, 200f);
        final float lifted = shown().left;
        idle();
        assertTrue(shown().left < lifted - 1f);
        assertTrue(shown().right >= photo.getWidth() - 0.01f);

        // A quick move whose down went elsewhere flings with no start event.
        final ImageViewTouch next = ViewerTest.photo(activity, 1);
        final long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            next.dispatchTouchEvent(event(t, t + i * 10, i < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 300f - i * 50f, 200f));
        }
    }

    @Test
    public void sidewaysDragOnZoomedPhotoPansItAndPagesAtItsEdge() {
        photo.zoomAt(2f, 100f, 150f);
        final float left = shown().left;

        ViewerTest.drag(activity.pager, 250f, 100f, 200f);
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals(left - 150f, shown().left, 10f);

        ViewerTest.drag(activity.pager, 250f, 20f, 200f);
        assertEquals(1, activity.pager.getCurrentItem());
    }

    @Test
    public void singleTapClicksThePhoto() {
        final boolean[] clicked = { false };
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                clicked[0] = true;
            }
        });
        final long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 100f, 100f));
        photo.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, 100f, 100f));
        idle();
        assertTrue(clicked[0]);
    }
}
