/*
 * Shows the kindergarten description and pictures for the logged-in student. On creation it first
 * fills the text from the kindergarten info cached in AppContext. It then requests that
 * kindergarten from the server by the student's kinder id. The response is saved back through
 * saveKGInfo and replaces the text, and its picture field decides whether the image strip is shown
 * or hidden. A failed request closes the screen.
 */
package com.garlario.parent.ui.mykg;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.api.BeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.KGBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.widget.ImagesView;

/**
 * 幼儿园简介界面
 * 
 * 
 */
public class KgIntroActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView kgIntro;
	private UserBean userBean;
	private StudentBean studentBean;

	private ImagesView ivimgs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kg_intro);
		super.customActionBar("幼儿园简介");
		super.showBackButton();
		userBean = AppContext.getInstance().getLoggedUser(getAppContext());
		studentBean = getAppContext().getLoggedStudent();
		getKGBean();
		getKgIntro();
	}

	public void getKGBean() {
		// Posting defers the cached read to a later pass of the main thread's message loop, so it
		// runs after onCreate returns; kgIntro must already be bound by initViews when it runs.
		new Handler().post(new Runnable() {
			public void run() {
				KGBean kgBean = AppContext.getInstance().getLoggedKG();
				if (kgBean != null) {
					kgIntro.setText(kgBean.getDescription());
				}
			}
		});
	}

	public void getKgIntro() {
		BeanRequest<KGBean> kgRequest = new BeanRequest<KGBean>(
				"api/Kindergartens/" + studentBean.getKinderId(),
				new KGListener(this), Request.Method.GET);
		// The access token is attached as a request parameter named Authorization through
		// addParam.
		kgRequest.addParam("Authorization", userBean.getAccess_token());
		AppContext.getInstance().addToRequestQueue(kgRequest);

	}

	public class KGListener extends VolleyResponseAdapter<KGBean> {

		public KGListener(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(KGBean response) {
			// Saving before updating the views means a later getKGBean call shows this response's
			// description instead of an older cached one.
			AppContext.getInstance().saveKGInfo(response);
			kgIntro.setText(response.getDescription());
			// Null and empty picture strings both hide the image view; otherwise the whole picture
			// string goes to ImagesView, and tapping an image is enabled with the kindergarten
			// name as its title.
			if (response.getPicture() != null
					&& !response.getPicture().equals("")) {
				ivimgs.setUrls(response.getPicture());
				ivimgs.setAllowClickImg(true, response.getName(), "");
			} else {
				ivimgs.setVisibility(View.GONE);
			}

		}

		@Override
		public void onFailure(String message) {
			super.onFailure(message);
			// After the base adapter's failure handling, the screen is closed.
			finish();
		}

	}

	@Override
	protected void initViews() {
		kgIntro = (TextView) findViewById(R.id.txt_kg_intro);
		ivimgs = (ImagesView) findViewById(R.id.kg_image);
	}

	@Override
	public void onClick(View v) {
	}
}
