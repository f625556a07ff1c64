package com.mivorio.dev205137.app331597;

import android.app.Activity;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar and options menu steps shared by the activities.
 */
final class MenuHelper {

    private MenuHelper() {
    }

    static void setHomeAsUp(final ActionBar actionBar, final boolean homeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    static void setTitle(final ActionBar actionBar, final String title) {
        actionBar.setTitle(title);
    }

    /**
     * Home/up finishes the activity and returns true; any other item returns false.
     */
    static boolean handleOptionsItem(final Activity activity, final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
