/*
 * Walks the vouchers section, -10, first offline and then online. With no active network, opening
 * it only shows a toast and adds no fragment. Back online, with voucher 2 marked used on the
 * device, the list must hold only voucher 1. Using voucher 1 with a wrong and then a right code is
 * checked by the answer dialogs' messages, the hidden use button and the stored used id.
 * useWithCode and dialog drive the dialogs, which all share the tag fragment_dialog.
 */
package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import cz.syrerio.app.service.model.vouchers.Voucher;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.activity.VoucherActivity;
import cz.syrerio.app.view.dialog.SyrerioDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VouchersTest extends AppTestCase {

    @Test
    public void offlineListWithoutUsedAndUseWithConfirmCode() {
        MainActivity main = startMain();
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // The real network info is kept so the same object can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network info is how the shadow ConnectivityManager reports being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openSection(main, -10);
        assertEquals(main.getString(R.string.vouchers_no_internet),
                toastText());
        // No fragment was added under the section's tag, so offline the section only shows the
        // toast.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("-10"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Voucher 2 is marked used on the device before the list loads, to check that used
        // vouchers are filtered out.
        SharedPreferencesManager.getInstance(main).addUsedVoucherId(2);
        openSection(main, -10);
        ListView list = main.getSupportFragmentManager().findFragmentByTag("-10").getView().findViewById(R.id.vouchers_list);
        waitFor(() -> list.getAdapter() != null);
        // One item left, and it is voucher 1, so voucher 2 was dropped.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, ((Voucher) list.getAdapter().getItem(0)).getId());

        list.getAdapter().getView(0, null, list).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        VoucherActivity voucher = Robolectric.buildActivity(VoucherActivity.class, intent).setup().get();
        View use = voucher.findViewById(R.id.voucher_use);
        // "0000" is expected to be wrong and "1234" right for voucher 1 in the test data; the
        // wrong code comes first so the button stays usable for the second try.
        assertEquals(main.getString(R.string.voucher_error_wrong_confirm_code), useWithCode(voucher, use, "0000"));
        assertEquals(main.getString(R.string.voucher_success_message), useWithCode(voucher, use, "1234"));
        assertEquals(View.GONE, use.getVisibility());
        // Used ids are stored as strings, so the id 1 is looked up as "1".
        assertTrue(SharedPreferencesManager.getInstance(main).getUsedVoucherIds().contains("1"));
    }

    /** Clicks the use button, enters the code and gives the message of the answer's dialog (then closed). */
    private static String useWithCode(VoucherActivity activity, View use, String code) {
        use.performClick();
        // The use click shows the input dialog first.
        SyrerioDialogFragment input = dialog(activity);
        ((EditText) input.getDialog().findViewById(R.id.input)).setText(code);
        ((AlertDialog) input.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SyrerioDialogFragment[] answer = new SyrerioDialogFragment[1];
        // The answer dialog has the same tag as the input one, so it is told apart by identity;
        // the assignment inside the lambda keeps the one found.
        waitFor(() -> (answer[0] = dialog(activity)) != input && answer[0] != null);
        ((AlertDialog) answer[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dismissal of the answer dialog finish before the next
        // call looks for a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // The message is read from the fragment's arguments, which stay readable after the dialog
        // has closed.
        return answer[0].getArguments().getString("message");
    }

    private static SyrerioDialogFragment dialog(VoucherActivity activity) {
        // Running pending transactions first makes a dialog that was just shown findable by its
        // tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (SyrerioDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
    }
}
