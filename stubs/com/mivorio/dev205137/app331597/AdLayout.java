/*
 * Stand-in for the ad service's layout, which is not part of this project: only the direction
 * the viewer names.
 */
package com.mivorio.dev205137.app331597;

public final class AdLayout {

    public enum Direction {
        UP
    }

    private AdLayout() {
    }
}
