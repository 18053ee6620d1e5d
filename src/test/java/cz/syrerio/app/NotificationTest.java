/*
 * Starts the app as a tapped notification would, passing the notification's extras from the splash
 * screen through LoadingActivity to MainActivity. A message is shown once in a dialog, and the
 * same message id shown again gives no dialog. A voucher extra opens the fragment tagged "-10",
 * with no dialog.
 */
package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cz.syrerio.app.view.activity.LoadingActivity;
import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTestCase {

    /** A tapped notification: the launcher gets its extras and hands them on through LoadingActivity to MainActivity. */
    private MainActivity startFromNotification(Intent notification) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, notification).setup().get();
        Intent loading = nextStarted(splash);
        // The loading screen's started intent carries the extras on to MainActivity.
        Intent main = nextStarted(Robolectric.buildActivity(LoadingActivity.class, loading).setup().get());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    @Test
    public void messageShowsOnceAndVoucherOpensVouchers() {
        Intent message = new Intent().putExtra("google.message_id", "m1").putExtra("message", "Festival starts at 18:00");
        MainActivity main = startFromNotification(message);
        // The message is shown in the dialog fragment tagged "fragment_dialog".
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
        assertEquals("Festival starts at 18:00",
                ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());

        // the same notification again: already seen, no dialog
        main = startFromNotification(new Intent(message));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_dialog"));

        // A new id with a voucher extra opens the screen tagged "-10" instead of a dialog.
        main = startFromNotification(new Intent().putExtra("google.message_id", "m2").putExtra("voucher", "1"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("-10"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_dialog"));
    }
}
