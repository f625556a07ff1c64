/*
 * Empty on purpose: Robolectric 4.18.1's WallpaperManager shadow names this SDK-36 class, which
 * android-all 15 lacks, so WallpaperManager fails to load under sdk=35 without it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
