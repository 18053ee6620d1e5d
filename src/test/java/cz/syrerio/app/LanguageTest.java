/*
 * Follows a first start from the splash screen through the language list to the main screen.
 * Choosing English, the second flag, must start the English app, with its drawer items, the stored
 * language and the active locale all set to English.
 */
package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cz.syrerio.app.service.model.Language;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.activity.ChooseLanguageActivity;
import cz.syrerio.app.view.activity.LoadingActivity;
import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.activity.SplashActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class LanguageTest extends AppTestCase {

    @Test
    @Config(qualifiers = "mcc999")
    public void chosenFlagStartsThatAppInItsLanguage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ChooseLanguageActivity choose = Robolectric.buildActivity(ChooseLanguageActivity.class, nextStarted(splash)).setup().get();
        ListView list = choose.findViewById(R.id.choose_language_list);
        // populateItems makes the list create its row views without a layout pass.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        ImageView english = list.getChildAt(1).findViewById(R.id.item_language_image);
        // The shadow tells which drawable resource the flag was made from.
        assertEquals(R.drawable.flag_round_en, shadowOf(english.getDrawable()).getCreatedFromResId());
        assertEquals("English", ((TextView) list.getChildAt(1).findViewById(R.id.item_language_name)).getText().toString());
        english.performClick();

        // Each screen's started intent builds the next: language list, then loading, then main.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, nextStarted(choose)).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(loading)).setup().get();
        assertEquals(Arrays.asList("Welcome", "News", "Settings"), drawerNames(main));
        // The stored language reads back as EN.
        assertEquals(Language.EN, SharedPreferencesManager.getInstance(main).getAppLanguage("CS"));
        assertEquals("en", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
