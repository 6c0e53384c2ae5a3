/*
 * Wraps the graph in a horizontal scroller so that data wider than the screen can be swiped. Until
 * the user first touches it, every layout scrolls to the right end, so the latest dates show.
 * Parameters set here reach the graph only through refresh, which also asks the graph to measure
 * again.
 */
package com.rennelio.duolabaoagent.widget.linchart;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class ChartScrollView extends HorizontalScrollView {
    private ChartParameters lineParameters;
    private LineGraphView chartView;
    /**
     * Once set, this stays true for the life of the view, so later data reloads no longer jump to
     * the newest column.
     */
    private boolean userTouched = false;
    public ChartScrollView(Context context) {
        super(context);
        init(context);
    }
    void init(Context context){
        this.setFillViewport(false);
        this.setHorizontalScrollBarEnabled(false);
        lineParameters = new ChartParameters();
        this.chartView = new LineGraphView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        this.chartView.setLayoutParams(layoutParams);
        this.chartView.setLineParameters(lineParameters);
        this.addView(this.chartView);
    }

    public ChartParameters getLineParameters() {
        return lineParameters;
    }

    /**
     * Only stores the object. The graph keeps drawing the old one until refresh is called.
     */
    public void setLineParameters(ChartParameters lineParameters) {
        this.lineParameters = lineParameters;
    }
    public void refresh(){
        chartView.setLineParameters(lineParameters);
        chartView.requestLayout();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The scroller takes exactly the size it is offered. The child graph then measures itself
        // wider than that, which is what makes scrolling possible.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch counts, including a tap that does not scroll.
        userTouched = true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Scrolls to the graph width minus the visible width, for example 1030 − 700 = 330 px.
        // When the graph is narrower, the negative offset is clamped by the scroller.
        if (!userTouched){
            // 滚动到右端
            scrollTo(chartView.getMeasuredWidth()-this.getMeasuredWidth(),0);
        }
    }
}
