package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import cz.syrerio.app.view.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class BackTest extends AppTestCase {

    /** Runs the drawer's slide (Robolectric draws no frames) until the drawer is open or closed. */
    private static void drawerSettles(MainActivity main, boolean open) {
        DrawerLayout drawerLayout = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout);
        waitFor(() -> {
            // Robolectric draws no frames, so computeScroll is what moves the slide on; without it
            // the drawer never settles.
            drawerLayout.computeScroll();
            return drawerLayout.isDrawerOpen(GravityCompat.START) == open;
        });
    }

    /** Back, asserting the exit toast shows and the screen stays. */
    private static void backShowsExitText(MainActivity main) {
        ShadowToast.reset();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.exit_text), toastText());
        assertFalse(main.isFinishing());
    }

    @Test
    public void doubleBackLeaves() {
        MainActivity main = startMain();
        // the drawer shows on the first start: the first back closes it
        main.onBackPressed();
        drawerSettles(main, false);
        backShowsExitText(main);
        // Waits out the time in which a second back leaves, so the next back shows the text again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        backShowsExitText(main);
        // Within the wait after the text, so this back leaves.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void fullscreenMenuKeepsTheDrawerOpen() {
        // app 2 (menuType 1) from the launcher's language choice
        MainActivity main = SettingsTest.chooseApp(1);
        DrawerLayout drawerLayout = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, drawerLayout.getDrawerLockMode(GravityCompat.START));
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));

        // a click on a section (after the header) shows it; back brings the menu back
        RecyclerView items = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        drawerSettles(main, false);
        main.onBackPressed();
        // The locked-open menu comes back instead of the app leaving.
        drawerSettles(main, true);
        assertFalse(main.isFinishing());
        // with the menu open only double back leaves
        backShowsExitText(main);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
