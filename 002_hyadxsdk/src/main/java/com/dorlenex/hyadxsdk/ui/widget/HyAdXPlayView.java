/*
 * Draws a white, filled play triangle with rounded corners on top of whatever the ImageView draws.
 * The triangle spans the full view: its left edge runs down the left side and its tip sits at the
 * middle of the right side. Each corner is rounded with a quadratic curve inset by circleR, which
 * is 5 dp.
 */
package com.dorlenex.hyadxsdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorlenex.hyadxsdk.utils.HyAdXTool;

public class HyAdXPlayView extends ImageView {

    private Paint paint;
    private Path path1;
    private Path path2;
    private Path path3;
    /**
     * A corner inset in pixels; init replaces the default 10 with 5 dp converted for the current
     * display.
     */
    private int circleR = 10;
    public HyAdXPlayView(Context context) {
        super(context);
        init(context);
    }

    public HyAdXPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HyAdXPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        circleR = HyAdXTool.DpToPx(context ,5);
        path1 = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt from the current size on each draw, so the shape follows layout
        // changes.
        path1.reset();
        path1.moveTo(circleR,0);

        // For example, a 40x40 px view with circleR 10 runs the top edge from (10,0) to (30,10),
        // then curves around the control point (40,20) to (30,30).
        path1.lineTo(getWidth()-circleR,(getHeight() >> 1)-circleR);
        path1.quadTo(getWidth(),getHeight() >> 1,getWidth()-circleR,(getHeight() >> 1)+circleR);

        path1.lineTo(circleR,getHeight());
        path1.quadTo(0,getHeight(),0,getHeight()-circleR);
        path1.lineTo(0,circleR);
        path1.quadTo(0,0,circleR,0);
        path1.close();
        canvas.drawPath(path1,paint);
    }
}
