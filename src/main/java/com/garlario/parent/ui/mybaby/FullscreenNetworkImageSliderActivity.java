/*
 * Shows footsteps full screen in a ViewPager, one fragment per page. onCreate reads a single
 * FootStepBean from the intent and wraps it in a PhotosAdapter, so the pager has exactly one page.
 * The requested position extra is applied with setCurrentItem. Each page is a
 * FullscreenImageFragment that keeps its bean in its arguments and fills its view through
 * FullscreenNetworkImageActivity.showPhoto. initViews must bind mViewPager before onCreate sets
 * the adapter.
 */
package com.garlario.parent.ui.mybaby;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.garlario.parent.R;
import com.garlario.parent.bean.FootStepBean;
import com.garlario.parent.ui.BaseFragmentActivity;
import com.garlario.parent.ui.FullscreenNetworkImageActivity;
import com.garlario.parent.widget.CustomNetworkImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FullscreenNetworkImageSliderActivity extends BaseFragmentActivity {
    private PhotosAdapter<FootStepBean> mPhotos;

    public static final String EXTRA_FOOT_STEP = "footStep";

    public static final String EXTRA_POSITION = "position";

    private ViewPager mViewPager;

    private FragmentStatePagerAdapter fullscreenImagePagerAdapter;

    /**
     * Tracks the fragment the pager currently reports as primary, updated in setPrimaryItem.
     */
    private FullscreenImageFragment mCurrentFragment;

    /**
     * Starts as the intent position. getItem also writes it, so after paging it holds the position
     * of the most recently created page, not necessarily the one on screen.
     */
    int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.fullscreen_image_slider);
        super.customActionBar("照片");
        final List<FootStepBean> photos=new ArrayList<FootStepBean>();
        // The list holds just this one bean, so getCount is 1 and only position 0 exists.
        FootStepBean footStepBean=(FootStepBean)getIntent().getSerializableExtra(EXTRA_FOOT_STEP);
        photos.add(footStepBean);
        mPhotos=new PhotosAdapter<FootStepBean>(){

            @Override
            public FootStepBean getPhotoAt(int position) {
                return photos.get(position);
            }

            @Override
            public FootStepBean removePhotoAt(int position) {
                return photos.remove(position);
            }

            @Override
            public int getCount() {
                return photos.size();
            }
        };

        // Defaults to 0; ViewPager clamps setCurrentItem to the valid range, so with one page any
        // value lands on page 0.
        mPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);

        fullscreenImagePagerAdapter = new FragmentStatePagerAdapter(
                getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                FullscreenNetworkImageSliderActivity.this.mPosition = position;
                FootStepBean footStepBean = mPhotos.getPhotoAt(position);
                return new FullscreenImageFragment(null,footStepBean);
            }

            @Override
            public int getCount() {
                return mPhotos.getCount();
            }

            @Override
            public int getItemPosition(Object object) {
                // Reports every page as changed, so a data-set change rebuilds all fragments
                // instead of reusing them by position.
                return POSITION_NONE;
            }

            @Override
            public void setPrimaryItem(final ViewGroup container,
                                       final int position, final Object object) {
                super.setPrimaryItem(container, position, object);
                if (object instanceof FullscreenImageFragment) {
                    mCurrentFragment = (FullscreenImageFragment) object;
                }
            }
        };

        mViewPager.setAdapter(fullscreenImagePagerAdapter);
        mViewPager.setCurrentItem(mPosition);
    }

    @Override
    protected void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.fullscreen_image_view_pager);
    }


    /**
     * Public, static and with a no-argument constructor so the state pager adapter can recreate
     * it. The bean then comes back through the arguments read in onCreate.
     */
    public static class FullscreenImageFragment extends Fragment {
        private CustomNetworkImageView fullscreenImageView;

        public CustomNetworkImageView getFullscreenImageView() {
            return fullscreenImageView;
        }

        private FootStepBean mfootStepBean;

        /** Used when the system restores the fragment from its arguments. */
        public FullscreenImageFragment() {
        }

        /**
         * Only the footstep is stored, in the fragment's arguments, so a restored fragment has it.
         */
        @SuppressLint("ValidFragment")
        FullscreenImageFragment(Long photoId,FootStepBean footStepBean) {
            Bundle args = new Bundle();
            args.putSerializable(EXTRA_FOOT_STEP, footStepBean);
            setArguments(args);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The bean is read from the arguments rather than a field, so it is present after the
            // fragment is restored as well.
            mfootStepBean = (FootStepBean) getArguments().getSerializable(EXTRA_FOOT_STEP);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflated with no parent, so the layout's root parameters are not applied; the pager
            // attaches the returned view itself.
            return inflater.inflate(R.layout.fullscreen_image, null);

        }

        @Override
        public void onViewCreated(final View view, final Bundle savedInstanceState) {

            super.onViewCreated(view, savedInstanceState);
            // The page is filled as the viewer's pages are: picture, description and date.
            fullscreenImageView = FullscreenNetworkImageActivity.showPhoto(view,
                    mfootStepBean.getPicture(), mfootStepBean.getDescription(), mfootStepBean.getDateTime());
        }
    }

    /**
     * The type parameter T is not tied to the bean class, so any type can be bound to it.
     */
    interface PhotosAdapter<T> {


        /**
         * Positions run from 0 to getCount() minus one.
         */
        T getPhotoAt(int position);

        T removePhotoAt(int position);

        int getCount();
    }
}
