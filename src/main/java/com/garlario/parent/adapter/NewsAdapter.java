/*
 * Binds cursor rows of news to item_news views. newView inflates a row and stores each child view
 * as a tag keyed by its own id. bindView reads those tags back, converts the current cursor row
 * into a NewsBean, and fills the title, description, date and the two counts. CursorAdapter calls
 * newView only when it has no row to reuse and calls bindView for every row shown, so all per-item
 * state is set in bindView. A tap on the row layout opens KgNewsDetailActivity with the news id.
 */
package com.garlario.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlario.parent.R;
import com.garlario.parent.bean.NewsBean;
import com.garlario.parent.provider.convert.NewsBeanConverter;
import com.garlario.parent.ui.mykg.KgNewsDetailActivity;
import com.garlario.parent.utils.UIHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class NewsAdapter extends CursorAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public NewsAdapter(Context context, Cursor c) {
        super(context, c);
        mContext = context;
        // The inflater is taken once here and reused by every newView.
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = mLayoutInflater.inflate(R.layout.item_news, viewGroup, false);
        RelativeLayout newsLayout = (RelativeLayout)view.findViewById(R.id.news_layout);
        TextView newsTitle = (TextView) view.findViewById(R.id.news_title);
        TextView newsDesc = (TextView) view.findViewById(R.id.news_desc);
        TextView newsDate = (TextView) view.findViewById(R.id.news_date);
        TextView praiseCount = (TextView)view.findViewById(R.id.news_praise);
        TextView clickCount = (TextView)view.findViewById(R.id.news_click);
        // Tags keyed by view id stand in for a holder class; View.setTag with a key requires an
        // application resource id, which these are.
        view.setTag(R.id.news_title, newsTitle);
        view.setTag(R.id.news_desc, newsDesc);
        view.setTag(R.id.news_date, newsDate);
        view.setTag(R.id.news_layout, newsLayout);
        view.setTag(R.id.news_praise, praiseCount);
        view.setTag(R.id.news_click, clickCount);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // get returns null only when the cursor sits before its first row; CursorAdapter moves the
        // cursor to the row being shown before it calls bindView.
        final NewsBean newsBean = get(cursor);
        RelativeLayout newsLayout = (RelativeLayout)view.getTag(R.id.news_layout);
        TextView newsTitle = (TextView)view.getTag(R.id.news_title);
        TextView newsDesc = (TextView)view.getTag(R.id.news_desc);
        TextView newsDate = (TextView)view.getTag(R.id.news_date);
        TextView praiseCount = (TextView)view.getTag(R.id.news_praise);
        TextView clickCount = (TextView)view.getTag(R.id.news_click);

        // The title is cut to 10 and the description to 12 by UIHelper.truncate_cn, with "..." as
        // the suffix argument.
        newsTitle.setText(UIHelper.truncate_cn(newsBean.getTitle(), 10, "..."));
        newsDesc.setText(UIHelper.truncate_cn(newsBean.getDetail(), 12, "..."));
        // parse reads only the leading part of the string it needs. For example, "2015-03-05
        // 10:20:00" is shown as "2015-03-05". If parsing fails, the date view is cleared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            newsDate.setText(format.format(format.parse(newsBean.getTimeStamp())));
        } catch (ParseException e) {
            newsDate.setText("");

        }

        // A new listener is set on every bind so that a reused row opens the news now bound to it,
        // not the one it first showed.
        newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, KgNewsDetailActivity.class);
                intent.putExtra("news_id", newsBean.getId());
                mContext.startActivity(intent);
            }
        });
        // Appending "" turns the counts into text; a bare int passed to setText would be read as a
        // string resource id.
        praiseCount.setText(newsBean.getPraiseCount() + "");
        clickCount.setText(newsBean.getClickCount() + "");
    }

    /**
     * Reads whatever row the cursor is on now, so it must be called while the cursor points at the
     * row being bound.
     */
    private NewsBean get(Cursor c) {
        return c.getPosition() < 0 ? null : NewsBeanConverter.getInstance().convertFromCursor(c);
    }
}
