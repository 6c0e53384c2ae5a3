/*
 * Reuses the dot animation of CirclePulseIndicator but draws each of the eight marks as a rounded
 * bar on a smaller ring, rotated to point along its own angle.
 */
package com.rennelio.duolabaoagent.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectIndicator extends CirclePulseIndicator {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        final float circleRadius = getViewWidth()/10;
        float ringRadius;

        for (int i = 0; i< 8; i++){
            canvas.save();

            // A width of 100 gives a ring radius of 40 - 10 = 30. The bar spans -10 to 15 across
            // and about -6.7 to 6.7 down, so after the i * 45 degree rotation its longer half
            // points outward; corners are 5 px.
            ringRadius = getViewWidth()/2.5f - circleRadius;
            Point point = circlePoint(getViewWidth(),getViewHeight(),ringRadius,Math.PI/4 * i);
            canvas.translate(point.x,point.y);
            canvas.scale(scales[i],scales[i]);

            canvas.rotate(i * 45);
            paint.setAlpha(alphas[i]);
            canvas.drawRoundRect(
                    new RectF(
                            -circleRadius,-circleRadius/1.5f,circleRadius * 1.5f,circleRadius/1.5f),
                            5,5,
                            paint);
            canvas.restore();
        }
    }
}
