/*
 * Subclass of CircleProgressBar that adds nothing; its two-argument constructor lets layouts
 * inflate it under this name.
 */
package com.dalvevan.master.optimizer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dinuscxj.progressbar.CircleProgressBar;

/**
 * The usage ring of a battery_usage_item row. It draws like the battery screen's ring:
 * setProgress(int) out of 100.
 */
public class CircleProgressView extends CircleProgressBar {

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
