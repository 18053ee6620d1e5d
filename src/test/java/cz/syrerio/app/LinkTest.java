/*
 * Tests the link section, section 15, and its web view. The page first loads INFO; a pop-up window
 * is added over it and is removed again when MEMBER loads. A finished page whose cookie has
 * loggedIn=1 stores that value, after which reopening the section loads MEMBER. Of two PDF
 * downloads, an address ending in .pdf opens in a viewer, and the other goes to DownloadManager
 * with a toast.
 */
package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

public class LinkTest extends AppTestCase {

    private static final String INFO = "http://localhost:8089/pages/info.html";
    private static final String MEMBER = "http://localhost:8089/pages/member.html";

    private static WebView webView(MainActivity main) {
        // Section 15's fragment is found again each time, because reopening the section gives it a
        // new view.
        return main.getSupportFragmentManager().findFragmentByTag("15").requireView().findViewById(R.id.link_webview);
    }

    @Test
    public void linkSectionStoresTheLoginCookieHostsThePopUpAndHandlesPdf() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        openSection(main, 15);
        WebView web = webView(main);
        assertEquals(INFO, shadowOf(web).getLastLoadedUrl());

        // the login pop-up opens in the section and closes on a login URL
        FrameLayout content = main.findViewById(R.id.link_content);
        WebView.WebViewTransport transport = web.new WebViewTransport();
        // The pop-up is requested as the web view would request it: through a message that carries
        // a WebViewTransport.
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        // The pop-up view is added as a second child of the section's content, next to the main
        // web view.
        assertEquals(2, content.getChildCount());
        assertEquals(transport.getWebView(), content.getChildAt(1));
        // Loading MEMBER through the main client removes the pop-up again.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MEMBER);
        assertEquals(1, content.getChildCount());

        // the loggedIn cookie is stored and the section then opens the logged-in link
        CookieManager.getInstance().setCookie(MEMBER, "loggedIn=1");
        // Once the page finishes with the cookie set, the loggedIn value "1" is stored in
        // preferences.
        shadowOf(web).getWebViewClient().onPageFinished(web, MEMBER);
        assertEquals("1", SharedPreferencesManager.getInstance(main).getWebLoggedIn());
        // Switching to section 11 and back rebuilds the link section, which now loads MEMBER.
        openSection(main, 11);
        openSection(main, 15);
        web = webView(main);
        assertEquals(MEMBER, shadowOf(web).getLastLoadedUrl());

        // a .pdf link opens in a viewer, another PDF is downloaded
        shadowOf(web).getDownloadListener().onDownloadStart("http://localhost:8089/pages/guide.pdf", "ua", "", "application/pdf", 10);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8089/pages/guide.pdf", view.getDataString());
        // With no .pdf in the address, the file name comes from the content disposition, and the
        // file is queued as a download titled guide.pdf.
        shadowOf(web).getDownloadListener().onDownloadStart("http://localhost:8089/pages/guide", "ua",
                "attachment; filename=guide.pdf", "application/pdf", 10);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("guide.pdf", shadowOf(downloads.getRequest(0)).getTitle().toString());
        assertEquals(main.getString(R.string.downloading_file), toastText());
    }
}
