/*
 * Holds an app's label and icon, orders items by label ignoring case, and can render a grey copy
 * of the icon. TaskInfo and AppItem override compareTo, so label order is used whenever one side
 * is a plain IconItem.
 */
package com.dalvevan.master.optimizer.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An app shown by its label and icon. Lists of these sort by label.
 */
public class IconItem implements Comparable<IconItem> {
    private String label;
    private Drawable icon;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Draws the icon into a new bitmap with all colour taken out. The icon's own bounds are put
     * back afterwards, as the same drawable may still be shown elsewhere.
     */
    public Bitmap toGrayscale() {
        // Drawables without an intrinsic size report -1; clamping to 1 keeps createBitmap from
        // getting a zero or negative size.
        int width = Math.max(1, icon.getIntrinsicWidth());
        int height = Math.max(1, icon.getIntrinsicHeight());

        Bitmap colored = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Rect oldBounds = icon.copyBounds();
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(colored));
        icon.setBounds(oldBounds);

        ColorMatrix matrix = new ColorMatrix();
        // A saturation of 0 maps every colour to its grey luminance and leaves alpha unchanged.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));

        Bitmap grey = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(grey).drawBitmap(colored, 0, 0, paint);
        // The coloured copy is only an intermediate, so its pixels are freed at once.
        colored.recycle();
        return grey;
    }

    @Override
    public int compareTo(IconItem another) {
        return label.compareToIgnoreCase(another.label);
    }
}
