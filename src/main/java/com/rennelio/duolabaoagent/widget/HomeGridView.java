/*
 * GridView that measures to the full height of all its rows, for use inside a scrolling parent.
 */
package com.rennelio.duolabaoagent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HomeGridView extends GridView {
    public HomeGridView(Context context) {
        super(context);
    }

    public HomeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //让GridView展开全部高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's size bits, so
        // AT_MOST with it lets the grid report the sum of all its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
