package com.mivorio.dev205137.app331597;

import android.graphics.Bitmap;

/**
 * A decoded photo, as ImageViewTouchBase shows it.
 */
public final class ImageSource {

    final Bitmap bitmap;

    public ImageSource(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
