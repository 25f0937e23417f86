/*
 * Callback reporting that an item moved from one position index to another position index.
 */
package com.elvidex.songbook.interfaces;

public interface OnItemMoveListener {
    public void onItemMoved(int from, int to);
}
