package com.garlario.parent.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.bean.FootStepBean;
import com.garlario.parent.bean.PhotoBean;
import com.garlario.parent.provider.convert.FootStepBeanConverter;
import com.garlario.parent.utils.DateUtils;
import com.garlario.parent.utils.UIHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one photo per cursor row. Binding also collects a PhotoBean for each footstep into
 * photoBeans.
 */
public class BabyPhotoAdapter extends CursorAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Filled in first-bind order, not cursor order. Rows that have never been bound are absent.
     */
    public ArrayList<PhotoBean> photoBeans = new ArrayList<PhotoBean>();
    /**
     * Ids already added to photoBeans; only the keys are read.
     */
    private HashMap<Integer, Integer> photos=new HashMap<Integer, Integer>();

    public BabyPhotoAdapter(Context context, Cursor c) {
        super(context, c);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.item_photo, parent, false);
        NetworkImageView photo = (NetworkImageView) view.findViewById(R.id.item_baby_photo);
        view.setTag(R.id.item_baby_photo, photo);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        FootStepBean footStepBean = get(cursor);
        NetworkImageView photo = (NetworkImageView) view.getTag(R.id.item_baby_photo);
        assert photo != null;
        if ("".equals(footStepBean.getPicture())) {
            // The default must be set before the null URL. The null URL is what makes
            // NetworkImageView show the default and drop any image left from a recycled row.
            photo.setDefaultImageResId(R.drawable.album_pictures_no);
            photo.setImageUrl(null, AppContext.getInstance().getDiskCacheImageLoader());
        } else {
            photo.setImageUrl(footStepBean.getPicture(), AppContext.getInstance().getDiskCacheImageLoader());
        }
        PhotoBean photoBean = new PhotoBean();
        photoBean.setUrl(footStepBean.getPicture());
        photoBean.setDescription(UIHelper.truncate_cn(footStepBean.getDescription(),20,"..."));
        try {
            // If parsing fails, the bean is still added, just without a date.
            photoBean.setDate(DateUtils.dateFormater.format(DateUtils.utcDatetimeFormatter.parse(footStepBean.getDateTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Rebinding the same footstep while scrolling does not add it twice.
        if (!photos.containsKey(footStepBean.getId())){
            photos.put(footStepBean.getId(),footStepBean.getId());
            photoBeans.add(photoBean);
        }
    }

    private FootStepBean get(Cursor cursor) {
        return cursor.getPosition() < 0 ? null : FootStepBeanConverter.getInstance().convertFromCursor(cursor);
    }


}
