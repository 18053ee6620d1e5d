/*
 * Tests page section 11, the section the main screen starts on: its HTML order and its taps.
 * HrefWebView stands in for WebView, and its requestFocusNodeHref answers with the static href.
 * This lets tap() set up both the hit test result and the link address before sending a touch. A
 * plain image opens the image detail screen, an image marked not clickable opens nothing, and an
 * internal link opens its article screen whether it is tapped as a link or as an image inside a
 * link.
 */
package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.webkit.WebView;

import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.view.activity.ArticlePageActivity;
import cz.syrerio.app.view.activity.ImageDetailActivity;
import cz.syrerio.app.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The shadow applies to every WebView in this class's tests.
 */
@Config(shadows = PageTest.HrefWebView.class)
public class PageTest extends AppTestCase {

    /** The web view whose focused node is a link to href. */
    @Implements(WebView.class)
    public static class HrefWebView extends ShadowWebView {
        /**
         * tap() sets this before each touch; the shadow reads it when asked.
         */
        static String href;

        @Implementation
        protected void requestFocusNodeHref(Message hrefMsg) {
            // The address goes under the "url" key, and the message is sent on to its handler.
            hrefMsg.getData().putString("url", href);
            hrefMsg.sendToTarget();
        }
    }

    /** A tap on the web view where the hit test finds the given type and link (an image's source in a link to href). */
    private static void tap(WebView web, int type, String extra, String href) {
        HrefWebView.href = href;
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // A down and an up at the same point, 10 ms apart, make a tap.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling runs the posted href message and any click handling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageShowsContentInOrderAndHandlesClicks() {
        MainActivity main = startMain();
        WebView web = main.getSupportFragmentManager().findFragmentByTag("11").getView().findViewById(R.id.page_webview);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        int at = 0;
        for (String part : new String[]{"Vítejte na festivalu", "<img src='page_photo.png'",
                "<a href='NOT_CLICKABLE_IMAGE'><img src='page_banner.png'", "[section_id=12&article_id=1202]",
                "<iframe src='https://www.youtube.com/embed/aqz-KE-bpKQ'"}) {
            // Each search starts where the previous part was found, so the parts must appear in
            // this order.
            at = html.indexOf(part, at);
            assertTrue(part, at >= 0);
        }

        // Images in the page are resolved under the app's files directory.
        String files = "file://" + main.getFilesDir().getAbsolutePath() + "/";
        tap(web, WebView.HitTestResult.IMAGE_TYPE, files + "page_photo.png", null);
        Intent detail = nextStarted(main);
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The image extra is the full file address from the hit test.
        assertEquals(files + "page_photo.png", detail.getStringExtra("image"));

        // a not clickable image is a link the web view client stops, as it keeps an internal link from the browser
        tap(web, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, files + "page_banner.png", files + "NOT_CLICKABLE_IMAGE");
        String internalLink = files + "[section_id=12&article_id=1202]";
        for (String link : new String[]{files + "NOT_CLICKABLE_IMAGE", internalLink}) {
            // The client returns true for both addresses, so the web view does not load them.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        }
        assertNull(shadowOf(main).getNextStartedActivity());

        for (int type : new int[]{WebView.HitTestResult.SRC_ANCHOR_TYPE, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE}) {
            // Section 11 is opened again, and its web view looked up again, before each tap.
            openSection(main, 11);
            WebView page = main.getSupportFragmentManager().findFragmentByTag("11").getView().findViewById(R.id.page_webview);
            tap(page, type, type == WebView.HitTestResult.SRC_ANCHOR_TYPE ? internalLink : files + "page_banner.png", internalLink);
            Intent article = nextStarted(main);
            assertEquals(ArticlePageActivity.class.getName(), article.getComponent().getClassName());
            // The internal link names article 1202 in section 12, and both tap types open it as
            // "Program".
            assertEquals("Program", ((Section) article.getSerializableExtra("section")).getName());
        }
    }
}
