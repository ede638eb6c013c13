/*
 * Paints a horizontal progress bar behind the TextView's own text. The span from the left edge up
 * to progress/max of the width uses progressColor, and the rest uses backgroundColor. setProgress
 * (from HyAdXProgressAble) and setMax store their values and call invalidate so onDraw repaints.
 * setProgressColor does not invalidate, so a new color appears only on the next redraw.
 */
package com.dorlenex.hyadxsdk.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.interfoot.HyAdXProgressAble;

public class HyAdXProcessBar extends TextView implements HyAdXProgressAble {

    private Paint progressPaint;
    private Paint backgroundPaint;
    /**
     * Used as the divisor in onDraw, so it must not be zero or the integer division throws.
     */
    private int max = 100;
    private int progress = 0;
    private int backgroundColor = Color.WHITE;
    private int progressColor = 0XFF009688;

    public HyAdXProcessBar(Context context){
        super(context);
        init();
    }

    public HyAdXProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HyAdXProcessBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HyAdXProcessBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        progressPaint = new Paint();

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        progressPaint.setColor(progressColor);
        // The stroke is as thick as the view is wide and is centred at mid-height, so each line
        // fills the full height whenever the width is at least the height.
        progressPaint.setStrokeWidth(width);
        // The split point uses integer math: progress 30, width 200 and max 100 give 60 px of
        // fill.
        canvas.drawLine(0,height/2,progress*width/max,height/2,progressPaint);
        backgroundPaint.setStrokeWidth(width);
        backgroundPaint.setColor(backgroundColor);

        canvas.drawLine(progress*width/max,height/2,width,height/2,backgroundPaint);
        // super.onDraw runs last so the text is drawn on top of both bars.
        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundColor(int color){
        // Stored for the unfilled part of the bar in onDraw, as well as set as the normal view
        // background.
        backgroundColor = color;
        super.setBackgroundColor(color);
    }

    public void setProgressColor(int color){
        progressColor = color;
    }

    public void setMax(int maxValue){
        this.max = maxValue;
        invalidate();
    }

    @Override
    public void setProgress(int value){
        this.progress = value;
        invalidate();
    }
}
