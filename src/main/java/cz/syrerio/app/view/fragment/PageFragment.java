package cz.syrerio.app.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import cz.syrerio.app.R;
import cz.syrerio.app.parser.PageParser;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.service.model.appdata.SectionContent;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.utils.CustomTabs;
import cz.syrerio.app.utils.URLUtils;
import cz.syrerio.app.view.activity.ImageDetailActivity;
import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Renders a section's texts, images and videos as HTML in a web view. Tapping an image opens its
 * detail screen. Internal links jump to another section and other links open in custom tabs.
 */
public class PageFragment extends BaseFragment {

    /**
     * Hide images value of the section for which the web view touch listener is not set.
     */
    private static final int BLOCK_WEB_VIEW_LISTENER = 10;

    /**
     * Whether clicking on image can open detail activity.
     */
    private boolean mCanOpenImageDetail = true;

    /**
     * Start x coordinate when touching web view.
     */
    private float startX;

    /**
     * Start y coordinate when touching web view.
     */
    private float startY;

    /**
     * New instance of page fragment.
     *
     * @param section Representation object of section where the page is placed
     * @param theme   Representation object of theme of the app
     * @return new instance of page fragment
     */
    public static PageFragment newInstance(Section section, Theme theme) {
        return (PageFragment) initFragment(new PageFragment(), section, theme);
    }

    /**
     * Allows opening the image detail again when the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The flag was cleared when the image detail was opened. Returning from that screen
        // resumes this fragment and allows the next image tap.
        mCanOpenImageDetail = true;
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        setHeader(view);
        setWebView(view.findViewById(R.id.page_webview));
        return view;
    }

    /**
     * Returns id of view used for attaching of fragment content.
     *
     * @return id of view used for attaching of fragment content
     */
    @Override
    protected int getContentResId() {
        return R.id.page_content;
    }

    /**
     * Initializes web view.
     *
     * @param webView Main web view
     */
    private void setWebView(WebView webView) {
        webView.getSettings().setAllowFileAccess(true);
        // Local files are loadable because the HTML's base URL is the app's files directory. File
        // URLs still cannot read other files or other origins.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptEnabled(true);
        if (getSection().getHideImages() != BLOCK_WEB_VIEW_LISTENER) {
            setWebViewListener(webView);
        }
        setWebViewClient(webView);
        String formattedHtml = new PageParser(getTheme(), getSectionContents(getSection())).parse();
        String baseUrl = getContext() != null ? "file://" + getContext().getFilesDir().getAbsolutePath() + "/" : null;
        webView.loadDataWithBaseURL(baseUrl, formattedHtml, "text/html", "utf-8", "");
    }

    private ArrayList<SectionContent> getSectionContents(Section section) {
        ArrayList<SectionContent> sectionContents = new ArrayList<>();
        sectionContents.addAll(section.getTexts());
        sectionContents.addAll(section.getImages());
        sectionContents.addAll(section.getVideos());
        // All three kinds are merged and shown by ascending order. The sort is stable, so on equal
        // order texts stay before images and images before videos.
        Collections.sort(sectionContents, (sc1, sc2) -> Integer.compare(sc1.getOrder(), sc2.getOrder()));
        return sectionContents;
    }

    /**
     * Sets web view listener for identifying clicks on images and for identifying
     * if an internal link to the next section was clicked.
     *
     * @param webView Main web view
     */
    private void setWebViewListener(WebView webView) {
        webView.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = motionEvent.getX();
                    startY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float endX = motionEvent.getX();
                    float endY = motionEvent.getY();
                    // Only taps within the touch slop count, so a scroll that ends over an image
                    // or link does nothing here.
                    if (isAClick(startX, endX, startY, endY)) {
                        WebView wv = (WebView) view;
                        WebView.HitTestResult hr = wv.getHitTestResult();
                        if (hr.getType() == WebView.HitTestResult.IMAGE_TYPE && mCanOpenImageDetail) {
                            // Cleared before starting the activity, so a second tap before it
                            // appears cannot open another one.
                            mCanOpenImageDetail = false;
                            startImageDetailActivity(hr.getExtra());
                        }
                        if (hr.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                            String link = hr.getExtra();
                            if (hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                                // the hit of an image in a link gives the image's source: the link is the focused node's href
                                Message href = new Handler(Looper.getMainLooper()).obtainMessage();
                                wv.requestFocusNodeHref(href);
                                link = href.getData().getString("url");
                            }
                            // Links that are not internal are left to the web view client.
                            String internalLink = getInternalLink(link);
                            if (internalLink != null) {
                                if (getActivity() != null && getActivity() instanceof MainActivity) {
                                    Pair<Integer, Integer> redirect = getRedirectFromInternalLink(internalLink);
                                    // Without a numeric section_id nothing happens. A missing
                                    // article id is passed as -1.
                                    if (redirect.first != null) {
                                        if (redirect.second != null) {
                                            ((MainActivity) getActivity()).onSearch(redirect.first, redirect.second, null);
                                        } else {
                                            ((MainActivity) getActivity()).onSearch(redirect.first, -1, null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
            // Returning false lets the web view still handle the touch for scrolling and link
            // loading.
            return false;
        });
    }

    /**
     * Sets web view client.
     *
     * @param webView Main web view
     */
    private void setWebViewClient(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with this suffix mark images that must not navigate, so loading is stopped
                // and the URL consumed.
                if (url.endsWith("NOT_CLICKABLE_IMAGE")) {
                    view.stopLoading();
                    return true;
                }
                // With a context, every other URL is consumed and opened in custom tabs tinted
                // with the header color. URLs that URLUtils rejects are dropped silently.
                if (getContext() != null) {
                    String validUrl = URLUtils.getValidUrl(url);
                    if (validUrl != null) {
                        CustomTabs.openUrl(getContext(), validUrl,
                                ColorUtils.parseColor(getTheme().getHeaderColor()));
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Returns true if the touch movement stayed within the touch slop, i.e. it was a click.
     *
     * @param startX start point X
     * @param endX   end point X
     * @param startY start point Y
     * @param endY   end point Y
     * @return true if the user clicked on the web view otherwise false
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        // The slop is in pixels scaled to screen density. Movement equal to the slop still counts
        // as a click.
        float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return !(differenceX > touchSlop || differenceY > touchSlop);
    }

    /**
     * Returns internal link.
     * <p>
     * Links whose last path segment starts with "[" and ends with "]" are identified as internal links.
     *
     * @param link Link extracted from the web view
     * @return Formatted internal link or null if the link is not internal link
     */
    private String getInternalLink(String link) {
        if (link == null) {
            return null;
        }
        try {
            String section = link.substring(link.lastIndexOf('/') + 1);
            if (section.charAt(0) == '[' && section.charAt(section.length() - 1) == ']') {
                link = link.replace("[", "?");
                link = link.replace("]", "");
                return link;
            }
            return null;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Extracts section id and article id from the internal link.
     *
     * @param link Formatted internal link
     * @return Pair of section id and article id extracted from the link
     */
    private Pair<Integer, Integer> getRedirectFromInternalLink(String link) {
        // A non-numeric or absent value leaves that id null instead of failing.
        Uri uri = Uri.parse(link);
        Integer sectionId = null;
        Integer articleId = null;
        String sectionIdString = uri.getQueryParameter("section_id");
        String articleIdString = uri.getQueryParameter("article_id");
        if (sectionIdString != null) {
            try {
                sectionId = Integer.parseInt(sectionIdString);
            } catch (NumberFormatException ignored) {
            }
        }
        if (articleIdString != null) {
            try {
                articleId = Integer.parseInt(articleIdString);
            } catch (NumberFormatException ignored) {
            }
        }
        return new Pair<>(sectionId, articleId);
    }

    /**
     * Starts image detail activity with clicked image.
     *
     * @param image Clicked image URL
     */
    private void startImageDetailActivity(String image) {
        Intent intent = new Intent(getContext(), ImageDetailActivity.class);
        intent.putExtra("theme", getTheme());
        intent.putExtra("image", image);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
