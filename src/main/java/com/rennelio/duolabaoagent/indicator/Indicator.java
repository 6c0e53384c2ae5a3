/*
 * Base for indicators drawn by a host View: it holds the view for size queries and redraw
 * requests, and the list of animators returned by the subclass's createAnimators. setView must
 * come before draw or initAnimators, since the accessors read the view directly.
 */
package com.rennelio.duolabaoagent.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public abstract class Indicator {

    public enum AnimationState{
        START,END,CANCEL
    }

    private View view;

    private List<Animator> animators;

    public void setView(View view) {
        this.view = view;
    }

    public int getViewWidth(){
        return view.getWidth();
    }

    public int getViewHeight(){
        return view.getHeight();
    }

    public void invalidateView(){
        // postInvalidate lets animator callbacks request a redraw from any thread.
        view.postInvalidate();
    }

    public void initAnimators(){
        animators = createAnimators();
    }

    public void changeState(AnimationState state){
        // Before initAnimators runs the list is null and every state change is ignored. START
        // starts only stopped animators, END jumps running ones to their end values, and CANCEL
        // stops them where they are.
        if (animators != null) {
            int size = animators.size();
            for (int i = 0; i < size; i++) {
                Animator animator = animators.get(i);
                boolean started = animator.isRunning();
                switch (state){
                    case START:
                        if (!started) animator.start();
                        break;
                    case END:
                        if (started) animator.end();
                        break;
                    case CANCEL:
                        if (started) animator.cancel();
                        break;
                }
            }
        }
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimators();
}
