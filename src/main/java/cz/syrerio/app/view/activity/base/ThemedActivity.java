/*
 * Base for activities whose toolbar, status bar and content colours come from a Theme. On Lollipop
 * and newer, onCreate makes the window draw its own status bar background in the default status
 * bar colour. setActivityTheme applies the Theme through setTheme, picks a dark or light toolbar
 * style from how dark the header colour is, and installs the toolbar as the action bar with an up
 * button. Subclasses supply the views through getToolbar and getContent, which every setter uses,
 * so both must return laid-out views before any theming call.
 */
package cz.syrerio.app.view.activity.base;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.MenuType;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.view.IThemedView;

import java.io.File;

import timber.log.Timber;

public abstract class ThemedActivity extends BaseActivity implements IThemedView {

    public static final String EXTRA_THEME = "theme";

    protected Theme mTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // Laying out behind the status bar, enabling system bar backgrounds and clearing
            // translucency are together needed for setStatusBarColor to take effect.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }
    }

    @Override
    public void setTheme(Theme theme) {
        // The status bar is recoloured only for the drawer menu type; other menu types keep the
        // default colour.
        if (theme.getMenuType() == MenuType.DRAWER) {
            setStatusBarColor(ColorUtils.parseColor(theme.getHeaderColor()));
        }
        setToolbarColor(ColorUtils.parseColor(theme.getHeaderColor()));
        setToolbarTitleColor(ColorUtils.parseColor(theme.getHeaderTextColor()));
        // The logo is set in both branches; the name is set as the title only when the theme is
        // not logo-only.
        if (theme.getOnlyLogo()) {
            setToolbarImage(theme.getLogo());
        } else {
            setToolbarImage(theme.getLogo());
            setToolbarTitle(theme.getName());
        }
        setContentColor(ColorUtils.parseColor(theme.getContentColor()));
    }

    @Override
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The header colour is merged with the default status bar colour through
            // ColorUtils.mergeColors rather than used directly.
            int colorMerged = ColorUtils.mergeColors(color, ContextCompat.getColor(this, R.color.status_bar));
            getWindow().setStatusBarColor(colorMerged);
        }
    }

    @Override
    public void setToolbarColor(int color) {
        getToolbar().setBackgroundColor(color);
    }

    @Override
    public void setToolbarTitle(String title) {
        TextView tv = getToolbar().findViewById(R.id.toolbar_title);
        // The title view is made visible whenever a title is set.
        tv.setVisibility(View.VISIBLE);
        tv.setText(title);
    }

    @Override
    public void setToolbarTitleColor(int color) {
        TextView tv = getToolbar().findViewById(R.id.toolbar_title);
        tv.setTextColor(color);
    }

    @Override
    public void setToolbarImage(String path) {
        ImageView imageView = getToolbar().findViewById(R.id.toolbar_logo);
        if (path != null) {
            // The path is resolved against the app's internal files directory, so "logo.png"
            // becomes getFilesDir()/logo.png. A null path hides the logo instead.
            Drawable drawable = Drawable.createFromPath(new File(getFilesDir(), path).getPath());

            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentColor(int color) {
        getContent().setBackgroundColor(color);
    }

    public void setActivityTheme(Theme theme) {
        // A null theme leaves the activity unchanged, with no action bar set up.
        if (theme != null) {
            setTheme(theme);
            setToolbarTheme(ColorUtils.parseColor(theme.getHeaderColor()));
            setSupportActionBar(getToolbar());
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
    }

    public void setToolbarTheme(int themeColor) {
        if (ColorUtils.isColorDark(themeColor)) {
            // Sets the theme of the toolbar's context: a dark header gets ActionBarDark and a
            // light one gets ActionBarLight.
            getToolbar().getContext().setTheme(R.style.ActionBarDark);
        } else {
            getToolbar().getContext().setTheme(R.style.ActionBarLight);
        }
    }

    public void setToolbarIconMenuColor(int themeColor) {
        MenuItem shareMenuItem;

        try {
            // The first menu item is taken as the share item. With an empty menu, the exception is
            // logged and the icon is left alone.
            shareMenuItem = getToolbar().getMenu().getItem(0);
        } catch (IndexOutOfBoundsException ex) {
            Timber.e(ex);
            return;
        }

        // A dark header gets the light icon and a light header the dark one, for contrast.
        if (ColorUtils.isColorDark(themeColor)) {
            shareMenuItem.setIcon(R.drawable.share_icon_light);
        } else {
            shareMenuItem.setIcon(R.drawable.share_icon_dark);
        }
    }

    public abstract View getContent();

    public abstract Toolbar getToolbar();
}
