/*
 * Shows one class notice, which arrives as a serializable extra under BULLETINS. onCreate fills
 * the views with setData, then calls read to POST a read mark for the current user and this
 * notice; that response is only printed. When the notice has a picture, tapping it opens
 * FullscreenNetworkImageActivity with a one-item photo list.
 */
package com.garlario.parent.ui.homeinteractive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.R;
import com.garlario.parent.api.MapRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.BulletinsBean;
import com.garlario.parent.bean.MapBean;
import com.garlario.parent.bean.PhotoBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.ui.FullscreenNetworkImageActivity;
import com.garlario.parent.utils.DateUtils;
import com.garlario.parent.utils.UIHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ClassNoticeDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView newsTitle;
    private TextView newsDate;// 发送时间
    private TextView newsDetail;// 详细描述
    private NetworkImageView newsImage;// 图片
    private TextView newsAuthor;// 作者
    private BulletinsBean bulletinsBean;

    private UserBean usere;

    /**
     * Timestamps are parsed with this pattern and then formatted with the same pattern.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Callers must put the notice into the intent under this key.
     */
    public static final String BULLETINS = "bulletins";

    private UserBean userBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_classnotice_detail);
        super.customActionBar("班级通知详情");
        super.showBackButton();

        Intent intent = getIntent();
        // The result is null when the extra is missing, and setData then leaves every view
        // untouched.
        bulletinsBean = (BulletinsBean) intent.getSerializableExtra(BULLETINS);

        userBean = getAppContext().getLoggedUser();
        setData();
        read();
    }

    public void read() {
        // The path combines the user id and the notice id; for example, user 5 and notice 12 give
        // "api/Bulletins/guardian/5/bulletin/12".
        MapRequest mapRequest = new MapRequest(
                "api/Bulletins/guardian/" + userBean.getId() + "/bulletin/" + bulletinsBean.getId(),
                new VolleyResponseAdapter<MapBean>(this) {
            @Override
            public void onSuccess(MapBean response) {
                System.out.print(response);
            }
        }, Request.Method.POST);
        getAppContext().addToRequestQueue(mapRequest);
    }

    @Override
    protected void initViews() {
        newsTitle = (TextView) findViewById(R.id.kg_news_title);
        newsDate = (TextView) findViewById(R.id.kg_news_date);
        newsDetail = (TextView) findViewById(R.id.kg_news_detail);
        newsImage = (NetworkImageView) findViewById(R.id.news_image);
        newsAuthor = (TextView) findViewById(R.id.news_author);
    }

    public void setData() {
        if (bulletinsBean != null) {
            newsTitle.setText(bulletinsBean.getTitle());
            try {
                // If the timestamp does not fit the pattern, it is parsed with
                // DateUtils.utcDatetimeFormatter and shown without seconds. If both parses fail,
                // the date text keeps its layout value.
                newsDate.setText(format
                        .format(format.parse(bulletinsBean.getTimeStamp())));
            } catch (ParseException e) {
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    newsDate.setText(format1.format(DateUtils.utcDatetimeFormatter.parse(bulletinsBean.getTimeStamp())));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
            // The author is hidden for every notice.
            newsAuthor.setVisibility(View.GONE);// 屏蔽掉作者
            newsDetail.setText(bulletinsBean.getDetail());

            // A null or empty picture leaves the image view at its layout visibility and without a
            // click handler.
            if (bulletinsBean.getPicture() != null && !bulletinsBean.getPicture().equals("")){
                newsImage.setVisibility(View.VISIBLE);
                newsImage.setImageUrl(bulletinsBean.getPicture(),getAppContext().getDiskCacheImageLoader());
                newsImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer takes a list, so the single picture is wrapped in one, and
                        // the ArrayList is sent as a Serializable under "photo".
                        List<PhotoBean> photoBeans = new ArrayList<PhotoBean>();
                        PhotoBean photoBean = new PhotoBean();
                        photoBean.setUrl(bulletinsBean.getPicture());
                        // The title is cut by UIHelper.truncate_cn with a limit of 20 and a "..."
                        // suffix.
                        photoBean.setDescription(UIHelper.truncate_cn(bulletinsBean.getTitle(),20,"..."));
                        try {
                            // There is no fallback parser here: a timestamp that fails the primary
                            // pattern leaves the photo date unset.
                            photoBean.setDate(
                                    format.format(
                                            format.parse(bulletinsBean.getTimeStamp())));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        photoBeans.add(photoBean);
                        Intent intent = new Intent(ClassNoticeDetailActivity.this, FullscreenNetworkImageActivity.class);
                        intent.putExtra("photo", (Serializable) photoBeans);
                        // The viewer is started with FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
    }
}
