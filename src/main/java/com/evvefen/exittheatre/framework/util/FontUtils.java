/*
 * Applies one font from the assets to every text view under a view group, walking nested groups
 * recursively.
 */
package com.evvefen.exittheatre.framework.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {

    private static final String CUSTOM_FONT = "fonts/DejaVuSans.ttf";

    /**
     * Loaded on the first call from the asset manager passed then, and reused by every later call.
     */
    private static Typeface customTypeface;

    // sets the app's font on every text view in the group, nested groups included
    public static void initCustomFonts(AssetManager assetManager, ViewGroup viewGroup) {
        if (customTypeface == null) {
            customTypeface = Typeface.createFromAsset(assetManager, CUSTOM_FONT);
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // Any TextView subclass gets the font too, and a child that is a ViewGroup but not a
            // TextView is walked into.
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(customTypeface);
            } else if (child instanceof ViewGroup) {
                initCustomFonts(assetManager, (ViewGroup) child);
            }
        }
    }

}
