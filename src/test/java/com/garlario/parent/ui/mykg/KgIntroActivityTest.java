/*
 * Checks the kindergarten introduction screen, opened through the kindergarten menu with the
 * intent its tap starts, so that the same intent can serve a second open. The first open shows the
 * server's description and images. The second shows the kept copy at once, then closes once the
 * server no longer lists the kindergarten.
 */
package com.garlario.parent.ui.mykg;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garlario.parent.AppTestSupport;
import com.garlario.parent.R;
import com.garlario.parent.ui.FullscreenNetworkImageActivity;
import com.garlario.parent.ui.MainActivity;
import com.garlario.parent.widget.ImagesView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KgIntroActivityTest extends AppTestSupport {

	@Test
	public void introductionShowsAndIsKeptForTheNextOpen() throws Exception {
		chooseChild(11);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyKgActivity myKg = tapOpens(main, R.id.main_mykg, MyKgActivity.class);
		myKg.findViewById(R.id.kg_intro).performClick();
		Intent open = nextStarted(myKg);
		KgIntroActivity intro = Robolectric.buildActivity(KgIntroActivity.class, open).setup().get();

		String seeded = server.table("kindergartens").get(0).getAsJsonObject().get("Description").getAsString();
		TextView text = (TextView) intro.findViewById(R.id.txt_kg_intro);
		waitFor(() -> seeded.equals(text.getText().toString()));
		ImagesView images = (ImagesView) intro.findViewById(R.id.kg_image);
		// Two images are expected; the second shows kg2.png, and clicking it opens the viewer at
		// position 1.
		assertEquals(2, images.getChildCount());
		assertEquals(server.url() + "files/kg2.png", ((NetworkImageView) images.getChildAt(1)).getImageURL());
		images.getChildAt(1).performClick();
		Intent viewer = nextStarted(intro);
		assertEquals(FullscreenNetworkImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("position", 0));

		// Next open: the kept description shows before the backend answers; when the backend
		// no longer knows the kindergarten, the screen closes.
		server.table("kindergartens").remove(0);
		KgIntroActivity again = Robolectric.buildActivity(KgIntroActivity.class, open).setup().get();
		// This is read right after setup, with no wait, so the text must come from what the first
		// open kept rather than from the server.
		assertEquals(seeded, ((TextView) again.findViewById(R.id.txt_kg_intro)).getText().toString());
		waitFor(again::isFinishing);
	}
}
