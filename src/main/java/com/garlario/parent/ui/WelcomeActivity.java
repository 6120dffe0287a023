/*
 * A splash screen that decides where the app opens. onCreate reads the logged-in user once and
 * registers this activity as the current context. It then calls AutoDownUp.start, and navigation
 * only begins when AutoDownUp reports back through OnChangeFinish. skipActivityControl then waits,
 * checks whether the stored login is still within its lifetime, and opens either the student
 * chooser or the login screen. getStudent and MyChildrenListener are a separate path: they fetch
 * the user's children and open MainActivity when there is exactly one.
 */
package com.garlario.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.MapBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.ui.user.ChoiceStudentActivity;
import com.garlario.parent.ui.user.LoginActivity;
import com.garlario.parent.utils.AutoDownUp;

public class WelcomeActivity extends ActionBarActivity implements AutoDownUp.OnChangeFinishListener {

    private static final long SPLASH_DELAY_MILLIS = 1000;
    public static final String UPDATE_LATER = "update_later";
    boolean isFirstLogin;
    MapBean mHashMap;
    private static final int DOWNLOAD = 1;// 更新下载
    private static final int DOWNLOAD_FINISH = 2;// 下载完成
    private String downloadName;

    private UserBean userBean;
    private NetworkImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The user is read once here, and the delayed runnable checks this snapshot rather than
        // reading the user again.
        userBean = getAppContext().getLoggedUser();// 用户信息
        // 通过单例保存当前Activity上下文
        AppContext.getInstance().setCurContext(this);
        AutoDownUp.start(this);
    }

    public void skipActivityControl(long time) {

        Runnable goToActivity = new Runnable() {
            public void run() {
                // Elapsed milliseconds are divided by 1000 and compared with getExpires_in. For
                // example, a login 10,000 ms ago gives 10, which is still valid if expires_in is
                // 7200. Integer division truncates, so 7200.9 s counts as 7200. A null user always
                // goes to the login screen.
                if(userBean != null && ((System.currentTimeMillis() -userBean.getLogin_time())/1000 <= userBean.getExpires_in())) {
                    startActivity(new Intent(WelcomeActivity.this, ChoiceStudentActivity.class));
                    // Calling finish removes the splash from the back stack, so Back does not
                    // return here.
                    finish();
                } else {
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                }
            }
        };
        // This Handler is bound to the calling thread's Looper, so the method must be called from
        // a thread that has one. The runnable runs after time ms.
        new Handler().postDelayed(goToActivity, time);

    }


    @Override
    public void OnChangeFinish(boolean ishavechange, boolean isbreak) {
        // The default wait is 2000 ms, and it drops to 0 when an update was found. isbreak does
        // not affect the delay.
        long time = 2000;
        // 如果有更新不延时
        if (ishavechange) {
            time = 0;
        }

        skipActivityControl(time);
    }


    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private AppContext getAppContext() {
        // This cast only succeeds if the application class is AppContext.
        return (AppContext) getApplication();
    }

    public void getStudent() {
        PageBeanRequest<StudentBean[]> childenRequest = new PageBeanRequest<StudentBean[]>(
                "api/myidentity/mychildren", new MyChildrenListener(this));
        AppContext.getInstance().addToRequestQueue(childenRequest);
    }

    public class MyChildrenListener extends VolleyResponseAdapter<StudentBean[]> {

        public MyChildrenListener(WelcomeActivity cxt) {
            super(cxt);
        }

        @Override
        public void onSuccess(StudentBean[] response) {
            // With exactly one child, the child is saved and the app goes straight to
            // MainActivity. Zero children or several children both go to the chooser.
            if (response.length == 1) {
                getAppContext().saveStudentInfo(response[0]);

                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                WelcomeActivity.this.startActivity(intent);
            } else
                WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this,
                ChoiceStudentActivity.class));
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            // After the base failure handling, the user is still sent to the chooser rather than
            // left on the splash.
            WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this,
                    ChoiceStudentActivity.class));
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }

    }

}
