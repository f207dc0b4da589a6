/*
 * Draws sixty dashes around a circle, rotating the canvas once per dash, and colours the first
 * ones white according to progress. setProgress and showSuccess only store state and call
 * invalidate; onDraw derives all sizes from the view's current width and height.
 */
package com.dalvevan.master.optimizer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring of dashes lit clockwise from the top up to setProgress (0 to 1). showSuccess lights
 * every dash and draws a tick in the middle.
 */
public class DashSpinner extends View {

    private static final int DASH_COUNT = 60;
    private static final int DIM_COLOR = 0x55FFFFFF;

    private Paint dashPaint;
    private Paint tickPaint;
    private Path tickPath = new Path();
    private float progress = 0f;
    private boolean success = false;

    public DashSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels: on a density-2 screen the dashes are 6 px wide and the
        // tick 12 px.
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(2 * strokeWidth);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setColor(Color.WHITE);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void showSuccess() {
        progress = 1f;
        // setProgress never clears this flag, so once shown the tick stays for the life of the
        // view.
        success = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Pulled in by one stroke width so the rounded ends stay inside the view.
        float radius = Math.min(cx, cy) - dashPaint.getStrokeWidth();
        float dashLength = radius * 0.15f;
        // Example: progress 0.41 gives round(24.6) = 25 lit dashes; values above 1 light all of
        // them and values below 0 light none.
        int lit = Math.round(progress * DASH_COUNT);

        for (int i = 0; i < DASH_COUNT; i++) {
            dashPaint.setColor(i < lit ? Color.WHITE : DIM_COLOR);
            canvas.save();
            // Each dash sits 6 degrees from the last; save and restore undo the rotation, so every
            // angle is measured from the upright canvas.
            canvas.rotate(360f * i / DASH_COUNT, cx, cy);
            canvas.drawLine(cx, cy - radius, cx, cy - radius + dashLength, dashPaint);
            canvas.restore();
        }

        if (success) {
            tickPath.reset();
            tickPath.moveTo(cx - radius * 0.3f, cy);
            tickPath.lineTo(cx - radius * 0.08f, cy + radius * 0.22f);
            tickPath.lineTo(cx + radius * 0.32f, cy - radius * 0.2f);
            canvas.drawPath(tickPath, tickPaint);
        }
    }
}
