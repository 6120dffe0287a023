/*
 * Covers changing the child's picture. The first test taps the avatar on MainActivity and answers
 * the upload dialog's gallery choice with a 40 by 30 JPEG. It releases the picture and checks that
 * the server stored a new JPEG URL for child 11. It then checks that the main avatar and the child
 * chooser show that URL. The second test releases with no picture chosen and expects a toast, with
 * the stored picture unchanged.
 */
package com.garlario.parent.ui.mybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.ui.MainActivity;
import com.garlario.parent.ui.user.ChoiceStudentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

public class BDChangePictrueTest extends AppTestSupport {

	@Test
	public void aPickedPictureBecomesTheChildsPictureAtHomeAndInTheChooser() throws Exception {
		chooseChild(11);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_avatar).performClick();
		// The avatar tap starts BDChangePictrue for a result, and that request is answered to
		// MainActivity further down.
		ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(BDChangePictrue.class.getName(), open.intent.getComponent().getClassName());
		BDChangePictrue change = Robolectric.buildActivity(BDChangePictrue.class, open.intent).setup().get();
		NetworkImageView img = (NetworkImageView) change.findViewById(R.id.img);
		// Image replies come in batches after 100 ms.
		waitFor(() -> img.getDrawable() != null, Duration.ofMillis(100));

		img.performClick();
		ShadowActivity.IntentForResult gallery = choosePictureSource(change, 1);
		// The gallery answer is RESULT_OK with a file URI for a 40 by 30 JPEG written in the
		// cache.
		shadowOf(change).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("new.jpg", 40, 30))));
		// The preview has switched to the picked picture once its drawable is 40 px wide.
		waitFor(() -> img.getDrawable().getIntrinsicWidth() == 40);
		change.findViewById(R.id.btn_release).performClick();
		waitFor(change::isFinishing);
		// The screen finishes with result code 1 after the upload.
		assertEquals(1, shadowOf(change).getResultCode());
		String url = server.table("children").get(0).getAsJsonObject().get("Picture").getAsString();
		assertNotEquals(server.url() + "files/kid11.png", url);
		assertTrue(url.endsWith(".jpg"));
		// JPEG data starts with the byte 0xFF, and the uploaded file is looked up under the last
		// segment of its URL.
		assertEquals((byte) 0xFF, server.file(url.substring(url.lastIndexOf('/') + 1))[0]);

		// The change screen's result code and intent are passed back to MainActivity, as the
		// system would.
		shadowOf(main).receiveResult(open.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals(url, ((NetworkImageView) main.findViewById(R.id.main_avatar)).getImageURL());

		ChoiceStudentActivity chooser = Robolectric.buildActivity(ChoiceStudentActivity.class).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.choice_student);
		// The chooser lists two children, and child 11 is the first cell.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.measure(0, 0);
		// A GridView creates cells only on layout, so getChildAt needs this measure and layout.
		grid.layout(0, 0, 1000, 1000);
		assertEquals(url, ((NetworkImageView) grid.getChildAt(0).findViewById(R.id.children_avatar)).getImageURL());
	}

	@Test
	public void releasingWithNothingPickedAsksForAPicture() throws Exception {
		chooseChild(11);
		BDChangePictrue change = Robolectric.buildActivity(BDChangePictrue.class).setup().get();
		change.findViewById(R.id.btn_release).performClick();
		waitForToast("请选择照片");
		// The stored picture is still the seeded kid11.png.
		assertEquals(server.url() + "files/kid11.png", server.table("children").get(0).getAsJsonObject().get("Picture").getAsString());
	}
}
