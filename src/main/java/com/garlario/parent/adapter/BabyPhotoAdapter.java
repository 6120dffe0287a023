/*
 * Shows footstep rows as network photos and keeps a parallel list of PhotoBean summaries for the
 * same rows. swapCursor walks every row of the incoming cursor, converts each one through
 * FootStepBeanConverter and records its picture URL, a shortened description and a reformatted
 * date before handing the cursor to the superclass. bindView then only loads the picture for its
 * own row through the shared disk-cache image loader, with a placeholder drawable when the picture
 * string is empty.
 */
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

/**
 * Shows one photo per cursor row. photoBeans holds a PhotoBean for each row, in cursor order.
 */
public class BabyPhotoAdapter extends CursorAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Rebuilt from each new cursor, so a grid position names the same photo here.
     */
    public ArrayList<PhotoBean> photoBeans = new ArrayList<PhotoBean>();

    public BabyPhotoAdapter(Context context, Cursor c) {
        super(context, c);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.item_photo, parent, false);
        NetworkImageView photo = (NetworkImageView) view.findViewById(R.id.item_baby_photo);
        // The image view is tagged under its own id so bindView can get it back from a recycled
        // row without a new lookup.
        view.setTag(R.id.item_baby_photo, photo);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        FootStepBean footStepBean = get(cursor);
        NetworkImageView photo = (NetworkImageView) view.getTag(R.id.item_baby_photo);
        assert photo != null;
        // An empty picture sets the placeholder and then a null URL, which makes NetworkImageView
        // show the placeholder and drop any image left over from a recycled row.
        if ("".equals(footStepBean.getPicture())) {
            photo.setDefaultImageResId(R.drawable.album_pictures_no);
            photo.setImageUrl(null, AppContext.getInstance().getDiskCacheImageLoader());
        } else {
            photo.setImageUrl(footStepBean.getPicture(), AppContext.getInstance().getDiskCacheImageLoader());
        }
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        photoBeans = new ArrayList<PhotoBean>();
        // A null or empty cursor makes moveToFirst false, so the loop does not run and photoBeans
        // stays empty; otherwise it visits each row once, in order, leaving the cursor past its
        // last row.
        for (boolean more = newCursor != null && newCursor.moveToFirst(); more; more = newCursor.moveToNext()) {
            FootStepBean footStepBean = get(newCursor);
            PhotoBean photoBean = new PhotoBean();
            photoBean.setUrl(footStepBean.getPicture());
            photoBean.setDescription(UIHelper.truncate_cn(footStepBean.getDescription(),20,"..."));
            try {
                // The timestamp is parsed with the UTC formatter and written back with
                // dateFormater. On a parse error the bean is still added without a date, so list
                // indexes stay aligned with cursor rows.
                photoBean.setDate(DateUtils.dateFormater.format(DateUtils.utcDatetimeFormatter.parse(footStepBean.getDateTime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            photoBeans.add(photoBean);
        }
        // The list is rebuilt before super.swapCursor, which notifies observers, so anything
        // reading photoBeans on that change sees the new rows.
        return super.swapCursor(newCursor);
    }

    private FootStepBean get(Cursor cursor) {
        // Returns null before the first row; both callers use the result directly and only call
        // this at a real row position.
        return cursor.getPosition() < 0 ? null : FootStepBeanConverter.getInstance().convertFromCursor(cursor);
    }


}
