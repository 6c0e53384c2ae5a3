/*
 * Builds the complete chart as a fixed Y axis to the left of a horizontally scrolling graph, and
 * owns the parameters they share. After new data arrives, refresh computes a rounded maximum and
 * grid step, then hands the same parameter object to both children and asks them to lay out again.
 * setDrawMap alone changes nothing on screen until refresh is called.
 */
package com.rennelio.duolabaoagent.widget.linchart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.TreeMap;

/**
 * 用来显示折线图
 */
public class LineChartView extends LinearLayout {
    YAxisView yAxisView;
    ChartScrollView chartScrollView;

    public ChartParameters getLineParameters() {
        return lineParameters;
    }

    public void setLineParameters(ChartParameters lineParameters) {
        this.lineParameters = lineParameters;
    }

    ChartParameters lineParameters;

    /**
     * Finds the largest value, then rounds its leading digit up with headroom. Any value that is
     * not numeric throws NumberFormatException here. Negative values never raise the maximum above
     * 0.
     */
    void adjustMaxValue(){
        double maxValue = 0;
        if (lineParameters.getData() != null){
            for(String key:lineParameters.getData().keySet()){
                double value = Double.valueOf(lineParameters.getData().get(key));
                if (value > maxValue){
                    maxValue = value;
                }
            }
        }
        // Small or empty data gets a floor of 10, so the scale is never zero.
        if (maxValue < 10){
            lineParameters.setMaxValue(10);
        }else {
            // Example: for 347, the number has 3 digits, so the unit is 100; 3.47 + 0.5 truncates
            // to 3, plus 1 gives 4, so the maximum is 400. For 380, 3.8 + 0.5 gives 4, plus 1
            // gives 5, so the maximum is 500.
            double leading = ((int) ((int) maxValue / Math.pow(10,String.valueOf((int) maxValue).length() -1)+0.5)+1);
            double magnitude = Math.pow(10, String.valueOf((int) maxValue).length() -1);
            lineParameters.setMaxValue(leading * magnitude);
        }
    }

    public LineChartView(Context context) {
        super(context);
        init(context);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.setOrientation(HORIZONTAL);
        yAxisView = new YAxisView(context);
        chartScrollView = new ChartScrollView(context);
        addView(yAxisView);
        addView(chartScrollView);
        lineParameters = new ChartParameters();
        // Runs the scale once on the empty default data, so maxValue is 10 before the first
        // measure.
        updateScale();
    }
    public void setDrawMap(TreeMap<String,String> chartValues){
        this.lineParameters.setData(chartValues);
    }
    /**
     * Scale first, so both children see the new maxValue and valueStep. Both then receive the same
     * instance, so the axis labels match the graph's grid.
     */
    public void refresh(){
        updateScale();
        chartScrollView.setLineParameters(lineParameters);
        chartScrollView.refresh();
        yAxisView.setLineParameters(lineParameters);
        yAxisView.requestLayout();
    }
    void updateScale(){
        adjustMaxValue();
        // Example: a maximum of 400 over 5 rows gives a step of 80. Because of rounding, gridRows
        // × valueStep can differ slightly from maxValue, e.g. 10 / 3 rows gives a step of 3, for a
        // top label of 9.
        lineParameters.setValueStep((int) (lineParameters.getMaxValue()/lineParameters.getGridRows() + 0.5));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
