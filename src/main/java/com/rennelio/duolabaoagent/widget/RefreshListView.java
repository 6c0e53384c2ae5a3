/*
 * A ListView that shows a pull-down header to request a refresh and a footer that requests more
 * data once the list is scrolled to its last row. Both the header and the footer start hidden
 * behind a negative top padding equal to their own 38dp height. onTouchEvent turns the drag
 * distance into header padding and steps through three states, and updateHeaderState switches the
 * arrow, progress bar and label to match each state. Both requests go to one OnRefreshListener.
 * The caller must then call resetHeader or resetFooter, because the view stays in the refreshing
 * or loading state until it does.
 */
package com.rennelio.duolabaoagent.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.util.DialogUtils;

public class RefreshListView extends ListView {

    /**
     * -1 means no gesture origin has been recorded; ACTION_UP sets it back, and ACTION_MOVE uses
     * the current Y when it finds -1.
     */
    private int startY = -1;

    private static final int STATE_PULL_REFRESH = 0;//下拉刷新

    private static final int STATE_RELEASE_REFRESH = 1;//松开刷新

    private static final int STATE_REFRESHING = 2;//刷新中

    /**
     * The state moves between pull and release while the finger drags, becomes refreshing on lift,
     * and returns to pull only through resetHeader.
     */
    private int refreshState = STATE_PULL_REFRESH;//当前状态

    private View headerView;

    private RotateAnimation rotateUpAnimation;

    private RotateAnimation rotateDownAnimation;

    private OnRefreshListener refreshListener;

    private Handler handler = new Handler();

    private View footerView;

    private int footerHeight;

    private boolean loadingMore;

    /**
     * All three init steps run here, so the header views, the animations and the footer exist
     * before any touch or scroll event arrives.
     */
    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
        initAnimations();
        initFooter();
    }

    private void initFooter() {
        footerView = View.inflate(getContext(), R.layout.refresh_footer, null);
        footerHeight = DialogUtils.dpToPx(getContext(), 38);
        // A negative top padding of the footer's own height collapses it out of sight; resetFooter
        // puts it back.
        footerView.setPadding(0, -footerHeight, 0, 0);
        addFooterView(footerView);
        // AbsListView keeps a single scroll listener, so a later setOnScrollListener call from
        // outside would replace this one and disable load-more.
        setOnScrollListener(new ScrollListener());
    }

    private void initAnimations() {
        // Rotates the arrow from 0 to -180 degrees around its centre; setFillAfter keeps the final
        // angle, so the arrow stays flipped after the animation ends.
        rotateUpAnimation = new RotateAnimation(0f, -180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(500);
        rotateUpAnimation.setFillAfter(true);

        // Continues from -180 to -360 degrees, so the arrow turns back to its upright look without
        // a visible jump.
        rotateDownAnimation = new RotateAnimation(-180f, -360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(500);
        rotateDownAnimation.setFillAfter(true);
    }

    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView stateText;
    private int headerHeight;

    private void initHeader() {
        headerView = View.inflate(getContext(), R.layout.refresh_header, null);
        arrowImage = (ImageView) headerView.findViewById(R.id.iv_header_arrow);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pb_header_progress);
        stateText = (TextView) headerView.findViewById(R.id.tv_header_state);

        headerHeight = DialogUtils.dpToPx(getContext(), 38);
        // The header is hidden the same way as the footer, with a negative padding of its own
        // height.
        headerView.setPadding(0, -headerHeight, 0, 0);

        addHeaderView(headerView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The header follows the finger only while the header row is the first visible row
                // and no refresh is running.
                if (getFirstVisiblePosition() == 0 && refreshState != STATE_REFRESHING) {
                    if (startY == -1) {
                        startY = (int) ev.getY();
                    }
                    int endY = (int) ev.getY();
                    int dy = endY - startY;
                    if (dy > 0) {
                        // For example, with headerHeight 100px a 60px drag gives padding -40, so
                        // the header is partly shown in the pull state; a 130px drag gives +30 and
                        // the release state.
                        int padding = dy - headerHeight;
                        // The state is switched only when the threshold is crossed, so each arrow
                        // animation starts once per crossing and not on every move event.
                        if (padding < 0 && refreshState != STATE_PULL_REFRESH) {
                            refreshState = STATE_PULL_REFRESH;
                            updateHeaderState(refreshState);
                        } else if (padding >= 0 && refreshState != STATE_RELEASE_REFRESH) {
                            refreshState = STATE_RELEASE_REFRESH;
                            updateHeaderState(refreshState);
                        }
                        headerView.setPadding(0, padding, 0, 0);
                        // Consuming the move here stops ListView from also scrolling the list
                        // while the header is being pulled.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                startY = -1;
                // A lift short of the threshold hides the header again; a lift past it pins the
                // header fully open and fires onRefresh. In the refreshing state nothing changes
                // here.
                if (refreshState == STATE_PULL_REFRESH) {
                    headerView.setPadding(0, -headerHeight, 0, 0);
                } else if (refreshState == STATE_RELEASE_REFRESH) {
                    refreshState = STATE_REFRESHING;
                    updateHeaderState(refreshState);
                    headerView.setPadding(0, 0, 0, 0);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The parameter shadows the field of the same name; callers pass the new value of that field.
     */
    private void updateHeaderState(int refreshState) {
        switch (refreshState) {
            case STATE_PULL_REFRESH:
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                stateText.setText("下拉刷新");
                arrowImage.startAnimation(rotateDownAnimation);
                break;
            case STATE_REFRESHING:
                // Clearing the held rotation hides the flipped arrow now and lets it show upright
                // the next time it is made visible.
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                stateText.setText("正在刷新");
                break;
            case STATE_RELEASE_REFRESH:
                stateText.setText("松开刷新");
                arrowImage.startAnimation(rotateUpAnimation);
                break;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * This is the only way out of the refreshing state, so call it when the refresh work finishes,
     * whether it succeeds or fails.
     */
    public void resetHeader() {
        refreshState = STATE_PULL_REFRESH;
        arrowImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        stateText.setText("下拉刷新");
        headerView.setPadding(0, -headerHeight, 0, 0);
    }

    /**
     * Clearing loadingMore lets the next scroll to the bottom fire onLoadMore again.
     */
    public void resetFooter() {
        footerView.setPadding(0, -footerHeight, 0, 0);
        loadingMore = false;
    }

    /**
     * onRefresh comes from a lift past the header threshold; onLoadMore comes from the scroll
     * listener at the end of the list.
     */
    public interface OnRefreshListener {
        void onRefresh();
        void onLoadMore();
    }

    class ScrollListener implements OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (OnScrollListener.SCROLL_STATE_IDLE == scrollState
                    || SCROLL_STATE_FLING == scrollState) {
                // getCount includes the header and footer rows, so this fires when the footer is
                // the last visible row; loadingMore blocks repeat calls until resetFooter runs.
                if (getLastVisiblePosition() == getCount() - 1 && !loadingMore) {
                    //到底了
                    loadingMore = true;
                    //显示脚
                    footerView.setPadding(0, 0, 0, 0);
                    //跳到最后条目
                    setSelection(getCount());
                    if(refreshListener != null){
                        refreshListener.onLoadMore();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    }

}
