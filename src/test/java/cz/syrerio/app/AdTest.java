package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cz.syrerio.app.view.activity.MainActivity;

import org.junit.Test;

public class AdTest extends AppTestCase {

    /**
     * Section fragments are tagged with their section id as a string.
     */
    private static View sectionView(MainActivity main, long sectionId) {
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(sectionId)).getView();
    }

    /** Asserts the section shows an ad at the gravity and its click opens the url; returns the section's view. */
    private static View assertAd(MainActivity main, long sectionId, int gravity, String url) {
        View view = sectionView(main, sectionId);
        // A drawable on the ad image means the ad picture was loaded.
        assertNotNull(((ImageView) view.findViewById(R.id.ad_image)).getDrawable());
        assertEquals(gravity, ((FrameLayout.LayoutParams) view.findViewById(R.id.ad_container).getLayoutParams()).gravity);
        view.findViewById(R.id.ad_image_box).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call checks only the
        // click just made.
        assertEquals(url, shadowOf(main).getNextStartedActivity().getDataString());
        return view;
    }

    @Test
    public void adsShowOpenTheirUrlAndStayClosedUntilTheAppIsLeft() {
        MainActivity main = startMain();
        // the first section (page 11) has no ad of its own: the app's ad at the top
        View page = assertAd(main, 11, Gravity.TOP, "http://localhost:8089/pages/external.html");
        page.findViewById(R.id.ad_close).performClick();
        // Closing hides the container later, not at once.
        waitFor(() -> page.findViewById(R.id.ad_container).getVisibility() == View.GONE);

        // the gallery's own ad at the bottom is not the closed one
        openSection(main, 13);
        assertAd(main, 13, Gravity.BOTTOM, "http://localhost:8089/pages/info.html");
        // the closed app ad stays hidden on the next screen
        openSection(main, 12);
        // No drawable means no ad picture was loaded into this section.
        assertNull(((ImageView) sectionView(main, 12).findViewById(R.id.ad_image)).getDrawable());

        // double back leaves the app (the drawer of the first start closed first): the next start shows the app ad again
        ((DrawerLayout) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout)).closeDrawer(GravityCompat.START, false);
        // The first back shows the exit text and the second, coming within the wait, leaves the
        // app.
        main.onBackPressed();
        main.onBackPressed();
        // A new main activity after leaving: the app ad must show again.
        main = startMain();
        assertAd(main, 11, Gravity.TOP, "http://localhost:8089/pages/external.html");
    }
}
