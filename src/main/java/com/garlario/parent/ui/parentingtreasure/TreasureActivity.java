/*
 * Menu screen with three rows, each opening ArticleActivity with CATEGORYID set to 1, 2 or 3;
 * ArticleActivity derives its title and header image from that number.
 */
package com.garlario.parent.ui.parentingtreasure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garlario.parent.R;
import com.garlario.parent.ui.BaseFragmentActivity;

/**
 * 我的宝藏
 */
public class TreasureActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout jiangtang,jiajiao,courseResource;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.treasure);

        super.customActionBar("我的宝藏");
        super.showBackButton();

    }

    @Override
    protected void initViews() {
        jiangtang = (RelativeLayout)findViewById(R.id.jiangtang);
        jiajiao = (RelativeLayout)findViewById(R.id.jiajiao);
        courseResource = (RelativeLayout)findViewById(R.id.course_resource);

        // The activity itself handles all three rows, telling them apart by view id in onClick.
        jiangtang.setOnClickListener(this);
        jiajiao.setOnClickListener(this);
        courseResource.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            // The row-to-category mapping here must match the title and image choices in
            // ArticleActivity: jiangtang is 1, jiajiao is 2, course_resource is 3.
            case R.id.jiangtang:
                intent.putExtra(ArticleActivity.CATEGORYID, 1);
                intent.setClass(TreasureActivity.this, ArticleActivity.class);
                break;
            case R.id.jiajiao:
                intent.putExtra(ArticleActivity.CATEGORYID, 2);
                intent.setClass(TreasureActivity.this, ArticleActivity.class);
                break;
            case R.id.course_resource:
                intent.putExtra(ArticleActivity.CATEGORYID, 3);
                intent.setClass(TreasureActivity.this, ArticleActivity.class);
                break;
        }
        startActivity(intent);
    }
}
