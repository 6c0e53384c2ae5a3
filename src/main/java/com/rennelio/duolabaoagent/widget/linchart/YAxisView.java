/*
 * Draws the fixed vertical axis and its value labels to the left of the scrolling graph, so the
 * scale stays visible while the graph scrolls. Width comes from the widest label, gridRows ×
 * valueStep. Drawing refreshes the Paint from the current parameters, then places one label per
 * grid row using the same step arithmetic as the graph, so the labels sit on its horizontal lines.
 */
package com.rennelio.duolabaoagent.widget.linchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class YAxisView extends View {
    public YAxisView(Context context) {
        super(context);
        init(context);
    }

    void init(Context context){
        lineParameters = new ChartParameters();
        paint = new Paint();
        updatePaint();
    }

    /**
     * Must run after new parameters arrive. onDraw calls it on every frame, but onMeasure uses
     * whatever text size the last call left.
     */
    void updatePaint(){
        paint.setColor(lineParameters.getYAxisColor());
        paint.setStrokeWidth(lineParameters.getAxisStrokeWidth());
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(lineParameters.getYTextSize());
    }
    private ChartParameters lineParameters;
    Paint paint;

    public ChartParameters getLineParameters() {
        return lineParameters;
    }

    public void setLineParameters(ChartParameters lineParameters) {
        this.lineParameters = lineParameters;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The top label is the widest. Example: 5 × 80 gives "400", so the width is its text width
        // plus the axis width plus 10 px.
        String maxText = String.valueOf(
                lineParameters.getGridRows() * lineParameters.getValueStep());
        setMeasuredDimension(
                (int)(paint.measureText
                        (maxText)+0.5f)+
                        (int)(lineParameters.getAxisStrokeWidth()+10)
                ,MeasureSpec.getSize(heightMeasureSpec));
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing at all, not even the axis line, while there is no data.
        if(lineParameters.getData().size() > 0){
            updatePaint();
            final int width = getMeasuredWidth();
            final int bottomHeight = getMeasuredHeight() - lineParameters.getBottomPadding();
            final int chartHeight = bottomHeight
                    - lineParameters.getTopPadding();
                // 步长
            final int step = chartHeight / lineParameters.getGridRows();
            // Y轴文字
            for (int i=0;i<lineParameters.getGridRows();i++){
                paint.setColor(lineParameters.getYLabelColor());
                float valueStartX = width;
                // Labels run from one step up to gridRows × step. No "0" is drawn at the axis.
                String valueText = String.valueOf((i+1) * lineParameters.getValueStep());
                float measureWidth = paint.measureText(valueText);
                // Right-aligned, with a 5 px gap before the axis line on the right edge.
                valueStartX -= (measureWidth + 5);
                // Label i + 1 sits at the axis minus (i + 1) steps. With an even height, the top
                // label lands exactly on the top padding, matching the first grid row.
                float valueStartY = bottomHeight - (step * (i+1));
                canvas.drawText(valueText,valueStartX
                        ,valueStartY + paint.getTextSize()/3,paint);
            }
            // 绘制纵轴
            paint.setColor(lineParameters.getYAxisColor());
            // Drawn along the right edge. It reaches a little below the axis (3 / 4 rounds to 0
            // with the default width) and one grid-stroke width above the top padding.
            canvas.drawLine(getMeasuredWidth(),bottomHeight + lineParameters.getAxisStrokeWidth()/4,
                    getMeasuredWidth(),lineParameters.getTopPadding()
                            -lineParameters.getGridStrokeWidth(),paint);
        }
    }
}
