/*
 * Common base for the app's activities, providing dialog helpers, a local broadcast hook and the
 * app-start flow. While an activity is resumed, local broadcasts with ACTION_CUSTOM deliver their
 * code extra to onCustomSection, which subclasses override. The startApp overloads all end in the
 * three-argument version, which updates push topic subscriptions, applies the locale, saves the
 * app code and language, and hands off to LoadingActivity. chooseApp either asks for a language on
 * first run or restarts with the stored one. Subclasses can supply settings and an intro class
 * that travel in the loading intent.
 */
package cz.syrerio.app.view.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.yariksoffice.lingver.Lingver;

import cz.syrerio.app.service.model.AppLanguage;
import cz.syrerio.app.service.model.AppSettings;
import cz.syrerio.app.service.model.Language;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.activity.ChooseLanguageActivity;
import cz.syrerio.app.view.activity.LoadingActivity;
import cz.syrerio.app.view.dialog.SyrerioDialogFragment;

import java.util.ArrayList;
import java.util.Locale;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity {

    protected static final String EXTRA_CUSTOM_CODE = "code";
    protected static final String ACTION_CUSTOM = "android.intent.action.CUSTOM";
    private static final String DIALOG_TAG = "fragment_dialog";

    /**
     * Kept in a field so the same instance is registered in onResume and unregistered in onPause.
     * Broadcasts sent while the activity is paused are not received.
     */
    private BroadcastReceiver mCustomCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra(EXTRA_CUSTOM_CODE);
            onCustomSection(code);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.registerReceiver(mCustomCodeReceiver, new IntentFilter(ACTION_CUSTOM));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.unregisterReceiver(mCustomCodeReceiver);
    }

    /**
     * Each showAlertDialog variant returns the fragment, so the caller can attach a button
     * listener after showing it.
     */
    protected SyrerioDialogFragment showAlertDialog(int title, int message) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        SyrerioDialogFragment fragment = SyrerioDialogFragment.newInstance(getString(title), getString(message));
        showDialog(fragmentManager, fragment);
        return fragment;
    }

    protected SyrerioDialogFragment showAlertDialog(String title, String message) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        SyrerioDialogFragment fragment = SyrerioDialogFragment.newInstance(title, message);
        showDialog(fragmentManager, fragment);
        return fragment;
    }

    protected SyrerioDialogFragment showAlertDialog(String message) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null title gives a message-only dialog.
        SyrerioDialogFragment fragment = SyrerioDialogFragment.newInstance(null, message);
        showDialog(fragmentManager, fragment);
        return fragment;
    }

    protected SyrerioDialogFragment showInputAlertDialog(int title, int message) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Unlike showAlertDialog, this passes null as the second argument and the second resource
        // as the third argument of newInstance.
        SyrerioDialogFragment fragment = SyrerioDialogFragment.newInstance(getString(title), null, getString(message));
        showDialog(fragmentManager, fragment);
        return fragment;
    }

    /**
     * Every dialog uses the same tag, DIALOG_TAG.
     */
    private void showDialog(FragmentManager fm, SyrerioDialogFragment dialog) {
        try {
            // show can throw, for example when called after the activity's state has been saved.
            // The dialog is then simply not shown, and the returned fragment never calls back.
            dialog.show(fm, DIALOG_TAG);
        } catch (Exception e) {
            // Failures to show the dialog are ignored
        }
    }

    protected void startApp(int appCode) {
        // Defaults to the CS language and, through the next overload, to not clearing the
        // navigation stack.
        startApp(appCode, Language.CS);
    }

    protected void startApp(int appCode, Language language) {
        startApp(appCode, language, false);
    }

    protected void startApp(int appCode, Language language, boolean clearNavigationStack) {
        // The topic name is "apk-" plus the code, e.g. code 7 gives "apk-7". Failures are only
        // logged.
        FirebaseMessaging.getInstance().subscribeToTopic("apk-" + appCode).addOnFailureListener(Timber::e);

        SharedPreferencesManager pref = SharedPreferencesManager.getInstance(this);
        int storedAppCode = pref.getAppCode();
        // newInstall stays -1 for a known install and becomes 0 when no code was stored yet
        // (stored -1). It is sent as the "i_am_new" extra.
        int newInstall = -1;
        if (storedAppCode == -1) {
            newInstall = 0;
        } else if (storedAppCode != appCode) {
            // When switching to a different app code, the old topic is dropped so only the current
            // one stays subscribed. The same code leaves the subscription as is.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("apk-" + storedAppCode).addOnFailureListener(Timber::e);
        }

        // The enum name is lowercased as the locale tag, e.g. CS gives "cs".
        Lingver.getInstance().setLocale(this, language.toString().toLowerCase(Locale.getDefault()));
        pref.setAppCode(appCode);
        pref.setAppLanguage(language);

        // startLoadingActivity also finishes this activity.
        startLoadingActivity(appCode, newInstall, clearNavigationStack);
    }

    protected void chooseApp(ArrayList<AppLanguage> appsLanguages) {
        SharedPreferencesManager pref = SharedPreferencesManager.getInstance(this);
        pref.setMultiLanguage(appsLanguages);
        // A stored code of -1 means no app has been chosen yet, so the user picks a language and
        // this activity finishes. Otherwise the stored app restarts with its saved language,
        // defaulting to "CS".
        if (pref.getAppCode() == -1) {
            startChooseLanguageActivity(appsLanguages, true);
        } else {
            Language currentLanguage = pref.getAppLanguage("CS");
            startApp(pref.getAppCode(), currentLanguage);
        }
    }

    /**
     * The default returns a fresh AppSettings. Whatever is returned is put in the loading intent
     * as "app_settings".
     */
    @Nullable
    protected AppSettings getAppSettings() {
        return new AppSettings();
    }

    /**
     * The null default means no intro class is sent under "intro_class".
     */
    @Nullable
    protected Class<?> getIntroClass() {
        return null;
    }

    protected void startChooseLanguageActivity(ArrayList<AppLanguage> appsLanguages, boolean finish) {
        Intent intent = new Intent(this, ChooseLanguageActivity.class);
        Gson gson = new Gson();
        // The list travels as a JSON string in the "apps" extra.
        String json = gson.toJson(appsLanguages, ArrayList.class);

        intent.putExtra("apps", json);
        startActivity(intent);
        if (finish) {
            finish();
        }
    }

    private void startLoadingActivity(int appCode, int newInstall, boolean clearNavigationStack) {
        Intent loadingIntent = new Intent(this, LoadingActivity.class);
        loadingIntent.putExtra("app_code", appCode);
        loadingIntent.putExtra("i_am_new", newInstall);
        loadingIntent.putExtra("is_tester", false);
        loadingIntent.putExtra("app_settings", getAppSettings());
        loadingIntent.putExtra("intro_class", getIntroClass());
        // The extras of this activity's own intent are copied after the fixed ones, so an incoming
        // extra with the same key, such as "app_code", overrides the value set above.
        loadingIntent.putExtras(getIntent());
        if (clearNavigationStack) {
            // Starts the loading screen in a fresh task, so Back does not return to earlier
            // screens.
            loadingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        startActivity(loadingIntent);
        finish();
    }

    /**
     * Empty by default; called with the broadcast's code extra, which may be null.
     */
    protected void onCustomSection(String customCode) {
    }
}
