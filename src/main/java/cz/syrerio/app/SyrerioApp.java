/*
 * Application class that keeps itself as a static instance, plants a Timber tree chosen by whether
 * the app is debuggable, and sets Czech as Lingver's default language; it also supplies the
 * FileProvider authority and the global Toasty colors used elsewhere.
 */
package cz.syrerio.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.yariksoffice.lingver.Lingver;

import cz.syrerio.app.utils.timber.ReleaseTree;

import es.dmoral.toasty.Toasty;

import timber.log.Timber;

public class SyrerioApp extends Application {

    private static SyrerioApp sInstance;

    public static SyrerioApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code run from here, and everything started later, can use getInstance;
        // before this it returns null.
        sInstance = this;

        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Timber.plant(new Timber.DebugTree());
        } else {
            Timber.plant(new ReleaseTree());
        }

        Lingver.init(this, "cs");
    }

    public String getApplicationId() {
        return getPackageName();
    }

    public String getFileProviderAuthority() {
        return getApplicationId() + ".fileprovider";
    }

    public void setToastyConfig(int buttonsColor, int textColor) {
        Toasty.Config.getInstance().setInfoColor(buttonsColor).setTextColor(textColor).apply();
    }
}
