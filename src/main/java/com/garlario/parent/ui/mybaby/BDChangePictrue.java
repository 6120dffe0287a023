/*
 * Lets the user pick a new picture for the logged-in student from the camera or the gallery,
 * previews it and uploads it. Tapping the image opens an upload dialog that shares an
 * ImageCaptureHolder with this screen. The result comes back in onActivityResult, which passes a
 * file path to compressImageAndAddToSelected. The compression task's first output file becomes
 * both the preview and selectedImage, and the release button uploads that file in a multipart
 * request. On success the returned URL is set on the student, saved, written to the provider, and
 * the screen finishes with result code 1.
 */
package com.garlario.parent.ui.mybaby;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.AppConfig;
import com.garlario.parent.R;
import com.garlario.parent.api.MultipartRequest;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.provider.convert.StudentBeanConverter;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.DataBulkInsertTask;
import com.garlario.parent.utils.DialogHelper;
import com.garlario.parent.utils.ImageCaptureHolder;
import com.garlario.parent.utils.ImageUtils;
import com.garlario.parent.utils.ImagesCompressionWorkerTask;
import com.garlario.parent.utils.UIHelper;
import com.garlario.parent.widget.ErrorDialog;
import com.garlario.parent.widget.dialog.UploadImageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改头像界面
 */
public class BDChangePictrue extends BaseFragmentActivity implements View.OnClickListener {
    private Button btnRelease;

    private NetworkImageView iv;
    private StudentBean studenBean;
    /**
     * The compressed file to upload, with the file name as the pair's name and its path as the
     * value. It stays null until a compression succeeds, which uploadImage checks.
     */
    private NameValuePair selectedImage;
    /**
     * Created lazily by getImageCaptureHolder and handed to the upload dialog, so a camera result
     * can find the file it captured.
     */
    private ImageCaptureHolder mImageCaptureHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdchangepicture);
        super.customActionBar("修改头像");
        super.showBackButton();
        studenBean = getAppContext().getLoggedStudent();
        // Shows the student's current picture from its stored URL through the disk-cache image
        // loader.
        iv.setImageUrl(studenBean.getPicture(), getAppContext().getDiskCacheImageLoader());
    }

    @Override
    protected void initViews() {
        btnRelease = (Button) findViewById(R.id.btn_release);
        btnRelease.setOnClickListener(this);
        iv = (NetworkImageView) findViewById(R.id.img);
        iv.setClickable(true);
        iv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 选择相册或拍照返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, which leaves the preview and any earlier selection
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UploadImageDialog.REQUEST_CAMERA: // 拍照
                    // A missing or zero-length capture file is skipped without a message.
                    if (getImageCaptureHolder().getCapturedImageFile() != null &&
                            getImageCaptureHolder().getCapturedImageFile().length() > 0) {
                        String imagePath = mImageCaptureHolder.getCapturedImageFile().getAbsolutePath();
                        // Cleared after use, so the next capture gets a fresh holder from
                        // getImageCaptureHolder.
                        mImageCaptureHolder = null;
                        compressImageAndAddToSelected(imagePath);
                    }
                    break;

                case UploadImageDialog.REQUEST_GALLERY: // 相册
                    if (data != null && data.getData() != null) {
                        // The gallery returns a content URI, which is turned into a file path
                        // before compression.
                        String imagePath = ImageUtils.getAbsoluteImagePath(getAppContext(), data.getData());
                        compressImageAndAddToSelected(imagePath);
                    } else {
                        ErrorDialog.newInstance("选择照片失败").show(getAppContext());
                    }
                    break;
            }
        }
    }


    /**
     * Creates the holder on first use and returns that same instance until it is cleared after a
     * capture.
     */
    public ImageCaptureHolder getImageCaptureHolder() {
        if (mImageCaptureHolder == null) {
            mImageCaptureHolder = new ImageCaptureHolder();
        }
        return mImageCaptureHolder;
    }

    /**
     * 压缩相片
     */
    private void compressImageAndAddToSelected(String imagePath) {
        File imgFile = new File(imagePath);
        // The pair's name is the file name and its value the full path, so "/a/IMG_1.jpg" gives
        // ("IMG_1.jpg", "/a/IMG_1.jpg").
        NameValuePair avatar = new BasicNameValuePair(imgFile.getName(), imagePath);
        // compresses the given image and returns the path of the compressed file
        ImagesCompressionWorkerTask imagesCompressionWorkerTask = new ImagesCompressionWorkerTask(this, 1);
        imagesCompressionWorkerTask.setOnTaskFinishedListener(new ImagesCompressionWorkerTask.OnTaskFinishedListener() {
            @Override
            public void onTaskFinished(List<NameValuePair> compressedImageFileList) {
                // An empty result leaves selectedImage unchanged, so a previous selection can still
                // be uploaded.
                if (compressedImageFileList.size() != 0) {
                    String file = compressedImageFileList.get(0).getValue();
                    Bitmap bitmap = BitmapFactory.decodeFile(file);
                    iv.setImageBitmap(bitmap);
                    selectedImage = compressedImageFileList.get(0);

                } else {
                    UIHelper.ToastMessage(getAppContext(), "图片格式错误");
                }
            }
        });
        // Compression runs asynchronously; the preview and selectedImage change only when the
        // listener is called.
        imagesCompressionWorkerTask.execute(avatar);
    }

    /**
     * 实现图片点击监听器
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img:
                // The same holder is passed so onActivityResult can read back the file the camera
                // wrote.
                DialogHelper.showUploadImageDialog(this, getImageCaptureHolder());
                break;
            case R.id.btn_release:
                // Uploads for the student loaded in onCreate, held in the field that uploadImage's
                // parameter shadows.
                uploadImage(studenBean);
                break;
        }
    }


    /**
     * 上传图片
     */
    public void uploadImage(final StudentBean studenBean) {
        String imageFileSuffix = "jpg";
        if (selectedImage == null) {
            UIHelper.ToastMessage(getAppContext(), "请选择照片");
        } else {
            // Holds exactly one file, the selected compressed image.
            ArrayList<File> files = new ArrayList<>();
            files.add(new File(selectedImage.getValue()));
            // The picture's suffix goes into both the URL and MultipartRequest, e.g. student 7
            // gives "api/Children/7/Image/jpg".
            imageFileSuffix = selectedImage.getValue().substring(selectedImage.getValue().lastIndexOf(".") + 1);
            // The relative path is joined to AppConfig.getHostUrl() when the request is built.
            String url = "api/Children/" + studenBean.getId() + "/Image/" + imageFileSuffix;
            MultipartRequest multipartRequest = new MultipartRequest(AppConfig.getHostUrl() + url,
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed upload is logged and told in a toast. The screen stays
                            // open and the selection is kept.
                            error.printStackTrace();
                            UIHelper.ToastMessage(getAppContext(), "照片上传失败");
                        }

                    }, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // The response body is a quoted JSON string, so its quotes are stripped; a
                    // response of "a/b.jpg" wrapped in double quotes becomes a/b.jpg.
                    String imgUrl = response.replace("\"", "");
                    studenBean.setPicture(imgUrl);
                    // The updated student is saved in the app context and then also written to the
                    // student provider through a bulk insert.
                    getAppContext().saveStudentInfo(studenBean);
                    new DataBulkInsertTask(BDChangePictrue.this, StudentBean.Student.CONTENT_URI,
                            StudentBeanConverter.getInstance().convertFromBeans(new StudentBean[]{studenBean})).execute();
                    // Result code 1 tells the calling screen that the picture changed.
                    setResult(1);
                    finish();
                }
            }, files.toArray(new File[0]), imageFileSuffix);
            getAppContext().addToRequestQueue(multipartRequest);
        }
    }
}
