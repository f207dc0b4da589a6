/*
 * Sets one of two bundled typefaces on groups of text views. Each font file is loaded from the
 * assets only when first asked for, and the cached Typeface is reused afterwards.
 */
package com.dalvevan.master.optimizer.device;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's two typefaces, each loaded once from assets/fonts/ and then kept.
 */
public class FontManager {

    public enum FontType {
        PRODUCT_SANS, CM_FONT
    }

    private static Typeface productSans;
    private static Typeface cmFont;

    private static Typeface getTypeface(Context context, FontType type) {
        // Any type other than CM_FONT gets Product Sans.
        if (type == FontType.CM_FONT) {
            if (cmFont == null) {
                cmFont = Typeface.createFromAsset(context.getAssets(), "fonts/CM-Regular.ttf");
            }
            return cmFont;
        }
        if (productSans == null) {
            productSans = Typeface.createFromAsset(context.getAssets(), "fonts/ProductSans-Regular.ttf");
        }
        return productSans;
    }

    /**
     * Sets the typeface of the given type on each view.
     */
    public static void applyFont(Context context, TextView[] views, FontType type) {
        // A font that fails to load is caught here, leaving every view with its old typeface.
        try {
            Typeface typeface = getTypeface(context, type);
            for (TextView view : views) {
                view.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
