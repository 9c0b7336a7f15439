/*
 * Click callback passing the clicked view, its position and the whole reciter list.
 */
package com.garvalix.utils;

import android.view.View;

import com.garvalix.item.ReciterItem;

import java.util.ArrayList;

public interface ReciterClickListener {
    void ReciteronClick(View view, int position, ArrayList<ReciterItem> reciter);
}
