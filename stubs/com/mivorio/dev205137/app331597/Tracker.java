/*
 * Stand-in for the analytics service's tracker, which is not part of this project. It sends and
 * records nothing.
 */
package com.mivorio.dev205137.app331597;

import android.content.Context;

public final class Tracker {

    private Tracker() {
    }

    public static void init(final Context context) {
    }
}
