/*
 * Menu screen with two rows that open the kindergarten introduction and the news list. initViews
 * binds both rows to this activity's onClick, which picks the activity class to start from the
 * clicked view's id.
 */
package com.garlario.parent.ui.mykg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garlario.parent.R;
import com.garlario.parent.ui.BaseFragmentActivity;

/**
 * 我的幼儿园界面
 * 
 * 
 */
public class MyKgActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private RelativeLayout kgIntro;
	private RelativeLayout kgNews;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_kg);
		super.customActionBar("我的幼儿园");
		super.showBackButton();
	}
	@Override
	public void showBackButton(){
		super.showBackButton();
	}
	@Override
	protected void initViews() {
		kgIntro = (RelativeLayout) findViewById(R.id.kg_intro);
		kgNews = (RelativeLayout) findViewById(R.id.kg_news);
		kgIntro.setOnClickListener(this);
		kgNews.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.kg_intro: // 幼儿园简介
			intent.setClass(MyKgActivity.this,
					KgIntroActivity.class);
			break;
		case R.id.kg_news: // 新闻与通知
			intent.setClass(MyKgActivity.this, KgNewsActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}
}
