package com.mivorio.dev205137.app331597;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Set as wallpaper, About, Home and restricted devices. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static final String PHOTO1 = "Gallery34012/gallery_331597_205137_34012/photo1.jpg";

    private static Menu optionsMenu(final Gallery34012_Content activity) {
        final MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /** Holds a finger on the page's photo until the long press fires; returns the context menu. */
    private static AlertDialog longPress(final Gallery34012_Content activity) {
        final long t = SystemClock.uptimeMillis();
        ViewerTest.photo(activity, 0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static byte[] asset(final String path) throws IOException {
        final InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
        final byte[] bytes = new byte[in.available()];
        assertEquals(bytes.length, in.read(bytes));
        in.close();
        return bytes;
    }

    @Test
    public void optionsMenuWallpaperCopiesPhotoRecordsItAndStartsAttachChooser() throws IOException {
        final Gallery34012_Content activity = ViewerTest.start(new Intent());
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);

        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Sexy Bikini Girls Wallpapers");
        final File copy = new File(dir, "wallpaper.jpg");
        assertArrayEquals(asset(PHOTO1), Files.readAllBytes(copy.toPath()));
        final List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        final ContentValues values = inserts.get(0).getContentValues();
        assertEquals(copy.getAbsolutePath(), values.getAsString(MediaStore.Images.Media.DATA));

        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // A second copy does not overwrite the first.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(asset(PHOTO1), Files.readAllBytes(new File(dir, "wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutChooserWallpaperManagerSetsPhotoAndOneBroadcastToasts() {
        final Gallery34012_Content activity = ViewerTest.start(new Intent());
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);

        final Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(480, wallpaper.getWidth());
        assertEquals(640, wallpaper.getHeight());

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void longPressOnPhotoOpensContextMenuWhoseEntrySetsWallpaper() {
        final Gallery34012_Content activity = ViewerTest.start(new Intent());
        final AlertDialog dialog = longPress(activity);
        assertEquals(1, shadowOf(dialog).getAdapter().getCount());
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper),
                shadowOf(dialog).getAdapter().getItem(0).toString());

        shadowOf(dialog).clickOnItem(0);
        final Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    }

    @Test
    public void aboutShowsAboutDialogAndHomeFinishes() {
        final Gallery34012_Content activity = ViewerTest.start(new Intent());
        shadowOf(activity).clickMenuItem(R.id.about);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.about_text), shadowOf(dialog).getMessage().toString());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wallpaperIsOfferedOnlyWhereNotRestricted() {
        final Menu menu = optionsMenu(ViewerTest.start(new Intent()));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.about));
        assertNull(menu.findItem(R.id.captions));
        assertNull(menu.findItem(R.id.share));

        ShadowBuild.setManufacturer("Amazon");
        final Gallery34012_Content restricted = ViewerTest.start(new Intent());
        assertNull(optionsMenu(restricted).findItem(R.id.set_as_wallpaper));
        assertNotNull(optionsMenu(restricted).findItem(R.id.about));
        // With no entry, no context menu shows.
        assertNull(longPress(restricted));
    }
}
