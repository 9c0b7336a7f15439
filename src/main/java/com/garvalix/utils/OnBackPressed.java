/*
 * Single no-argument callback contract, invoked when a back press occurs.
 */
package com.garvalix.utils;

public interface OnBackPressed {
    void onBackPressed();
}
