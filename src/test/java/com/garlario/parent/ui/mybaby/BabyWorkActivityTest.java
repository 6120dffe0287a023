/*
 * Checks the child's works grid, which uses the album's grid layout and upload flow but stores
 * footsteps of type 2. The test pages through the works and uploads a camera picture. It then
 * opens the photo album to confirm that the new work stays out of it and that the stored works
 * remain.
 */
package com.garlario.parent.ui.mybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.bean.FootStepBean;
import com.garlario.parent.ui.MainActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

public class BabyWorkActivityTest extends AppTestSupport {

	/**
	 * The works screen and the album screen use the same pull-to-refresh grid id, so one helper
	 * reads either of them.
	 */
	private static GridView grid(Activity screen) {
		return ((PullToRefreshGridView) screen.findViewById(R.id.gv_baby_photo)).getRefreshableView();
	}

	private static String pictureAt(GridView grid, int i) {
		return ((NetworkImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_baby_photo)).getImageURL();
	}

	@Test
	public void worksPageByNineAndATakenPictureBecomesAWorkButNoPhoto() throws Exception {
		chooseChild(11);
		MyBabyActivity myBaby = tapOpens(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.main_mybaby, MyBabyActivity.class);
		BabyWorkActivity works = tapOpens(myBaby, R.id.baby_works, BabyWorkActivity.class);
		PullToRefreshGridView pull = (PullToRefreshGridView) works.findViewById(R.id.gv_baby_photo);
		GridView grid = grid(works);
		// The first page holds nine works; one pull from the end brings the tenth, and the next
		// pull finds nothing more.
		waitFor(() -> grid.getAdapter().getCount() == 9);
		pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		works.onRefresh(pull);
		waitFor(() -> grid.getAdapter().getCount() == 10);
		works.onRefresh(pull);
		waitForToast("没有更多图片了！");

		works.findViewById(R.id.btn_upload_photo).performClick();
		// Option 0 of the chooser is the camera; its intent must name an output Uri whose last
		// segment is the name of the holder's capture file.
		ShadowActivity.IntentForResult camera = choosePictureSource(works, 0);
		assertEquals(2, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera app writes its picture into the file behind the Uri it was handed.
		File shot = works.getImageCaptureHolder().getCapturedImageFile();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(shot.getName(), output.getLastPathSegment());
		Files.copy(picture("shot.jpg", 40, 30).toPath(), shot.toPath());
		// The camera result carries no data intent, so the activity can find the picture only
		// through the capture file.
		shadowOf(works).receiveResult(camera.intent, Activity.RESULT_OK, null);
		answerUpload(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> server.table("footsteps").size() == 15);
		JsonObject added = server.table("footsteps").get(14).getAsJsonObject();
		assertEquals(11, added.get("ChildId").getAsInt());
		assertEquals(2, added.get("FootstepTypeId").getAsInt());
		String url = added.get("Picture").getAsString();
		// After the upload the grid reloads its first page: it still has nine cells, now with the
		// new work first.
		waitFor(() -> grid.getAdapter().getCount() == 9 && url.equals(pictureAt(grid, 0)));

		BabyPhotoActivity photos = Robolectric.buildActivity(BabyPhotoActivity.class).setup().get();
		GridView photoGrid = grid(photos);
		waitFor(() -> photoGrid.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			assertNotEquals(url, pictureAt(photoGrid, i));
		}
		// The album's refresh keeps the works.
		assertEquals(9, photos.getContentResolver().query(FootStepBean.FootStep.CONTENT_URI, null, "footstep_typeid = ?", new String[]{"2"}, null).getCount());
	}
}
