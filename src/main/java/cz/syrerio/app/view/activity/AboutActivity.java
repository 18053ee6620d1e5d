/*
 * Shows the app's label and installed version name in one text view, read from the package manager
 * for the app's own package.
 */
package cz.syrerio.app.view.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import cz.syrerio.app.R;
import cz.syrerio.app.view.activity.base.BaseActivity;

import timber.log.Timber;

/**
 * Activity about the app: its name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView aboutText = findViewById(R.id.about_text);
        try {
            // The lookup declares a checked exception. If it is thrown, the error is logged and
            // the text stays as the layout defines it.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // E.g. label "Festival" and versionName "1.2" show "Festival 1.2".
            aboutText.setText(packageInfo.applicationInfo.loadLabel(getPackageManager()) + " " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
        }
    }
}
