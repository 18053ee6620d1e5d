/*
 * Splash screen that builds a LoadingPresenter and lets it drive progress, text and image updates
 * through ILoadingView until app data is ready. It then forwards its own extras plus the app data
 * to the intro class named in the intent or to MainActivity, passes any result back to its caller,
 * and finishes. A static running flag, cleared in onStop, defers that hand-off while the screen is
 * stopped; the data and the target are stored and replayed in onStart. A failed first download
 * returns a failure result instead.
 */
package cz.syrerio.app.view.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.room.Room;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.syrerio.app.R;
import cz.syrerio.app.presenter.LoadingPresenter;
import cz.syrerio.app.service.model.AppSettings;
import cz.syrerio.app.service.model.appdata.AppData;
import cz.syrerio.app.service.repository.local.LocalDB;
import cz.syrerio.app.service.repository.remote.ApiClient;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.ILoadingView;
import cz.syrerio.app.view.activity.base.BaseActivity;

import java.io.File;

import timber.log.Timber;

@SuppressWarnings({"unused", "WeakerAccess", "SameParameterValue"})
public class LoadingActivity extends BaseActivity implements ILoadingView {
	public final static String EXTRA_RESULT = "result";
	public final static String EXTRA_APP_CODE = "app_code";
	public final static String EXTRA_I_AM_NEW = "i_am_new";
	public final static String EXTRA_IS_TESTER = "is_tester";
	public final static String EXTRA_APP_SETTINGS = "app_settings";
	public final static String EXTRA_INTRO_CLASS = "intro_class";
	public final static String EXTRA_SECTION_IDENTIFIER = "section_identifier";

	public final static String APP_DATA_DOWNLOAD_FAILED = "app_data_download_failed";

	// Static, so every instance shares it. It starts true and is true from onStart to onStop, and
	// both launch methods defer while it is false.
	private static boolean sActivityRunning = true;
	private LoadingPresenter mLoadingPresenter;

	private int mAppCode;
	private Integer mIAmNew;
	private AppSettings mAppSettings;
	private boolean mIsTester;
	private AppData mAppData;
	// Set when a deferred hand-off must go to the intro screen rather than MainActivity.
	private boolean mStartIntro;

	private Class<?> mIntroClass;
	private long mSectionIdentifier;

	private ImageView mLoadingImage;
	private ImageView mLoadingLogo;
	private ProgressBar mLoadingProgress;
	private TextView mLoadingText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		mLoadingImage = findViewById(R.id.loading_image);
		mLoadingLogo = findViewById(R.id.loading_logo);
		mLoadingProgress = findViewById(R.id.loading_progres);
		mLoadingText = findViewById(R.id.loading_text);
		// Placeholder text with 0 progress. The text and the bar stay hidden until an image load
		// finishes or the logo visibility is set.
		mLoadingText.setText(getString(R.string.loading_new_data, "0"));
		mLoadingText.setVisibility(View.GONE);
		mLoadingProgress.setVisibility(View.GONE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mAppCode = extras.getInt(EXTRA_APP_CODE);
			mIAmNew = extras.getInt(EXTRA_I_AM_NEW, -1);
			// -1 stands for a missing extra and becomes null, so a real value of -1 cannot be
			// passed through.
			mIAmNew = (mIAmNew == -1) ? null : mIAmNew;
			mIsTester = extras.getBoolean(EXTRA_IS_TESTER, false);
			mAppSettings = (AppSettings) extras.getSerializable(EXTRA_APP_SETTINGS);
			mIntroClass = (Class<?>) extras.getSerializable(EXTRA_INTRO_CLASS);
			// -1 when the caller sends no section identifier; it is forwarded as is.
			mSectionIdentifier = extras.getLong(EXTRA_SECTION_IDENTIFIER, -1);

			// Runs after all fields are filled, because the view callbacks it leads to read them.
			getPresenter().run(mAppCode, mIAmNew);

		} else {
			Timber.e("Null data in Intent");
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Replays a hand-off deferred while stopped. The flag is set true first because both
		// launch methods only start an activity when it is true.
		if (!sActivityRunning && mAppData != null) {
			sActivityRunning = true;
			if (mStartIntro) {
				startIntroActivityInternal(mAppData);
			} else {
				startMainActivity(mAppData);
			}
		}
		// Set on every start, including when nothing was pending.
		sActivityRunning = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		sActivityRunning = false;
	}

	@Override
	protected void onDestroy() {
		// getPresenter builds the presenter if none exists yet, so there is always one to notify
		// before the base destroy runs.
		getPresenter().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back is disabled
	}

	@Override
	public void setLoadingImage(String image) {
		// Skips loading once the view holds any drawable.
		if (mLoadingImage.getDrawable() == null) {
			File imgFile = new File(getFilesDir() + "/" + image);
			final String url = imgFile.exists() ? "file://" + getFilesDir() + "/" + image : ApiClient.getImageUrl(image);

			Picasso.get().load(url).into(mLoadingImage, new Callback() {
				@Override
				public void onSuccess() {
					// The text and progress bar become visible whether the image loads or fails.
					mLoadingText.setVisibility(View.VISIBLE);
					mLoadingProgress.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError(Exception e) {
					mLoadingText.setVisibility(View.VISIBLE);
					mLoadingProgress.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	public void setLoadingImageVisibility(int newVisibility) {
		mLoadingImage.setVisibility(newVisibility);
	}

	@Override
	public void setLoadingLogoVisibility(int newVisibility) {
		// Showing or hiding the logo also reveals the text and progress bar, whatever visibility
		// is passed.
		mLoadingText.setVisibility(View.VISIBLE);
		mLoadingProgress.setVisibility(View.VISIBLE);
		mLoadingLogo.setVisibility(newVisibility);
	}

	@Override
	public void setLoadingProgressColor(int color) {
		ColorStateList colorStateList = ColorStateList.valueOf(color);
		// Progress tint lists exist only from Lollipop, so older devices keep the default colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mLoadingProgress.setProgressTintList(colorStateList);
		}
	}

	@Override
	public void setMaxLoadingProgress(int max) {
		mLoadingProgress.setMax(max);
	}

	@Override
	public void setLoadingProgress(int progress) {
		mLoadingProgress.setProgress(progress);
	}

	@Override
	public void addToLoadingProgress(int progress) {
		// Adds to the current value; ProgressBar clamps the result to the range 0 to max.
		mLoadingProgress.setProgress(mLoadingProgress.getProgress() + progress);
	}

	@Override
	public void setLoadingText(int textRes, int progress) {
		// The string resource gets the progress as its single format argument, e.g. 42 becomes
		// "42".
		mLoadingText.setText(getString(textRes, String.valueOf(progress)));
	}

	@Override
	public void startMainActivity(AppData appData) {
		// While stopped, only the data is kept, and onStart relaunches through this method unless
		// mStartIntro was set.
		if (sActivityRunning) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra(EXTRA_APP_CODE, mAppCode);
			intent.putExtra(EXTRA_I_AM_NEW, mIAmNew);
			intent.putExtra(EXTRA_IS_TESTER, mIsTester);
			intent.putExtra(EXTRA_APP_SETTINGS, mAppSettings);
			intent.putExtra(EXTRA_SECTION_IDENTIFIER, mSectionIdentifier);
			intent.putExtra("app_data", appData);
			// FORWARD_RESULT sends the next activity's result to whoever started this one, so this
			// one can finish at once.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			// Copies the incoming intent's extras last, so any key also present there overwrites
			// the value put above.
			intent.putExtras(getIntent());
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		} else {
			mAppData = appData;
		}
	}

	@Override
	public void startIntroActivity(AppData appData) {
		// A custom intro named login is skipped when the user is already logged in on the web;
		// null or any other value shows the intro.
		if (appData.getCustomIntroPage() != null && appData.getCustomIntroPage().equals("login")) {
			if (SharedPreferencesManager.getInstance(this).isLoggedInWeb()) {
				startMainActivity(appData);
			} else {
				startIntroActivityInternal(appData);
			}
		} else {
			startIntroActivityInternal(appData);
		}
	}

	@Override
	public void onFirstDownloadAppDataError() {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_RESULT, APP_DATA_DOWNLOAD_FAILED);
		// RESULT_OK is used even for this failure, and the caller tells it apart by the result
		// extra.
		setResult(RESULT_OK, intent);
		// Non-testers lose the stored app code and see an error dialog whose button closes the
		// screen; testers leave without a dialog.
		if (!mIsTester) {
			SharedPreferencesManager.getInstance(this).deleteAppCode();
			showAlertDialog(R.string.error_title, R.string.app_data_download_failed_error)
					.setOnButtonClickListener(value -> finish());
		} else {
			finish();
		}
	}

	private void startIntroActivityInternal(AppData appData) {
		if (sActivityRunning) {
			// The target class comes from the intro-class extra read in onCreate.
			Intent intent = new Intent(this, mIntroClass);
			intent.putExtra(EXTRA_APP_CODE, mAppCode);
			intent.putExtra(EXTRA_I_AM_NEW, mIAmNew);
			intent.putExtra(EXTRA_IS_TESTER, mIsTester);
			intent.putExtra(EXTRA_APP_SETTINGS, mAppSettings);
			intent.putExtra(EXTRA_SECTION_IDENTIFIER, mSectionIdentifier);
			intent.putExtra("app_data", appData);
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			intent.putExtras(getIntent());
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		} else {
			mAppData = appData;
			// Marks the deferred hand-off for the intro path, so onStart calls this method again
			// directly, without the login check.
			mStartIntro = true;
		}
	}

	private LoadingPresenter getPresenter() {
		// Created once on first use. The Room database database_app is built with
		// fallbackToDestructiveMigration, so its data is dropped and rebuilt instead of failing
		// when no migration exists for a schema change.
		if (mLoadingPresenter == null) {
			LocalDB db = Room.databaseBuilder(getApplicationContext(), LocalDB.class, "database_app")
					.fallbackToDestructiveMigration().build();
			File filesDir = getFilesDir();
			mLoadingPresenter = new LoadingPresenter(this, SharedPreferencesManager.getInstance(this), db, filesDir);
		}

		return mLoadingPresenter;
	}
}
