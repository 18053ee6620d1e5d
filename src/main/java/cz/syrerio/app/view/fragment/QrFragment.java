/*
 * Shows a section's HTML text above a camera QR scanner and opens a bundled image when a scanned
 * code carries a known action prefix. onCreateView loads the text, hides the scanner laser, starts
 * the camera preview and either starts continuous decoding or asks for the camera permission
 * first; onRequestPermissionsResult then starts decoding if the permission was granted. Each
 * decoded string goes through mBarcodeCallback, which drops repeats, checks the prefix against
 * mQrActions, waits one second and then calls startImageDetailActivity with the rest of the
 * string. mLastDecodedText and mQrCode are shared between the callback and its delayed task.
 */
package cz.syrerio.app.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import cz.syrerio.app.R;
import cz.syrerio.app.parser.ContentParser;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.service.model.appdata.Text;
import cz.syrerio.app.view.activity.ImageDetailActivity;
import cz.syrerio.app.view.fragment.base.BaseFragment;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class QrFragment extends BaseFragment {

    private DecoratedBarcodeView mBarcodeView;
    private static final int REQUEST_CAMERA = 0;
    private ProgressBar mBarcodeProgress;
    /**
     * Last text handled by the callback; a frame with the same text is ignored until the delayed
     * task resets this to null.
     */
    private String mLastDecodedText;
    /**
     * Accepted code kept for the delayed task, which reads it after one second rather than the
     * value of mLastDecodedText.
     */
    private String mQrCode;

    /**
     * Prefixes that hasValidAction accepts; a code must start with one of them to be acted on.
     */
    private ArrayList<String> mQrActions = new ArrayList<String>() {{
        add(QR_ACTION_OPEN_IMAGE);
    }};

    private static final String QR_ACTION_OPEN_IMAGE = "openImage:";

    public static QrFragment newInstance(Section section, Theme theme) {
        return (QrFragment) initFragment(new QrFragment(), section, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr, container, false);

        setHeader(view);

        WebView qrWebView = view.findViewById(R.id.qr_text);
        mBarcodeView = view.findViewById(R.id.qr_barcode_view);
        mBarcodeProgress = view.findViewById(R.id.qr_barcode_progress);

        qrWebView.getSettings().setAllowFileAccess(true);
        qrWebView.getSettings().setJavaScriptEnabled(true);

        setText(qrWebView);
        disableLaser(mBarcodeView);

        mBarcodeView.setStatusText("");
        // The preview is resumed before the permission check; decoding only begins once
        // startDecodeQrCode runs with the camera permission granted.
        mBarcodeView.resume();

        // With no context the check is skipped and decoding starts directly; startDecodeQrCode
        // likewise only checks when a context exists.
        if (getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else {
            startDecodeQrCode();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera preview follows the fragment lifecycle: it is resumed here and paused in
        // onPause.
        mBarcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBarcodeView.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CAMERA) {
            // permission granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDecodeQrCode();
            // permission denied
            } else if (getContext() != null) {
                Toasty.info(getContext(), getString(R.string.qr_camera_permission_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected int getContentResId() {
        return R.id.qr_content;
    }

    private void setText(WebView webView) {
        int sectionId = getSection().getId();
        Text articleText = null;

        // The loop does not stop at the first match, so if several texts have article id 0 and
        // this section's id, the last one is shown.
        for (Text textItem : getSection().getTexts()) {
            if (textItem != null) {
                if (textItem.getArticleId() == 0 && textItem.getSectionId() == sectionId) {
                    articleText = textItem;
                }
            }
        }

        if (articleText != null && articleText.getContent() != null) {
            String content = new ContentParser(getTheme(), articleText.getContent()).parse();
            String baseUrl = null;

            if (getContext() != null) {
                // A files-dir base URL lets relative paths in the parsed HTML resolve to files in
                // the app's internal storage; file access is enabled above for this.
                baseUrl = "file://" + getContext().getFilesDir().getAbsolutePath() + "/";
            }

            webView.loadDataWithBaseURL(baseUrl, content, "text/html", "utf-8", "");
        } else {
            // With no matching text, or a text without content, the web view is removed from the
            // layout.
            webView.setVisibility(View.GONE);
        }
    }

    private void startDecodeQrCode() {
        if (getContext() != null) {
            // Called from both onCreateView and the permission result, so it checks the permission
            // again before it starts the camera decoder.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        mBarcodeView.decodeContinuous(mBarcodeCallback);
    }

    private void disableLaser(DecoratedBarcodeView decoratedBarcodeView) {
        // Make laser line transparent
        try {
            Field field = ViewfinderView.class.getDeclaredField("SCANNER_ALPHA");
            field.setAccessible(true);
            // A one-element int array holds a single 0, so the viewfinder has only a zero alpha
            // value to draw the laser with.
            int[] SCANNER_ALPHA = new int[1];
            field.set(decoratedBarcodeView.getViewFinder(), SCANNER_ALPHA);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private BarcodeCallback mBarcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() != null) {
                // Continuous decoding reports the same code on many frames; only a change of text
                // is handled.
                if (!result.getText().equals(mLastDecodedText)) {
                    mLastDecodedText = result.getText();

                    if (hasValidAction(mLastDecodedText)) {
                        mQrCode = mLastDecodedText;

                        // The progress bar is shown by its alpha, not its visibility, and is faded
                        // back to 0 when the delay ends.
                        mBarcodeProgress.setAlpha(1f);

                        new Handler().postDelayed(() -> {
                            mBarcodeProgress.setAlpha(0f);
                            // Resetting the last text allows the same code to be accepted again
                            // once the second has passed.
                            mLastDecodedText = null;

                            if (mQrCode.startsWith(QR_ACTION_OPEN_IMAGE)) {
                                // For "openImage:pic.jpg" the 10-character prefix is cut off and
                                // "pic.jpg" is used as the asset name.
                                startImageDetailActivity(mQrCode.substring(QR_ACTION_OPEN_IMAGE.length()));
                            }
                        }, 1000);
                    } else {
                        // A code with no known prefix stays in mLastDecodedText, so it is logged
                        // once and not again on later frames.
                        Timber.d("Bad QR Code: %s", mLastDecodedText);
                    }
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    private void startImageDetailActivity(String imageAssetFilename) {
        if (getContext() != null) {
            AssetManager assetManager = getResources().getAssets();
            // The asset is opened only to confirm that it exists; the activity gets the file name,
            // not the stream, and the stream is closed by try-with-resources.
            try (InputStream inputStream = assetManager.open(imageAssetFilename)) {
                Intent intent = new Intent(getContext(), ImageDetailActivity.class);
                intent.putExtra("theme", getTheme());
                intent.putExtra("image", imageAssetFilename);

                startActivity(intent);

                if (getActivity() != null) {
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A missing asset gives a short toast instead of opening the detail screen.
                Toasty.info(getContext(), getString(R.string.qr_image_not_found), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Prefix match against each registered action; for example "openImage:x" is valid and "open:x"
     * is not.
     */
    private boolean hasValidAction(String decodedText) {
        for (String validAction : mQrActions) {
            if (decodedText.startsWith(validAction)) {
                return true;
            }
        }

        return false;
    }
}
