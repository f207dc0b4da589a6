package com.dalvevan.master.optimizer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
    }

    /**
     * The index wraps after 4, so colors needs at least five entries. Any failure, including an
     * unparsable colour string, is swallowed and the previous colour stays.
     */
    public void advanceColor() {
        try {
            colorIndex++;
            if (colorIndex > 4) colorIndex = 0;
            circlePaint.setColor(Color.parseColor(colors[colorIndex]));
            invalidate();
        } catch (Throwable t) {

        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The radius is 30 dp, converted to pixels on each draw.
        canvas.drawCircle(centerX, centerY, SystemUtils.dpToPx(getContext().getResources(), 30f), circlePaint);

    }


}
