/*
 * Lets the user browse the device's images, grouped into albums by folder, and pick photos to
 * return to the calling screen. Building the options menu sets up the action-bar album list and
 * starts a background scan of the media store. The scan fills the shared album map and photo list,
 * then posts SCAN_OK to the handler, which fills the album list on the main thread. Choosing an
 * album fills the grid through showPhotos, tapping grid cells toggles selection, and the finish
 * menu item returns the selected paths as the result.
 */
package com.garlario.parent.ui.mybaby;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlario.parent.R;
import com.garlario.parent.adapter.LocalPhotoArrayAdapter;
import com.garlario.parent.bean.PhotoBean;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.utils.UIHelper;
import com.garlario.parent.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LocalPhotosBrowserActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Upper bound on how many photos can be selected at once; with the value 1, a second pick is
     * refused until the first is cleared.
     */
    public final static int MAX_PHOTO_NUM = 1;
    /**
     * Intent extra key under which the selected paths are returned to the caller.
     */
    public final static String LOCAL_PHOTOS = "local_photos";
    GridView albumGridView;
    ImageView trailAlbumNoPhoto;
    TextView selectedNum;
    LoadingDialog mLoadingDialog;
    /**
     * Maps album name to its photos; the scan thread fills it, and the main thread reads it after
     * SCAN_OK arrives.
     */
    private HashMap<String, List<PhotoBean>> mGruopMap;
    private LocalPhotoArrayAdapter mLocalPhotoAdapter;
    /**
     * Selected photos keyed by file path, with the same path as value; keying by path makes a
     * second tap on the same photo a removal.
     */
    private HashMap<String, String> mSelectedPhotos;
    private ArrayAdapter mSpinnerAdapter;
    private static final int SCAN_OK = 1;
    private List<String> mAlbumNames;
    private List<PhotoBean> photos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        mGruopMap = new HashMap<String, List<PhotoBean>>();
        mSelectedPhotos = new HashMap<String, String>();
        mAlbumNames = new ArrayList<String>();
        photos = new ArrayList<PhotoBean>();
        mLocalPhotoAdapter = new LocalPhotoArrayAdapter(this, R.layout.local_photo_grid_item, albumGridView);
        albumGridView.setAdapter(mLocalPhotoAdapter);
        albumGridView.setOnItemClickListener(this);
    }

    /**
     * Created along with the activity on the main thread, so messages posted by the scan thread
     * are handled where views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCAN_OK:
                    // With no photos found, the no-photo image stays visible, the album spinner
                    // stays empty and the loading dialog is closed.
                    if (photos.size() > 0) {
                        trailAlbumNoPhoto.setVisibility(View.GONE);
                        List<String> sortedAlbums = getSortedAlbumNames();
                        // Album names are appended to the same list the spinner adapter wraps, so
                        // notifyDataSetChanged shows them without a new adapter; in this branch
                        // the loading dialog is left for showPhotos to close.
                        mAlbumNames.addAll(sortedAlbums);
                        mSpinnerAdapter.notifyDataSetChanged();
                    } else {
                        mLoadingDialog.dismiss();
                    }

                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        albumGridView = (GridView) findViewById(R.id.gv_photos);
        trailAlbumNoPhoto = (ImageView) findViewById(R.id.trail_album_no_photo);
        selectedNum = (TextView) findViewById(R.id.selectedNum);
    }

    /**
     * Binds the action-bar drop-down to mAlbumNames, which stays empty until the scan ends;
     * selecting the entry at position p shows the photos of mAlbumNames.get(p).
     */
    protected void generateActionbarSpinner() {
        mSpinnerAdapter = new ArrayAdapter(getSupportActionBar().getThemedContext(), R.layout.item_select_album, mAlbumNames);
        mSpinnerAdapter.setDropDownViewResource(R.layout.item_select_album_dropdown);
        ActionBar.OnNavigationListener mOnNavigationListener = new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int position, long itemId) {
                showPhotos(mAlbumNames.get(position));
                return true;
            }
        };
        getSupportActionBar().setListNavigationCallbacks(mSpinnerAdapter, mOnNavigationListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_trails_album, menu);
        // The spinner adapter must exist before the scan starts, because the handler calls
        // notifyDataSetChanged on it when the scan ends.
        generateActionbarSpinner();
        getImages();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.myTrails_album_selected_finish:
                // The selected-path map is returned as a serializable extra under LOCAL_PHOTOS
                // with RESULT_OK; other items go only to the base class.
                Intent intent = new Intent();
                intent.putExtra(LOCAL_PHOTOS, mSelectedPhotos);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns album names ordered by photo count, largest first. For example, {A: 3, B: 5} gives
     * [B, A]. Albums of equal size keep the map's order.
     */
    private List<String> getSortedAlbumNames() {
        List list = new LinkedList(mGruopMap.entrySet());
        // Comparing o2's size with o1's gives descending order by photo count.
        Collections.sort(list, new Comparator() {
            @SuppressWarnings("unchecked")
            public int compare(Object o1, Object o2) {
                return Integer.compare(((List<PhotoBean>) ((Map.Entry) (o2)).getValue()).size(), ((List<PhotoBean>) ((Map.Entry) (o1)).getValue()).size());
            }
        });
        // The LinkedHashMap keeps the sorted order when its keys are read back into the returned
        // list.
        Map sortedMap = new LinkedHashMap();
        for (Iterator localIterator = list.iterator(); localIterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) localIterator.next();
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return new ArrayList(sortedMap.keySet());
    }

    /**
     * Replaces the grid contents with the named album's photos, in the order the scan added them
     * (newest modified first), and closes the loading dialog once something is shown.
     */
    private void showPhotos(String albumName) {
        mLocalPhotoAdapter.clear();
        for (PhotoBean chileBean : mGruopMap.get(albumName)) {
            mLocalPhotoAdapter.add(chileBean);
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    private void getImages() {
        mLoadingDialog = UIHelper.createLoadingDialog(this, "加载相册...");

        // Runs off the main thread so the media-store query does not block the UI; results reach
        // the UI only through the handler message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = LocalPhotosBrowserActivity.this.getContentResolver();
                // Only JPEG and PNG images are returned, newest modification date first, so each
                // album list built below keeps that order.
                Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // Albums are keyed by the parent folder's name only, so folders with the
                        // same name in different locations share one album; two folders both named
                        // Camera, for example, show as one entry.
                        String parentName = new File(path).getParentFile().getName();
                        PhotoBean photoBean = new PhotoBean();
                        photoBean.setFilepath(path);
                        // The first photo found in a folder creates that folder's list; later
                        // photos from the same folder are appended to it.
                        if (!mGruopMap.containsKey(parentName)) {
                            List<PhotoBean> chileList = new ArrayList<PhotoBean>();
                            chileList.add(photoBean);
                            mGruopMap.put(parentName, chileList);
                        } else {
                            mGruopMap.get(parentName).add(photoBean);
                        }

                        photos.add(photoBean);
                    }
                    // SCAN_OK is sent before the cursor is closed; the handler reads only the map
                    // and the photo list, never the cursor.
                    mHandler.sendEmptyMessage(SCAN_OK);
                    mCursor.close();
                }
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        PhotoBean photo = (PhotoBean) parent.getItemAtPosition(position);
        handleSelection(photo, v);
    }

    /**
     * Toggles selection of the tapped photo: a selected path is removed and its check mark hidden;
     * otherwise the path is added unless the limit is reached, in which case a toast is shown and
     * the count text is not updated. With one photo selected and MAX_PHOTO_NUM at 1, tapping any
     * other photo is refused.
     */
    private void handleSelection(PhotoBean photo, View v) {
        if (mSelectedPhotos.containsKey(photo.getFilepath())) {
            mSelectedPhotos.remove(photo.getFilepath());
            v.findViewById(R.id.photo_check_mark).setVisibility(View.GONE);
        } else {
            if (mSelectedPhotos.size() == MAX_PHOTO_NUM) {
                Toast.makeText(this, getString(R.string.arrive_max_photo_num), Toast.LENGTH_SHORT).show();
                return;
            }
            mSelectedPhotos.put(photo.getFilepath(), photo.getFilepath());
            v.findViewById(R.id.photo_check_mark).setVisibility(View.VISIBLE);
        }
        selectedNum.setText("已选择" + mSelectedPhotos.size() + "张");
    }
}
