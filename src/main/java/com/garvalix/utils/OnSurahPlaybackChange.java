/*
 * Callback receiving the list position whose surah playback changed.
 */
package com.garvalix.utils;

public interface OnSurahPlaybackChange {

    void onPlaybackChanged(int pos);
}
