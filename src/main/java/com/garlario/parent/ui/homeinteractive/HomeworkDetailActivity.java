/*
 * Shows one homework passed in through the launching Intent and tells the server that the
 * logged-in guardian has opened it. onCreate reads the HomeWorkBean extra and the logged user.
 * setData then fills the views found in initViews, and read posts the guardian and homework ids.
 * setData turns the server timestamp into a shorter date and time. When a picture URL is present
 * it shows the image and opens it fullscreen on tap.
 */
package com.garlario.parent.ui.homeinteractive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.R;
import com.garlario.parent.api.MapRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.HomeWorkBean;
import com.garlario.parent.bean.MapBean;
import com.garlario.parent.bean.PhotoBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.ui.FullscreenNetworkImageActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class  HomeworkDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Intent extra key; callers put a serialized HomeWorkBean under it. read() uses its id and
     * userBean's id, so both must be present.
     */
    public static final String HOMEWORKS = "homeworks";
    private NetworkImageView newsImage;
    private TextView newsTitle;
    private TextView newsDate;
    private TextView newsDetail;
    private HomeWorkBean homeWorkBean;
    private TextView newsAuthor;
    private TextView unread;
    private LinearLayout layoutUnread;
    private TextView read;

    /**
     * Parses the server's timestamp, which uses a T separator and seconds; setData re-renders it
     * with a space and no seconds, so a time such as T08:30:00 shows as 08:30.
     */
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private UserBean userBean;
    private LinearLayout layoutread;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_homeworks_detail);
        super.customActionBar("班级作业详情");
        super.showBackButton();
        homeWorkBean = (HomeWorkBean) getIntent().getSerializableExtra(HOMEWORKS);
        userBean=getAppContext().getLoggedUser();
        setData();
        read();
    }

    public void read(){

        // Example path: guardian 5 and homework 42 give "api/Homeworks/guardian/5/homework/42",
        // sent as POST. The response is only printed to standard output.
        MapRequest mapRequest=new MapRequest("api/Homeworks/guardian/" + userBean.getId() + "/homework/" + homeWorkBean.getId(), new VolleyResponseAdapter<MapBean>(this) {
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
        newsAuthor = (TextView) findViewById(R.id.kg_news_author);

        unread= (TextView) findViewById(R.id.unread);
        layoutUnread= (LinearLayout) findViewById(R.id.layout_unread);
        read= (TextView) findViewById(R.id.read);
        layoutread= (LinearLayout) findViewById(R.id.layout_read);
    }
    public void setData(){
        // A null bean leaves every view as the layout defines it.
        if (homeWorkBean != null) {
            newsTitle.setVisibility(View.GONE);//设置新闻头不显示
            try {
                SimpleDateFormat formatDay=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // A date that fails to parse is swallowed, and the date view keeps its layout
                // text.
                newsDate.setText(formatDay.format(format.parse(homeWorkBean.getDate())));
            }catch (Exception e){
            }

            newsDetail.setText(homeWorkBean.getDescription());
            // A null or empty picture URL leaves the image view at its layout visibility; only a
            // non-empty URL shows it and loads it through the disk-cache image loader.
            if(homeWorkBean.getPicture()==null||homeWorkBean.getPicture().equals("")){
            }else {
                newsImage.setVisibility(View.VISIBLE);
                newsImage.setImageUrl(homeWorkBean.getPicture(), getAppContext().getDiskCacheImageLoader());
                newsImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fullscreen viewer receives a one-element list under the "photo" key;
                        // ArrayList is Serializable, which the cast relies on.
                        List<PhotoBean> photoBeans = new ArrayList<PhotoBean>();
                        PhotoBean photoBean = new PhotoBean();
                        photoBean.setUrl(homeWorkBean.getPicture());
                        try {
                            // If the date cannot be parsed, the stack trace is printed and the
                            // photo goes out without a date.
                            photoBean.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(format.parse(homeWorkBean.getDate())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        photoBeans.add(photoBean);
                        Intent fullImageIntent = new Intent(HomeworkDetailActivity.this, FullscreenNetworkImageActivity.class);
                        fullImageIntent.putExtra("photo", (Serializable) photoBeans);
                        fullImageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(fullImageIntent);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {

    }
}
