/*
 * Callback contract that hands the clicked item's data to its listener as a single string.
 */
package com.elvidex.songbook.interfaces;

public interface OnItemClickListener {
    public void onItemClick(String data);
}
