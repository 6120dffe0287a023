/*
 * Loads the logged-in student's health records from the server and lists them under a header
 * image. onCreate builds the adapter and calls lodeHealth, which sends a GET request carrying the
 * user's access token under "Authorization". HealthListener replaces the adapter's contents with
 * the response list and shows a toast when that list is empty.
 */
package com.garlario.parent.ui.mybaby;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.HealthListAdapter;
import com.garlario.parent.api.BeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.HealthBean;
import com.garlario.parent.bean.OneHealthBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝健康
 */
public class BabyHealthActivity extends BaseFragmentActivity implements View.OnClickListener {
    private UserBean userBean;

    private ListView healthList;
    List<OneHealthBean> oneHealthBeans;
    HealthListAdapter mHealthListAdapter;
    private StudentBean studentBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_list);
        super.customActionBar("健康档案");
        super.showBackButton();
        userBean = getAppContext().getLoggedUser(getAppContext());
        oneHealthBeans = new ArrayList<>();
        mHealthListAdapter = new HealthListAdapter(this, R.layout.item_health);
        healthList.setAdapter(mHealthListAdapter);
        studentBean = getAppContext().getLoggedStudent();
        lodeHealth();
    }

    public void lodeHealth() {
        // Student 7 gives the path "api/ChildrenHealthRecords/child/7".
        BeanRequest<HealthBean> request = new BeanRequest<>
                ("api/ChildrenHealthRecords/child/" + studentBean.getId(), new HealthListener(this, true), Request.Method.GET);
        // The token comes from the user read in onCreate, so userBean must already be set when
        // this runs.
        request.addParam("Authorization", userBean.getAccess_token());
        AppContext.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void initViews() {
        healthList = (ListView) findViewById(R.id.health_list);
        ImageView imageView = new ImageView(getAppContext());
        imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.health_records_header));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The header is added before onCreate calls setAdapter, so it sits at list position 0
        // ahead of every record.
        healthList.addHeaderView(imageView);
    }

    @Override
    public void onClick(View v) {

    }

    private class HealthListener extends VolleyResponseAdapter<HealthBean> {
        boolean isRefresh = true;

        public HealthListener(BabyHealthActivity activity, boolean isRefresh) {
            super(activity);
            this.isRefresh = isRefresh;
        }


        @Override
        public void onSuccess(HealthBean response) {
            // The response list replaces the field and must be non-null, because its size is read
            // next.
            oneHealthBeans = response.getListHealth();
            // The adapter is cleared first so a repeated load replaces rows rather than appending
            // duplicates.
            mHealthListAdapter.clear();
            if (oneHealthBeans.size() == 0) {
                UIHelper.ToastMessage(BabyHealthActivity.this.getAppContext(), "暂无数据");
            }
            // Records are added in the order the server sent them.
            for (OneHealthBean oneHealthBean : oneHealthBeans) {
                mHealthListAdapter.add(oneHealthBean);
            }
            mHealthListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(String message) {
            // On failure the list keeps whatever it already showed, and the message is handled by
            // the base listener.
            super.onFailure(message);
        }
    }
}
