/*
 * Decides at launch which app to start from the app_codes string array. A single entry without a
 * colon starts that app directly. Otherwise every entry is parsed as a code:language pair, and the
 * list goes to chooseApp for the user to pick from.
 */
package cz.syrerio.app.view.activity;

import android.os.Bundle;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.AppLanguage;
import cz.syrerio.app.service.model.Language;
import cz.syrerio.app.view.activity.base.BaseActivity;

import java.util.ArrayList;

/**
 * Launcher: starts the app of the app code setting, or the language choice when the setting lists several code:language pairs.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] appCodes = getResources().getStringArray(R.array.app_codes);
        // A single entry that contains a colon still takes the else branch, with a one-element
        // list.
        if (appCodes.length == 1 && !appCodes[0].contains(":")) {
            startApp(Integer.parseInt(appCodes[0]));
        } else {
            ArrayList<AppLanguage> appsLanguages = new ArrayList<>();
            for (String appCode : appCodes) {
                String[] parts = appCode.split(":");
                // The part before the colon must parse as an int and the part after must be an
                // exact Language constant name; otherwise parsing throws during onCreate.
                appsLanguages.add(new AppLanguage(Integer.parseInt(parts[0]), Language.valueOf(parts[1])));
            }
            chooseApp(appsLanguages);
        }
    }
}
