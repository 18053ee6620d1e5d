/*
 * Tests the articles section and its article screens. Section 12 is opened on the main screen, and
 * the test checks its header image, its intro HTML and its article rows; it then builds the
 * adapter in each hideImages mode and follows the started intents into ArticlePageActivity or an
 * outside view. A second test works the program's day and room tabs, its detail dialog and its
 * favourite star, whose ids SharedPreferencesManager stores and the "Můj program" screen lists. A
 * third test fills the toolbar search with suggestions and opens one. The helpers openArticle,
 * html and rows turn views into strings, so each check compares a single value.
 */
package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.tabs.TabLayout;

import cz.syrerio.app.service.model.SearchSuggestionItem;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.AppData;
import cz.syrerio.app.service.model.appdata.Article;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.activity.ArticlePageActivity;
import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.adapter.ArticlesAdapter;
import cz.syrerio.app.view.view.SyrerioSearchView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ArticlesTest extends AppTestCase {

    /** Clicks the named article in the articles section and returns the intent it starts. */
    private static Intent openArticle(MainActivity main, String name) {
        // Every row whose article name matches is clicked, because the loop does not break; if no
        // name matches, nothing is clicked.
        ListView list = main.findViewById(R.id.articles_pages);
        for (int i = 0; i < list.getCount(); i++) {
            if (((Article) list.getItemAtPosition(i)).getName().equals(name)) {
                // No row view is passed, and the position doubles as the id.
                list.performItemClick(null, i, i);
            }
        }
        // The intent read here is whatever the matching click started.
        return nextStarted(main);
    }

    private static String html(WebView web) {
        // Robolectric keeps the last loadDataWithBaseURL call; its data field is the HTML string,
        // so the web view must have been loaded that way before this is read.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The rows of a list: their texts of the given view ids ("-" where a row lacks one). */
    private static String rows(ViewGroup list, int... ids) {
        // Ids are joined with "|" within a row and end with ";", so two ids with texts "A" and "B"
        // give "A|B;", and a row lacking the first id gives "-|B;".
        StringBuilder rows = new StringBuilder();
        // Only child views the list has actually created are read, so an unlaid list yields "".
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                TextView text = list.getChildAt(i).findViewById(id);
                rows.append(text != null ? text.getText() : "-").append(id == ids[ids.length - 1] ? ";" : "|");
            }
        }
        return rows.toString();
    }

    @Test
    public void articlesSectionListsVisibleArticlesAndOpensThem() {
        MainActivity main = startMain();
        // Section 12 is the articles section that every check below reads.
        openSection(main, 12);
        ImageView header = main.findViewById(R.id.articles_image);
        assertTrue(header.getVisibility() == View.VISIBLE && header.getDrawable() != null);
        assertTrue(html(main.findViewById(R.id.articles_text)).contains("Novinky a informace o festivalu."));
        ListView list = main.findViewById(R.id.articles_pages);
        // Laying the list out gives it a size, so it creates its row views; without this, rows()
        // would find no children.
        list.layout(0, 0, 1000, 10000);
        // Four visible articles are listed, in this order.
        assertEquals("Program;Můj program;Historie festivalu;Web festivalu;", rows(list, R.id.item_article_title));

        // hideImages on the history article: image and description (0), no image (1), no description (2), neither (3)
        AppData appData = (AppData) main.getIntent().getSerializableExtra(MainActivity.EXTRA_APP_DATA);
        // The section data is taken from the same AppData extra the activity started with; get()
        // throws if no section has id 12.
        Section section = appData.getSections().stream().filter(s -> s.getId() == 12).findFirst().get();
        String shown = "";
        // Each mode builds a fresh adapter and takes position 2, the third article, from the
        // section's full lists.
        for (int mode = 0; mode < 4; mode++) {
            View row = new ArticlesAdapter(main, section.getArticles(), section.getTexts(), section.getImages(), mode,
                    appData.getLogo(), new Theme(appData)).getView(2, null, list);
            TextView description = row.findViewById(R.id.item_article_description);
            // "I" means the card image is visible.
            shown += row.findViewById(R.id.item_article_card_image).getVisibility() == View.VISIBLE ? "I" : "-";
            // "D" means the description is visible and holds the expected text, so each mode adds
            // two characters and a space.
            shown += description.getVisibility() == View.VISIBLE && description.getText().toString().startsWith("Festival se koná") ? "D " : "- ";
        }
        // Mode 0 shows both parts, 1 only the description, 2 only the image and 3 neither.
        assertEquals("ID -D I- -- ", shown);

        Intent page = openArticle(main, "Historie festivalu");
        String content = html(Robolectric.buildActivity(ArticlePageActivity.class, page).setup().get().findViewById(R.id.page_webview));
        // With (?s), .* crosses line breaks, so this checks that "1998", the image name and "Dnes"
        // appear in that order anywhere in the page.
        assertTrue(content, content.matches("(?s).*1998.*article_history.png.*Dnes.*"));

        Intent link = openArticle(main, "Web festivalu");
        // A web article opens as an ACTION_VIEW intent with its address instead of an article
        // screen.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost:8089/pages/info.html", link.getDataString());
    }

    @Test
    public void programShowsTabsDetailsAndFavourites() {
        MainActivity main = startMain();
        openSection(main, 12);
        // The intent from the "Program" row starts the program screen.
        ArticlePageActivity program = Robolectric.buildActivity(ArticlePageActivity.class, openArticle(main, "Program")).setup().get();
        TabLayout days = program.findViewById(R.id.tab_layout_first);
        TabLayout rooms = program.findViewById(R.id.tab_layout_second);
        ViewGroup list = program.findViewById(R.id.program_list);
        assertEquals("Pátek,Sobota/Sál A,Sál B", days.getTabAt(0).getText() + "," + days.getTabAt(1).getText() + "/"
                + rooms.getTabAt(0).getText() + "," + rooms.getTabAt(1).getText());
        // A talk row fills title, day and room; a break row only has the break title, so the other
        // columns read "-".
        int[] columns = {R.id.program_detail_title, R.id.program_detail_day, R.id.program_detail_room, R.id.program_break_title};
        // The first day and first room show the opening, a break and the concert.
        assertEquals("Zahájení festivalu|Pátek|Sál A|-;-|-|-|Přestávka;Koncert: Jazzové trio|Pátek|Sál A|-;", rows(list, columns));
        days.getTabAt(1).select();
        rooms.getTabAt(1).select();
        // Idling the main looper runs the list refresh the tab selection posted, before the rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Workshop keramiky|Sobota|Sál B|-;-|-|-|Oběd;", rows(list, columns));
        days.getTabAt(0).select();
        rooms.getTabAt(0).select();
        // Back on the first tabs, child 0 is the opening again, which the clicks below rely on.
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking a row opens a dialog whose web view shows the item's description.
        list.getChildAt(0).performClick();
        WebView dialogContent = ShadowDialog.getLatestDialog().findViewById(R.id.content_webview);
        assertTrue(html(dialogContent).contains("Slavnostní zahájení s přípitkem."));

        // The star adds the item to favourites, shows a toast and stores its id "5001".
        list.getChildAt(0).findViewById(R.id.program_detail_star).performClick();
        assertEquals("Zahájení festivalu was added to my program.", toastText());
        assertEquals(Collections.singleton("5001"), SharedPreferencesManager.getInstance(main).getFavoriteProgramIds());

        // The favourites screen hides the room tabs and lists only the starred item.
        ArticlePageActivity myProgram = Robolectric.buildActivity(ArticlePageActivity.class, openArticle(main, "Můj program")).setup().get();
        ViewGroup favourites = myProgram.findViewById(R.id.program_list);
        assertEquals(View.GONE, myProgram.findViewById(R.id.tab_layout_second).getVisibility());
        assertEquals("Zahájení festivalu;", rows(favourites, R.id.program_detail_title));
        // Unstarring here empties the list; the empty-state text is loaded afterwards, so the test
        // waits for both.
        favourites.getChildAt(0).findViewById(R.id.program_detail_star).performClick();
        WebView emptyText = myProgram.findViewById(R.id.program_text);
        waitFor(() -> favourites.getChildCount() == 0 && shadowOf(emptyText).getLastLoadDataWithBaseURL() != null);
        assertTrue(html(emptyText).contains("Zatím nemáte žádné oblíbené položky."));
        // The stored favourites are cleared too.
        assertTrue(SharedPreferencesManager.getInstance(main).getFavoriteProgramIds().isEmpty());
    }

    @Test
    public void searchSuggestsVisibleArticlesAndOpensTheChosenOne() {
        // The controller is kept so that the activity can be recreated at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, loadApp()).setup();
        MainActivity main = controller.get();
        MenuItem item = main.getToolbar().getMenu().findItem(R.id.menu_search);
        assertTrue(item.isVisible());
        item.expandActionView();
        // The search field is found by appcompat's own id for its text view.
        SearchView.SearchAutoComplete input = item.getActionView().findViewById(androidx.appcompat.R.id.search_src_text);
        // The dropdown is never shown, so a separate list hosts the field's adapter to lay out and
        // read its rows.
        ListView suggestions = new ListView(main);
        suggestions.setAdapter(input.getAdapter());
        ((Filterable) input.getAdapter()).getFilter().filter("");
        waitFor(() -> input.getAdapter().getCount() > 0);
        suggestions.layout(0, 0, 1000, 10000);
        // The suggestions come in their own order, with the history article first, unlike the
        // article list.
        assertEquals("Historie festivalu;Program;Můj program;Web festivalu;", rows(suggestions, R.id.suggestion_item_text));
        // new suggestions reach the list shown
        SearchSuggestionItem history = (SearchSuggestionItem) input.getAdapter().getItem(0);
        ((SyrerioSearchView) item.getActionView()).setSearchSuggestionItems(Collections.singletonList(history));
        // Replacing the items with one suggestion must shrink the field's adapter to that single
        // entry.
        waitFor(() -> input.getAdapter().getCount() == 1);

        // The field's click listener is called directly for position 0, the history suggestion.
        input.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent article = nextStarted(main);
        assertEquals(ArticlePageActivity.class.getName(), article.getComponent().getClassName());
        // The started article screen carries the chosen article as its section extra.
        assertEquals("Historie festivalu", ((Section) article.getSerializableExtra("section")).getName());

        // the restored screen does not open the article once more
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation, no intent has been started again.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
