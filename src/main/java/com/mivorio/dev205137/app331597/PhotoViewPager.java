package com.mivorio.dev205137.app331597;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager; each page holds an ImageViewTouch with the id R.id.photo.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the photo of every page it holds to scale 1, so a page swiped away and back shows
     * the whole photo.
     */
    public void onPageChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            final ImageViewTouch photo = (ImageViewTouch) getChildAt(i).findViewById(R.id.photo);
            if (photo != null) {
                photo.zoomTo(1f, 0f);
            }
        }
    }
}
