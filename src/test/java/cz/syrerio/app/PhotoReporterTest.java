/*
 * Runs the photo reporter end to end under Robolectric. The main screen's menu item is selected
 * with camera and fine-location permissions granted, and its start intent is then used to build
 * PhotoReporterActivity twice. The first run lets the location wait run out, and the second feeds
 * a GPS fix. Each run must end in an e-mail send intent. The shadows named in the Config replace
 * Geocoder, so no address is found, and Canvas.drawText, so the texts stamped on the photo can be
 * read back from a static list that report clears before each run.
 */
package cz.syrerio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;

import cz.syrerio.app.photoreporter.activity.PhotoReporterActivity;
import cz.syrerio.app.photoreporter.location.MyLocationListener;
import cz.syrerio.app.view.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

@Config(shadows = {PhotoReporterTest.StampCanvas.class, PhotoReporterTest.NoAddressGeocoder.class})
public class PhotoReporterTest extends AppTestCase {

    /** A geocoder that knows no address of any place: it answers null. */
    @Implements(Geocoder.class)
    public static class NoAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Null instead of a list of addresses gives the reporter no address for any point, so
            // the stamp asserted below shows bare coordinates.
            return null;
        }
    }

    /** Keeps the texts drawn on a canvas: the photo's stamp. */
    @Implements(Canvas.class)
    public static class StampCanvas extends ShadowLegacyCanvas {
        /**
         * One static list serves every canvas and every test in the JVM, so report must clear it
         * first or containsAll would also match texts from an earlier run.
         */
        static final List<String> TEXTS = new ArrayList<>();

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            TEXTS.add(text);
            // Passing the call on lets the base legacy shadow handle the drawing as before; only
            // the text is copied out.
            super.drawText(text, x, y, paint);
        }
    }

    @Test
    public void photoStampedWithLocationAndDescriptionIsSentByEmail() throws Exception {
        MainActivity main = startMain();
        MenuItem item = main.getToolbar().getMenu().findItem(R.id.menu_photo_reporter);
        // Only an app that offers the reporter has this item visible, so the test stops here for
        // any other app data.
        assertTrue(item.isVisible());
        // The permissions are granted before the item is selected, so the activity starts with
        // camera and location already allowed.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        main.onOptionsItemSelected(item);
        // The same start intent is reused for both reports below.
        Intent start = nextStarted(main);

        // no location found in time: sent all the same
        Intent email = report(start, null, "Bez polohy");
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"reporter@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // the JPEG through the FileProvider (not closed: closing its descriptor fails on this JDK under Robolectric)
        Uri photo = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // Decoding the stream proves the shared URI leads to a readable image.
        assertNotNull(BitmapFactory.decodeStream(main.getContentResolver().openInputStream(photo)));
        // "---" is the stamp's text when no fix arrived before the wait ended.
        assertTrue(StampCanvas.TEXTS.containsAll(Arrays.asList("Location: ---", "Description: Bez polohy")));

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(50.087451);
        location.setLongitude(14.420671);
        location.setAccuracy(12);
        location.setTime(System.currentTimeMillis());
        // Both reports give an equal stream URI, so the second photo goes out through the same URI
        // as the first.
        assertEquals(photo, report(start, location, "Díra v chodníku").getParcelableExtra(Intent.EXTRA_STREAM));
        // The stamp rounds to five decimals, so latitude 50.087451 shows as 50.08745 and longitude
        // 14.420671 as 14.42067, and accuracy 12 becomes "(12m)".
        assertTrue(StampCanvas.TEXTS.containsAll(Arrays.asList("Location: 50.08745, 14.42067 (12m)", "Description: Díra v chodníku")));
    }

    /** Takes the photo, gives the location (or lets the time run out) and the description, sends: the e-mail intent. */
    private static Intent report(Intent start, Location location, String description) {
        StampCanvas.TEXTS.clear();
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before the clicks.
        PhotoReporterActivity reporter = Robolectric.buildActivity(PhotoReporterActivity.class, start).setup().get();
        reporter.findViewById(R.id.photo_reporter_take_photo).performClick();
        if (location != null) {
            // The fix goes through the shadow LocationManager to whatever listener the activity
            // registered after the photo was taken.
            shadowOf(reporter.getSystemService(LocationManager.class)).simulateLocation(location);
        }
        // Idling the main looper for the listener's full wait runs any posted timeout, so the wait
        // ends with or without a fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(MyLocationListener.MAX_TIME_TO_FIND_LOCATION));
        ((EditText) reporter.findViewById(R.id.photo_reporter_description)).setText(description);
        reporter.findViewById(R.id.photo_reporter_send).performClick();
        // The send click is expected to start exactly one activity, the e-mail chooser intent,
        // which is returned.
        return shadowOf(reporter).getNextStartedActivity();
    }
}
