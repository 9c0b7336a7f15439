/*
 * Single-method callback receiving a search query string from its caller.
 */
package com.garvalix.utils;

public interface OnSearchListener {
    void OnSearchListener(String query);
}
