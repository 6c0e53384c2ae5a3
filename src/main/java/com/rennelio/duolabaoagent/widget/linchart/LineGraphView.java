/*
 * Draws the scrollable body of the line chart: vertical and horizontal grid lines, the horizontal
 * axis, a filled area under each segment, the line itself, value and date labels, and a dot at
 * each point. Measuring derives the column spacing from the parent's width and the vertical scale
 * from maxValue. Drawing then walks the sorted data once, left to right, and reuses one Paint,
 * changing its color and width as it goes. The Paint is reset to the starting color and stroke
 * width at the end.
 */
package com.rennelio.duolabaoagent.widget.linchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图的主要显示区域
 * 正文
 */
public class LineGraphView extends View {
    private ChartParameters lineParameters;
    private Paint paint;
    /**
     * Starting color, restored on the Paint once drawing finishes.
     */
    private int color = 0;
    /**
     * The Paint's default stroke width, captured once so text can be drawn after thicker line
     * strokes.
     */
    private float strokeWidth = 0;
    private int contentWidth = 0;
    /**
     * Replaced on every measure. Drawing is skipped while it is 0.
     */
    private int columnSpacing = 100;

    public LineGraphView(Context context) {
        super(context);
        init(context);
    }
    void init(Context context){
        this.color = Color.parseColor("#000000");
        lineParameters = new ChartParameters();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        strokeWidth = paint.getStrokeWidth();
    }
    public ChartParameters getLineParameters() {
        return lineParameters;
    }

    public void setLineParameters(ChartParameters lineParameters) {
        this.lineParameters = lineParameters;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Pixels per data unit. Example: height 500, paddings 20 and 50, maxValue 400 gives 430 /
        // 400 = 1.075.
        valueScale = (double) (height-lineParameters.getTopPadding()
                -lineParameters.getBottomPadding())/lineParameters.getMaxValue();
        // Parent width over the column count, rounded, e.g. 700 / 7 = 100 px. The parent must
        // already be measured, which the wrapping scroll view guarantees.
        columnSpacing = (int) ((float)((View)getParent()).getMeasuredWidth()/
                (float) lineParameters.getColumnWidth()+0.5f);
        // One column per data entry plus the right margin. For example, 10 entries at 100 px plus
        // 30 gives 1030 px, which is wider than the parent, so the scroll view can scroll.
        contentWidth = ((lineParameters.getData().size() * columnSpacing))
                + lineParameters.getRightPadding();
        // Takes this width whatever the spec allows. The height is the full size offered.
        setMeasuredDimension(contentWidth,height);
    }
    double valueScale = 1;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 列间距为0时不绘制，避免除以0
        if (columnSpacing != 0){

            final int height = getMeasuredHeight();
            final int width = getMeasuredWidth();
            // 图表可以显示的总高度
            final int chartHeight = height - lineParameters.getBottomPadding()
                    - lineParameters.getTopPadding();
            // 横轴的Y坐标值
            final int axisY = height - lineParameters.getBottomPadding();
                /*
                * 1.绘制表格
                * 1.1竖向的线段
                * 1.2横向的线段
                * 2.绘制坐标轴
                * 2.1横向坐标轴
                * 3.设置折线的点
                * 3.1起始点
                * 3.2其他点
                * */
            // 步长
            final int step = chartHeight / lineParameters.getGridRows();
            // 1.绘制表格
            // 1.1竖向的线段
            paint.setColor(lineParameters.getGridColor());
            paint.setStrokeWidth(lineParameters.getGridStrokeWidth());
            // Draws one vertical line per full column that fits the view width, at 100, 200 and so
            // on, which lines up with the point x positions.
            for(int i=0;i<(width / columnSpacing);i++){
                float column = ((i+1) * columnSpacing);
                canvas.drawLine(column, axisY,
                        column, lineParameters.getTopPadding(), paint);
            }
            // 1.2横向的线段
            for(int i=0;i< lineParameters.getGridRows();i++){
                // 要加上图表起点位置
                final float row = (step * i) + lineParameters.getTopPadding();
                // Rows start at the top padding and step downward. The gridRows lines stop one
                // step above the axis, where the axis line is drawn instead.
                canvas.drawLine(0, row, width - lineParameters.getRightPadding(),
                        row, paint);
            }
            // 2.绘制坐标轴
            // 2.1横向坐标轴
            final int bottom = getBottom() - lineParameters.getBottomPadding();
            paint.setColor(lineParameters.getAxisColor());
            // Integer halving, so the default width of 3 gives a 1 px axis.
            paint.setStrokeWidth(lineParameters.getAxisStrokeWidth()/2);
            canvas.drawLine(0, bottom,
                    contentWidth - lineParameters.getRightPadding(), bottom, paint);
            // 3.设置折线的点
            // 3.1起始点
            int pointX = 0;
            if (lineParameters.getData().size() > 0){
                // The first segment starts on the axis at x = 0, so the line always rises from the
                // left edge to the first point.
                int prevX = 0;
                int prevY = getBottom() - lineParameters.getBottomPadding();
                List<Point> points = new ArrayList<>();
                // 3.2其他点
                for(String label:lineParameters.getData().keySet()){
                    // column spacing
                    pointX += columnSpacing;
                    // Parsed before use. A non-numeric value throws here and ends this draw.
                    double value = Double.parseDouble(lineParameters.getData().get(label));
                    String valueText = lineParameters.getData().get(label);
                    // 实际值换为坐标为值
                    int pointY = bottom - (int)(valueScale * value + 0.5);
                    // 填充上一点与当前点下方的区域
                    Path path = new Path();

                    // A closed four-point outline: down to the axis at both ends, with the top
                    // following the segment. It is filled with the fill color.
                    path.moveTo(prevX,bottom);
                    path.lineTo(prevX, prevY);
                    path.lineTo(pointX,pointY);
                    path.lineTo(pointX,bottom);
                    paint.setColor(lineParameters.getFillColor());
                    canvas.drawPath(path,paint);
                    //填充结束
                    // 画线条
                    paint.setColor(lineParameters.getLineColor());
                    // The line width stays set until the text steps below reset it. Text stroke
                    // width is reset each time.
                    paint.setStrokeWidth(lineParameters.getLineStrokeWidth());
                    canvas.drawLine(prevX, prevY, pointX, pointY, paint);
                    // 将点添加至列表，稍后画圆点
                    points.add(new Point(pointX,pointY));
                    //填充文字
                    // 设置原始状态
                    paint.setStrokeWidth(strokeWidth);
                    paint.setTextSize(lineParameters.getPointTextSize());
                    // Shifted left by the width of the parsed double's text, e.g. "200.0", not the
                    // raw label. The Paint still holds the line color at this point, so value
                    // labels share the line's color.
                    canvas.drawText(valueText, pointX - paint.measureText(""+value), pointY - 10, paint);
                    paint.setColor(lineParameters.getTextColor());
                    paint.setTextSize(lineParameters.getXLabelTextSize());
                    //填充文字结束
                    // 设置原始状态
                    paint.setStrokeWidth(strokeWidth);
                    // Drawn centered under the point, in the text color, just below the axis.
                    String dateText = DateUtils.formatMonthDayText(label);
                    canvas.drawText(dateText,pointX - paint.measureText
                            (dateText)/2,bottom+paint.getTextSize()+5,
                            paint);
                    prevX = pointX;
                    prevY = pointY;
                }
                // Dots are drawn after every segment and fill, so later fills cannot cover earlier
                // dots.
                paint.setColor(lineParameters.getLineColor());
                paint.setTextSize(lineParameters.getPointTextSize());
                // 到达落点的标记
                for (Point point:points){
                    paint.setStrokeWidth(2);
                    paint.setStyle (Paint.Style.FILL);
                    // A fixed radius of 5 px; the stroke width does not affect a filled circle.
                    canvas.drawCircle(point.x,point.y,5,paint);
                }
                // 3.2其他点结束
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setStrokeWidth(strokeWidth);
            }
        }
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
