/*
 * Contract for screens whose content, toolbar title, colour and image, and status bar can be
 * recoloured one by one or all together from a Theme.
 */
package cz.syrerio.app.view;

import androidx.annotation.ColorInt;

import cz.syrerio.app.service.model.Theme;

public interface IThemedView {
	void setContentColor(@ColorInt int color);

	void setToolbarTitle(String title);

	void setToolbarTitleColor(@ColorInt int titleColor);

	void setToolbarColor(@ColorInt int color);

	void setToolbarImage(String imagePath);

	void setStatusBarColor(@ColorInt int color);

	void setTheme(Theme theme);
}
