package cz.syrerio.app.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.view.activity.base.ThemedImageActivity;

import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

@SuppressWarnings("unused")
public class ImageDetailActivity extends ThemedImageActivity {
	public final static String EXTRA_IMAGE = "image";

	/**
	 * Prefix that marks a share target as a local file path, as opposed to a URL or an asset name;
	 * ImagePagerActivity builds paths with it too.
	 */
	public static final String IMAGE_INTERNAL_TYPE = "internal:";

	private PhotoView mImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail);
		initToolbar();

		mImage = findViewById(R.id.image_detail_image);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mTheme = (Theme) extras.getSerializable("theme");
			setActivityTheme(mTheme);
			String image = extras.getString(EXTRA_IMAGE);
			if (image != null) {
				setImage(image);
				mImage.setOnLongClickListener(view -> {
					shareImageImpl();
					// Returning false leaves the long press unconsumed.
					return false;
				});
			}
		} else {
			Timber.e("Null data in Intent");
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public View getContent() {
		return findViewById(R.id.image_detail_image);
	}

	@Override
	public void shareImageImpl() {
		if (mImage.getContentDescription() != null) {
			shareImage(mImage.getContentDescription().toString());
		}
	}

	private void setImage(String image) {
		// Both checks must pass for the Picasso branch; a string with no slash goes on to the file
		// and asset checks.
		if (Patterns.WEB_URL.matcher(image).matches() && image.contains("/")) {
			mImage.setContentDescription(image);
			Picasso.get().load(image).into(mImage);
		} else if (image.startsWith("file://")) {
			String path = image.substring(7);
			Drawable imageDrawable = Drawable.createFromPath(path);
			mImage.setContentDescription(IMAGE_INTERNAL_TYPE + path);
			mImage.setImageDrawable(imageDrawable);
		} else {
			// try-with-resources closes the asset stream. If opening fails, the error is logged
			// and the view stays empty with no description, so a long press shares nothing.
			try (InputStream ims = getAssets().open(image)) {
				Drawable imageDrawable = Drawable.createFromStream(ims, null);
				mImage.setContentDescription(image);
				mImage.setImageDrawable(imageDrawable);
			} catch (IOException e) {
				Timber.e(e);
			}
		}
	}
}
