/*
 * Pages through a gallery of images sent as a serializable extra. It shares its position with
 * MainActivity through the static MainActivity.currentPosition. The pager opens at that position
 * and writes every page change back to it. On first launch the enter transition is postponed, and
 * a callback maps the shared element to the image view inside the current page's fragment. Without
 * extras the activity logs and finishes.
 */
package cz.syrerio.app.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;

import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Image;
import cz.syrerio.app.view.activity.base.ThemedImageActivity;
import cz.syrerio.app.view.adapter.ImagePagerAdapter;
import cz.syrerio.app.view.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ImagePagerActivity extends ThemedImageActivity {
	public final static String EXTRA_IMAGES = "images";
	public final static int ACTIVITY_REQUEST_CODE = 1;

	/**
	 * Up to 10 pages on each side of the current one stay attached instead of being destroyed.
	 */
	public static final int OFF_SCREEN_PAGE_LIMIT = 10;

	private ArrayList<Image> mImages;

	private ViewPagerFixed mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		initToolbar();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mTheme = (Theme) extras.getSerializable("theme");
			setActivityTheme(mTheme);
			// Unchecked cast of the serialized list; a missing extra leaves the pager and
			// transitions unset, while the theme is still applied.
			mImages = (ArrayList<Image>) extras.getSerializable(EXTRA_IMAGES);
			if (mImages != null) {
				setupViewPager();
				setSharedElementTransitions(savedInstanceState);
			}
		} else {
			Timber.e("Null data in Intent");
			finish();
		}
	}

	@Override
	public View getContent() {
		return findViewById(R.id.image_pager);
	}

	@Override
	public void shareImageImpl() {
		// Guards against a position past the list's end. The path is the files directory plus the
		// image content, so content a.jpg gives internal:<filesDir>/a.jpg.
		if (mImages.size() > MainActivity.currentPosition) {
			shareImage(ImageDetailActivity.IMAGE_INTERNAL_TYPE + getFilesDir() + "/" + mImages.get(MainActivity.currentPosition).getContent());
		}
	}

	private void setupViewPager() {
		mViewPager = findViewById(R.id.image_pager);
		mViewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), mImages));
		mViewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);
		// Called after setAdapter so the position has a page to select.
		mViewPager.setCurrentItem(MainActivity.currentPosition);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Writing the static value back lets the shared-element mapping and MainActivity
				// find the page last viewed.
				MainActivity.currentPosition = position;
			}
		});
	}

	private void setSharedElementTransitions(Bundle savedInstanceState) {
		makeEnterTransition();
		prepareSharedElementTransition();

		// Only postpone on the initial Activity start.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && savedInstanceState == null) {
			// Once postponed, the enter transition does not run until
			// startPostponedEnterTransition is called; a recreated activity is not postponed.
			postponeEnterTransition();
		}
	}

	private void prepareSharedElementTransition() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The transition resource is used only on Lollipop and later, but the callback below
			// is registered on all versions.
			Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.image_shared_element_transition);
			getWindow().setSharedElementEnterTransition(transition);
		}

		// Maps the shared element to the image view of the fragment at the current position.
		setEnterSharedElementCallback(new SharedElementCallback() {
			@Override
			public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
				// Get the adapter and instantiate the fragment for the current position
				PagerAdapter adapter = mViewPager.getAdapter();
				if (adapter == null) {
					return;
				}
				// A fragment pager adapter's instantiateItem hands back the fragment already held
				// for that position. If its view does not exist yet, nothing is mapped.
				Fragment currentFragment = (Fragment) adapter.instantiateItem(mViewPager, MainActivity.currentPosition);
				View view = currentFragment.getView();
				if (view == null) {
					return;
				}

				// Map the first shared element name to the child ImageView.
				sharedElements.put(names.get(0), view.findViewById(R.id.image));
			}
		});
	}

	// Sets a fade enter transition that excludes the status and navigation bars
	// so they do not take part in the transition.
	public void makeEnterTransition() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Transition transition = new Fade();
			transition.excludeTarget(android.R.id.navigationBarBackground, true);
			transition.excludeTarget(android.R.id.statusBarBackground, true);
			getWindow().setEnterTransition(transition);
		}
	}
}
