/*
 * Covers the child's photo album grid: it loads newest first, pages to the end, opens a picture
 * full screen, and uploads a gallery pick after a confirm dialog. openPhotos walks from the main
 * screen through the baby menu to the album. It stores the activity, its pull-to-refresh wrapper
 * and its inner grid in fields that pictureAt and the tests share, so it must run first in every
 * test.
 */
package com.garlario.parent.ui.mybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.bean.PhotoBean;
import com.garlario.parent.ui.FullscreenNetworkImageActivity;
import com.garlario.parent.ui.MainActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class BabyPhotoActivityTest extends AppTestSupport {

	private BabyPhotoActivity photos;
	private PullToRefreshGridView pull;
	private GridView grid;

	private void openPhotos(int count) throws Exception {
		chooseChild(11);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyBabyActivity myBaby = tapOpens(main, R.id.main_mybaby, MyBabyActivity.class);
		photos = tapOpens(myBaby, R.id.baby_photo, BabyPhotoActivity.class);
		pull = (PullToRefreshGridView) photos.findViewById(R.id.gv_baby_photo);
		grid = pull.getRefreshableView();
		// The count is a parameter because the grid fills asynchronously; waiting for the exact
		// number keeps the later reads by position from racing the load.
		waitFor(() -> grid.getAdapter().getCount() == count);
	}

	private String pictureAt(int i) {
		ListAdapter cells = grid.getAdapter();
		return ((NetworkImageView) cells.getView(i, null, grid).findViewById(R.id.item_baby_photo)).getImageURL();
	}

	@Test
	public void theChildsPhotosShowNewestFirstToTheEndAndOneOpensFullScreen() throws Exception {
		openPhotos(3);
		assertEquals(server.url() + "files/photo1.png", pictureAt(0));
		// The third cell reports a null image URL, so a photo without a picture still takes a
		// place in the grid.
		assertNull(pictureAt(2));

		// Switching to PULL_FROM_END before calling onRefresh makes the call ask for the next
		// page, which is empty here and so yields the no-more-pictures toast.
		pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		photos.onRefresh(pull);
		waitForToast("没有更多图片了！");

		// The grid needs a measure and layout pass to create its child views; without it
		// getChildAt(1) would have no view to click.
		grid.measure(0, 0);
		grid.layout(0, 0, 1000, 2000);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		FullscreenNetworkImageActivity viewer = Robolectric.buildActivity(FullscreenNetworkImageActivity.class, nextStarted(photos)).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.fullscreen_image_view_pager);
		// With the second of three pictures current, the pager keeps one neighbour on each side,
		// which gives three child pages.
		waitFor(() -> pager.getChildCount() == 3);
		assertEquals(1, pager.getCurrentItem());
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
		assertEquals("手工课", ((TextView) page.findViewById(R.id.photo_des)).getText().toString());
		assertEquals("2024-05-08", ((TextView) page.findViewById(R.id.photo_date)).getText().toString());
	}

	@Test
	public void aPickedPhotoIsUploadedOnlyWhenConfirmedAndThenShows() throws Exception {
		openPhotos(3);
		Uri picked = Uri.fromFile(picture("picked.jpg", 40, 30));
		photos.findViewById(R.id.btn_upload_photo).performClick();
		// Option 1 of the picture-source chooser is the gallery; the returned record is the
		// started-for-result intent that the activity is waiting on.
		ShadowActivity.IntentForResult gallery = choosePictureSource(photos, 1);
		assertEquals(5, gallery.requestCode);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());

		// The same picked Uri is delivered twice: the first dialog is declined and the second
		// confirmed, so exactly one upload must reach the server.
		shadowOf(photos).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		answerUpload(AlertDialog.BUTTON_NEGATIVE);

		shadowOf(photos).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		answerUpload(AlertDialog.BUTTON_POSITIVE);
		// One upload brings the table to 15 rows, so the new footstep is the last one, at index
		// 14.
		waitFor(() -> server.table("footsteps").size() == 15);
		JsonObject added = server.table("footsteps").get(14).getAsJsonObject();
		assertEquals(11, added.get("ChildId").getAsInt());
		assertEquals(1, added.get("FootstepTypeId").getAsInt());
		assertEquals(5, added.get("PictureTakerId").getAsInt());
		String url = added.get("Picture").getAsString();
		byte[] stored = server.file(url.substring(url.lastIndexOf('/') + 1));
		// The stored bytes start with 0xFF 0xD8, the JPEG start-of-image marker, so the picked
		// file reaches the server as a JPEG.
		assertEquals((byte) 0xFF, stored[0]);
		assertEquals((byte) 0xD8, stored[1]);
		waitFor(() -> grid.getAdapter().getCount() == 4 && url.equals(pictureAt(0)));
		assertEquals("取消 sent nothing", 15, server.table("footsteps").size());

		grid.measure(0, 0);
		grid.layout(0, 0, 1000, 2000);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent viewer = nextStarted(photos);
		List<PhotoBean> shown = (List<PhotoBean>) viewer.getSerializableExtra("photo");
		assertEquals(url, shown.get(viewer.getIntExtra("position", -1)).getUrl());
	}

	@Test
	public void aGalleryReturnWithoutAPictureSaysSo() throws Exception {
		openPhotos(3);
		photos.findViewById(R.id.btn_upload_photo).performClick();
		ShadowActivity.IntentForResult gallery = choosePictureSource(photos, 1);
		shadowOf(photos).receiveResult(gallery.intent, Activity.RESULT_OK, null);
		waitForToast("添加照片失败");
	}
}
