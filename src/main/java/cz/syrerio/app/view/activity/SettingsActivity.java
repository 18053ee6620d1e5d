/*
 * Shows the settings screen. It reads the serialized Theme from the intent, applies it to the
 * activity and a titled toolbar without an image, and places a SettingsFragment in
 * settings_container. The fragment reports a language-change click back here. The activity then
 * opens the language chooser with the languages stored in shared preferences.
 */
package cz.syrerio.app.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.AppLanguage;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.activity.base.ThemedActivity;
import cz.syrerio.app.view.fragment.SettingsFragment;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Activity including settings and language changing.
 */
public class SettingsActivity extends ThemedActivity implements SettingsFragment.SettingsListener {

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("");

        // The settings toolbar has no menu items, so it gets the same end padding as a menu-less
        // MainActivity toolbar.
        int endPadding = (int) getResources().getDimension(R.dimen.toolbar_container_without_menu_padding_end);
        mToolbar.findViewById(R.id.toolbar_container).setPadding(0, 0, endPadding, 0);

        setSupportActionBar(mToolbar);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // mTheme is inherited from ThemedActivity and must be set before the activity is
            // themed and before the fragment receives it.
            mTheme = (Theme) args.getSerializable("theme");
            setActivityTheme(mTheme);
            setToolbarImage(null);

            setToolbarTitle(getString(R.string.settings));

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.settings_container, SettingsFragment.newInstance(mTheme)).commit();
        } else {
            Timber.e("Null data in Intent");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the fast fade animation as this screen closes. The toolbar's up arrow takes the
        // same path.
        overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public View getContent() {
        return findViewById(R.id.settings_container);
    }

    @Override
    public void onChangeLanguageClick() {
        SharedPreferencesManager manager = SharedPreferencesManager.getInstance(this);
        ArrayList<AppLanguage> languages = manager.getAppLanguages();

        // If no languages are stored, the click does nothing.
        if (languages != null) {
            startChooseLanguageActivity(languages, false);
        }
    }
}
