/*
 * Callback contract that receives the changed text from its source as a single string.
 */
package com.elvidex.songbook.interfaces;

public interface OnTextChangedListener {
    public void onTextChanged(String s);
}
