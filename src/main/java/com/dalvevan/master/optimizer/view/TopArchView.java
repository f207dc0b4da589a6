/*
 * Fills a white arch across the bottom of the view: a quadratic curve rises from the bottom-left
 * corner to the bottom-right corner and is closed along the bottom edge. The path is cached and
 * rebuilt on draw only when the size differs.
 */
package com.dalvevan.master.optimizer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dalvevan.master.optimizer.powercleaner.R;

public class TopArchView extends View {


    Paint paint = null;
    int color = 0;
    int lastWidth = 0;
    int lastHeight = 0;
    Path path = null;


    public TopArchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TopArchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        color = getResources().getColor(R.color.colorWhite);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Rebuild the arch path only when the size changed
        if( lastWidth != width || lastHeight != height || path == null ){
            if( path == null ){
                path = new Path();
            }
            path.reset();
            path.moveTo(0, height);
            // A control point at minus height puts the curve's peak exactly on the top edge: at
            // the midpoint, y is 0.25 h plus 0.5 times minus h plus 0.25 h, which is 0 for a
            // height of 100.
            path.quadTo(width / 2, -height, width, height);
            path.lineTo(0, height );
            path.close();


            lastWidth = width;
            lastHeight = height;
        }
        if( path != null ){
            canvas.drawPath(path, paint);
        }
    }



}
