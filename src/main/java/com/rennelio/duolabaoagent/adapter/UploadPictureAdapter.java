/*
 * Shows a grid of pictures to upload, where an item with a null path stands for the add button,
 * drawn with an add image and no delete icon. Callers insert, replace or remove pictures through
 * the adapter, and each change redraws the grid. Each bind writes the row position into its
 * UploadFileInfo, shows upload progress when the item asks for it, and routes delete taps to
 * PictureActionListener. getCount caps rows at maxCount, so a placeholder past the cap stays
 * hidden.
 */
package com.rennelio.duolabaoagent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.entity.UploadFileInfo;

import java.util.List;

public class UploadPictureAdapter extends BaseAdapter {
	private PictureActionListener actionListener;
	List<UploadFileInfo> pictures;
	/**检查状态时不显示X*/
	boolean showDelete = false;
	/**
	 * Zero means no cap; otherwise extra items are not shown, so a cap of 5 with six items shows
	 * the first five.
	 */
	int maxCount;
	
	public UploadPictureAdapter(List<UploadFileInfo> pictures,boolean showDelete, int maxCount) {
		this.pictures = pictures;
		this.showDelete = showDelete;
		this.maxCount = maxCount;
	}
	public void insertPicture(UploadFileInfo picture,int position){
		pictures.add(position, picture);
		notifyDataSetChanged();
	}
	public List<UploadFileInfo> getPicturesWithoutPlaceholder(){
		// Drops a trailing placeholder so only real pictures remain; the result is a subList view
		// backed by pictures, not a copy.
		if(pictures.get(pictures.size()-1).getPath() == null){
			return pictures.subList(0, pictures.size()-1);
		}else{
			return pictures.subList(0, pictures.size());
		}
	}
	public void replacePicture(UploadFileInfo picture,int position){
		pictures.set(position, picture);
		notifyDataSetChanged();
	}
	public void removePicture(int position){
		pictures.remove(position);
		// After the removal, a list whose last item has a path gets a new empty UploadFileInfo at
		// the end, so the add cell comes back once a picture is taken out.
		if(pictures.get(pictures.size()-1).getPath()!=null){
			pictures.add(new UploadFileInfo());
		}
		notifyDataSetChanged();
	}
	public void setActionListener(PictureActionListener actionListener) {
		this.actionListener = actionListener;
	}
	@Override
	public int getCount() {
		if(maxCount==0)
			return pictures.size();
		else
			return pictures.size()>=maxCount?maxCount:pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UploadItemHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attach_picture_item, parent, false);
			holder = new UploadItemHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.image);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.img_remove);
			holder.progressView = (TextView) convertView.findViewById(R.id.txt_progress);
			int width = parent.getContext().getResources().getDisplayMetrics().widthPixels;
			// Five cells fit a row: 80 pixels come off the screen width and the rest is split by
			// five, so 1080 gives 200-pixel squares.
			width = (width - 80)/5;
			convertView.getLayoutParams().width = width;
			convertView.getLayoutParams().height = width;
			convertView.setTag(holder);
		}else{
			holder = (UploadItemHolder) convertView.getTag();
		}
		final UploadFileInfo picture = pictures.get(position);
		//记录自己索引
		picture.setPosition(position);
		//分主图和添加图
		if(picture.getPath() == null){
			Glide.with(parent.getContext())
				.load(R.drawable.img_boder_add)
				.placeholder(R.drawable.img_preload_picture)
				.into(holder.iconView);
			holder.deleteView.setVisibility(View.GONE);
		}else{
			Glide.with(parent.getContext())
				.load(picture.getPath())
				.placeholder(R.drawable.img_preload_picture)
				.centerCrop()
				.into(holder.iconView);
			holder.deleteView.setVisibility(showDelete?View.VISIBLE:View.GONE);
			// The delete listener is attached only when deletion is shown and a listener is set;
			// on a tap the adapter itself removes nothing.
			if(showDelete){
				if(actionListener != null){
					//删除图标事件
					holder.deleteView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							actionListener.onPictureAction(picture, position);
						}
					});
				}
			}
		}
		//进度显示
		if(picture.isShowProgress()){
			holder.progressView.setVisibility(View.VISIBLE);
			holder.progressView.setText(picture.getProgress());
		}else{
			holder.progressView.setVisibility(View.GONE);
		}
		return convertView;
	}

	static final class UploadItemHolder{
		ImageView iconView;
		ImageView deleteView;
		TextView progressView;
	}
	/**
	 * Receives delete taps with the tapped picture and the position its row had when it was bound.
	 */
	public interface PictureActionListener{
		public void onPictureAction(UploadFileInfo picture,int position);
	}
}
