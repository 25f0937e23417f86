/*
 * A TextView that, from whichever constructor creates it, loads the Ubuntu Light font from the
 * app's assets and applies it in bold style.
 */
package com.elvidex.songbook.custom_classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class UbuntuFontTextView extends TextView {

    public UbuntuFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public UbuntuFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public UbuntuFontTextView(Context context) {
        super(context);
        applyFont();
    }

    public void applyFont() {
        // Each view loads the asset again when constructed; no typeface is kept across instances.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Ubuntu_Light.ttf");
        setTypeface(myTypeface, Typeface.BOLD);
    }
}
