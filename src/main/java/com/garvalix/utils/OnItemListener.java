/*
 * Two-method callback signalling that an item was added or removed.
 */
package com.garvalix.utils;

public interface OnItemListener {
    void onItemAddListener();
    void onItemRemoveListener();
}
