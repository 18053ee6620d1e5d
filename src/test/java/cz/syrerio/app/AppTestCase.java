package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import com.sun.net.httpserver.HttpServer;

import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.utils.ad.AdChecker;
import cz.syrerio.app.view.activity.LoadingActivity;
import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.activity.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cz.syrerio.server.AppManagerServer;

/** Runs the app under Robolectric against the app manager stand-in serving a copy of the sample data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected File dataDir;
    protected HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Picasso takes its context from this provider, which Robolectric does not start on its
        // own.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // the app's singletons outlive a test's application: start each test with new ones
        for (Class<?> singleton : new Class<?>[]{SharedPreferencesManager.class, AdChecker.class}) {
            try {
                // Depends on the field being named sInstance; a rename makes every test fail here
                // with a RuntimeException.
                java.lang.reflect.Field instance = singleton.getDeclaredField("sInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        // FileProvider keeps the roots of the first test's files dir in a static cache: forget them
        try {
            // sCache is a private field of FileProvider. If a library update renames it, every
            // test fails here.
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // A fresh copy for each test, so files the server writes (such as forms/19-1.txt) neither
        // change the sample data nor leak into the next test.
        dataDir = Files.createTempDirectory("appmanager").toFile();
        // Relative to the working directory of the test run.
        Path source = new File("stubs/server/data").toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk gives a directory before its contents, so each directory exists before
            // its files are copied. The source itself relativizes to an empty path and maps onto
            // dataDir.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = dataDir.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        // The URLs the tests assert carry this port. Two runs on one host at the same time clash
        // on it.
        server = AppManagerServer.start(8089, dataDir);
    }

    @After
    public void stopServer() {
        // May run after a test already called stopServerNow; the null check makes the second stop
        // do nothing.
        stopServerNow();
    }

    protected void stopServerNow() {
        if (server != null) {
            // Delay 0: stops at once, without waiting for exchanges in progress.
            server.stop(0);
            server = null;
        }
    }

    /** Runs the main looper until the condition holds (background work goes on meanwhile). */
    protected static void waitFor(BooleanSupplier condition) {
        // Fifteen seconds, checked only between rounds, so a condition that blocks is not cut off.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idleFor advances the looper clock by 10 ms and runs what became due. The sleep gives
            // background threads (executor, network) real time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda; each poll takes the intent off the
        // queue.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Launcher -> LoadingActivity -> the intent of the activity the loading starts. */
    protected Intent loadApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent loading = nextStarted(splash);
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        // The loading activity's next intent is returned without being built, so callers choose
        // how to start it.
        return nextStarted(Robolectric.buildActivity(LoadingActivity.class, loading).setup().get());
    }

    /** The text of the latest toast (a Toasty toast shows it in its own view). */
    protected static String toastText() {
        // Works only while the toast's view is a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The names the drawer of the main screen shows, in order. */
    protected static List<String> drawerNames(Activity main) {
        RecyclerView list = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        FastAdapter<?> adapter = (FastAdapter<?>) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Items without a name, such as dividers, are skipped.
            if (adapter.getItem(i) instanceof Nameable) {
                names.add(((Nameable<?>) adapter.getItem(i)).getName().getText(main));
            }
        }
        return names;
    }

    /** Chooses the drawer item with the identifier as the user's click does (the section id, or -10 vouchers, -9 settings, 1 about). */
    protected static void openSection(MainActivity main, long identifier) {
        try {
            // Reaches the private field mDrawer, so a rename in MainActivity breaks every caller.
            java.lang.reflect.Field drawer = MainActivity.class.getDeclaredField("mDrawer");
            drawer.setAccessible(true);
            ((Drawer) drawer.get(main)).setSelection(identifier, true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Runs the posted work so the section is shown before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class, loadApp()).setup().get();
    }
}
