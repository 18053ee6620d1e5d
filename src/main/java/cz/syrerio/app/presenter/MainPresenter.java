/*
 * Turns loaded AppData into main-screen UI: setTheme pushes a Theme, the drawer colour for DRAWER
 * menus and the drawer item list to the view, and getSearchSuggestionItems lists searchable
 * articles. Drawer items come from the sections in display order, each followed by a divider, then
 * optional vouchers, settings and about entries. Menu icons are read from the assets icons folder
 * and tinted with the menu text colour. The view is cleared in onDestroy, after which setTheme
 * does nothing.
 */
package cz.syrerio.app.presenter;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import cz.syrerio.app.SyrerioApp;
import cz.syrerio.app.R;
import cz.syrerio.app.service.model.MenuType;
import cz.syrerio.app.service.model.SearchSuggestionItem;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.AppData;
import cz.syrerio.app.service.model.appdata.Article;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.IMainView;
import cz.syrerio.app.view.drawer.CustomDividerDrawerItem;
import cz.syrerio.app.view.drawer.CustomPrimaryDrawerItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class MainPresenter {

    /**
     * Drawer identifiers given to the extra entries that do not come from sections.
     */
    public static final int SETTINGS_SECTION_ID = -9;
    public static final int ABOUT_SECTION_ID = 1;
    public static final int VOUCHERS_SECTION_ID = -10;

    /**
     * Asset names under icons/; ICON_ABOUT also serves as the fallback for any section icon that
     * is not found.
     */
    private static final String ICON_VOUCHERS = "ic_voucher.png";
    private static final String ICON_ABOUT = "ic_question_circle_o.png";
    private static final String ICON_SETTINGS = "ic_app_settings.png";

    private IMainView mMainView;
    private SharedPreferencesManager mSharedPreferencesManager;
    private AssetManager mAssetManager;
    private AppData mAppData;

    public MainPresenter(IMainView mainView, SharedPreferencesManager sharedPreferencesManager, AssetManager assetManager, AppData appData) {
        mMainView = mainView;
        mSharedPreferencesManager = sharedPreferencesManager;
        mAssetManager = assetManager;
        mAppData = appData;
    }

    public void onDestroy() {
        mMainView = null;
    }

    public void setTheme() {
        setAppTheme(mAppData);
    }

    /**
     * Only sections of type "articles" contribute, and within them only visible articles with a
     * non-empty name; each suggestion keeps its section id and article id.
     */
    public ArrayList<SearchSuggestionItem> getSearchSuggestionItems() {
        ArrayList<SearchSuggestionItem> searchSuggestionItems = new ArrayList<>();
        for (Section section : mAppData.getSections()) {
            if (section.getType().equals("articles")) {
                for (Article article : section.getArticles()) {
                    String name = article.getName();
                    if (article.getVisibility() && !name.equals("")) {
                        searchSuggestionItems.add(new SearchSuggestionItem(section.getId(), article.getId(), name));
                    }
                }
            }
        }

        return searchSuggestionItems;
    }

    private void setAppTheme(AppData appData) {
        if (getView() != null) {
            Theme theme = new Theme(appData);
            getView().setTheme(theme);

            // Only drawer-style menus get a menu colour from the data.
            if (appData.getMenuType() == MenuType.DRAWER) {
                getView().setMenuColor(ColorUtils.parseColor(appData.getMenuColor()));
            }

            List<IDrawerItem> drawerItems = getDrawerItems(appData);
            getView().setMenuItems(drawerItems);
        }
    }

    private List<IDrawerItem> getDrawerItems(AppData appData) {
        List<IDrawerItem> drawerItems = new ArrayList<>();

        ArrayList<Section> sections = appData.getSections();
        // Sorts the list returned by getSections in place, ascending by order; Collections.sort is
        // stable, so equal orders keep their relative position. For example, orders 3, 1, 2 become
        // 1, 2, 3.
        Collections.sort(sections, (o1, o2) -> (o1.getOrder() < o2.getOrder()) ? -1 : ((o1.getOrder() == o2.getOrder()) ? 0 : 1));

        int drawerTextColor = ColorUtils.parseColor(appData.getMenuTextColor());

        for (Section section : sections) {
            CustomPrimaryDrawerItem menuItem = getCustomPrimaryDrawerItem(section.getId(), section.getName(), drawerTextColor, getMenuIcon(section.getIcon(), drawerTextColor));

            // GPS sections and links that open externally do not stay highlighted after a tap.
            if (section.getType().equals("gps") || (section.getType().equals("link") && section.getExternalLink())) {
                menuItem.withSelectable(false);
            }

            drawerItems.add(menuItem);
            drawerItems.add(getCustomDividerDrawerItem(drawerTextColor));
        }

        // Extra entries are added only when at least one section exists; of them, only the
        // vouchers entry stays selectable.
        if (drawerItems.size() > 0) {
            if (appData.getVouchersUse()) {
                CustomPrimaryDrawerItem voucherItem = getCustomPrimaryDrawerItem(VOUCHERS_SECTION_ID, SyrerioApp.getInstance().getString(R.string.vouchers), drawerTextColor, getMenuIcon(ICON_VOUCHERS, drawerTextColor));
                drawerItems.add(voucherItem);
                drawerItems.add(getCustomDividerDrawerItem(drawerTextColor));
            }

            if (mSharedPreferencesManager.isMultiLanguage()) {
                CustomPrimaryDrawerItem settingsItem = getCustomPrimaryDrawerItem(SETTINGS_SECTION_ID, SyrerioApp.getInstance().getString(R.string.settings), drawerTextColor, getMenuIcon(ICON_SETTINGS, drawerTextColor));
                settingsItem.withSelectable(false);
                drawerItems.add(settingsItem);
                drawerItems.add(getCustomDividerDrawerItem(drawerTextColor));
            }

            if (appData.getShowAboutApp()) {
                CustomPrimaryDrawerItem aboutItem = getCustomPrimaryDrawerItem(ABOUT_SECTION_ID, SyrerioApp.getInstance().getString(R.string.about), drawerTextColor, getMenuIcon(ICON_ABOUT, drawerTextColor));
                aboutItem.withSelectable(false);
                drawerItems.add(aboutItem);
                drawerItems.add(getCustomDividerDrawerItem(drawerTextColor));
            }
        }

        return drawerItems;
    }

    private CustomPrimaryDrawerItem getCustomPrimaryDrawerItem(int id, String name, int drawerTextColor, Drawable icon) {
        CustomPrimaryDrawerItem item = new CustomPrimaryDrawerItem();

        // menu type 1: transparent side menu without selection background
        if (mAppData.getMenuType() == MenuType.FULLSCREEN) {
            item.withSelectedColor(Color.parseColor("#00FFFFFF"));
        } else {
            item.withSelectedColorRes(R.color.drawer_selected_background);
        }

        return item
                .withIdentifier(id)
                .withName(name)
                .withTextColor(drawerTextColor)
                .withSelectedTextColor(drawerTextColor)
                .withIcon(icon);
    }

    /**
     * Fullscreen menus get null instead of a divider, and the caller adds that value to the list
     * as it is. Other menus get a line in the text colour, with 0.2f passed as the alpha to
     * ColorUtils.getColorWithAlpha.
     */
    private CustomDividerDrawerItem getCustomDividerDrawerItem(int drawerTextColor) {
        if (mAppData.getMenuType() == MenuType.FULLSCREEN) {
            return null;
        } else {
            int color = ColorUtils.getColorWithAlpha(drawerTextColor, 0.2f);
            return new CustomDividerDrawerItem().withColor(color);
        }
    }

    /**
     * Falls back to the about icon when the named asset is missing; any other read error, or a
     * failed fallback, is logged and null is returned. The FileNotFoundException catch must come
     * before IOException, its superclass, or it could never be reached.
     */
    private Drawable getMenuIcon(String icon, int color) {
        Drawable drawable = null;
        try {
            drawable = getIcon(icon, color);
        } catch (FileNotFoundException e) {
            try {
                drawable = getIcon(ICON_ABOUT, color);
            } catch (IOException f) {
                Timber.e(f);
            }
        } catch (IOException e) {
            Timber.e(e);
        }

        return drawable;
    }

    private Drawable getIcon(String icon, int color) throws IOException {
        Drawable drawable;
        // The stream is closed before tinting; SRC_IN keeps the icon's shape and paints it in the
        // given colour.
        try (InputStream iconStream = mAssetManager.open("icons/" + icon)) {
            drawable = Drawable.createFromStream(iconStream, null);
        }
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    private IMainView getView() {
        return mMainView;
    }
}
