/*
 * Shows the logged-in parent's children in a grid and keeps a local copy of them. A CursorLoader
 * reads every student row from the student content URI, and the rows reach the adapter through
 * onLoadFinished. At the same time getStudent requests "api/myidentity/mychildren". On success,
 * MyChildrenListener builds the push alias and tags, stores the student beans through a bulk
 * insert task, and, when there is exactly one child, opens MainActivity directly.
 */
package com.garlario.parent.ui.user;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.ChildenListAdapter;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.provider.convert.StudentBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.ui.MainActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.utils.PushInfoManager;
import com.garlario.parent.utils.UIHelper;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ChoiceStudentActivity extends BaseFragmentActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Assigned in initViews, not in onCreate.
     */
    private GridView studentList;
    private ChildenListAdapter choiceStudentAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_student);
        super.customActionBar("选择您的孩子");
        // Starts with no cursor; rows arrive later through swapCursor in onLoadFinished.
        choiceStudentAdapter = new ChildenListAdapter(this,null);
        // Relies on initViews having already run, otherwise studentList is still null here.
        studentList.setAdapter(choiceStudentAdapter);
        getStudent();
        // Loader id 0 with no arguments; onCreateLoader ignores both.
        getSupportLoaderManager().initLoader(0,null,this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // With the same id, initLoader reuses the existing loader and does not build a new one, so
        // returning to the screen keeps the current query.
        getSupportLoaderManager().initLoader(0,null,this);
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing, so this activity stays in
        // the task.
        Intent MyIntent = new Intent(Intent.ACTION_MAIN);
        MyIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(MyIntent);
    }

    public void getStudent() {
        PageBeanRequest<StudentBean[]> childenRequest = new PageBeanRequest<StudentBean[]>("api/myidentity/mychildren",
                new MyChildrenListener(ChoiceStudentActivity.this));
        AppContext.getInstance().addToRequestQueue(childenRequest);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No selection, arguments or sort order, so every student row is returned in the
        // provider's default order.
        return new CursorLoader(this, StudentBean.Student.CONTENT_URI,StudentBean.STUDENT_PROJECTION
                ,null,null,null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // A single child gets one full-width column; no other count changes the column number
        // here.
        if(cursor.getCount()==1){
            studentList.setNumColumns(1);
        }

        choiceStudentAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    public class MyChildrenListener extends VolleyResponseAdapter<StudentBean[]> {

        public MyChildrenListener(ChoiceStudentActivity ctx) {
            super(ctx);
        }

        @Override
        public void onSuccess(StudentBean[] response) {
            UserBean user = ChoiceStudentActivity.this.getAppContext().getLoggedUser();

            // LinkedHashSet drops duplicates and keeps insertion order. Two children in the same
            // class therefore yield one class tag, and the order set here is the order used in
            // PushInfoManager.Tags below.
            Set<String> tags = new LinkedHashSet<String>();

            for (int i = 0; i < response.length; i++) {
                StudentBean sb = response[i];

                tags.add("tag_student_studentId_" + sb.getId());
                tags.add("tag_student_classId_" + sb.getClassId());
                // Logs the last two entries of the set as it stands after this child.
                Log.e("JPush", tags.toArray()[tags.size() - 2] + "");
                Log.e("JPush", tags.toArray()[tags.size() - 1] + "");
                if (!tags.contains("tag_parent_kindergartenId_" + sb.getKinderId())) {
                    tags.add("tag_parent_kindergartenId_" + sb.getKinderId());
                    Log.e("JPush", tags.toArray()[tags.size() - 1] + "");
                }
            }

            // For example, user 7 with one child of id 3, class 5 and kindergarten 2 gives
            // "alias_parent_7,tag_student_studentId_3,tag_student_classId_5,tag_parent_kindergartenId_2".
            PushInfoManager.Tags = "alias_parent_" + user.getId();
            for (Iterator<String> it = tags.iterator(); it.hasNext(); ) {
                PushInfoManager.Tags += "," + it.next();
            }
            // Called only after Tags holds the complete comma-joined string.
            PushInfoManager.Refresh();
            // The alias passed here matches the first entry written into PushInfoManager.Tags.
            JPushInterface.setAliasAndTags(AppContext.getInstance(), "alias_parent_" + user.getId(), tags, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {

                    String logs;
                    // The result code is only logged: 0 is reported as success, 6002 as a timeout,
                    // and any other value with its code.
                    switch (i) {
                        case 0:
                            logs = "Set tag and alias success";
                            break;

                        case 6002:
                            logs = "Failed to set alias and tags due to timeout. Try again after 60s.";

                            break;
                        default:
                            logs = "Failed with errorCode = " + i;
                    }
                    Log.e("JPush", s + " " + logs);
                }
            });

            // Converts the beans to rows and inserts them in a background task, so the main thread
            // is not blocked.
            DataBulkInsertTask task = new DataBulkInsertTask(ChoiceStudentActivity.this, StudentBean.Student.CONTENT_URI,
                    StudentBeanConverter.getInstance().convertFromBeans(response));
            task.execute();

            // With exactly one child, that child is saved as the current student and MainActivity
            // opens. This activity is not finished, so it remains underneath.
            if (response.length == 1) {
                StudentBean studentBean = response[0];
                ChoiceStudentActivity.this.getAppContext().saveStudentInfo(studentBean);
                Intent intent = new Intent(ChoiceStudentActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }

        }


        @Override
        public void onFailure(String response) {
            super.onFailure(response);
            // Runs after the base failure handling.
            UIHelper.ToastMessage(ChoiceStudentActivity.this.getAppContext(), "获取数据失败");
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }
    }


    @Override
    protected void initViews() {
        studentList = (GridView) findViewById(R.id.choice_student);
    }

    @Override
    public void onClick(View view) {

    }

    private StudentBean get(Cursor cursor) {
        return cursor.getPosition() < 0 ? null : StudentBeanConverter.getInstance().convertFromCursor(cursor);
    }
}
