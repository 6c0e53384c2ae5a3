/*
 * Displays picture thumbnails in a grid, with one square image cell per MediaStoreData item,
 * loaded from its uri with Glide. Cell size is the screen width divided by a column count read
 * from resources in the constructor, so that count must match the grid's own column setting for
 * cells to fill a row. Holders in the view tag limit the image view lookup to once per cell.
 */
package com.rennelio.duolabaoagent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.MediaStoreData;

import java.util.List;

public class MediaGridAdapter extends BaseAdapter {

	private final List<MediaStoreData> mediaItems;
	int screenWidth = 0;
	int columnCount = 0;

	public MediaGridAdapter(Context context,List<MediaStoreData> mediaItems) {
		this.mediaItems = mediaItems;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Must not be zero, since getView divides the screen width by it.
		columnCount = context.getResources().getInteger(R.integer.activity_picture_select_grid_columns);
	}

	@Override
	public int getCount() {
		return mediaItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mediaItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaItemHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_picture_item, parent, false);
			holder = new MediaItemHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (MediaItemHolder) convertView.getTag();
		}
		// A 1080-pixel screen with 4 columns gives 270-pixel squares; the integer division drops
		// any remainder.
		holder.imageView.getLayoutParams().width = screenWidth/columnCount;
		holder.imageView.getLayoutParams().height = screenWidth/columnCount;
		Glide.with(parent.getContext())
		.load(this.mediaItems.get(position).uri)
		.centerCrop()
		.placeholder(R.drawable.img_preload_picture)
		.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
		.skipMemoryCache(true)
		.into(holder.imageView);
		return convertView;
	}

	public static final class MediaItemHolder {

		private final ImageView imageView;

		public MediaItemHolder(final View view) {
			imageView = (ImageView) view.findViewById(R.id.image);
		}
	}
}
