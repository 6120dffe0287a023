/*
 * Shows local photos in a GridView and asks NativeImageLoader for thumbnails sized from 80 dp on
 * each side. A bitmap that comes back at once is set directly. Otherwise a placeholder is shown,
 * and the loader callback later finds the cell in the grid by its file-path tag. That path tag on
 * each ImageView ties an asynchronous result to the cell that still wants it.
 */
package com.garlario.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garlario.parent.R;
import com.garlario.parent.bean.PhotoBean;
import com.garlario.parent.widget.NativeImageLoader;

public class LocalPhotoArrayAdapter extends ArrayAdapter<PhotoBean>{
	private GridView mGridView ;
	private Activity mActivity;
	/**
	 * Width and height start in dp and the constructor turns them into pixels; at density 2.0 each
	 * becomes 160.
	 */
	private int width = 80;
	private int height = 80;
	public LocalPhotoArrayAdapter(Activity activity, int resourceId, GridView gridView) {
		super(activity, resourceId);
		mActivity = activity;
		mGridView = gridView;
		float scale = activity.getResources().getDisplayMetrics().density;
		width = (int)(scale * width);
		height = (int)(scale * height);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;			
		if(convertView==null){
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.local_photo_grid_item, parent, false);
			convertView.setTag(viewHolder);
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.album_photo);
			viewHolder.mark = (ImageView) convertView.findViewById(R.id.photo_check_mark);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled cell is reset to the placeholder so its old thumbnail does not show while
			// the new one loads.
			viewHolder.photo.setImageResource(R.drawable.album_pictures_no);
			viewHolder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		
		PhotoBean photo = getItem(position);
		// The path tag lets the callback find this view. A recycled cell that is re-tagged with a
		// new path no longer matches the old one, so a late result for the old photo is dropped.
		viewHolder.photo.setTag(photo.getFilepath());			
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(photo.getFilepath(), width, height, new NativeImageLoader.NativeImageCallBack(){
			@Override
			public void onImageLoader(Bitmap bitmap, String path) {
				// The lookup is null when no cell in the grid carries this path any more.
				ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
				if(bitmap != null && mImageView != null){
					mImageView.setImageBitmap(bitmap);
				}
			}				
		});
		
		if(bitmap != null){
			viewHolder.photo.setImageBitmap(bitmap);
		}else{
			viewHolder.photo.setImageResource(R.drawable.album_pictures_no);
		}
		return convertView;
	}
	
	static class ViewHolder {
		ImageView photo;
		ImageView mark;
	}
}
