/*
 * Replaces a static Typeface field, named by the caller, with a typeface built from an asset,
 * using reflection. The field is written last, so any earlier failure leaves it unchanged.
 */
package com.elvidex.songbook;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default typefaces (for example "DEFAULT") with a font from
 * the assets, so views that use that default draw with the app font.
 */
public class FontLoader {

    /**
     * A missing asset or a field that cannot be replaced is only logged; the system font stays.
     */
    public static void overrideFont(Context context, String defaultFieldName, String fontAssetName) {
        if (context == null) return;
        try {
            // The typeface is built before the field is looked up, so a bad asset name fails
            // first.
            Typeface customTypeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field defaultField = Typeface.class.getDeclaredField(defaultFieldName);
            // This lets set write a field that is not public.
            defaultField.setAccessible(true);
            // The target is null because the field is static.
            defaultField.set(null, customTypeface);
        } catch (Exception e) {
            Log.d("FONT_LOADER", "font not overridden " + defaultFieldName + " " + fontAssetName + " " + e.getMessage());
        }
    }
}
