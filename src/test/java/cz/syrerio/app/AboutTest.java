/*
 * Checks that the drawer's about item starts AboutActivity and that the started screen shows the
 * expected about text.
 */
package cz.syrerio.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cz.syrerio.app.view.activity.AboutActivity;
import cz.syrerio.app.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutTest extends AppTestCase {

    @Test
    public void drawerAboutItemOpensAbout() {
        MainActivity main = startMain();
        openSection(main, 1);
        Intent about = nextStarted(main);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The activity is built from the captured intent, so it gets whatever the main screen put
        // in that intent.
        TextView text = Robolectric.buildActivity(AboutActivity.class, about).setup().get().findViewById(R.id.about_text);
        assertEquals("Syrerio 1.0", text.getText().toString());
    }
}
