/*
 * Stand-in for the ad service's helper, which is not part of this project. Each call is one the
 * viewer makes at a point of its life cycle; none shows an ad or does any work.
 */
package com.mivorio.dev205137.app331597;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {

    private AdHelper() {
    }

    public static void init(final Activity activity, final LinearLayout holder, final AdLayout.Direction direction) {
    }

    public static void destroy() {
    }

    public static void start(final Activity activity) {
    }

    public static void stop() {
    }

    public static void pause() {
    }

    public static void pauseActivity(final Activity activity) {
    }

    public static void resume(final Activity activity) {
    }

    public static void backPressed(final Activity activity) {
    }
}
