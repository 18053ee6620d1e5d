/*
 * Themed screen contract that also receives navigation drawer items and a drawer colour.
 */
package cz.syrerio.app.view;

import androidx.annotation.ColorInt;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.List;

public interface IMainView extends IThemedView {
	void setMenuItems(List<IDrawerItem> menuItems);

	void setMenuColor(@ColorInt int color);
}
