/*
 * Adds pull-to-refresh and load-more to a RecyclerView. onTouchEvent resizes the header row while
 * the user drags. onScrollStateChanged opens the loading row when an idle list shows its end. Both
 * report through OnLoadingListener. The refreshing and loadingMore flags block new triggers until
 * the owner calls refreshComplete or loadMoreComplete. The fixed rows are plain views that
 * WrapAdapter serves as holders next to the inner adapter's items.
 */
package com.rennelio.duolabaoagent.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.indicator.AVLoadingIndicatorView;

/**
 * RecyclerView with a pull-to-refresh header and a load-more footer. The adapter given to
 * setAdapter is wrapped: the header is always at position 0 (0 px tall unless pulled or
 * refreshing), then the items, then an optional foot view, then the load-more footer. The inner
 * adapter's notifyItem* positions are passed on unchanged, so they must count the header (+1).
 */
public class XRecyclerView extends RecyclerView {

    /**
     * An inner view type equal to one of these three values would be given a fixed row instead of
     * an inner holder.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE, TYPE_FOOT = TYPE_HEADER + 1, TYPE_LOADING = TYPE_HEADER + 2;

    private final LinearLayout headerView, loadingView;
    private final TextView headerText;
    private final AVLoadingIndicatorView headerSpinner, loadingSpinner;
    /**
     * 50 dp converted to pixels and truncated; at density 2 it is 100 px. It sets the release
     * threshold, the held height while refreshing, and twice the spinner size.
     */
    private final int refreshHeight;
    private View footView;
    private Adapter wrapAdapter;
    private OnLoadingListener listener;
    private boolean pullRefreshEnabled = true, loadingMoreEnabled = true, refreshing, loadingMore;
    /**
     * -1 means no reference point; the next event takes its raw Y as the start of the drag.
     */
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        headerSpinner = new AVLoadingIndicatorView(context);
        headerText = new TextView(context);
        headerView = row(headerSpinner, headerText);
        loadingSpinner = new AVLoadingIndicatorView(context);
        TextView loadingText = new TextView(context);
        loadingText.setText("正在加载...");
        loadingView = row(loadingSpinner, loadingText);
        // Both fixed rows start collapsed; rows sized 0 still occupy adapter positions.
        setHeight(headerView, 0);
        setHeight(loadingView, 0);
    }

    private LinearLayout row(AVLoadingIndicatorView spinner, TextView text) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        spinner.setVisibility(GONE);
        // The spinner is a square half the refresh height, e.g. 50 px at density 2.
        row.addView(spinner, new LinearLayout.LayoutParams(refreshHeight / 2, refreshHeight / 2));
        row.addView(text);
        return row;
    }

    /** Keeps the LayoutParams object, which RecyclerView uses to find the view's holder. */
    private void setHeight(View v, int height) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = height;
        v.setLayoutParams(lp);
    }

    private void setHeaderHeight(int height) {
        setHeight(headerView, height);
        // While refreshing, the text is the refresh message; otherwise it changes once the pulled
        // height reaches the release threshold.
        headerText.setText(refreshing ? "正在刷新..." : height >= refreshHeight ? "释放立即刷新" : "下拉刷新");
        headerSpinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    /** The indicator draws a single style, so the style is accepted and not used. */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * Accepted and ignored, like the refresh style.
     */
    public void setLaodingMoreProgressStyle(int style) {
    }

    public void setIndicatorColor(int color) {
        headerSpinner.setIndicatorColor(color);
        loadingSpinner.setIndicatorColor(color);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLoadingListener(OnLoadingListener listener) {
        this.listener = listener;
    }

    /** Shows the view after the items, above the load-more footer. */
    public void addFootView(View view) {
        // A view without layout params gets full-width, wrap-height row params so it can sit in
        // the list.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footView = view;
        if (wrapAdapter != null) {
            // The item count changes with the foot view, so the whole wrapped list is refreshed.
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        // Collapses the header and clears the flag; until this is called, neither a new pull nor a
        // load-more can start.
        setHeaderHeight(0);
    }

    public void loadMoreComplete() {
        // Clears the flag and collapses the loading row; until then, further scroll-end events are
        // ignored.
        loadingMore = false;
        loadingSpinner.setVisibility(GONE);
        setHeight(loadingView, 0);
    }

    /**
     * While the header is attached (the list is at its top) a downward drag pulls it open at half
     * the finger's distance; releasing it at refreshHeight or more starts a refresh.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1 || e.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = e.getRawY();
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // The header moves half the finger's distance. A 31 px move gives dy 15 and advances
            // lastY by 30, so the leftover pixel carries into the next move.
            int dy = (int) ((e.getRawY() - lastY) / 2);
            lastY += dy * 2;
            int height = headerView.getLayoutParams().height;
            // A parent on the header means the top row is attached, i.e. the list is at its top. A
            // positive dy opens the header, and a positive height lets an upward drag close it.
            // Returning true keeps the list from scrolling meanwhile.
            if (pullRefreshEnabled && !refreshing && headerView.getParent() != null && (dy > 0 || height > 0)) {
                setHeaderHeight(Math.max(0, height + dy));
                return true;
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            lastY = -1;
            if (pullRefreshEnabled && !refreshing && headerView.getLayoutParams().height > 0) {
                // With refreshHeight 100, a release at 120 holds the header at 100 and calls
                // onRefresh, while a release at 80 collapses it. With no listener, every release
                // collapses the header.
                refreshing = headerView.getLayoutParams().height >= refreshHeight && listener != null;
                setHeaderHeight(refreshing ? refreshHeight : 0);
                if (refreshing) {
                    listener.onRefresh();
                }
            }
        }
        return super.onTouchEvent(e);
    }

    /** Starts loading more when the list comes to rest with its last row shown. */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Count minus 2 is the last item, or the foot view when present. With 10 items and no foot
        // view, the count is 12, so reaching position 10 triggers.
        if (state == SCROLL_STATE_IDLE && listener != null && loadingMoreEnabled && !loadingMore && !refreshing
                && getLayoutManager() instanceof LinearLayoutManager && wrapAdapter != null
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 2) {
            loadingMore = true;
            loadingSpinner.setVisibility(VISIBLE);
            // WRAP_CONTENT makes the loading row visible below the items while more are fetched.
            setHeight(loadingView, ViewGroup.LayoutParams.WRAP_CONTENT);
            listener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        // The wrapper reads the inner adapter's count on each call, and the observer below
        // forwards the inner adapter's changes to it.
        wrapAdapter = new WrapAdapter(adapter);
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                wrapAdapter.notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                wrapAdapter.notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                wrapAdapter.notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                // Moves are not forwarded as moves; the whole wrapped list is rebound instead.
                wrapAdapter.notifyDataSetChanged();
            }
        });
        super.setAdapter(wrapAdapter);
    }

    public interface OnLoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
        }

        @Override
        public int getItemCount() {
            // The header and the loading row are always counted, plus the foot view when set. Five
            // items give 7 positions, or 8 with a foot view.
            return inner.getItemCount() + (footView != null ? 3 : 2);
        }

        @Override
        public int getItemViewType(int position) {
            int n = inner.getItemCount();
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position <= n) {
                return inner.getItemViewType(position - 1);
            }
            // Position n+1 is the foot view when present, and the loading row otherwise; anything
            // after that is the loading row.
            return position == n + 1 && footView != null ? TYPE_FOOT : TYPE_LOADING;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fixed = viewType == TYPE_HEADER ? headerView : viewType == TYPE_FOOT ? footView : viewType == TYPE_LOADING ? loadingView : null;
            if (fixed == null) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            // Each fixed row is one shared view, so it is taken out of any earlier parent before
            // being wrapped in a new holder.
            if (fixed.getParent() != null) {
                ((ViewGroup) fixed.getParent()).removeView(fixed);
            }
            return new ViewHolder(fixed) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed rows need no binding. Item positions are shifted back by one for the inner
            // adapter, so list position 3 binds inner item 2.
            if (position > 0 && position <= inner.getItemCount()) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
