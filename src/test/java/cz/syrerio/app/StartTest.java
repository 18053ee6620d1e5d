/*
 * Covers the startup paths against the local test server. An online first start builds the drawer
 * and stores the logo, and a later offline start reuses the stored app. An offline first start
 * shows a download error and leaves app code -1. App code 99 ends MainActivity with
 * NON_EXISTING_APP, and a tester's refresh reloads at the current section. A loading that ends
 * while the activity is stopped opens the intro when it restarts, and an empty header colour falls
 * back to black. editApp rewrites the server's data files before a start, and loadingIntent and
 * startLoading start LoadingActivity directly with a chosen app code and tester flag.
 */
package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;

import androidx.fragment.app.DialogFragment;

import cz.syrerio.app.service.model.AppSettings;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.activity.AboutActivity;
import cz.syrerio.app.view.activity.LoadingActivity;
import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.activity.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestCase {

    @Test
    public void firstStartDownloadsAndShowsTheDrawer() {
        MainActivity main = startMain();
        List<String> names = drawerNames(main);
        System.out.println("Main screen drawer: " + names);
        assertEquals(Arrays.asList("Úvod", "Články", "Galerie", "Novinky", "Web", "Mapa areálu", "QR kód", "Navigace",
                "Kontakt", "Věrnostní karta", "Vouchers", "About"), names);
        // The first download also saves the app's logo into the files directory.
        assertTrue(new File(main.getFilesDir(), "logo.png").exists());
    }

    @Test
    public void laterStartOfflineOpensTheStoredApp() {
        List<String> online = drawerNames(startMain());
        stopServerNow();
        // The second start runs with the server stopped, so it can reach the same drawer only from
        // data kept by the first.
        assertEquals(online, drawerNames(startMain()));
    }

    @Test
    public void firstStartOfflineShowsErrorAndForgetsTheAppCode() {
        // The server is stopped before the splash, so no app data has ever been stored.
        stopServerNow();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, nextStarted(splash)).setup().get();
        // A one-element array lets the lambda keep the dialog it found, since a lambda may only
        // capture effectively final locals.
        DialogFragment[] dialog = new DialogFragment[1];
        waitFor(() -> (dialog[0] = (DialogFragment) loading.getSupportFragmentManager().findFragmentByTag("fragment_dialog")) != null);
        assertEquals(loading.getString(R.string.app_data_download_failed_error), dialog[0].getArguments().getString("message"));
        // After the failed first download the stored app code reads -1.
        assertEquals(-1, SharedPreferencesManager.getInstance(loading).getAppCode());
    }

    @Test
    public void unknownAppEndsWithNonExistingApp() {
        // App code 99 is expected to be unknown to the server, and MainActivity must finish at
        // once with the result extra set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(startLoading(99, false))).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.NON_EXISTING_APP, shadowOf(main).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void testerRefreshReloadsAtTheCurrentSection() {
        // Passing tester true is what makes the refresh item visible, as asserted below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(startLoading(1, true))).setup().get();
        openSection(main, 13);
        Menu menu = main.getToolbar().getMenu();
        assertTrue(menu.findItem(R.id.menu_refresh).isVisible());
        // performIdentifierAction runs the item's action as a tap would.
        menu.performIdentifierAction(R.id.menu_refresh, 0);
        Intent reload = shadowOf(main).getNextStartedActivity();
        // The current section travels as a long extra; the default -1 would show it missing.
        assertEquals(13, reload.getLongExtra(LoadingActivity.EXTRA_SECTION_IDENTIFIER, -1));
        main = Robolectric.buildActivity(MainActivity.class,
                nextStarted(Robolectric.buildActivity(LoadingActivity.class, reload).setup().get())).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("13").isVisible());
    }

    @Test
    public void loadingEndedWhileAwayOpensTheIntroOnReturn() throws Exception {
        // Gives app 2 a custom intro page in the server data, so its loading has an intro to open.
        editApp(2, "\"customIntroPage\": null", "\"customIntroPage\": \"intro\"");
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class,
                loadingIntent(2, false).putExtra(LoadingActivity.EXTRA_INTRO_CLASS, AboutActivity.class)).setup();
        // The activity is paused and stopped before the download ends, so the data arrives while
        // it is away.
        loading.pause().stop();
        // The private field mAppData is read through reflection to learn when loading has ended;
        // renaming it makes getDeclaredField throw.
        Field appData = LoadingActivity.class.getDeclaredField("mAppData");
        appData.setAccessible(true);
        waitFor(() -> {
            try {
                return appData.get(loading.get()) != null;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        // Starting the controller again is the return that should open the intro.
        loading.start();
        assertEquals(AboutActivity.class.getName(), nextStarted(loading.get()).getComponent().getClassName());
    }

    @Test
    public void emptyColourTakesTheDefault() throws Exception {
        editApp(1, "\"headerColor\": \"#1E88E5\"", "\"headerColor\": \"\"");
        MainActivity main = startMain();
        // With an empty headerColor the toolbar falls back to black.
        assertEquals(Color.BLACK, ((ColorDrawable) main.getToolbar().getBackground()).getColor());
    }

    /** Replaces a part of an app's data on the server. */
    private void editApp(int appCode, String from, String to) throws IOException {
        Path app = new File(dataDir, "apps/" + appCode + ".json").toPath();
        // String.replace leaves the text unchanged when from does not occur, so a change in the
        // data file's spacing makes the edit silently do nothing.
        Files.writeString(app, Files.readString(app).replace(from, to));
    }

    /** The intent with the extras BaseActivity.startLoadingActivity puts. */
    private static Intent loadingIntent(int appCode, boolean tester) {
        return new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .putExtra(LoadingActivity.EXTRA_APP_CODE, appCode)
                .putExtra(LoadingActivity.EXTRA_I_AM_NEW, 0)
                .putExtra(LoadingActivity.EXTRA_IS_TESTER, tester)
                .putExtra(LoadingActivity.EXTRA_APP_SETTINGS, new AppSettings());
    }

    /** Starts LoadingActivity with the extras BaseActivity.startLoadingActivity puts. */
    private static LoadingActivity startLoading(int appCode, boolean tester) {
        return Robolectric.buildActivity(LoadingActivity.class, loadingIntent(appCode, tester)).setup().get();
    }
}
