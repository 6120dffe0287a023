/*
 * Lists the logged-in child's homework fetched from the server, under a header that shows today's
 * date. onCreate reads the logged user and student, attaches the adapter and fires the request.
 * HomeWorkListener.onSuccess then fills the adapter with three kinds of row: a "no homework today"
 * placeholder when the first item is not dated today, a date-only separator each time the day
 * changes, and the homework items themselves. The fields homeworkList and hwNoDate are found in
 * initViews and must be set before onCreate and the listener use them.
 */
package com.garlario.parent.ui.homeinteractive;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.HomeWorkListAdapter;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.HomeWorkBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.ui.BaseFragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeWorkActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView hwNoDate;
    private UserBean userBean;
    private StudentBean studentBean;
    private ListView  homeworkList;
    private TextView hwDate;
     HomeWorkListAdapter homeWorkListAdapter;
    /**
     * Shared by the header and the listener; with this day-only pattern, two times on the same day
     * compare equal as text.
     */
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_work);
        super.customActionBar("亲子作业");
        super.showBackButton();
        userBean = getAppContext().getLoggedUser(getAppContext());
        studentBean = getAppContext().getLoggedStudent();
        homeWorkListAdapter=new HomeWorkListAdapter(this,R.layout.item_homework);
        // homeworkList must already be found in initViews here, or this call throws.
        homeworkList.setAdapter(homeWorkListAdapter);
        lodeHomeWork();

    }



    @Override
    protected void initViews() {
        hwNoDate = (TextView) findViewById(R.id.no_home_work);
        homeworkList= (ListView) findViewById(R.id.homework_list);
        addHeaderView();
    }
    public void addHeaderView(){
        // Inflated with no parent; the header shows today's date in yyyy-MM-dd form.
        View view=getLayoutInflater().inflate(R.layout.homework_header,null);
        hwDate= (TextView) view.findViewById(R.id.home_work_date);
        hwDate.setText(format.format(new Date()));
        // On older Android versions ListView accepts header views only before setAdapter, so this
        // must run before the adapter is attached in onCreate.
        homeworkList.addHeaderView(view);

    }
    public void lodeHomeWork() {
        // The path holds the class id and the child id, e.g. class 3 and child 17 give
        // "api/Homeworks/class/3/child/17"; studentBean must be non-null.
        PageBeanRequest<HomeWorkBean[]> homeWorkRequest = new PageBeanRequest<HomeWorkBean[]>("api/Homeworks/class/" + studentBean.getClassId() + "/child/" + studentBean.getId(), new HomeWorkListener(this, true));
        AppContext.getInstance().addToRequestQueue(homeWorkRequest);
    }

    @Override
    public void onClick(View v) {

    }

    private class HomeWorkListener extends VolleyResponseAdapter<HomeWorkBean[]> {
        boolean isRefresh = true;

        public HomeWorkListener(HomeWorkActivity context, boolean isRefresh) {
            super(context);
            this.isRefresh = isRefresh;
        }

        @Override
        public void onSuccess(HomeWorkBean[] homeWorkBeen) {
            // An empty array adds no rows, and the no-homework text stays hidden because only
            // onFailure shows it.
            if(homeWorkBeen.length!=0){
                String olddate=format.format(new Date());
                try {
                    // Each server date is parsed and reformatted to a day, then compared with
                    // today; a first item from an earlier day adds the placeholder row, which
                    // carries only a description.
                    if (homeWorkBeen.length==0||!olddate.equals(format.format(format.parse(homeWorkBeen[0].getDate())))) {
                        HomeWorkBean hwb=new HomeWorkBean();
                        hwb.setDescription("今天还没有布置作业");
                        homeWorkListAdapter.add(hwb);
                    }
                } catch (ParseException e) {
                }
                for(int i=0;i<homeWorkBeen.length;i++){
                    try {
                        // insert a date separator whenever the day changes
                        if (olddate!=null&&!olddate.equals(format.format(format.parse(homeWorkBeen[i].getDate())))) {
                            // olddate starts as today, so items from today get no separator.
                            // Example: items dated today, today and yesterday give item, item,
                            // separator, item; items dated yesterday and the day before give
                            // placeholder, separator, item, separator, item.
                            olddate=format.format(format.parse(homeWorkBeen[i].getDate()));
                            HomeWorkBean hwb=new HomeWorkBean();
                            hwb.setDate(olddate);
                            homeWorkListAdapter.add(hwb);
                        }
                        olddate=format.format(format.parse(homeWorkBeen[i].getDate()));
                    } catch (ParseException e) {

                    }
                    // Each item is added even when its date fails to parse; such an item gets no
                    // separator and leaves olddate unchanged.
                    homeWorkListAdapter.add(homeWorkBeen[i]);
                }

            }
        }

        @Override
        public void onFailure(String error) {
            super.onFailure(error);
            // Runs after the base class handles the error, then reveals the no-homework text.
            hwNoDate.setVisibility(View.VISIBLE);
        }
    }

}
