/*
 * Checks that each drawer section opens the right screen. Sections 11 to 19, except 16 and 18,
 * show a fragment of the expected class, tagged with the section id. Section 18 starts a
 * navigation intent, 16 starts a custom tab, and 20 hands its code to onCustomSection, which
 * CustomMain overrides so the code can be read.
 */
package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.fragment.ArticlesFragment;
import cz.syrerio.app.view.fragment.FormFragment;
import cz.syrerio.app.view.fragment.GalleryFragment;
import cz.syrerio.app.view.fragment.LinkFragment;
import cz.syrerio.app.view.fragment.PageFragment;
import cz.syrerio.app.view.fragment.QrFragment;
import cz.syrerio.app.view.fragment.RSSFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavigationTest extends AppTestCase {

    public static class CustomMain extends MainActivity {
        /**
         * This holds the last code passed to onCustomSection.
         */
        String mCustomCode;

        @Override
        protected void onCustomSection(String customCode) {
            mCustomCode = customCode;
        }
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        CustomMain main = Robolectric.buildActivity(CustomMain.class, loadApp()).setup().get();
        // Each pair holds a section id and the fragment class it must show.
        Object[][] screens = {{11, PageFragment.class}, {12, ArticlesFragment.class}, {13, GalleryFragment.class},
                {14, RSSFragment.class}, {15, LinkFragment.class}, {17, QrFragment.class}, {19, FormFragment.class}};
        for (Object[] screen : screens) {
            openSection(main, (Integer) screen[0]);
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(screen[0]));
            assertTrue("section " + screen[0], ((Class<?>) screen[1]).isInstance(fragment) && fragment.isVisible());
        }
        // Every call pops one started intent, so the loop drains the intents the fragments started
        // and leaves the next reads to sections 18 and 16.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens' own starts are not what this test checks
        }

        openSection(main, 18);
        Intent navigation = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // Section 18 builds a navigation address from its coordinates.
        assertEquals("google.navigation:q=50.0875, 14.4213", navigation.getDataString());

        openSection(main, 16);
        Intent tab = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://localhost:8089/pages/external.html", tab.getDataString());
        // EXTRA_SESSION marks the intent as a custom tab.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        openSection(main, 20);
        assertEquals("loyalty_card", main.mCustomCode);
    }
}
