/*
 * Tests the image screens reached from the gallery, from an articles header and from a scanned QR
 * code. Each path checks the image shown and what the toolbar share item sends: a content URI that
 * opens to readable bytes for stored or asset files, and the plain address for a web image.
 * share() clicks the menu item and unwraps the chooser intent, which every test then reads. The QR
 * path feeds scan results in through the scanner's private callback, and a missing image gives a
 * toast instead.
 */
package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import cz.syrerio.app.view.activity.ImageDetailActivity;
import cz.syrerio.app.view.activity.ImagePagerActivity;
import cz.syrerio.app.view.activity.MainActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ImageTest extends AppTestCase {

    /** Chooses the toolbar's share item and returns the intent the chooser offers. */
    private static Intent share(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_share_image);
        // The started activity is a chooser; the actual send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static ImageView detailImage(Activity detail) {
        return detail.findViewById(R.id.image_detail_image);
    }

    @Test
    public void galleryOpensThePagerWhichSwipesAndSharesTheShownImage() throws Exception {
        MainActivity main = startMain();
        openSection(main, 13);
        RecyclerView grid = main.getSupportFragmentManager().findFragmentByTag("13").requireView()
                .findViewById(R.id.gallery_content);
        // Tapping the second picture, at position 1, opens the pager.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, nextStarted(main)).setup().get();
        ViewPager images = pager.findViewById(R.id.image_pager);
        assertEquals(3, images.getAdapter().getCount());
        // The pager holds three images and starts on the tapped one.
        assertEquals(1, images.getCurrentItem());
        images.setCurrentItem(2);
        Uri shared = share(pager).getParcelableExtra(Intent.EXTRA_STREAM);
        // After moving to page 2, the shared file is the third picture, so sharing follows the
        // current page and not the one tapped.
        assertEquals("gallery_3.png", shared.getLastPathSegment());
        // read() gives -1 on an empty stream, so a result of 0 or more shows the URI opens to at
        // least one byte.
        assertTrue(pager.getContentResolver().openInputStream(shared).read() >= 0);
    }

    @Test
    public void imageDetailShowsAndSharesAFileAndAWebImage() throws Exception {
        MainActivity main = startMain();
        openSection(main, 12);
        // Tapping the articles header opens it in the detail screen.
        main.getSupportFragmentManager().findFragmentByTag("12").requireView().findViewById(R.id.articles_image).performClick();
        Intent fileIntent = nextStarted(main);
        ImageDetailActivity file = Robolectric.buildActivity(ImageDetailActivity.class, fileIntent).setup().get();
        assertNotNull(detailImage(file).getDrawable());
        Uri shared = share(file).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("articles_header.png", shared.getLastPathSegment());
        assertTrue(file.getContentResolver().openInputStream(shared).read() >= 0);

        String url = "http://127.0.0.1:8089/images/page_photo.png";
        ImageDetailActivity web = Robolectric.buildActivity(ImageDetailActivity.class,
                new Intent(fileIntent).putExtra("image", url)).setup().get();
        // The web image loads asynchronously.
        waitFor(() -> detailImage(web).getDrawable() != null);
        // A web image is shared as its address in EXTRA_TEXT, not as a stream.
        assertEquals(url, share(web).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void qrCodeOpensItsAssetImageOrSaysItIsMissing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = startMain();
        openSection(main, 17);
        DecoratedBarcodeView scanner = main.getSupportFragmentManager().findFragmentByTag("17").requireView()
                .findViewById(R.id.qr_barcode_view);
        Field field = BarcodeView.class.getDeclaredField("callback");
        field.setAccessible(true);
        // The BarcodeView's private callback field is read by reflection, so scan results can be
        // delivered without a camera.
        BarcodeCallback callback = (BarcodeCallback) field.get(scanner.getBarcodeView());

        // The scanned text "openImage:qr_sample.png" yields the image extra "qr_sample.png",
        // without its prefix.
        callback.barcodeResult(new BarcodeResult(new Result("openImage:qr_sample.png", null, null, BarcodeFormat.QR_CODE), null));
        Intent detail = nextStarted(main);
        assertEquals("qr_sample.png", detail.getStringExtra("image"));
        ImageDetailActivity asset = Robolectric.buildActivity(ImageDetailActivity.class, detail).setup().get();
        assertNotNull(detailImage(asset).getDrawable());
        Uri shared = share(asset).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(asset.getContentResolver().openInputStream(shared).read() >= 0);

        callback.barcodeResult(new BarcodeResult(new Result("openImage:missing.png", null, null, BarcodeFormat.QR_CODE), null));
        // For an image name that does not exist, the toast appears later, so the test waits for
        // it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.qr_image_not_found), toastText());
    }
}
