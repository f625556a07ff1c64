/*
 * Stand-in for the ad service's manager, which is not part of this project. It holds no ads and
 * does no work: it only lets the viewer's code run.
 */
package com.mivorio.dev205137.app331597;

import android.content.Context;

public final class AdManager {

    private static AdManager instance;

    private AdManager() {
    }

    public static synchronized AdManager getInstance(final Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
}
