/*
 * Shows the logged-in child's album photos in a pull-to-refresh grid and lets the parent add a
 * photo from the camera or the gallery. The grid reads only from the content provider through
 * loader 0. Network pages from loadPhoto are written into that provider by FootStepListener, and
 * the loader then refreshes the grid. Paging runs on lastedId: a refresh deletes the child's album
 * rows and fetches the first page, while pulling from the end asks for the page after lastedId. An
 * upload first asks the user to confirm, then compresses the image, posts it with a new footstep
 * record, stores the returned record and refreshes.
 */
package com.garlario.parent.ui.mybaby;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BabyPhotoActivity extends BaseFragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, PullToRefreshBase.OnRefreshListener<GridView>,AdapterView.OnItemClickListener {
    private StudentBean studentBean;
    private PullToRefreshGridView photoList;
    BabyPhotoAdapter mBabyPhotoAdapter;
    private UserBean userBean;
    private ImageView btnUploadPhoto;
    /**
     * Created lazily by getImageCaptureHolder and set to null once a camera photo is confirmed, so
     * the next capture starts with a new holder.
     */
    private ImageCaptureHolder mImageCaptureHolder;
    public final static int SCALE = 3;

    private LoadingDialog mLoadingDialog;
    /**
     * Holds name/path pairs of the compressed images for the upload under way; each compression
     * result replaces the whole list.
     */
    List<NameValuePair> mSelectedPhotos=new ArrayList<NameValuePair>();   //设置一个集合来记录已经选择的图片位置
    /**
     * Date-only pattern used for the new footstep's dateTime.
     */
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentBean = getAppContext().getLoggedStudent();
        setContentView(R.layout.baby_photo);
        customActionBar("宝宝照片");
        showBackButton();
        userBean = getAppContext().getLoggedUser(getAppContext());

        mBabyPhotoAdapter = new BabyPhotoAdapter(this,null);
        // Relies on initViews having already assigned photoList; otherwise this line throws a
        // NullPointerException.
        photoList.setAdapter(mBabyPhotoAdapter);
        photoList.setOnItemClickListener(this);
        // The grid follows the provider rows from this loader; the network loads below only write
        // to the provider.
        getSupportLoaderManager()
                .initLoader(0, null, this);
        loadPhoto(true);
        photoList.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPhoto(true);
    }

    /**
     * Id of the last item in the most recent non-empty page, used as the start point for the next
     * page; it stays 0 until such a page arrives.
     */
    private int lastedId=0;
    public void loadPhoto(Boolean refresh){
        // The first page passes the literal "null" as its range; both URLs ask for 15 items.
        String url="api/ChildrenFootsteps/child/"+studentBean.getId()+"/type/1/range/null/15";
        // A load-more with no page yet falls back to the first-page URL. For example, with
        // lastedId 42 and refresh false the URL ends in "range/42/15".
        if(lastedId!=0&&!refresh){
            url="api/ChildrenFootsteps/child/"+studentBean.getId()+"/type/1/range/"+lastedId+"/15";
        }
        PageBeanRequest<FootStepBean[]> request = new PageBeanRequest<FootStepBean[]>(url, new FootStepListener(this,refresh));
        // The user's access token is passed under the name Authorization through addParam.
        request.addParam("Authorization",userBean.getAccess_token());
        AppContext.getInstance().addToRequestQueue(request);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent fullImageIntent = new Intent(this, FullscreenNetworkImageActivity.class);
        // The viewer gets the adapter's photo list and the tapped index, so position must index
        // that same list.
        fullImageIntent.putExtra(
                "photo", mBabyPhotoAdapter.photoBeans);
        fullImageIntent.putExtra("position",position);
        fullImageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(fullImageIntent);
    }

    @Override
    protected void initViews() {
        photoList = (PullToRefreshGridView) findViewById(R.id.gv_baby_photo);
        btnUploadPhoto = (ImageView) findViewById(R.id.btn_upload_photo);
        btnUploadPhoto.setOnClickListener(this);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload_photo:
                // The dialog gets the shared holder, so the camera branch of onActivityResult can
                // find the captured file in that same holder.
                DialogHelper.showUploadImageDialog(BabyPhotoActivity.this,getImageCaptureHolder());
                break;
            default:
                break;
        }
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This filter must match the delete in FootStepListener.onSuccess; otherwise a refresh
        // would leave stale rows in the grid or remove rows that are not shown.
        String selection="child_id= ? AND footstep_typeid = ?";  //1为宝宝相册
        String[] param={Integer.toString(studentBean.getId()),Integer.toString(1)};
        return new CursorLoader(this, FootStepBean.FootStep.CONTENT_URI,
                FootStepBean.FOOTSTEP_PROJECTION, selection, param, null);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Every later insert or delete on these rows that the loader picks up ends up here with a
        // new cursor.
        mBabyPhotoAdapter.swapCursor(data);
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed picks are ignored without any message.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UploadImageDialog.REQUEST_CAMERA: {
                    // A missing or zero-length file means the camera wrote nothing, so no
                    // confirmation dialog appears.
                    if (getImageCaptureHolder().getCapturedImageFile() != null
                            && getImageCaptureHolder().getCapturedImageFile().length() > 0) {
                        // correct camera image is stored here
                        AlertDialog.Builder builder=new AlertDialog.Builder(this);
                        builder.setTitle("消息提示");
                        builder.setMessage("确定上传该照片?");
                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The path is read before the holder is dropped; dropping it makes
                                // the next getImageCaptureHolder call create a fresh holder.
                                String imagePath=mImageCaptureHolder.getCapturedImageFile().getAbsolutePath();
                                mImageCaptureHolder =null;
                                compressImageAndAddToSelected(imagePath);
                            }
                        });
                        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        AlertDialog dialog=builder.create();
                        dialog.show();
                    }
                }
                break;

                case UploadImageDialog.REQUEST_GALLERY: {
                    // A gallery result without a Uri shows an error dialog instead of the
                    // confirmation dialog.
                    if (data != null&&data.getData()!=null) {
                        AlertDialog.Builder builder=new AlertDialog.Builder(this);
                        builder.setTitle("消息提示");
                        builder.setMessage("确定上传该照片?");
                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The Uri is turned into a file path only after the user confirms.
                                String imagePath= ImageUtils.getAbsoluteImagePath(getAppContext(),data.getData());
                                compressImageAndAddToSelected(imagePath);
                            }
                        });
                        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        AlertDialog dialog=builder.create();
                        dialog.show();
                    } else {
                        ErrorDialog.newInstance("添加照片失败").show(getAppContext());
                    }
                }
                break;
            }
        }
    }
    private void compressImageAndAddToSelected(String imagePath){
        File imgFile=new File(imagePath);
        // The pair is keyed by file name and carries the path as its value.
        NameValuePair avatar = new BasicNameValuePair(imgFile.getName(), imagePath);
        ImagesCompressionWorkerTask imagesCompressionWorkerTask = new ImagesCompressionWorkerTask(this,1);
        imagesCompressionWorkerTask.setOnTaskFinishedListener(new ImagesCompressionWorkerTask.OnTaskFinishedListener() {
            @Override
            public void onTaskFinished(List<NameValuePair> compressedImageFileList) {
                // Clearing first keeps an earlier upload's files out of this request.
                mSelectedPhotos.clear();
                mSelectedPhotos.addAll(compressedImageFileList);
                createFootStep();
            }
        });
        imagesCompressionWorkerTask.execute(avatar);
    }

    public void createFootStep(){
        // Both request callbacks below dismiss this dialog.
        mLoadingDialog=UIHelper.createLoadingDialog(this,"图片上传中……");
        ArrayList<File> files=new ArrayList<>();
        for (NameValuePair p:mSelectedPhotos){
            // Only the path values are used; the names are not sent here.
            files.add(new File(p.getValue()));
        }
        FootStepBean footStepBean=new FootStepBean();
        footStepBean.setDescription("");
        footStepBean.setChildId(studentBean.getId());
        footStepBean.setFootstepTypeId(1);
        footStepBean.setPictureTakerId(userBean.getId());
        footStepBean.setPictureTakerTypeId(2);
        footStepBean.setPicture("");
        // Day only, taken from the device clock.
        footStepBean.setDateTime(format.format(new Date(System.currentTimeMillis())));
        MultipartRequest request = new MultipartRequest(AppConfig.getHostUrl()+"api/ChildrenFootsteps/PostChildrenFootstepsWithImage", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A non-null message is put before the fixed failure text, followed by a comma.
                // For example, "timeout" gives "timeout," and then the text; with no message only
                // the fixed text is shown.
                String info =volleyError.getMessage();
                if(info==null){
                    info="";
                }else{
                    info=info+",";
                }
                mLoadingDialog.dismiss();
                UIHelper.ToastMessage(getAppContext(), info+"照上传失败");
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                mLoadingDialog.dismiss();
                Gson gson=new Gson();
                FootStepBean footStepBean = gson.fromJson(s, FootStepBean.class);
                // The returned footstep is stored at once, then a full refresh follows. That
                // refresh clears the album and reloads the first page.
                new DataBulkInsertTask(BabyPhotoActivity.this,
                        FootStepBean.FootStep.CONTENT_URI,FootStepBeanConverter.getInstance().convertFromBean(footStepBean)).execute();
                loadPhoto(true);
            }
        }, files.toArray(new File[0]), "");
        // The record's fields travel with the image files in the same multipart request.
        request.setBean(footStepBean);
        getAppContext().addToRequestQueue(request);
    }

    private class FootStepListener extends VolleyResponseAdapter<FootStepBean[]> {
        /**
         * Decides whether the child's album rows are cleared first and whether an empty page means
         * the end of the list.
         */
        boolean isRefresh=true;

        public FootStepListener(BabyPhotoActivity babyPhotoActivity,boolean refresh) {
            super(babyPhotoActivity);
            isRefresh=refresh;
        }

        @Override
        public void onSuccess(FootStepBean[] response) {
            // A refresh removes this child's album rows only. An empty refresh therefore leaves
            // the grid empty.
            if(isRefresh)
                getContentResolver().delete(FootStepBean.FootStep.CONTENT_URI, "child_id= ? AND footstep_typeid = ?",
                        new String[]{Integer.toString(studentBean.getId()), Integer.toString(1)});

            // Only an empty load-more shows the no-more toast. An empty refresh falls into the
            // else branch, inserts nothing and keeps lastedId.
            if(response.length==0 &&!isRefresh){
                UIHelper.ToastMessage(getAppContext(),"没有更多图片了！");
            }else{
                if (response.length != 0) {
                    // For example, a page with ids 30, 29, 28 sets lastedId to 28, so the next
                    // load-more requests "range/28/15".
                    FootStepBean footStepBean = response[response.length - 1];
                    lastedId = footStepBean.getId();
                }
                new DataBulkInsertTask(BabyPhotoActivity.this,
                        FootStepBean.FootStep.CONTENT_URI,FootStepBeanConverter.getInstance().convertFromBeans(response)).execute();
            }

        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Ends the pull-to-refresh indicator so the user can pull again.
            photoList.onRefreshComplete();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pulling from the end loads the page after lastedId; any other mode reloads from the
        // first page.
        switch (photoList.getCurrentMode()) {
            case PULL_FROM_END:
                loadPhoto(false);
                break;
            default:
                loadPhoto(true);
                break;
        }
    }
    public ImageCaptureHolder getImageCaptureHolder() {
        // A new holder is also created here after a confirmed camera photo has cleared the field.
        if (mImageCaptureHolder == null) {
            mImageCaptureHolder = new ImageCaptureHolder();
        }
        return mImageCaptureHolder;
    }
}
