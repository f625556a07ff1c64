package com.mivorio.dev205137.app331597;

import android.os.Build;

/**
 * Tells whether this device lets third-party apps set the wallpaper.
 */
final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /**
     * True on devices whose maker bars third-party wallpapers (Amazon's).
     */
    static boolean isRestricted() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
