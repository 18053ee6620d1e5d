/*
 * Shows a section's web link in a WebView with JavaScript, popup windows, fullscreen video and PDF
 * handling. setWebView wires three things: a download listener, a page client that mirrors the
 * site's login cookie into shared preferences, and a chrome client that hosts new windows in a
 * temporary login WebView stacked over the content container. It then loads either the logged-in
 * link or the plain link. A PDF download that still needs storage permission is kept in
 * mDownloadRequest and enqueued from onRequestPermissionsResult once the permission is granted.
 * goBack lets the host step back through the WebView history.
 */
package cz.syrerio.app.view.fragment;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.utils.URLUtils;
import cz.syrerio.app.view.fragment.base.BaseFragment;
import cz.syrerio.app.view.view.webview.VideoEnabledWebChromeClient;
import cz.syrerio.app.view.view.webview.VideoEnabledWebView;

import es.dmoral.toasty.Toasty;

import timber.log.Timber;

public class LinkFragment extends BaseFragment {

    /**
     * Code number for requesting write external storage permissions.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1;

    /**
     * Main web view.
     */
    VideoEnabledWebView mWebView = null;

    /**
     * Auxiliary web view for login flow.
     */
    WebView mLoginWebView = null;

    /**
     * Saved download request (used after permission is granted).
     */
    DownloadManager.Request mDownloadRequest = null;

    /**
     * New instance of link fragment.
     *
     * @param section Representation object of section where the link is placed
     * @param theme   Representation object of theme of the app
     * @return New instance of link fragment
     */
    public static LinkFragment newInstance(Section section, Theme theme) {
        // The cast holds because the instance passed to initFragment is a new LinkFragment.
        return (LinkFragment) initFragment(new LinkFragment(), section, theme);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_link, container, false);
        setHeader(view);
        // link_content is the same container as getContentResId; it also becomes the parent that
        // receives the login popup WebView.
        setWebView(view, view.findViewById(R.id.link_content), view.findViewById(R.id.link_webview));
        return view;
    }

    /**
     * Returns id of view used for attaching of fragment content.
     *
     * @return id of view used for attaching of fragment content
     */
    @Override
    protected int getContentResId() {
        return R.id.link_content;
    }

    /**
     * Goes back in history of web view if possible.
     *
     * @return true if web view can go back otherwise false
     */
    public boolean goBack() {
        // Must run after onCreateView, which assigns mWebView; returning false tells the caller no
        // web history is left, so it can handle back itself.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Initializes web view.
     *
     * @param view             Root view of the fragment
     * @param webViewContainer View (FrameLayout) which contains the web view content and mLoginWebView
     * @param webview          Main web view
     */
    private void setWebView(View view, FrameLayout webViewContainer, VideoEnabledWebView webview) {
        mWebView = webview;
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // Together with multiple-window support, this lets window.open and target links reach
        // onCreateWindow in the chrome client below instead of loading in place.
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // URLs ending in .pdf open in an external viewer, other responses typed application/pdf
        // are downloaded, and every other download is ignored.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (url.endsWith(".pdf")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimeType);
                // NO_HISTORY keeps the viewer activity out of the back stack once the user leaves
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // The context is null once the fragment is detached, so the toast is skipped
                    // then.
                    if (getContext() != null) {
                        Toasty.info(getContext(), getString(R.string.no_app_intent)).show();
                    }
                }
            } else if (mimeType.equals("application/pdf")) {
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                // A guessed name such as "document" becomes "document.pdf", while "report.pdf" is
                // left as is.
                if (!fileName.endsWith(".pdf")) fileName += ".pdf";

                // The request is kept in a field rather than a local so the permission callback
                // can enqueue it later; a newer PDF download replaces any request still waiting.
                mDownloadRequest = new DownloadManager.Request(Uri.parse(url));
                mDownloadRequest.setMimeType(mimeType);
                // The WebView's cookies and user agent are copied so DownloadManager fetches the
                // file with the same session as the page.
                String cookies = CookieManager.getInstance().getCookie(url);
                mDownloadRequest.addRequestHeader("cookie", cookies);
                mDownloadRequest.addRequestHeader("User-Agent", userAgent);
                mDownloadRequest.setDescription(getString(R.string.downloading_file));
                mDownloadRequest.setTitle(fileName);
                mDownloadRequest.allowScanningByMediaScanner();
                // The system notification is hidden, so the toast in downloadFile is the only sign
                // that a download started.
                mDownloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                mDownloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                // A false result means a permission dialog was issued, or no context was present,
                // and the download continues from onRequestPermissionsResult if the permission is
                // granted.
                if (requestExternalStoragePermissions()) {
                    downloadFile(mDownloadRequest);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Login state is tracked only for sections with a logged-in link. A loggedIn
                // cookie equal to "1" is stored; any other value, or no cookie, clears it, which
                // decides the start URL chosen further down on the next load.
                if (getSection().getLoggedInLink() != null) {
                    String loggedIn = URLUtils.getCookie(url, "loggedIn");
                    if (loggedIn != null && loggedIn.equals("1")) {
                        SharedPreferencesManager.getInstance(getContext()).setWebLoggedIn(loggedIn);
                    } else {
                        SharedPreferencesManager.getInstance(getContext()).setWebLoggedIn(null);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reaching one of the theme's login URLs in the main view closes the popup login
                // WebView, if present, and detaches it. Super returns false, so the main view
                // still loads the URL itself.
                if (getTheme().getLoginUrls() != null && getTheme().getLoginUrls().contains(url)) {
                    if (mLoginWebView != null) {
                        mLoginWebView.setVisibility(View.GONE);
                        webViewContainer.removeView(mLoginWebView);
                        mLoginWebView = null;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The activity's fullscreen container is preferred; the fragment's own fallback is used
        // when the fragment is detached or the activity layout lacks that view.
        View mainContent = view.findViewById(R.id.webview_content);
        ViewGroup videoFullscreenContainer = null;
        if (getActivity() != null) {
            videoFullscreenContainer = getActivity().findViewById(R.id.fullscreen_video);
        }
        if (videoFullscreenContainer == null) {
            videoFullscreenContainer = view.findViewById(R.id.webview_video_fallback);
        }
        VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(mainContent, videoFullscreenContainer, null, mWebView) {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // With login URLs configured, each new-window request gets a fresh WebView added
                // last, so it sits on top at full size in the container. Any previous popup is
                // removed first, so at most one exists. Passing it through the WebViewTransport
                // and sending resultMsg makes the new window load into it; returning true reports
                // that the window was created.
                if (getTheme().getLoginUrls() != null) {
                    if (mLoginWebView != null) {
                        webViewContainer.removeView(mLoginWebView);
                    }
                    mLoginWebView = new WebView(getContext());
                    mLoginWebView.setVerticalScrollBarEnabled(false);
                    mLoginWebView.setHorizontalScrollBarEnabled(false);
                    mLoginWebView.setWebViewClient(new WebViewClient());
                    mLoginWebView.getSettings().setJavaScriptEnabled(true);
                    mLoginWebView.getSettings().setSavePassword(false);
                    mLoginWebView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    webViewContainer.addView(mLoginWebView);
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(mLoginWebView);
                    resultMsg.sendToTarget();
                    return true;
                } else {
                    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                }
            }
        };
        // Entering fullscreen lets orientation follow the sensor, hides the status bar and keeps
        // the screen on. Leaving fullscreen restores portrait and clears both flags; each branch
        // writes attrs back with setAttributes so the flag changes reach the window.
        webChromeClient.setOnToggledFullscreen(fullscreen -> {
            if (getActivity() != null) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                if (fullscreen) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        });
        mWebView.setWebChromeClient(webChromeClient);
        // The logged-in link is loaded only when the section has one and preferences record a web
        // login; otherwise the plain link is loaded.
        if (getSection().getLoggedInLink() != null) {
            if (SharedPreferencesManager.getInstance(getContext()).isLoggedInWeb()) {
                mWebView.loadUrl(getSection().getLoggedInLink());
            } else {
                mWebView.loadUrl(getSection().getLink());
            }
        } else {
            mWebView.loadUrl(getSection().getLink());
        }
    }

    /**
     * Downloads file from web view via DownloadManager.
     *
     * @param request Download request to be executed
     */
    private void downloadFile(DownloadManager.Request request) {
        // Without a context nothing happens, and a missing DownloadManager service is only logged,
        // so the request is dropped.
        if (getContext() != null) {
            DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager != null) {
                manager.enqueue(request);
                Toasty.info(getContext(), getString(R.string.downloading_file)).show();
            } else {
                Timber.e("DownloadManager is null");
            }
        }
    }

    /**
     * Requests external storage permission if needed.
     *
     * @return true if the permissions is already granted otherwise false but permission request is issued
     */
    private boolean requestExternalStoragePermissions() {
        // Below API 23 the permission is granted at install time, so true is returned at once. On
        // newer versions true means already granted; otherwise the request is issued and false
        // returned, and a null context gives false without any request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getContext() != null) {
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
            }
            return false;
        }
        return true;
    }

    /**
     * Callback for the result from requesting permissions.
     * <p>
     * This method is invoked for every call on {@link #requestPermissions(String[], int)}.
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
     *                     or {@link android.content.pm.PackageManager#PERMISSION_DENIED}. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            // Only the first result is checked because exactly one permission is requested under
            // this code; other request codes are passed to super.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mDownloadRequest != null) {
                    downloadFile(mDownloadRequest);
                } else {
                    Timber.e("Download request is null");
                }
            } else {
                if (getContext() != null) {
                    Toasty.info(getContext(), getString(R.string.no_external_storage_permission)).show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
