/*
 * Uses resource qualifier mcc999, in which the launcher offers two apps, so the splash leads to a
 * language choice rather than straight to loading. chooseApp walks from the splash through the
 * language list and LoadingActivity to MainActivity. The test picks position 1 and opens settings
 * through drawer section -9. It then checks that the language item shows the English flag and that
 * clicking it reopens the language choice with the apps passed as JSON.
 */
package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cz.syrerio.app.view.activity.ChooseLanguageActivity;
import cz.syrerio.app.view.activity.LoadingActivity;
import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.activity.SettingsActivity;
import cz.syrerio.app.view.activity.SplashActivity;
import cz.syrerio.app.view.fragment.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "mcc999")
public class SettingsTest extends AppTestCase {

    /** The launcher (mcc999 lists 1:CS and 2:EN) shows the language choice: click the flag at the position, run to MainActivity. */
    static MainActivity chooseApp(int position) {
        // The splash's started intent is fed straight into ChooseLanguageActivity, so the splash
        // must start that activity under these qualifiers.
        ChooseLanguageActivity choose = Robolectric.buildActivity(ChooseLanguageActivity.class,
                nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get())).setup().get();
        ListView list = choose.findViewById(R.id.choose_language_list);
        // getView builds a fresh row for the position, and the click goes to that row's flag
        // image, where the choice is handled.
        list.getAdapter().getView(position, null, list).findViewById(R.id.item_language_image).performClick();
        Intent loading = nextStarted(choose);
        // The loading activity's next started intent is expected to open MainActivity.
        return Robolectric.buildActivity(MainActivity.class,
                nextStarted(Robolectric.buildActivity(LoadingActivity.class, loading).setup().get())).setup().get();
    }

    @Test
    public void settingsLanguageItemOpensTheLanguageChoice() {
        // Position 1 is EN in the launcher list, which is why the flag expected below is
        // flag_round_en.
        MainActivity main = chooseApp(1);
        assertTrue(drawerNames(main).contains(main.getString(R.string.settings)));
        // Section -9 does not show a fragment; it starts SettingsActivity, as the next assertion
        // requires.
        openSection(main, -9);
        Intent settingsIntent = nextStarted(main);
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        RecyclerView list = fragment.getListView();
        // the item shows the current language's flag
        ImageView flag = list.getChildAt(0).findViewById(R.id.widget_current_language_image);
        // getCreatedFromResId tells which drawable resource the flag was inflated from, since
        // drawables cannot be compared directly.
        assertEquals(R.drawable.flag_round_en, shadowOf(flag.getDrawable()).getCreatedFromResId());

        list.getChildAt(0).performClick();
        Intent choose = nextStarted(settings);
        assertEquals(ChooseLanguageActivity.class.getName(), choose.getComponent().getClassName());
        // The apps travel as a JSON array in the launcher's order, each with its code and
        // language.
        assertEquals("[{\"appCode\":1,\"language\":\"CS\"},{\"appCode\":2,\"language\":\"EN\"}]", choose.getStringExtra("apps"));
    }
}
