/*
 * Shows one child's footsteps of type 2 as a pull-to-refresh photo grid, and lets the user add one
 * from the gallery or camera. The grid's adapter takes its cursor only from a CursorLoader over
 * the local footstep table. Network pages fetched by loadPhoto are not handed to the adapter;
 * FootStepListener writes them into the content provider, first deleting this child's type-2 rows
 * when the load is a refresh. An upload runs from onActivityResult through a confirmation dialog
 * to compressImageAndAddToSelected, then to ImagesCompressionWorkerTask, then to createFootStep's
 * multipart post. On success the returned bean is inserted locally and the first page is fetched
 * again.
 */
package com.garlario.parent.ui.mybaby;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garlario.parent.AppConfig;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.adapter.BabyPhotoAdapter;
import com.garlario.parent.api.HttpMultipartPost;
import com.garlario.parent.api.MultipartRequest;
import com.garlario.parent.api.PageBeanRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.FootStepBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.provider.convert.FootStepBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.ui.FullscreenNetworkImageActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.utils.DialogHelper;
import com.garlario.parent.utils.ImageCaptureHolder;
import com.garlario.parent.utils.ImageUtils;
import com.garlario.parent.utils.ImagesCompressionWorkerTask;
import com.garlario.parent.utils.UIHelper;
import com.garlario.parent.widget.ErrorDialog;
import com.garlario.parent.widget.dialog.UploadImageDialog;
import com.garlario.parent.widget.LoadingDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BabyWorkActivity extends BaseFragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, HttpMultipartPost.OnFinishUploadListener, PullToRefreshBase.OnRefreshListener<GridView>, AdapterView.OnItemClickListener {

    private PullToRefreshGridView photoList;
    private ImageView btnUploadPhoto;
    private StudentBean studentBean;
    private UserBean userBean;
    private ImageCaptureHolder mImageCaptureHolder;
    /**
     * Name/path pairs produced by the latest compression run; createFootStep reads each value as a
     * file path to send.
     */
    List<NameValuePair> mSelectedPhotos = new ArrayList<>();
    public static final int SCALE = 3;
    private LoadingDialog mLoadingDialog;
    /**
     * Year-month-day pattern with no time part, used for the dateTime of each footstep this screen
     * creates.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    BabyPhotoAdapter mBabyPhotoAdapter;
    /**
     * Paging cursor: the id of the last bean in the most recent non-empty response. While it is 0,
     * loadPhoto requests the first page even for a pull-from-end load.
     */
    private int lastedId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentBean = getAppContext().getLoggedStudent();
        setContentView(R.layout.baby_photo);
        customActionBar("宝宝作品");
        showBackButton();
        userBean = getAppContext().getLoggedUser(getAppContext());
        // The adapter starts without a cursor; onLoadFinished supplies it once the loader has
        // queried the provider.
        mBabyPhotoAdapter = new BabyPhotoAdapter(this, null);
        // Relies on initViews having assigned photoList by this point.
        photoList.setAdapter(mBabyPhotoAdapter);
        photoList.setOnItemClickListener(this);
        getSupportLoaderManager().initLoader(0, null, this);
        loadPhoto(true);
        photoList.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen fetches the first page again, which also clears the cached
        // rows for this child and type.
        loadPhoto(true);
    }

    /**
     * Builds the request path from the child id, the fixed type 2, a range segment and a trailing
     * 9. Range is the literal "null" unless this is a paging load and lastedId is set. Example:
     * child 15, lastedId 40, refresh false gives ".../child/15/type/2/range/40/9". Child 15 with
     * refresh true gives ".../range/null/9".
     */
    public void loadPhoto(Boolean refresh) {

        String url = "api/ChildrenFootsteps/child/" + studentBean.getId() + "/type/" + 2 + "/range/null/9";
        if (lastedId != 0 && refresh == false) {
            url = "api/ChildrenFootsteps/child/" + studentBean.getId() + "/type/" + 2 + "/range/" + lastedId + "/9";
        }
        // The listener keeps the refresh flag so the response handler knows whether to clear the
        // old rows first.
        PageBeanRequest<FootStepBean[]> request = new PageBeanRequest<>(url,new FootStepListener(this, refresh));
        request.addParam("Authorization", userBean.getAccess_token());
        AppContext.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent fullImageIntent = new Intent(this, FullscreenNetworkImageActivity.class);
        // Passes the adapter's photoBeans together with the tapped grid position, so the viewer
        // can open at that item.
        fullImageIntent.putExtra("photo", mBabyPhotoAdapter.photoBeans);
        fullImageIntent.putExtra("position", position);
        fullImageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(fullImageIntent);
    }

    @Override
    protected void initViews() {
        photoList = (PullToRefreshGridView) findViewById(R.id.gv_baby_photo);
        btnUploadPhoto = (ImageView) findViewById(R.id.btn_upload_photo);
        btnUploadPhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_upload_photo:
                // getImageCaptureHolder creates the holder on demand; the same instance is read
                // back in onActivityResult for camera captures.
                DialogHelper.showUploadImageDialog(this, getImageCaptureHolder());
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Same selection as the delete in FootStepListener.onSuccess, so a refresh replaces
        // exactly the rows the grid shows; a null sort order leaves ordering to the provider.
        String queryCriteria = "child_id= ? AND footstep_typeid = ?";
        String queryParams[] = {Integer.toString(studentBean.getId()), Integer.toString(2)};
        return new CursorLoader(this, FootStepBean.FootStep.CONTENT_URI, FootStepBean.FOOTSTEP_PROJECTION, queryCriteria, queryParams, null);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mBabyPhotoAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {

        // Only RESULT_OK results are handled; a cancelled pick or capture does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // photo picked from the gallery
                case UploadImageDialog.REQUEST_GALLERY:
                    // A missing intent or URI ends the flow with an error dialog and nothing is
                    // uploaded.
                    final Uri uri = data != null ? data.getData() : null;
                    if (uri == null) {
                        ErrorDialog.newInstance("添加照片失败").show(getAppContext());
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("消息提示");
                    builder.setMessage("确定上传该照片?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String imagePath = ImageUtils.getAbsoluteImagePath(getAppContext(), uri);
                            compressImageAndAddToSelected(imagePath);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    break;
                // photo taken with the camera
                case UploadImageDialog.REQUEST_CAMERA:
                    // No file, or an empty one, means no image was captured; the method returns
                    // silently.
                    if (getImageCaptureHolder().getCapturedImageFile() == null || getImageCaptureHolder().getCapturedImageFile().length() <= 0) {
                        return;
                    }
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                    builder2.setTitle("消息提示");
                    builder2.setMessage("确定上传该照片?");
                    builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The path is read before the holder is cleared, so the next capture
                            // gets a new holder from getImageCaptureHolder.
                            String imagePath = mImageCaptureHolder.getCapturedImageFile().getAbsolutePath();
                            mImageCaptureHolder = null;
                            compressImageAndAddToSelected(imagePath);
                        }
                    });
                    builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog2 = builder2.create();
                    dialog2.show();
                    break;
            }
        }
    }

    private void compressImageAndAddToSelected(String imagePath) {
        // The dialog stored here is dismissed by both the error and success listeners in
        // createFootStep.
        mLoadingDialog = UIHelper.createLoadingDialog(BabyWorkActivity.this, "作品上传中……");
        File imgFile = new File(imagePath);
        // The pair's name is the file name and its value is the full path; the compression task
        // receives this single pair.
        NameValuePair avatar = new BasicNameValuePair(imgFile.getName(), imagePath);
        ImagesCompressionWorkerTask imagesCompressionWorkerTask = new ImagesCompressionWorkerTask(this, 1);
        imagesCompressionWorkerTask.setOnTaskFinishedListener(new ImagesCompressionWorkerTask.OnTaskFinishedListener() {
            @Override
            public void onTaskFinished(List<NameValuePair> compressedImageFileList) {
                // Clearing first means only this run's compressed images are sent, not leftovers
                // from an earlier upload.
                mSelectedPhotos.clear();
                mSelectedPhotos.addAll(compressedImageFileList);
                createFootStep();

            }
        });
        imagesCompressionWorkerTask.execute(avatar);
    }

    /**
     * Every selected path becomes a file part of one multipart request, and the bean's fields
     * travel with it via setBean. The footstep type is 2, the same type this screen queries and
     * fetches, so the new item falls within the grid's selection.
     */
    public void createFootStep() {
        final ArrayList<File> files = new ArrayList<File>();
        for (NameValuePair p : mSelectedPhotos) {
            files.add(new File(p.getValue()));
        }
        FootStepBean footStepBean = new FootStepBean();
        footStepBean.setDescription("");
        footStepBean.setChildId(studentBean.getId());
        footStepBean.setFootstepTypeId(2);
        footStepBean.setPictureTakerId(userBean.getId());
        footStepBean.setPictureTakerTypeId(2);
        footStepBean.setPicture("");
        footStepBean.setDateTime(format.format(new Date(System.currentTimeMillis())));

        MultipartRequest request = new MultipartRequest(AppConfig.getHostUrl() + "api/ChildrenFootsteps/PostChildrenFootstepsWithImage",
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A null message gives just the failure text; otherwise the message and a
                        // comma go before it, e.g. "Timeout" becomes "Timeout," followed by the
                        // failure text.
                        String info =volleyError.getMessage();
                        if(info==null){info="";}
                        else
                        {
                            info+=",";
                        }
                        mLoadingDialog.dismiss();
                        UIHelper.ToastMessage(getAppContext(), info+"作品上传失败");
                    }
                },
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mLoadingDialog.dismiss();
                        Gson gson = new Gson();
                        // The response body is parsed as a single FootStepBean and inserted into
                        // the provider. The refresh that follows then fetches the server's first
                        // page again.
                        FootStepBean footStepBean = gson.fromJson(s, FootStepBean.class);
                        DataBulkInsertTask bulkInsertTask = new DataBulkInsertTask(BabyWorkActivity.this, FootStepBean.FootStep.CONTENT_URI,
                                FootStepBeanConverter.getInstance().convertFromBean(footStepBean));
                        bulkInsertTask.execute();
                        loadPhoto(true);
                    }
                },
                files.toArray(new File[0]),
                "");
        request.setBean(footStepBean);
        getAppContext().addToRequestQueue(request);
    }

    @Override
    public void onFinishUpload(Map<String, String> result) {
        // Only shows a toast; the grid is not reloaded here.
        UIHelper.ToastMessage(getAppContext(), "照片上传成功");
    }

    /**
     * One instance per request; isRefresh decides whether cached rows are replaced or appended to.
     */
    private class FootStepListener extends VolleyResponseAdapter<FootStepBean[]> {

        boolean isRefresh = true;

        public FootStepListener(BabyWorkActivity babyWorkActivity, boolean refresh) {
            super(babyWorkActivity);
            isRefresh = refresh;
        }

        @Override
        public void onSuccess(FootStepBean[] response) {
            // A refresh deletes this child's type-2 rows before inserting the new page, so items
            // gone from the server disappear. Paging loads keep the rows and add to them.
            if (isRefresh == true) {
                getContentResolver().delete(FootStepBean.FootStep.CONTENT_URI, "child_id= ? AND footstep_typeid = ?",
                        new String[]{Integer.toString(studentBean.getId()), Integer.toString(2)});
            }
            // An empty page while paging only shows a toast and leaves lastedId unchanged. An
            // empty page on refresh still clears the rows and also keeps the previous lastedId.
            if (response.length == 0 && isRefresh == false) {
                UIHelper.ToastMessage(getAppContext(), "没有更多图片了！");
            } else {
                if (response.length != 0) {
                    // The last element of the page becomes the cursor for the next pull-from-end
                    // load, so this depends on the server's ordering.
                    FootStepBean footStepBean = response[response.length - 1];
                    lastedId = footStepBean.getId();
                }

                DataBulkInsertTask bulkInsertTask = new DataBulkInsertTask(BabyWorkActivity.this,
                        FootStepBean.FootStep.CONTENT_URI,
                        FootStepBeanConverter.getInstance().convertFromBeans(response));

                bulkInsertTask.execute();
            }
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Ends the pull-to-refresh indicator once the request completes.
            photoList.onRefreshComplete();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pulling from the end fetches the page after lastedId; any other mode reloads from the
        // start.
        switch (photoList.getCurrentMode()) {
            case PULL_FROM_END:
                loadPhoto(false);
                break;
            default:
                loadPhoto(true);
                break;
        }
    }

    /**
     * Lazily creates the holder. The camera confirmation sets the field back to null, so the next
     * call starts a fresh one.
     */
    public ImageCaptureHolder getImageCaptureHolder() {
        if (mImageCaptureHolder == null) {
            mImageCaptureHolder = new ImageCaptureHolder();
        }
        return mImageCaptureHolder;
    }
}
