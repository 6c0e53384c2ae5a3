/*
 * A list row whose content layer slides left to reveal the row's action buttons. Every touch event
 * passes through onTouchEvent, including events that go on to the child buttons. Once a horizontal
 * move passes 30px, the view claims the gesture, stops the parent from intercepting, and moves
 * contentRoot by each step's delta, clamped between 0 and -menuWidth. On lift the row snaps fully
 * open or fully shut and reports the result to the StatusListener; button clicks reach the
 * MenuActionListener only while the menu is open. menuWidth is recomputed on each layout pass from
 * the measured widths of the visible buttons, and each ACTION_DOWN posts a SwipMenuEvent carrying
 * this view on the default EventBus.
 */
package com.rennelio.duolabaoagent.widget;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.event.SwipMenuEvent;

public class SwipMenuView extends RelativeLayout {
    LinearLayout actionRoot;
    RelativeLayout contentRoot;
    TextView contentText;
    Button relateButton;
    Button unbindButton;
    Button bindButton;
    MenuActionListener menuActionListener;
    /**
     * Set true only by a lift that snaps the row open; set back to false by closeMenu or by a lift
     * that snaps it shut.
     */
    boolean menuOpen = false;
    private float downX;
    StatusListener statusListener;
    /*标记是否被上级控件拦截（孩子处理）*/
    boolean intercepted = false;
    /*标记是否向左滑动*/
    boolean swipingLeft;
    /*标记是否向右滑动*/
    boolean swipingRight;
    /**
     * Width in pixels of the menu area that can be revealed; the content may move left by at most
     * this much.
     */
    int menuWidth = 0;
    public SwipMenuView(Context context) {
        super(context);
        initView(context);
    }

    public SwipMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwipMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }



    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.swipe_menu_layout, this);
        actionRoot = (LinearLayout) findViewById(R.id.rlayout_action_root);
        contentRoot = (RelativeLayout) findViewById(R.id.rlayout_content_root);
        contentText = (TextView) findViewById(R.id.txt_content);
        relateButton = (Button) findViewById(R.id.btn_relate);
        bindButton = (Button) findViewById(R.id.btn_bind);
        // The bind button starts hidden; setBindMenuVisibility is the way to show it.
        bindButton.setVisibility(GONE);
        unbindButton = (Button) findViewById(R.id.btn_unbind);
        relateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the menu is closed, so a partly revealed button does
                // nothing.
                if (menuOpen) {
                    if(menuActionListener != null){
                        menuActionListener.onRelate();
                    }
                }
            }
        });
        unbindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuOpen) {
                    if(menuActionListener != null){
                        menuActionListener.onUnbind();
                    }
                }
            }
        });
        bindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuOpen) {
                    if(menuActionListener != null){
                        menuActionListener.onBind();
                    }
                }
            }
        });
    }

    /**
     * 绑定设备菜单
     */
    public void setBindMenuVisibility(int visibility){
        // Any menuWidth set here holds only until the next onLayout, which sums the widths of the
        // visible buttons again.
        if(bindButton.getVisibility()== View.VISIBLE&&View.GONE==visibility){
            menuWidth =-bindButton.getMeasuredWidth();
        }
        if(bindButton.getVisibility()== View.GONE&&View.VISIBLE==visibility){
            menuWidth =bindButton.getMeasuredWidth();

        }
        bindButton.setVisibility(visibility);
        }

    /**
     * 关联商户菜单
     */
    public void setRelateMenuVisibility(int visibility){
        if(relateButton.getVisibility()== View.VISIBLE&&View.GONE==visibility){
            menuWidth =-relateButton.getMeasuredWidth();
        }
        if(relateButton.getVisibility()== View.GONE&&View.VISIBLE==visibility){
            menuWidth =relateButton.getMeasuredWidth();
        }
        relateButton.setVisibility(visibility);

    }

    /**
     * 解绑设备菜单
     */
    public void setUnBindMenuVisibility(int visibility){
        if(unbindButton.getVisibility()== View.VISIBLE&&View.GONE==visibility){
            menuWidth =-unbindButton.getMeasuredWidth();
        }
        if(unbindButton.getVisibility()== View.GONE&&View.VISIBLE==visibility){
            menuWidth =unbindButton.getMeasuredWidth();
        }
        unbindButton.setVisibility(visibility);
    }

    public void setOnMenuActionListener(MenuActionListener listener){
        this.menuActionListener = listener;
    }

    /**
     * 返回内容区域视图
     */
    public View getTopView(){
        return contentRoot;
    };

    public void setOnStatuUpdateListener(StatusListener listener){
        this.statusListener = listener;
    }

    /**
     * closeMenu does not call the StatusListener; only a finger lift reports status.
     */
    public void closeMenu(){
        if (menuOpen) {
            menuOpen = false;
            // offsetLeftAndRight moves by a delta, so shifting by minus the current left lands the
            // content at 0; from left -240 it shifts by +240.
            contentRoot.offsetLeftAndRight(-contentRoot.getLeft());
        }
    };

    public void setText(CharSequence text){
        contentText.setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /*初始化滑动起始点*/
                downX = event.getRawX();
                /*初始化是否被拦截*/
                intercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - downX;
                if (!intercepted) {
                    // A leftward drag past 30px always claims the gesture. A rightward drag claims
                    // it only when the content is already shifted left, so a closed row ignores
                    // rightward drags.
                    if (deltaX < -30 || (deltaX > 30 && contentRoot.getLeft() < 0)) {
                        intercepted = true;
                    }
                }
                if (intercepted) {
                    /*放弃父控件处理控制权*/
                    getParent().requestDisallowInterceptTouchEvent(true);
                    int currentLeft = contentRoot.getLeft();
                    // For example, with menuWidth 300, currentLeft -280 and deltaX -50, the sum
                    // -330 passes -300, so deltaX is clamped to -20 and the content stops exactly
                    // at -300.
                    if (deltaX < 0 && Math.abs(currentLeft) < menuWidth) {/*向左滑动*/
                        swipingLeft = true;
                        swipingRight = false;
                        if (currentLeft + deltaX < -menuWidth) {
                            deltaX = -(menuWidth + currentLeft);
                        }
                        contentRoot.offsetLeftAndRight((int) deltaX);
                        // The origin resets after each step, so deltaX is a per-event delta rather
                        // than a total from the down point.
                        downX = event.getRawX();
                    } else if (deltaX > 0 && currentLeft < 0) {/*向右滑动*/
                        swipingLeft = false;
                        swipingRight = true;
                        // For example, with currentLeft -20 and deltaX 50, deltaX is clamped to
                        // 20, so the content stops at 0 and never moves right of its resting
                        // place.
                        if (currentLeft + deltaX > 0) {
                            deltaX = -currentLeft;
                        }
                        contentRoot.offsetLeftAndRight((int) deltaX);
                        downX = event.getRawX();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (swipingLeft) {/*抬起前是向左滑动*/
                    // The menu opens once it has been dragged more than a sixth of its width: with
                    // menuWidth 300 (integer 300/6 = 50), a left of -51 opens it and -50 closes
                    // it.
                    if (contentRoot.getLeft() < -menuWidth/6) {
                        contentRoot.offsetLeftAndRight(-menuWidth - contentRoot.getLeft());
                        menuOpen = true;
                    } else {
                        contentRoot.offsetLeftAndRight(-contentRoot.getLeft());
                        menuOpen = false;
                    }
                }
                // The direction flags hold the direction of the last applied step, so a gesture
                // whose final step went right always ends closed.
                if (swipingRight && contentRoot.getLeft() <= 0) {/*抬起前是向右滑动*/
                    contentRoot.offsetLeftAndRight(-contentRoot.getLeft());
                    menuOpen = false;
                }
                // statusListener is called without a null check, so setOnStatuUpdateListener must
                // be called before the first touch ends.
                statusListener.onStatusChanged(menuOpen);
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Posts this view on the default EventBus at the start of every gesture, including
            // gestures that land on a button.
            EventBus.getDefault().post(new SwipMenuEvent(SwipMenuView.this));
        }
        // Running onTouchEvent here keeps downX and intercepted current while the children still
        // get events; returning intercepted takes the gesture from them once the 30px threshold is
        // passed.
        onTouchEvent(ev);
        return intercepted;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // isShown also needs every ancestor to be visible; for example, two visible buttons
        // measured at 120px and 100px give a menuWidth of 220.
        menuWidth = (bindButton.isShown() ? bindButton.getMeasuredWidth() : 0) + (relateButton.isShown() ? relateButton.getMeasuredWidth() : 0) + (unbindButton.isShown() ? unbindButton.getMeasuredWidth() : 0); //显示菜单的宽度
    }

    public interface MenuActionListener {
        void onBind();
        void onUnbind();
        void onRelate();
    }

    public interface StatusListener{
        void onStatusChanged(boolean open);
    }

}
