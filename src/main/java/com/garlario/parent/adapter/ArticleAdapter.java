/*
 * Fills a list of article rows from a cursor. newView inflates one row and stores its title,
 * description and container views as tags on the row. bindView reads those tags back and fills
 * them from the ArticleBean converted from the current row. Tapping the container opens
 * ArticleDetailActivity for that article's id.
 */
package com.garlario.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlario.parent.R;
import com.garlario.parent.bean.ArticleBean;
import com.garlario.parent.provider.convert.ArticleBeanConverter;
import com.garlario.parent.ui.parentingtreasure.ArticleDetailActivity;
import com.garlario.parent.utils.UIHelper;

public class ArticleAdapter extends CursorAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ArticleAdapter(Context context, Cursor c) {
        super(context, c);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.item_acticle, parent, false);
        TextView articleTitle = (TextView) view.findViewById(R.id.article_title);
        TextView articleDesc = (TextView) view.findViewById(R.id.article_desc);
        LinearLayout articleLayout = (LinearLayout) view.findViewById(R.id.article_item_layout);
        // Each tag is keyed by the child's own view id, so bindView can fetch the children of a
        // recycled row without calling findViewById again; the keys must match the ones read in
        // bindView.
        view.setTag(R.id.article_title, articleTitle);
        view.setTag(R.id.article_desc, articleDesc);
        view.setTag(R.id.article_item_layout, articleLayout);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The bean is final so the click listener below can capture it; each bind makes a new
        // listener, so a recycled row opens the article it now shows.
        final ArticleBean articleBean = get(cursor);
        TextView articleTitle = (TextView) view.getTag(R.id.article_title);
        TextView articleDesc = (TextView) view.getTag(R.id.article_desc);
        LinearLayout articleLayout = (LinearLayout) view.getTag(R.id.article_item_layout);
        articleTitle.setText(articleBean.getTitle());
        // UIHelper.truncate_cn shortens the detail with a limit of 20 and a "..." suffix, keeping
        // each row to a short preview.
        articleDesc.setText(UIHelper.truncate_cn(articleBean.getDetail(), 20, "..."));
        articleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ArticleDetailActivity
                        .class);
                intent.putExtra("article_id", articleBean.getId());
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, so the flag lets any context passed to the constructor
                // launch the detail screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    private ArticleBean get(Cursor cursor) {
        // Returns null when the cursor sits before its first row; bindView uses the result without
        // a check, so it relies on being handed a cursor moved to a real row.
        return cursor.getPosition() < 0 ? null : ArticleBeanConverter.getInstance().convertFromCursor(cursor);

    }
}
