package com.mivorio.dev205137.app331597;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Opening the viewer, opening it at a photo, paging, and recreation. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    static Gallery34012_Content start(final Intent intent) {
        return Robolectric.buildActivity(Gallery34012_Content.class, intent).setup().get();
    }

    static View page(final Gallery34012_Content activity, final int position) {
        return ((PhotoViewerFragment) activity.pagerAdapter.getCachedFragment(position)).getView();
    }

    static ImageViewTouch photo(final Gallery34012_Content activity, final int position) {
        return (ImageViewTouch) page(activity, position).findViewById(R.id.photo);
    }

    /** A one-finger drag from (fromX, y) to (toX, y) in ten steps. */
    static void drag(final View view, final float fromX, final float toX, final float y) {
        final long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** The colour at the centre of the photo shown on the page. */
    private static int photoColor(final Gallery34012_Content activity, final int position) {
        final Bitmap bitmap = ((BitmapDrawable) photo(activity, position).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void opensOnFirstPhotoWithTitleAndHomeAsUp() {
        final Gallery34012_Content activity = start(new Intent());

        assertEquals(0, activity.pager.getCurrentItem());
        assertTrue(Color.red(photoColor(activity, 0)) > 180 && Color.blue(photoColor(activity, 0)) < 80);
        final ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Bikini Girl 4", actionBar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void indexPositionOpensThatPhotoAndMinusOneTheFirst() {
        final Gallery34012_Content activity = start(new Intent().putExtra("index_position", 2));
        assertEquals(2, activity.pager.getCurrentItem());
        assertTrue(Color.blue(photoColor(activity, 2)) > 180 && Color.red(photoColor(activity, 2)) < 80);

        assertEquals(0, start(new Intent().putExtra("index_position", -1)).pager.getCurrentItem());
    }

    @Test
    public void swipeAndSetCurrentItemChangePageAndResetZoom() {
        final Gallery34012_Content activity = start(new Intent());
        photo(activity, 0).zoomAt(2f, 100f, 100f);

        drag(activity.pager, 300f, 20f, 200f);
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(1f, photo(activity, 0).getScale(), 0.001f);

        activity.pager.setCurrentItem(2, false);
        assertEquals(2, activity.pager.getCurrentItem());
        assertTrue(Color.blue(photoColor(activity, 2)) > 180);
    }

    @Test
    public void captionStateSurvivesRecreation() {
        final ActivityController<Gallery34012_Content> controller =
                Robolectric.buildActivity(Gallery34012_Content.class, new Intent()).setup();
        controller.recreate();
        final Gallery34012_Content activity = controller.get();

        // A lost "CaptionState" would read as true and show the captions on the pages paged to.
        activity.pager.setCurrentItem(1, false);
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.caption_panel).getVisibility());
    }
}
