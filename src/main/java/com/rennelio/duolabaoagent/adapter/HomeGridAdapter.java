/*
 * Builds the fixed nine-entry home menu grid, where each cell pairs a title from titles with the
 * icon at the same index in iconResIds. The constructor measures the display width once, and each
 * newly inflated cell gets a minimum height of a third of it. Child views are found through
 * HomeViewFinder, which caches them in a SparseArray stored as each cell's tag.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;

public class HomeGridAdapter extends BaseAdapter {
	private Context context;
	
	public HomeGridAdapter(Context context) {
		this.context=context;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// A 1080-pixel-wide display gives cells at least 360 pixels tall; the integer division
		// drops any remainder.
		itemMinHeight = wm.getDefaultDisplay().getWidth() / 3;
	}

	/**
	 * titles and iconResIds are read at the same position, so they must keep the same length and
	 * order.
	 */
	public String[] titles={"商户管理","店铺管理","运营数据","商户应用","产品中心","小二客服","常见问题","设置管理","敬请期待"};
	public int[] iconResIds = {R.drawable.home_merchant, R.drawable.home_shop, R.drawable.home_data, 
			R.drawable.home_apply, R.drawable.home_centre, R.drawable.home_kefu,
			R.drawable.wenti, R.drawable.home_setting, R.drawable.home_lookto};
	private final int itemMinHeight;
	
	@Override
	public int getCount() {
		// The count comes from titles alone, so iconResIds must be at least as long.
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.home_gfid_item, parent,false);
			RelativeLayout entryLayout = (RelativeLayout) convertView.findViewById(R.id.rl_home_entry);
			// Set only on inflation; recycled cells keep the height they got then.
			entryLayout.setMinimumHeight(itemMinHeight);
		}
		TextView tvTitle = HomeViewFinder.findChildView(convertView, R.id.home_tv_item);

		ImageView ivIcon = HomeViewFinder.findChildView(convertView, R.id.home_iv_item);
		ivIcon.setBackgroundResource(iconResIds[position]);
		tvTitle.setText(titles[position]);
		return convertView;
	}
	
	public static class HomeViewFinder {
	    @SuppressWarnings("unchecked")
	    public static <T extends View> T findChildView(View view, int id) {

	        // The tag must be unset or a SparseArray placed by this method, since any other tag
	        // object makes this cast fail.
	        SparseArray<View> holder = (SparseArray<View>) view.getTag();

	        if (holder == null) {
	            holder = new SparseArray<View>();
	            view.setTag(holder);
	        }

	        View childView = holder.get(id);
	        // A null result is stored, then read back as a miss, so an id absent from the view is
	        // looked up again on every call.
	        if (childView == null) {
	            childView = view.findViewById(id);
	            holder.put(id, childView);
	        }

	        return (T)childView;
	    }
	}
	
}
