/*
 * Shows a list of pictures as swipeable full-screen pages. onCreate reads the PhotoBean list from
 * the intent and gives the pager an adapter whose getItem wraps one bean in a PhotoFragment. Once
 * a fragment's view exists, the fragment reads its bean back from its arguments and fills the page
 * through showPhoto. The list is read once, so its size is the page count for the activity's whole
 * life.
 */
package com.garlario.parent.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.bean.PhotoBean;
import com.garlario.parent.widget.CustomNetworkImageView;

import java.util.List;

/**
 * Full-screen pager over the pictures passed under EXTRA_PHOTO (a list of PhotoBean), opened on
 * EXTRA_POSITION (0 when absent). Each page shows a picture with its description and date, built
 * by showPhoto, which the footstep slider (ui.mybaby.FullscreenNetworkImageSliderActivity) shares.
 */
public class FullscreenNetworkImageActivity extends BaseFragmentActivity {

	/**
	 * Key of the Serializable list that callers put in the intent; PhotoFragment reuses it as the
	 * key of its single bean in the arguments.
	 */
	public static final String EXTRA_PHOTO = "photo";

	/**
	 * Index of the first page shown; ViewPager clamps an index past either end to the nearest
	 * page.
	 */
	public static final String EXTRA_POSITION = "position";

	private ViewPager mViewPager;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fullscreen_image_slider);
		customActionBar("照片");
		// The extra must be present: without it photos is null and the adapter's getCount fails as
		// soon as the pager asks for it.
		final List<PhotoBean> photos = (List<PhotoBean>) getIntent().getSerializableExtra(EXTRA_PHOTO);
		// mViewPager must already have been set by initViews at this point.
		mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return PhotoFragment.newInstance(photos.get(position));
			}

			@Override
			public int getCount() {
				return photos.size();
			}
		});
		// Called after setAdapter, because a ViewPager with no adapter has no page to move to and
		// ignores the call.
		mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
	}

	@Override
	protected void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.fullscreen_image_view_pager);
	}

	/**
	 * Fills a page inflated from fullscreen_image: the picture, then the description and the date,
	 * each hidden when null (an empty text keeps its line). Offline, a toast warns first, and the
	 * picture is still requested. Returns the picture view.
	 */
	public static CustomNetworkImageView showPhoto(View page, String url, String description, String date) {
		CustomNetworkImageView image = (CustomNetworkImageView) page.findViewById(R.id.full_screen_network_image);
		TextView photoDesc = (TextView) page.findViewById(R.id.photo_des);
		TextView photoDate = (TextView) page.findViewById(R.id.photo_date);
		if (!AppContext.getInstance().isNetworkConnected()) {
			Toast.makeText(page.getContext(), "当前网络不可用，请检查网络设置", Toast.LENGTH_LONG).show();
		}
		image.setImageUrl(url, AppContext.getInstance().getDiskCacheImageLoader());
		// Each page is freshly inflated, so hiding a line never has to be undone for another
		// picture.
		if (description == null) {
			photoDesc.setVisibility(View.GONE);
		} else {
			photoDesc.setText(description);
		}
		if (date == null) {
			photoDate.setVisibility(View.GONE);
		} else {
			photoDate.setText(date);
		}
		return image;
	}

	/**
	 * One page; its PhotoBean travels in the arguments, so the pager can rebuild the page.
	 */
	public static class PhotoFragment extends Fragment {

		static PhotoFragment newInstance(PhotoBean photo) {
			PhotoFragment fragment = new PhotoFragment();
			Bundle args = new Bundle();
			args.putSerializable(EXTRA_PHOTO, photo);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fullscreen_image, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			PhotoBean photo = (PhotoBean) getArguments().getSerializable(EXTRA_PHOTO);
			// Runs on every view creation, so a page rebuilt after being swiped out calls
			// showPhoto again and repeats the offline toast.
			showPhoto(view, photo.getUrl(), photo.getDescription(), photo.getDate());
		}
	}
}
