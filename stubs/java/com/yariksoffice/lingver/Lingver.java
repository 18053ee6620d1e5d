// Stand-in for the library Lingver (com.yariksoffice.lingver), which no registry here serves.
// Written from the app's callers: init(Application, String) in SyrerioApp and setLocale(Context, String) in BaseActivity.
package com.yariksoffice.lingver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

/**
 * Keeps the language the app chose and applies it to the application and to every activity created.
 */
public class Lingver {

    private static final String PREFERENCES_NAME = "lingver_preferences";
    private static final String KEY_LANGUAGE = "language";

    private static Lingver sInstance;

    private final SharedPreferences mPreferences;
    private final Application mApplication;
    private final String mDefaultLanguage;

    private Lingver(Application application, String defaultLanguage) {
        mApplication = application;
        mDefaultLanguage = defaultLanguage;
        mPreferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Calling init a second time here replaces the instance and registers a second set of
     * lifecycle callbacks, whereas the library rejects a second init with an
     * IllegalStateException.
     */
    public static Lingver init(Application application, String defaultLanguage) {
        sInstance = new Lingver(application, defaultLanguage);
        sInstance.applyLocale(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sInstance.applyLocale(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return sInstance;
    }

    /**
     * Before init this stub returns null, whereas the library throws an IllegalStateException.
     */
    public static Lingver getInstance() {
        return sInstance;
    }

    public void setLocale(Context context, String language) {
        mPreferences.edit().putString(KEY_LANGUAGE, language).apply();
        applyLocale(context);
        applyLocale(mApplication);
    }

    private void applyLocale(Context context) {
        Locale locale = new Locale(mPreferences.getString(KEY_LANGUAGE, mDefaultLanguage));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
