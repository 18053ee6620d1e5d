/*
 * Hosts the app's sections. onCreate reads the serialized AppData and other extras from the
 * launching intent, picks a layout by menu type, and builds a MaterialDrawer. MainPresenter then
 * fills the drawer and theme through the IMainView callbacks setMenuColor and setMenuItems, which
 * use mDrawer without a null check, so the drawer is built before the presenter is first used.
 * Drawer clicks and search results are turned into a Section by id and dispatched on its type
 * string. Most types become a fragment in main_container, tagged with the section id. The rest
 * start an external action: a browser tab, navigation or a local broadcast.
 */
package cz.syrerio.app.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import cz.syrerio.app.SyrerioApp;
import cz.syrerio.app.R;
import cz.syrerio.app.photoreporter.activity.PhotoReporterActivity;
import cz.syrerio.app.presenter.MainPresenter;
import cz.syrerio.app.service.model.AppSettings;
import cz.syrerio.app.service.model.MenuType;
import cz.syrerio.app.service.model.SearchSuggestionItem;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.AppData;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.utils.ConnectivityUtils;
import cz.syrerio.app.utils.CustomTabs;
import cz.syrerio.app.utils.DimensionsUtils;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.utils.URLUtils;
import cz.syrerio.app.utils.ad.AdChecker;
import cz.syrerio.app.view.IMainView;
import cz.syrerio.app.view.activity.base.ThemedActivity;
import cz.syrerio.app.view.fragment.ArticlesFragment;
import cz.syrerio.app.view.fragment.FormFragment;
import cz.syrerio.app.view.fragment.GalleryFragment;
import cz.syrerio.app.view.fragment.LinkFragment;
import cz.syrerio.app.view.fragment.PageFragment;
import cz.syrerio.app.view.fragment.QrFragment;
import cz.syrerio.app.view.fragment.RSSFragment;
import cz.syrerio.app.view.fragment.VouchersFragment;
import cz.syrerio.app.view.view.SyrerioSearchView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Main activity of the application, responsible for handling other fragments and surface of the app.
 */
public class MainActivity extends ThemedActivity implements IMainView, SyrerioSearchView.OnSearchListener {

    /**
     * Key under which the launching intent carries the serialized AppData. NON_EXISTING_APP is
     * sent back to the caller as the "result" extra when the loaded app has an empty name.
     */
    public final static String EXTRA_APP_DATA = "app_data";
    public final static String NON_EXISTING_APP = "non_existing_app";
    public static int currentPosition;

    /**
     * Becomes true on the first back press in checkDoublePressBack and is reset two seconds later.
     * A second press inside that window leaves the activity.
     */
    private boolean mDoubleBackToExit = false;
    private int mAppCode;
    private AppData mAppData;
    private AppSettings mAppSettings;
    private boolean mIsTester;
    private Toolbar mToolbar;
    private SyrerioSearchView mSearchView;
    private Drawer mDrawer;
    private MainPresenter mMainPresenter;
    private ArrayList<SearchSuggestionItem> mSearchSuggestionItems;
    /**
     * Section to select once the menu items arrive. It is -1 when the launching intent has no
     * "section_identifier" extra, and setMenuItems then selects the first position instead.
     */
    private long mSectionIdentifier;
    /**
     * Id most recently passed to setSection(long). setVouchersFragment puts the drawer selection
     * back to it when vouchers cannot be opened offline.
     */
    private long mCurrentSectionId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Setting content view after dataloading
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // AppData can be null even when extras exist. The null checks below then leave the
            // activity with a layout and toolbar but no drawer or presenter.
            mAppData = (AppData) args.getSerializable(EXTRA_APP_DATA);

            // The fullscreen menu type gets its own layout. Every other case, including a null
            // AppData, uses the standard one.
            if (mAppData != null && mAppData.getMenuType() == MenuType.FULLSCREEN) {
                setContentView(R.layout.activity_main_fullscreen);
            } else {
                setContentView(R.layout.activity_main);
            }

            mToolbar = findViewById(R.id.toolbar);
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);

            // Only the fullscreen menu shows an up arrow here, because only the default drawer is
            // bound to the toolbar with its own toggle. The arrow is routed to onBackPressed by
            // onSupportNavigateUp.
            if (getSupportActionBar() != null && mAppData != null && mAppData.getMenuType() == MenuType.FULLSCREEN) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            mAppCode = args.getInt("app_code");
            mIsTester = args.getBoolean("is_tester", false);
            mAppSettings = (AppSettings) args.getSerializable("app_settings");
            // -1 is the sentinel for no requested section, checked in setMenuItems.
            mSectionIdentifier = args.getLong("section_identifier", -1);

            if (mAppData != null) {
                // An empty app name is treated as an app that does not exist. The caller gets
                // RESULT_OK with NON_EXISTING_APP, and the activity finishes before any drawer or
                // presenter is created.
                if (mAppData.getName().equals("")) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", NON_EXISTING_APP);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {

                    // Adjusts the toolbar container to the options menu it will show. If no tester
                    // refresh, photo reporter or search applies, the menu is empty and end padding
                    // is added. If both photo reporter and search are on, start padding is added
                    // instead. For example, a tester with only search enabled keeps the layout's
                    // padding unchanged.
                    if (mIsTester || mAppData.getPhotoReporterUse() || mAppData.getSearchUse()) {
                        if (mAppData.getPhotoReporterUse() && mAppData.getSearchUse()) {
                            int startPadding = (int) getResources().getDimension(R.dimen.toolbar_container_with_menu_padding_start);
                            mToolbar.findViewById(R.id.toolbar_container).setPadding(startPadding, 0, 0, 0);
                        }
                    } else {
                        int endPadding = (int) getResources().getDimension(R.dimen.toolbar_container_without_menu_padding_end);
                        mToolbar.findViewById(R.id.toolbar_container).setPadding(0, 0, endPadding, 0);
                    }

                    // The header color is parsed once and used for both the toolbar theme and the
                    // toast colors below.
                    int headerColor = ColorUtils.parseColor(mAppData.getHeaderColor());
                    setToolbarTheme(headerColor);

                    mDrawer = getDrawer();

                    // In fullscreen mode the drawer acts as the home screen. It is locked open and
                    // its slider is shifted right by 32 dp.
                    if (mAppData.getMenuType() == MenuType.FULLSCREEN) {
                        // keep the fullscreen menu drawer locked open
                        mDrawer.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                        mDrawer.getSlider().setPadding(DimensionsUtils.pxFromDp(this, 32), 0, 0, 0);
                    }

                    // The first getPresenter call creates the presenter. mDrawer already exists at
                    // this point for the view callbacks it may trigger.
                    getPresenter().setTheme();

                    if (mAppData.getSearchUse()) {
                        // The suggestions are kept in a field because the search view only exists
                        // once onCreateOptionsMenu runs, and that method hands them over.
                        mSearchSuggestionItems = getPresenter().getSearchSuggestionItems();
                    }

                    setToasty(headerColor);

                    // Must come after getDrawer, because a voucher notification selects a drawer
                    // item.
                    processIntent(getIntent());
                }
            }
        } else {
            // Without extras there is no AppData to show, so the activity closes.
            Timber.e("Null data in Intent");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A LinkFragment gets the first chance to consume back. The activity handles the press
        // itself only when goBack returns false.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof LinkFragment) {
            if (!((LinkFragment) fragment).goBack()) {
                onBack();
            }
        } else {
            onBack();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items below are made visible only here, each under its own condition, so the
        // inflated menu decides what the user sees.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        if (mIsTester) {
            menu.findItem(R.id.menu_refresh).setVisible(true);
        }

        if (mAppData != null && mAppData.getPhotoReporterUse()) {
            menu.findItem(R.id.menu_photo_reporter).setVisible(true);
        }

        if (mAppData != null && mAppData.getSearchUse()) {
            final MenuItem menuItem = menu.findItem(R.id.menu_search);
            menuItem.setVisible(true);

            // mSearchView is assigned only when search is enabled and stays null otherwise.
            mSearchView = (SyrerioSearchView) menuItem.getActionView();
            if (mSearchSuggestionItems != null) {
                mSearchView.setSearchSuggestionItems(mSearchSuggestionItems);
            }
            mSearchView.setOnSearchListener(this);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            // The refresh item is shown only to testers. It reloads the app through
            // LoadingActivity and passes the current drawer selection so that section can be
            // reselected afterwards.
            refreshAppData(mAppCode, mDrawer.getCurrentSelection());
            return true;
        } else if (item.getItemId() == R.id.menu_photo_reporter) {
            runPhotoReporter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (mMainPresenter != null) {
            mMainPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public View getContent() {
        return findViewById(R.id.main_container);
    }

    @Override
    public void setMenuColor(int menuColor) {
        // Add transparency
        int newColor = ColorUtils.getColorWithAlpha(menuColor, .8f);
        mDrawer.getSlider().setBackgroundColor(newColor);
    }

    @Override
    public void setMenuItems(List<IDrawerItem> items) {
        mDrawer.setItems(items);

        // Selecting by identifier or position fires the drawer's click listener, which opens the
        // matching section. A refresh therefore returns to the section that was open, and a fresh
        // start opens the first item.
        if (mSectionIdentifier != -1) {
            mDrawer.setSelection(mSectionIdentifier);
        } else {
            mDrawer.setSelectionAtPosition(0);
        }
    }

    @Override
    public void onSearch(int pageId, int articleId, String name) {
        // Passing false only highlights the item without firing the click listener, so the section
        // is opened explicitly below.
        mDrawer.setSelection(pageId, false);

        Section section = getSectionForPage(pageId);

        if (section != null) {
            // An articleId of -1 opens the section through the normal type dispatch. Any other id
            // opens an ArticlesFragment scrolled to that article, whatever the section's type.
            if (articleId == -1) {
                setSection(section);
            } else {
                Theme theme = new Theme(mAppData);
                setArticlesFragment(section, theme, articleId);
            }
        }

        // Collapse the search view after a result is chosen
        mToolbar.collapseActionView();
    }

    /**
     * Compares new last notification id with last notification id stored in SharedPreferences.
     * If not equals, performs an action according to message body.
     *
     * @param intent intent possibly carrying notification data
     */
    protected void processIntent(final Intent intent) {
        // The notification's message id identifies it across deliveries. Without this id the
        // intent is not treated as a notification at all.
        final String newNotificationId = intent.getStringExtra("google.message_id");

        if (newNotificationId != null) {

            SharedPreferencesManager manager = SharedPreferencesManager.getInstance(this);
            final String lastNotificationId = manager.getLastNotificationId();

            // The new id is stored before the comparison. Handling the same intent again, for
            // example after the activity is recreated, therefore finds it already seen and does
            // nothing.
            manager.setLastNotificationId(newNotificationId);

            if (!newNotificationId.equals(lastNotificationId)) {
                // do only when notification is new, not already seen

                String voucherId = intent.getStringExtra("voucher");

                // Only the presence of the voucher extra matters. The vouchers drawer item is
                // selected with its click fired, which runs setVouchersFragment through the drawer
                // listener.
                if (voucherId != null) {
                    for (IDrawerItem item : mDrawer.getDrawerItems()) {
                        if (item.getIdentifier() == MainPresenter.VOUCHERS_SECTION_ID) {
                            mDrawer.setSelection(item, true);
                            break;
                        }
                    }
                } else {
                    // every other use case: create pop up window with message
                    String msg = intent.getStringExtra("message");
                    // A notification with neither a voucher nor a message extra is only recorded
                    // as seen.
                    if (msg != null) {
                        showAlertDialog(msg);
                    }
                }
            }
        }
    }

    /**
     * Back behaviour by menu type. Fullscreen with the drawer open asks for a double press, and
     * fullscreen with the drawer closed reopens it. The default menu with the drawer open closes
     * it, and with the drawer closed asks for a double press.
     */
    private void onBack() {
        if (mDrawer != null && mDrawer.isDrawerOpen()) {
            if (mAppData.getMenuType() == MenuType.FULLSCREEN) {
                checkDoublePressBack();
            } else {
                mDrawer.closeDrawer();
            }
        } else {
            // From fullscreen we can back by double back only
            if (mAppData.getMenuType() == MenuType.FULLSCREEN) {
                mDrawer.openDrawer();
            } else {
                checkDoublePressBack();
            }
        }
    }

    private void checkDoublePressBack() {
        // The second press inside the window clears the closed-ads record and lets the framework
        // finish the activity.
        if (mDoubleBackToExit) {
            AdChecker.getInstance().clearClosedAds();
            super.onBackPressed();
        } else {
            mDoubleBackToExit = true;
            Toasty.info(this, getString(R.string.exit_text), Toast.LENGTH_SHORT).show();
            // The handler is created on the calling thread's looper, which is the main thread for
            // back presses. Two seconds after the first press the flag falls back to false.
            new Handler().postDelayed(() -> mDoubleBackToExit = false, 2000L);
        }
    }

    private void setToasty(final int buttonsColor) {
        final int textColor;

        // Picks light text on dark toast backgrounds and dark text on light ones, so toasts stay
        // readable in the header color.
        if (ColorUtils.isColorDark(buttonsColor)) {
            textColor = ContextCompat.getColor(this, R.color.toasty_text_light);
        } else {
            textColor = ContextCompat.getColor(this, R.color.toasty_text_dark);
        }

        // update ToastyConfig
        SyrerioApp.getInstance().setToastyConfig(buttonsColor, textColor);
    }

    /**
     * Creates {@link Drawer} based on app menu type.
     * For the default menu sets default {@link Drawer}.
     * For the fullscreen menu sets custom {@link Drawer} with logo and background image.
     *
     * @return {@link Drawer} according to AppData Menu type.
     */
    private Drawer getDrawer() {
        DrawerBuilder drawerBuilder = new DrawerBuilder();

        if (mAppData.getMenuType() == MenuType.FULLSCREEN) {
            // Both images are files named by AppData inside the app's private files directory.
            String bgImagePath = getFilesDir() + "/" + mAppData.getBgImage();
            String logoImagePath = getFilesDir() + "/" + mAppData.getMenuHeaderImage();
            // Inflated without a parent because the drawer library attaches the header view
            // itself.
            View headerView = getLayoutInflater().inflate(R.layout.menu_header, null);

            ImageView logoImage = headerView.findViewById(R.id.menu_header_image);
            logoImage.setImageDrawable(new BitmapDrawable(getResources(), logoImagePath));

            drawerBuilder.withActivity(this)
                    .withSliderBackgroundDrawable(new BitmapDrawable(getResources(), bgImagePath))
                    .withHeader(headerView)
                    .withHeaderDivider(false)
                    .withDrawerWidthPx(getWindowWidth());
        } else {
            // The default drawer is bound to the toolbar so it gets a hamburger toggle, and uses a
            // fixed width from resources.
            drawerBuilder.withActivity(this)
                    .withToolbar(mToolbar)
                    .withDrawerWidthRes(R.dimen.drawer_width);
        }

        String intro = mAppData.getCustomIntroPage();

        // The drawer opens by itself on first launch unless the custom intro page is "login".
        if (intro == null || !intro.equals("login")) {
            drawerBuilder.withShowDrawerOnFirstLaunch(true);
        }

        return drawerBuilder.withRootView((ViewGroup) findViewById(R.id.main_drawer))
                .withDisplayBelowStatusBar(false)
                .withActionBarDrawerToggleAnimated(true)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    // About and settings start separate activities, and vouchers have no Section
                    // entry. Every other identifier is looked up as a section id.
                    if (drawerItem != null) {
                        if (drawerItem.getIdentifier() == MainPresenter.ABOUT_SECTION_ID) {
                            startAboutActivity();
                        } else if (drawerItem.getIdentifier() == MainPresenter.SETTINGS_SECTION_ID) {
                            startSettingsActivity(new Theme(mAppData));
                        } else if (drawerItem.getIdentifier() == MainPresenter.VOUCHERS_SECTION_ID) {
                            setVouchersFragment(new Theme(mAppData));
                        } else {
                            setSection(drawerItem.getIdentifier());
                        }
                    }

                    // Returning true marks the click as consumed, so the library does not run its
                    // default closing of the drawer. Only the fullscreen menu does this, for About
                    // and for non-selectable items.
                    if (mAppData.getMenuType() == MenuType.FULLSCREEN) {
                        if (drawerItem != null) {
                            return drawerItem.getIdentifier() == MainPresenter.ABOUT_SECTION_ID || !drawerItem.isSelectable();
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                })
                .build();
    }

    /**
     * Shows the section with the given id.
     *
     * @param id identifier of the section
     */
    private void setSection(long id) {
        // Recorded before the lookup, so the id is kept even when no section matches.
        mCurrentSectionId = id;
        Section section = getSectionForPage(id);

        if (section != null) {
            // Get current displayed fragment.
            Fragment current = getSupportFragmentManager().findFragmentByTag(String.valueOf(section.getId()));

            // Set fragment only when current fragment is null, isn't visible or is QR fragment
            if (current == null || !current.isVisible() || section.getType().equals("qr")) {
                setSection(section);
            }
        } else {
            Timber.e("Empty section for id: %s", String.valueOf(id));
        }
    }

    /**
     * Gets the section for given id from section list.
     *
     * @param id identifier of the section
     */
    private Section getSectionForPage(long id) {
        // Linear scan over the sections. Returns null when AppData is missing or no id matches.
        if (mAppData != null) {
            for (Section section : mAppData.getSections()) {
                if (section.getId() == id) {
                    return section;
                }
            }
        }
        return null;
    }


    /**
     * Dispatches on the type string. The gps and custom types, and external links, start an action
     * and leave main_container unchanged. Unknown types are only logged.
     */
    private void setSection(Section section) {
        switch (section.getType()) {
            case "page":
                setPageFragment(section, new Theme(mAppData));
                break;
            case "articles":
                setArticlesFragment(section, new Theme(mAppData));
                break;
            case "rss":
                setRSSFragment(section, new Theme(mAppData));
                break;
            case "form":
                setFormFragment(section, new Theme(mAppData));
                break;
            case "gallery":
                setGalleryFragment(section, new Theme(mAppData));
                break;
            case "link":
                openLink(section, new Theme(mAppData));
                break;
            case "qr":
                setQrFragment(section, new Theme(mAppData));
                break;
            case "gps":
                openNavigate(section.getLatitude(), section.getLongitude());
                break;
            case "custom":
                openCustomSection(section.getCode());
                break;
            default:
                Timber.e("Non-existing Section: %s", section.getType());
        }
    }

    private void setPageFragment(Section section, Theme theme) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = PageFragment.newInstance(section, theme);
        setFragment(transaction, fragment, section.getId());
    }

    private void setArticlesFragment(Section section, Theme theme) {
        setArticlesFragment(section, theme, -1);
    }

    /**
     * An articleId of -1 shows the article list. The app logo is the fallback image for articles
     * without one.
     */
    private void setArticlesFragment(Section section, Theme theme, int articleId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ArticlesFragment fragment = ArticlesFragment.newInstance(section, theme, articleId);
        fragment.setDefaultArticleImage(mAppData.getLogo());
        setFragment(transaction, fragment, section.getId());
    }

    private void setRSSFragment(Section section, Theme theme) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = RSSFragment.newInstance(section, theme);
        setFragment(transaction, fragment, section.getId());
    }

    private void setFormFragment(Section section, Theme theme) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = FormFragment.newInstance(section, theme);
        setFragment(transaction, fragment, section.getId());
    }

    private void setGalleryFragment(Section section, Theme theme) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = GalleryFragment.newInstance(section, theme);
        setFragment(transaction, fragment, section.getId());
    }

    private void setLinkFragment(Section section, Theme theme) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = LinkFragment.newInstance(section, theme);
        setFragment(transaction, fragment, section.getId());
    }

    private void setQrFragment(Section section, Theme theme) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = QrFragment.newInstance(section, theme);
        setFragment(transaction, fragment, section.getId());
    }

    private void setVouchersFragment(Theme theme) {
        if (ConnectivityUtils.isOnline(MainActivity.this)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Vouchers have no Section, so the fragment gets a null section and is tagged with the
            // fixed vouchers id.
            Fragment fragment = VouchersFragment.newInstance(null, theme);
            setFragment(transaction, fragment, MainPresenter.VOUCHERS_SECTION_ID);
        } else {
            // Offline, the drawer highlight goes back to the previous section. That selection
            // fires the listener again, but setSection(long) skips the replace when that section's
            // fragment is already visible.
            mDrawer.setSelection(mCurrentSectionId);
            Toasty.info(this, getString(R.string.vouchers_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces whatever occupies main_container and tags the fragment with the id as a string, the
     * same tag setSection(long) looks up. commit is asynchronous, so the new fragment appears
     * after this call returns.
     */
    private void setFragment(FragmentTransaction transaction, Fragment fragment, int tag) {
        transaction.replace(R.id.main_container, fragment, String.valueOf(tag));
        transaction.commit();
    }

    /**
     * Open map with navigation to given coordinates.
     *
     * @param latitude  gps latitude
     * @param longitude gps longitude
     */
    private void openNavigate(String latitude, String longitude) {
        if (latitude != null && longitude != null) {
            // Builds a Google navigation URI. For example, latitude "50.08" and longitude "14.42"
            // give "google.navigation:q=50.08, 14.42". A missing coordinate makes the call do
            // nothing.
            String navigationUri = "google.navigation:q=" + latitude + ", " + longitude;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navigationUri));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toasty.info(this, getString(R.string.no_app_intent)).show();
            }
        }
    }

    /**
     * Open link through custom tabs in browser or as a part of application.
     *
     * @param section section with the URL to open
     * @param theme   theme
     */
    private void openLink(Section section, Theme theme) {
        String link = section.getLink();
        boolean isExternal = section.getExternalLink();

        // A null or empty link cannot be opened either externally or in-app, so a toast is shown
        // and nothing else happens.
        if (link == null || link.equals("")) {
            Timber.w("Error in opening url: %s", link);
            Toasty.info(this, getString(R.string.open_url_error), Toast.LENGTH_SHORT).show();
            return;
        }

        if (isExternal) {
            // External links open in a custom tab colored like the header. A null from URLUtils
            // means the link could not be turned into a usable URL.
            String validUrl = URLUtils.getValidUrl(link);
            if (validUrl != null) {
                CustomTabs.openUrl(this, validUrl, ColorUtils.parseColor(mAppData.getHeaderColor()));
            } else {
                Toasty.info(this, getString(R.string.open_url_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Internal links load in a LinkFragment, whose history onBackPressed walks before
            // leaving.
            setLinkFragment(section, theme);
        }
    }

    private void startSettingsActivity(Theme theme) {
        Intent intent = new Intent(this, SettingsActivity.class);
        // The theme travels as a serializable extra that SettingsActivity reads under the same
        // key.
        intent.putExtra("theme", theme);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void openCustomSection(String code) {
        // Custom sections only send a local broadcast carrying their code. Only receivers
        // registered with LocalBroadcastManager in this process get it.
        Intent intent = new Intent("android.intent.action.CUSTOM");
        intent.putExtra("code", code);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void startAboutActivity() {
        startActivity(new Intent(this, AboutActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Uses the same extra keys that onCreate reads. This instance finishes so it does not stay on
     * the back stack under the reloaded one.
     */
    private void refreshAppData(int appCode, long sectionIdentifier) {
        Intent loadingIntent = new Intent(this, LoadingActivity.class);
        loadingIntent.putExtra("app_code", appCode);
        loadingIntent.putExtra("is_tester", mIsTester);
        loadingIntent.putExtra("app_settings", mAppSettings);
        loadingIntent.putExtra("section_identifier", sectionIdentifier);
        startActivity(loadingIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void runPhotoReporter() {
        Intent intent = new Intent(this, PhotoReporterActivity.class);
        // The photo reporter is colored with the menu color, not the header color used elsewhere.
        intent.putExtra("theme_color", ColorUtils.parseColor(mAppData.getMenuColor()));
        intent.putExtra("email_recipient", mAppData.getPhotoReporterEmail());
        startActivity(intent);
    }

    private int getWindowWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics from the default display. Only the pixel width is used, for the
        // fullscreen drawer.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private MainPresenter getPresenter() {
        // Created lazily on first use. It stays null while AppData is null, and callers of
        // getPresenter then get null.
        if (mMainPresenter == null && mAppData != null) {
            SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
            mMainPresenter = new MainPresenter(this, sharedPreferencesManager, getAssets(), mAppData);
        }
        return mMainPresenter;
    }

}
