/*
 * Draws a filled circle with a 30 dp radius centred in the view, and moves its colour one step
 * through a five-colour cycle on each advanceColor call, then redraws. The centre comes from
 * onSizeChanged, so it stays at 0,0 until the first layout.
 */
package com.dalvevan.master.optimizer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalvevan.master.optimizer.device.SystemUtils;

public class ColorCircleView extends View {

    private Paint circlePaint;
    private int centerX;
    private int centerY;
    private String[] colors;

    private int colorIndex = 0;

    public ColorCircleView(Context context) {
        super(context);
        init();
    }

    public ColorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The five colours advanceColor cycles through; the first is painted at once.
     */
    private void init() {
        colors = new String[] {"#4CAF50", "#2196F3", "#FFC107", "#F44336", "#9C27B0"};
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.parseColor(colors[0]));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
    }

    public void advanceColor() {
        try {
            colorIndex++;
            // Wraps after the fifth colour, so successive calls use index 1, 2, 3, 4, 0 and
            // repeat; the catch discards any failure.
            if (colorIndex > 4) colorIndex = 0;
            circlePaint.setColor(Color.parseColor(colors[colorIndex]));
            invalidate();
        } catch (Throwable t) {

        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The radius is converted from dp on every draw, so it follows screen density.
        canvas.drawCircle(centerX, centerY, SystemUtils.dpToPx(getContext().getResources(), 30f), circlePaint);

    }


}
