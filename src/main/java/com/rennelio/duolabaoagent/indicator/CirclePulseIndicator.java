/*
 * Draws eight dots spaced evenly around a circle, each pulsing in size and opacity.
 * createAnimators starts two looping animators per dot; they write into the shared scales and
 * alphas arrays and request a redraw, and draw reads those arrays on every frame. Staggered start
 * delays make the pulse travel around the ring.
 */
package com.rennelio.duolabaoagent.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class CirclePulseIndicator extends Indicator {

    final class Point{
        public float x,y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Per-dot values indexed 0 to 7, shared with RoundRectIndicator; they stay at full size and
     * full opacity until the animators run.
     */
    float[] scales = new float[]{
            1f,1f,1f,1f,1f,1f,1f,1f
    };

    int[] alphas = new int[]{
            255,255,255,255,255,255,255,255
    };

    @Override
    public void draw(Canvas canvas, Paint paint) {

        // getViewWidth()/10 is integer division. For a 100 x 100 view the radius is 10 and the
        // ring radius 40, so dot 2 at angle pi/2 sits at (50, 90).
        final float circleRadius = getViewWidth()/10;
        float ringRadius;

        for (int i = 0; i < 8; i++) {
            canvas.save();
            ringRadius = getViewWidth()/2 - circleRadius;
            Point point = circlePoint(getViewWidth(), getViewHeight(), ringRadius, (Math.PI / 4) * i);
            canvas.translate(point.x, point.y);
            canvas.scale(scales[i], scales[i]);
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, circleRadius, paint);
            canvas.restore();
        }

    }

    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();

        // Each dot waits 120 ms longer than the one before, except dot 7, which waits 780 ms; the
        // start delay applies only to the first run, so the offsets carry into every repeat.
        int[] delays = new int[]{0,120,240,360,480,600,720,780,840};
        for (int i = 0; i < 8; i++){
            final int index = i;
            // In each 1000 ms cycle the dot shrinks to 40% and grows back while its alpha goes
            // from 255 to 77 and back; a repeat count of -1 means it loops forever.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    invalidateView();
                }
            });
            // The animators are started here, so creating them also starts them; the returned list
            // is kept for later end, cancel and restart calls.
            scaleAnim.start();

            ValueAnimator alphaAnim = ValueAnimator.ofInt(255,77,255);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.setStartDelay(delays[i]);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    invalidateView();
                }
            });
            alphaAnim.start();

            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }

        return animators;
    }

    /**
     * Angle 0 is the rightmost point, and angles grow clockwise on screen because the canvas y
     * axis points down.
     */
    Point circlePoint(int width, int height, float radius, double angle) {

        float x = (float) (width / 2 + radius * Math.cos(angle));
        float y = (float) (height / 2 + radius * Math.sin(angle));

        return new Point(x, y);
    }

}
