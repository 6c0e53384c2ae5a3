/*
 * Holds every setting the line chart reads, with defaults. Each setter returns the same instance
 * so calls can be chained. LineChartView builds one instance, fills in the data and the scale, and
 * passes that same object to the scroll view, the graph and the Y axis, so all three read shared
 * state. Color getters treat 0 as unset and fall back to one default color. The exception is the
 * grid color, which has no fallback.
 */
package com.rennelio.duolabaoagent.widget.linchart;

import android.graphics.Color;

import java.util.TreeMap;

/**这里包裹了折线图所有的参数默认值
 * 成员变量的修改必须返回本身的类
 * 这样就可以连锁修改实例对象
 *
 */

public class ChartParameters {
    //X轴文字字体大小
    private int xLabelTextSize = 30;
    //折线图上面的文字
    private int pointTextSize = 30;
    //折线图右侧留白值
    private int rightPadding = 30;
    //填充颜色
    private int fillColor;
    //线条的颜色值
    private int lineColor;
    //横轴边框颜色
    private int axisColor;
    //文字颜色
    private int textColor;
    //网格颜色
    private int gridColor;
    //网格线宽
    private int gridStrokeWidth;
    //折线粗细
    private int lineStrokeWidth = 3;
    //坐标轴线宽
    private int axisStrokeWidth = 3;

    public int getGridRows() {
        return gridRows;
    }
    /**
     * Row count is used as a divisor: the graph and the Y axis split the chart height by it, and
     * LineChartView divides maxValue by it to get valueStep.
     */
    public ChartParameters setGridRows(int gridRows) {
        this.gridRows = gridRows;
        return this;
    }

    public int getColumnWidth() {
        return columnWidth;
    }
    /**
     * This is the number of columns that fit across the parent's width, not a pixel width. For
     * example, with a parent 700 px wide and the default 7, LineGraphView places points 100 px
     * apart.
     */
    public ChartParameters setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
        return this;
    }
    //纵坐标网格线条的步长
    private int valueStep = 50;

    public double getMaxValue() {
        return maxValue;
    }

    /**
     * LineChartView.updateScale recomputes this on every refresh, so a value set here lasts only
     * until the next refresh.
     */
    public ChartParameters setMaxValue(double maxValue) {
        this.maxValue = maxValue;
        return this;
    }
    /**
     * Stays 0 until LineChartView computes it from the data. LineGraphView divides the plot height
     * by it to get pixels per unit.
     */
    private double maxValue = 0;
    /**
     * Has no setter. It leaves room below the horizontal axis for the date labels.
     */
    private int bottomPadding = 50;

    public int getBottomPadding() {
        return bottomPadding;
    }

    public int getTopPadding() {
        return topPadding;
    }
    public ChartParameters setTopPadding(int topPadding) {
        this.topPadding = topPadding;
        return this;
    }

    private int topPadding = 20;

    /**
     * Never returns null. After setData(null) each call hands back a fresh empty map that is not
     * stored, so anything put into it is lost.
     */
    public TreeMap<String, String> getData() {
        return data==null?new TreeMap<String,String>():data;
    }

    public ChartParameters setData(TreeMap<String, String> data) {
        this.data = data;
        return this;
    }

    /**
     * Keys are date strings kept in string order, which is chronological for "yyyy-MM-dd". Values
     * are numbers stored as text and parsed with Double by the views.
     */
    private TreeMap<String,String> data = new TreeMap<>();

    private int columnWidth = 7;
    private int gridRows = 5;

    /**
     * The value 0 means unset here, so fully transparent black cannot be chosen; the default color
     * is returned instead.
     */
    public int getYAxisColor() {
        return yAxisColor == 0?getDefaultColor():yAxisColor;
    }

    public ChartParameters setYAxisColor(int yAxisColor) {
        this.yAxisColor = yAxisColor;
        return this;
    }

    private int yAxisColor;
    private int yLabelColor;
    public int getYLabelColor() {
        return yLabelColor == 0?getDefaultColor():yLabelColor;
    }
    public ChartParameters setYLabelColor(int yLabelColor) {
        this.yLabelColor = yLabelColor;
        return this;
    }

    public int getYTextSize() {
        return yTextSize;
    }

    public ChartParameters setYTextSize(int yTextSize) {
        this.yTextSize = yTextSize;
        return this;
    }

    private int yTextSize = 30;





    /**
     * Has no setter, so the default of 3 always applies. YAxisView also adds it to the axis width.
     */
    public int getAxisStrokeWidth() {
        return axisStrokeWidth;
    }

    /**
     * LineChartView.updateScale overwrites this with maxValue / gridRows, rounded.
     */
    public int getValueStep() {
        return valueStep;
    }

    public ChartParameters setValueStep(int valueStep) {
        this.valueStep = valueStep;
        return this;
    }


    public int getXLabelTextSize() {
        return xLabelTextSize;
    }

    public ChartParameters setXLabelTextSize(int xLabelTextSize) {
        this.xLabelTextSize = xLabelTextSize;
        return this;
    }

    public int getPointTextSize() {
        return pointTextSize;
    }

    public ChartParameters setPointTextSize(int pointTextSize) {
        this.pointTextSize = pointTextSize;
        return this;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public ChartParameters setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
        return this;
    }
    /**
     * Parses the color string again on every call.
     */
    private int getDefaultColor(){
        return Color.parseColor("#00AB81");
    }
    public int getFillColor() {
        return fillColor == 0?getDefaultColor():fillColor;
    }

    public ChartParameters setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public int getLineColor() {
        return lineColor == 0?getDefaultColor():lineColor;
    }

    public ChartParameters setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public int getAxisColor() {
        return axisColor == 0?getDefaultColor():axisColor;
    }

    public ChartParameters setAxisColor(int axisColor) {
        this.axisColor = axisColor;
        return this;
    }

    public int getTextColor() {
        return textColor == 0?getDefaultColor():textColor;
    }

    public ChartParameters setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * Unlike the other colors, 0 is returned as is. That is fully transparent, so grid lines stay
     * invisible unless a color is set.
     */
    public int getGridColor() {
        return gridColor;
    }

    public ChartParameters setGridColor(int gridColor) {
        this.gridColor = gridColor;
        return this;
    }

    /**
     * A width of 0 is reported as 1 px, so the grid never uses a hairline stroke.
     */
    public int getGridStrokeWidth() {
        return gridStrokeWidth == 0?1:gridStrokeWidth;
    }

    public ChartParameters setGridStrokeWidth(int gridStrokeWidth) {
        this.gridStrokeWidth = gridStrokeWidth;
        return this;
    }
    public int getLineStrokeWidth() {
        return lineStrokeWidth;
    }

    public ChartParameters setLineStrokeWidth(int lineStrokeWidth) {
        this.lineStrokeWidth = lineStrokeWidth;
        return this;
    }
}
