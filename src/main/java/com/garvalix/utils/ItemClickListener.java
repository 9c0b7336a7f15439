/*
 * Callback that receives a clicked view together with its integer position.
 */
package com.garvalix.utils;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position);
}
