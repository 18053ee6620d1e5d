/*
 * Contract through which the loading screen is updated with progress, text and images, then told
 * to open the intro or main screen with the loaded app data, or to handle a failed first download.
 */
package cz.syrerio.app.view;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import cz.syrerio.app.service.model.appdata.AppData;

public interface ILoadingView {
	void setLoadingProgress(int value);

	void addToLoadingProgress(int value);

	void setMaxLoadingProgress(int value);

	void setLoadingProgressColor(@ColorInt int color);

	void setLoadingImageVisibility(int visibility);

	void setLoadingLogoVisibility(int visibility);

	void setLoadingText(@StringRes int textRes, int value);

	void setLoadingImage(String imagePath);

	void startIntroActivity(AppData appData);

	void startMainActivity(AppData appData);

	void onFirstDownloadAppDataError();

}
