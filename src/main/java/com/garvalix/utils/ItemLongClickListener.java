/*
 * Callback that receives a long-clicked view together with its integer position.
 */
package com.garvalix.utils;

import android.view.View;

public interface ItemLongClickListener {
    void onLongClick(View view, int position);
}
