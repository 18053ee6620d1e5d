/*
 * Opens section 14, an RSS feed fetched from the local test server, and checks the first of two
 * items' title, description and image. Clicking that item must open WebViewActivity on its link.
 * Detaching and reattaching the fragment must reload the feed without doubling the items. After
 * feed.xml on disk is overwritten with bad.xml, opening the section again must show an error
 * dialog whose title is rss_error.
 */
package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.activity.WebViewActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RSSTest extends AppTestCase {

    private static String text(View item, int id) {
        // Item texts are trimmed because only their visible words are compared.
        return ((TextView) item.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void rssShowsTheFeedOpensAnItemAndReportsABadFeed() throws Exception {
        MainActivity main = startMain();
        openSection(main, 14);
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("14").requireView().findViewById(R.id.rss_list);
        // Both checks are needed: the adapter can hold two items before the RecyclerView has laid
        // out a holder for position 0.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Vstupenky v prodeji", text(item, R.id.item_rss_title));
        assertEquals("Vstupenky na letošní ročník jsou v prodeji.", text(item, R.id.item_rss_description));
        // The image arrives asynchronously after the texts, hence its own wait.
        waitFor(() -> ((ImageView) item.findViewById(R.id.item_rss_image)).getDrawable() != null);

        item.performClick();
        Intent page = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebView web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(R.id.web_view_webview);
        assertEquals("http://localhost:8089/pages/info.html", shadowOf(web).getLastLoadedUrl());

        // a new view of the same screen downloads the feed again and shows it once
        Fragment feed = main.getSupportFragmentManager().findFragmentByTag("14");
        // Detach then attach destroys and recreates the fragment's view, which starts a new
        // download.
        main.getSupportFragmentManager().beginTransaction().detach(feed).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(feed).commitNow();
        // The progress view going GONE marks the end of that download.
        waitFor(() -> feed.requireView().findViewById(R.id.rss_progress).getVisibility() == View.GONE);
        // Two items, not four, shows the reload replaced the list rather than appending to it.
        assertEquals(2, ((RecyclerView) feed.requireView().findViewById(R.id.rss_list)).getAdapter().getItemCount());

        // The server reads feed files from dataDir on each request, so this copy changes what the
        // next fetch returns.
        Files.copy(new File(dataDir, "rss/bad.xml").toPath(), new File(dataDir, "rss/feed.xml").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // Switching to section 11 and back makes section 14 open afresh, now reading bad.xml.
        openSection(main, 11);
        openSection(main, 14);
        Fragment rss = main.getSupportFragmentManager().findFragmentByTag("14");
        // The error dialog lives in the fragment's child fragment manager, not the activity's.
        waitFor(() -> rss.getChildFragmentManager().findFragmentByTag("fragment_dialog") != null);
        assertEquals(main.getString(R.string.rss_error),
                rss.getChildFragmentManager().findFragmentByTag("fragment_dialog").requireArguments().getString("title"));
    }
}
