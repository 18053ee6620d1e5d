/*
 * Keeps the app's persistent settings in one private SharedPreferences file behind a lazily
 * created singleton: app code, language, the apps offered for language choice, web login value,
 * last notification id, used voucher ids and favorite program ids. Setters write with apply(), so
 * the new value is readable at once while the disk write happens in the background. String sets
 * are read as copies, changed, and written back whole, because the set returned by getStringSet
 * must not be modified.
 */
package cz.syrerio.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.syrerio.app.service.model.AppLanguage;
import cz.syrerio.app.service.model.Language;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Values the app keeps in SharedPreferences.
 */
public class SharedPreferencesManager {

    private static final String PREFERENCES_NAME = "syrerio_preferences";
    private static final String KEY_APP_CODE = "app_code";
    private static final String KEY_APP_LANGUAGE = "app_language";
    private static final String KEY_APP_LANGUAGES = "app_languages";
    private static final String KEY_WEB_LOGGED_IN = "web_logged_in";
    private static final String KEY_LAST_NOTIFICATION_ID = "last_notification_id";
    private static final String KEY_USED_VOUCHER_IDS = "used_voucher_ids";
    private static final String KEY_FAVORITE_PROGRAM_IDS = "favorite_program_ids";

    private static SharedPreferencesManager sInstance;

    private final SharedPreferences mPreferences;

    private SharedPreferencesManager(Context context) {
        // Using the application context keeps the singleton from holding on to the Activity that
        // first asked for it.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads arriving first at the same time still create only one
     * instance; the context of every later call is ignored.
     */
    public static synchronized SharedPreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesManager(context);
        }
        return sInstance;
    }

    public int getAppCode() {
        // -1 means no app code is stored, whether never set or removed by deleteAppCode.
        return mPreferences.getInt(KEY_APP_CODE, -1);
    }

    public void setAppCode(int appCode) {
        mPreferences.edit().putInt(KEY_APP_CODE, appCode).apply();
    }

    public void deleteAppCode() {
        mPreferences.edit().remove(KEY_APP_CODE).apply();
    }

    /**
     * Returns the stored language, or the language named defaultName when none is stored.
     *
     * @param defaultName name of the default Language
     * @return language or null when the name is no Language
     */
    public Language getAppLanguage(String defaultName) {
        // The stored string must equal an enum name exactly, so a value written by setAppLanguage
        // round-trips. A different case, or a name with no matching constant, gives null.
        String name = mPreferences.getString(KEY_APP_LANGUAGE, defaultName);
        for (Language language : Language.values()) {
            if (language.name().equals(name)) {
                return language;
            }
        }
        return null;
    }

    public void setAppLanguage(Language language) {
        mPreferences.edit().putString(KEY_APP_LANGUAGE, language.name()).apply();
    }

    /**
     * Stores the apps (code and language) the user can choose from.
     */
    public void setMultiLanguage(ArrayList<AppLanguage> appLanguages) {
        mPreferences.edit().putString(KEY_APP_LANGUAGES, new Gson().toJson(appLanguages)).apply();
    }

    public boolean isMultiLanguage() {
        ArrayList<AppLanguage> appLanguages = getAppLanguages();
        // One stored app counts as not multi-language, just like none: a one-element list gives
        // false, two elements give true.
        return appLanguages != null && appLanguages.size() > 1;
    }

    /**
     * @return stored apps to choose from, null when none were stored
     */
    public ArrayList<AppLanguage> getAppLanguages() {
        String json = mPreferences.getString(KEY_APP_LANGUAGES, null);
        if (json == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // AppLanguage objects instead of untyped maps.
        Type listType = new TypeToken<ArrayList<AppLanguage>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }

    public String getWebLoggedIn() {
        return mPreferences.getString(KEY_WEB_LOGGED_IN, null);
    }

    public void setWebLoggedIn(String loggedIn) {
        mPreferences.edit().putString(KEY_WEB_LOGGED_IN, loggedIn).apply();
    }

    public boolean isLoggedInWeb() {
        // Any stored value counts as logged in, even an empty string; only the null default means
        // logged out.
        return getWebLoggedIn() != null;
    }

    public String getLastNotificationId() {
        return mPreferences.getString(KEY_LAST_NOTIFICATION_ID, null);
    }

    public void setLastNotificationId(String notificationId) {
        mPreferences.edit().putString(KEY_LAST_NOTIFICATION_ID, notificationId).apply();
    }

    public Set<String> getUsedVoucherIds() {
        // Returns a copy because Android forbids changing the instance getStringSet returns;
        // callers may modify the copy freely.
        return new HashSet<>(mPreferences.getStringSet(KEY_USED_VOUCHER_IDS, new HashSet<>()));
    }

    public void addUsedVoucherId(int voucherId) {
        Set<String> ids = getUsedVoucherIds();
        // Adding an id already present leaves the set as it was, e.g. adding 7 twice keeps one
        // "7".
        ids.add(String.valueOf(voucherId));
        mPreferences.edit().putStringSet(KEY_USED_VOUCHER_IDS, ids).apply();
    }

    public Set<String> getFavoriteProgramIds() {
        return new HashSet<>(mPreferences.getStringSet(KEY_FAVORITE_PROGRAM_IDS, new HashSet<>()));
    }

    public Set<String> addFavoriteProgramId(int programId) {
        Set<String> ids = getFavoriteProgramIds();
        ids.add(String.valueOf(programId));
        mPreferences.edit().putStringSet(KEY_FAVORITE_PROGRAM_IDS, ids).apply();
        // Returns the updated copy so the caller can refresh its state without reading the
        // preferences again.
        return ids;
    }

    public Set<String> removeFavoriteProgramId(int programId) {
        Set<String> ids = getFavoriteProgramIds();
        // Removing an id that is not stored changes nothing, but the same set is still written
        // back.
        ids.remove(String.valueOf(programId));
        mPreferences.edit().putStringSet(KEY_FAVORITE_PROGRAM_IDS, ids).apply();
        return ids;
    }
}
