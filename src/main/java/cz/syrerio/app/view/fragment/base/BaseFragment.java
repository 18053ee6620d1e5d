/*
 * Base for the app's content fragments: a subclass supplies its content layout id, and the
 * arguments carry a Section and Theme that onCreate reads back. onViewCreated finds the header,
 * app bar and ad views, sets the header scroll flags, stops the app bar from being dragged, and
 * places an ad. The ad is taken from the section, falling back to the theme, and is loaded from an
 * image file in the app's files directory. Once the image is measured, the content padding grows
 * by its height; closing the ad animates that padding back to the values saved then and records
 * the ad as closed. Helpers open links in custom tabs, show one tagged dialog at a time and hide
 * the soft keyboard.
 */
package cz.syrerio.app.view.fragment.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Advertisement;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.utils.CustomTabs;
import cz.syrerio.app.utils.URLUtils;
import cz.syrerio.app.utils.ad.AdChecker;
import cz.syrerio.app.view.dialog.SyrerioDialogFragment;

import es.dmoral.toasty.Toasty;

import timber.log.Timber;

/**
 * Represents base of all main app fragments
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Bundle keys written by getArguments and read back in onCreate, so both sides must use the
	 * same constants.
	 */
	private static final String ARG_SECTION = "section";
	private static final String ARG_THEME = "theme";
	/**
	 * Identifier for a fragment dialog
	 */
	private static final String FRAGMENT_DIALOG_TAG = "fragment_dialog";
	/**
	 * Stays null when the fragment has no arguments bundle.
	 */
	private Section mSection;
	private Theme mTheme;
	/**
	 * content view
	 */
	private View mContent;
	/**
	 * Header appbar
	 */
	private AppBarLayout mHeaderAppBarLayout;
	/**
	 * Header view
	 */
	private ViewGroup mHeader;
	/**
	 * Container for advertisement
	 */
	private FrameLayout mAdContainer;
	/**
	 * Container for image advertisement with link
	 */
	private LinearLayout mAdImageBox;
	/**
	 * Image view for advertisement
	 */
	private ImageView mAdImage;
	/**
	 * Close for advertisement
	 */
	private FloatingActionButton mAdClose;
	/**
	 * Store originally set padding on content
	 */
	private int mOriginalContentPaddingTop;
	/**
	 * Saved by the ad image pre-draw listener before the ad height is applied; hideAd animates the
	 * padding back to these values.
	 */
	private int mOriginalContentPaddingBottom;

	/**
	 * Store original height of a content
	 */
	private int mOriginalContentHeight;


	/**
	 * Sets arguments to fragments
	 *
	 * @param fragment source of fragment, where are arguments setup
	 * @param section  section
	 * @param theme    theme of the application
	 * @return fragment with setup arguments
	 */
	protected static Fragment initFragment(Fragment fragment, Section section, Theme theme) {
		Bundle bundle = getArguments(section, theme);

		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Both values go in through putSerializable and are cast back to Section and Theme in
	 * onCreate.
	 */
	protected static Bundle getArguments(Section section, Theme theme) {
		Bundle bundle = new Bundle();

		bundle.putSerializable(ARG_SECTION, section);
		bundle.putSerializable(ARG_THEME, theme);

		return bundle;
	}

	/**
	 * @return resource id of a content view
	 */
	protected abstract int getContentResId();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are only present when the fragment was built through initFragment or given
		// this bundle; otherwise section and theme stay null.
		if (getArguments() != null) {
			mSection = (Section) getArguments().getSerializable(ARG_SECTION);
			mTheme = (Theme) getArguments().getSerializable(ARG_THEME);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// All header and ad setup below depends on the subclass's content view; if that id is not
		// found in the layout, this whole block is skipped.
		mContent = view.findViewById(getContentResId());

		if (mContent != null) {
			// fade in the view
			mContent.animate().setDuration(300).alpha(1);

			mHeaderAppBarLayout = view.findViewById(R.id.page_header_appbar);
			mHeader = view.findViewById(R.id.page_header);
			mAdContainer = view.findViewById(R.id.ad_container);
			mAdImageBox = view.findViewById(R.id.ad_image_box);
			mAdImage = view.findViewById(R.id.ad_image);
			mAdClose = view.findViewById(R.id.ad_close);

			// Order matters: both header calls need the views found above, and setAdToView runs
			// last because a top ad overrides the scroll flags set here.
			setAppBarLayoutScrollFlags();
			setAppBarLayoutBehavior();
			setAdToView();
		}
	}

	protected Section getSection() {
		return mSection;
	}

	protected Theme getTheme() {
		return mTheme;
	}

	protected View getContent() {
		return mContent;
	}

	protected void setHeader(View view) {
		// The title defaults to the section's name.
		setHeader(view, getSection().getName());
	}

	protected void setHeader(View view, String title) {
		ViewGroup header = view.findViewById(R.id.page_header);
		TextView pageTitle = view.findViewById(R.id.page_title);

		// The header is hidden only when a section exists and its flag is off; with no section,
		// the header is shown in the theme colors.
		if (getSection() != null && !getSection().getShowHeader()) {
			// section asks for no header
			header.setVisibility(View.GONE);
		} else {
			header.setVisibility(View.VISIBLE);
			header.setBackgroundColor(ColorUtils.parseColor(getTheme().getHeaderColor()));
			pageTitle.setTextColor(ColorUtils.parseColor(getTheme().getHeaderTextColor()));
			pageTitle.setText(title);
		}
	}

	/**
	 * Null or empty links are ignored; otherwise URLUtils normalises the link, and a null result
	 * only shows an error toast.
	 */
	protected void openLink(String link) {
		if (link != null && !link.equals("")) {
			String validUrl = URLUtils.getValidUrl(link);
			if (validUrl != null) {
				// With a context, the URL opens in a custom tab tinted with the theme header
				// color; without one, a plain ACTION_VIEW intent is started instead.
				if (getContext() != null) {
					CustomTabs.openUrl(getContext(), validUrl, ColorUtils.parseColor(mTheme.getHeaderColor()));
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(validUrl));
					startActivity(i);
				}
			} else {
				if (getContext() != null) {
					Toasty.info(getContext(), getString(R.string.open_url_error), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Shows alert dialog
	 *
	 * @param title   String resource of title
	 * @param message String resource of a message
	 */
	protected void showAlertDialog(@StringRes int title, @StringRes int message) {
		try {
			FragmentManager fragmentManager = getChildFragmentManager();

			// A zero resource id becomes an empty string instead of a resource lookup.
			SyrerioDialogFragment newFragment = SyrerioDialogFragment.newInstance(title != 0 ? getString(title) : "", message != 0 ? getString(message) : "");

			// The tag check allows at most one dialog in this fragment's child manager; a call
			// made while one is showing is dropped without notice.
			if (fragmentManager.findFragmentByTag(FRAGMENT_DIALOG_TAG) == null) {
				newFragment.show(fragmentManager, FRAGMENT_DIALOG_TAG);
			}
		} catch (Exception e) {
			// Any exception from building or showing the dialog is only logged, never rethrown.
			Timber.e(e);
		}
	}

	/**
	 * Shows alert dialog
	 *
	 * @param errorMessage text of a message
	 */
	protected void showAlertDialog(String errorMessage) {
		try {
			FragmentManager fragmentManager = getChildFragmentManager();

			// Same one-dialog rule as the resource version, with an empty title.
			SyrerioDialogFragment newFragment = SyrerioDialogFragment.newInstance("", errorMessage);

			if (fragmentManager.findFragmentByTag(FRAGMENT_DIALOG_TAG) == null) {
				newFragment.show(fragmentManager, FRAGMENT_DIALOG_TAG);
			}
		} catch (Exception e) {
			Timber.e(e);
		}
	}

	/**
	 * Hide the soft keyboard in an Activity
	 */
	protected void hideKeyboard(Activity activity) {
		if (activity != null) {
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			View currentFocusedView = activity.getCurrentFocus();
			// hideSoftInputFromWindow needs a window token; with nothing focused, a new unattached
			// view is used in place of the focused one.
			if (currentFocusedView == null) {
				currentFocusedView = new View(activity);
			}
			if (inputManager != null) {
				inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
			}
		}
	}

	private void setAdToView() {
		Advertisement advertisement = getAdvertisement();
		if (advertisement != null) {
			// The ad is set up only if AdChecker has no record of it being closed and the layout
			// has an ad image view.
			if (!AdChecker.getInstance().adWasClosed(advertisement) && mAdImage != null && getContext() != null) {
				FrameLayout.LayoutParams adContainerParams = (FrameLayout.LayoutParams) mAdContainer.getLayoutParams();
				FrameLayout.LayoutParams adCloseParams = (FrameLayout.LayoutParams) mAdClose.getLayoutParams();
				if (!getTheme().getShowAdClose()) {
					mAdClose.hide();
				}
				// The position string chooses the layout. "bottom" pins the container to the
				// bottom, puts the close button at its top end and pads above the image. "top"
				// mirrors this. Any other value hides the container.
				if (advertisement.getPosition().equals("bottom")) {
					adContainerParams.gravity = Gravity.BOTTOM;
					adCloseParams.gravity = Gravity.TOP | Gravity.END;
					mAdContainer.setPadding(0, getResources().getDimensionPixelSize(R.dimen.ad_container_padding_top_bottom), 0, 0);
				} else if (advertisement.getPosition().equals("top")) {
					adContainerParams.gravity = Gravity.TOP;
					adCloseParams.gravity = Gravity.BOTTOM | Gravity.END;
					mAdContainer.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.ad_container_padding_top_bottom));
					// disable collapsing header layout
					AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mHeader.getLayoutParams();
					// hideAd puts the theme's scroll flags back through
					// setAppBarLayoutScrollFlags.
					params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
					mHeader.setLayoutParams(params);
					// calculate header height, when header is already drawn
					mHeader.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							// The listener removes itself, so it runs once. It sets the
							// container's top padding to the header's measured height, so a top ad
							// starts below the header; for example, a 56 px header pushes the ad
							// 56 px down.
							mHeader.getViewTreeObserver().removeOnPreDrawListener(this);
							mAdContainer.setPadding(mAdContainer.getPaddingLeft(), mHeader.getMeasuredHeight(), mAdContainer.getPaddingRight(), mAdContainer.getPaddingBottom());
							return true;
						}
					});
				} else {
					mAdContainer.setVisibility(View.GONE);
				}
				mAdContainer.setLayoutParams(adContainerParams);
				mAdClose.setLayoutParams(adCloseParams);

				// The path is the files directory, a slash, then the image name; if createFromPath
				// cannot decode the file it returns null and the image stays empty.
				Drawable imageDrawable = Drawable.createFromPath(getContext().getFilesDir() + "/" + advertisement.getImage());
				mAdImage.setImageDrawable(imageDrawable);
				// calculate the ad image height, it means, when the image is already set as a drawable
				mAdImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Runs once, after the image is measured. It saves the current content
						// padding as the original, then replaces the edge next to the ad with the
						// image height; for example, a 200 px image at the bottom sets the
						// content's bottom padding to 200.
						mAdImage.getViewTreeObserver().removeOnPreDrawListener(this);
						int paddingTop = mContent.getPaddingTop();
						int paddingBottom = mContent.getPaddingBottom();
						mOriginalContentPaddingTop = paddingTop;
						mOriginalContentPaddingBottom = paddingBottom;
						if (advertisement.getPosition().equals("bottom")) {
							paddingBottom = mAdImage.getMeasuredHeight();
						} else if (advertisement.getPosition().equals("top")) {
							paddingTop = mAdImage.getMeasuredHeight();
						}
						mContent.setPadding(mContent.getPaddingStart(), paddingTop, mContent.getPaddingRight(), paddingBottom);
						return true;
					}
				});
				final String url = advertisement.getUrl();
				if (url != null && !url.equals("")) {
					// The ripple foreground is added only when the ad has a non-empty URL and the
					// device runs API 23 or later; the click listener below is set either way, and
					// openLink ignores an empty URL.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						TypedValue outValue = new TypedValue();
						getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
						mAdImageBox.setForeground(getContext().getDrawable(outValue.resourceId));
					}
				}
				mAdImageBox.setOnClickListener(v -> openLink(url));

				mAdClose.setOnClickListener(v -> hideAd(advertisement));

			} else {
				// An ad that was closed earlier is not laid out; only the close button is hidden.
				mAdClose.hide();
			}
		} else {
			if (mAdClose != null) {
				mAdClose.hide();
			}
		}
	}

	private Advertisement getAdvertisement() {
		return getAdvertisement(true);
	}

	/**
	 * The section's ad is tried first. If it is unusable (null, no image name, or not visible),
	 * the call recurses with false to use the theme's ad, and an unusable theme ad gives null.
	 * With no section, the theme is used directly, so recursion never goes deeper than one level.
	 */
	private Advertisement getAdvertisement(boolean sectionAdvertisement) {
		Advertisement advertisement;
		if (sectionAdvertisement && getSection() != null) {
			advertisement = getSection().getAdvertisement();
		} else {
			advertisement = getTheme().getAdvertisement();
		}
		if (advertisement != null) {
			if (advertisement.getImage() != null && !advertisement.getImage().equals("") && advertisement.getVisibility()) {
				return advertisement;
			} else {
				return sectionAdvertisement ? getAdvertisement(false) : null;
			}
		}
		return sectionAdvertisement ? getAdvertisement(false) : null;
	}

	private void hideAd(Advertisement advertisement) {
		int animRes = 0;
		ValueAnimator animator = null;
		// The padding on the ad's edge animates from its current value back to the saved original
		// over ad_anim_duration; for example, a bottom padding of 200 returns to an original 16.
		if (advertisement.getPosition().equals("bottom")) {
			animRes = R.anim.slide_down;
			animator = ValueAnimator.ofInt(mContent.getPaddingBottom(), mOriginalContentPaddingBottom);
			animator.addUpdateListener(animation -> mContent.setPadding(mContent.getPaddingStart(), mContent.getPaddingTop(), mContent.getPaddingEnd(), (Integer) animation.getAnimatedValue()));
		} else if (advertisement.getPosition().equals("top")) {
			animRes = R.anim.slide_up;
			animator = ValueAnimator.ofInt(mContent.getPaddingTop(), mOriginalContentPaddingTop);
			animator.addUpdateListener(animation -> mContent.setPadding(mContent.getPaddingStart(), (Integer) animation.getAnimatedValue(), mContent.getPaddingEnd(), mContent.getPaddingBottom()));
			// restore header scroll flags
			setAppBarLayoutScrollFlags();
		}
		if (animator != null) {
			animator.setDuration(getResources().getInteger(R.integer.ad_anim_duration));
			animator.start();
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
				}
			});
		}
		// When the surrounding scroll view can scroll in neither direction, the app bar is
		// expanded.
		ViewParent parent = mContent.getParent();
		if (parent instanceof NestedScrollView) {
			NestedScrollView scrollView = (NestedScrollView) parent;
			if (!scrollView.canScrollVertically(1) && !scrollView.canScrollVertically(-1)) {
				mHeaderAppBarLayout.setExpanded(true);
			}
		}

		// animRes stays 0 for positions other than "top" and "bottom", so nothing slides;
		// otherwise the container slides out and is set to GONE when the animation ends.
		if (animRes != 0) {
			Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
			mAdContainer.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mAdContainer.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
		// The ad is recorded for every position, so later calls to setAdToView skip it through
		// adWasClosed.
		AdChecker.getInstance().addClosedAd(advertisement);
	}

	private void setAppBarLayoutScrollFlags() {
		// In a collapsing theme the header scrolls away and comes back on any downward scroll
		// (enter always); otherwise it scrolls away and returns only when the content reaches its
		// top.
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mHeader.getLayoutParams();
		if (getTheme().getCollapsingHeader()) {
			params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
		} else {
			params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
		}
		mHeader.setLayoutParams(params);
	}

	private void setAppBarLayoutBehavior() {
		// A behavior whose canDrag returns false stops the user from dragging the app bar itself;
		// it is installed only when the app bar sits directly in a CoordinatorLayout.
		ViewGroup.LayoutParams params = mHeaderAppBarLayout.getLayoutParams();
		if (params instanceof CoordinatorLayout.LayoutParams) {
			AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
			behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
				@Override
				public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
					return false;
				}
			});
			((CoordinatorLayout.LayoutParams) params).setBehavior(behavior);
		}
	}
}
