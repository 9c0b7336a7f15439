/*
 * Wraps a list of Mp3SurahItem in one field, surah, reached through a plain getter and setter.
 */
package com.garvalix.item;

import java.util.ArrayList;

public class Mp3SurahObject {

    ArrayList<Mp3SurahItem> surah;

    public ArrayList<Mp3SurahItem> getSurah() {
        return surah;
    }

    public void setSurah(ArrayList<Mp3SurahItem> surah) {
        this.surah = surah;
    }

}
