/*
 * A View that draws a looping loading indicator by passing its canvas and paint to a
 * RoundRectIndicator, which keeps a back-reference to the view for its size and for redraws. The
 * animators are created and started once, on the first layout. After that, visibility changes end
 * or restart them and detaching from the window cancels them. Before the first layout, visibility
 * changes do nothing to the indicator because it has no animators yet.
 */
package com.rennelio.duolabaoagent.indicator;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    Indicator indicator;

    int indicatorColor;

    Paint paint;
    private boolean laidOut;

    public AVLoadingIndicatorView(Context context) {
        super(context);
        initialize(null, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(attrs, defStyleAttr);
    }


    /**
     * attrs and defStyle are not read here, so the colour is white at creation; setIndicatorColor
     * changes it later.
     */
    private void initialize(AttributeSet attrs, int defStyle) {

        indicatorColor = 0xffffffff;

        paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        createIndicator();
    }

    public void setIndicatorColor(int color){
        indicatorColor = color;
        paint.setColor(indicatorColor);
        invalidate();
    }

    private void createIndicator() {
        this.indicator = new RoundRectIndicator();
        indicator.setView(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 45 dp is the default edge used when the parent does not force a size.
        final int minSize = dpToPx(45);

        setMeasuredDimension(measureSize(minSize,widthMeasureSpec),measureSize(minSize,heightMeasureSpec));
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the default at it, and UNSPECIFIED keeps the
     * default; for example, a 135 px default under AT_MOST 100 px measures 100 px.
     */
    private int measureSize(int size, int measureSpec){
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);

        switch (mode){
            case MeasureSpec.EXACTLY:
                size = val;
                break;
            case MeasureSpec.AT_MOST:
                size = Math.min(size,val);
                break;
        }
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawIndicator(canvas);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The flag makes later layouts skip this step, so the animators are created and started
        // only once per view.
        if (!laidOut){
            laidOut = true;
            startAnimators();
        }
    }

    @Override
    public void setVisibility(int visibility) {

        // Only a real change is handled. Hiding ends the running animators, jumping them to their
        // final values, and showing starts those that are not running.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);

            if (visibility == GONE || visibility == INVISIBLE) {
                indicator.changeState(Indicator.AnimationState.END);
            } else {
                indicator.changeState(Indicator.AnimationState.START);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        indicator.changeState(Indicator.AnimationState.CANCEL);
    }

    void drawIndicator(Canvas canvas){
        indicator.draw(canvas,paint);
    }

    void startAnimators(){
        indicator.initAnimators();
    }

    private int dpToPx(int dp){
        return (int) getContext().getResources().getDisplayMetrics().density * dp;
    }
}
