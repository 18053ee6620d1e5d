/*
 * Drives the form in section 19 from an empty send to a kept submission and then a failed one. The
 * test checks the order of the field views and sends with the required name empty, expecting an
 * error dialog. It then fills every field, ticks a checkbox and expects success, with
 * forms/19-1.txt under dataDir holding the values and the name field cleared. After stopServerNow,
 * the same send ends in the error dialog. dialogMessage waits for each dialog, closes it and
 * returns its text.
 */
package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.dialog.SyrerioDialogFragment;
import cz.syrerio.app.view.form.FormCheckboxView;
import cz.syrerio.app.view.form.FormNumberView;
import cz.syrerio.app.view.form.FormSelectView;
import cz.syrerio.app.view.form.FormTextView;
import cz.syrerio.app.view.form.FormTextareaView;
import cz.syrerio.app.view.form.FormTitleView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FormTest extends AppTestCase {

    @Test
    public void requiredCheckSendResetAndServerError() throws Exception {
        MainActivity main = startMain();
        openSection(main, 19);
        // The form fragment's tag is its section id.
        Fragment form = main.getSupportFragmentManager().findFragmentByTag("19");
        ViewGroup fields = form.getView().findViewById(R.id.form_container);
        View send = form.getView().findViewById(R.id.form_send);
        List<Class<?>> types = new ArrayList<>();
        for (int i = 0; i < fields.getChildCount(); i++) {
            types.add(fields.getChildAt(i).getClass());
        }
        // The indexes used below depend on this order: child 0 is the title, children 1 to 4 take
        // text, and child 5 holds the checkboxes.
        assertEquals(Arrays.asList(FormTitleView.class, FormTextView.class, FormTextareaView.class, FormNumberView.class,
                FormSelectView.class, FormCheckboxView.class), types);

        // the required name is empty
        send.performClick();
        assertEquals(main.getString(R.string.form_error_required, "Jméno"), dialogMessage(form));

        String[] values = {"Jan Novák", "Těšíme se", "3", "Sobota"};
        // Value i goes to child i + 1, skipping the title.
        for (int i = 0; i < values.length; i++) {
            ((TextInputLayout) fields.getChildAt(i + 1)).getEditText().setText(values[i]);
        }
        ((CheckBox) ((ViewGroup) fields.getChildAt(5).findViewById(R.id.form_checkbox_container)).getChildAt(1)).setChecked(true);
        send.performClick();
        assertEquals(main.getString(R.string.form_success), dialogMessage(form));
        String kept = Files.readString(new File(dataDir, "forms/19-1.txt").toPath());
        // The four typed values and "Divadlo" must all be in the kept text.
        for (String value : new String[]{"Jan Novák", "Těšíme se", "3", "Sobota", "Divadlo"}) {
            assertTrue(kept, kept.contains(value));
        }
        // A successful send empties the form.
        assertEquals("", ((TextInputLayout) fields.getChildAt(1)).getEditText().getText().toString());

        stopServerNow();
        ((TextInputLayout) fields.getChildAt(1)).getEditText().setText("Jan Novák");
        send.performClick();
        assertEquals(main.getString(R.string.form_error), dialogMessage(form));
    }

    /** Waits for the fragment's dialog, closes it and gives its text (title and message). */
    private static String dialogMessage(Fragment fragment) {
        // A one-element array lets the lambda store the dialog, since a captured local must be
        // effectively final.
        SyrerioDialogFragment[] dialog = new SyrerioDialogFragment[1];
        waitFor(() -> (dialog[0] = (SyrerioDialogFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("fragment_dialog")) != null);
        dialog[0].dismiss();
        // Running the removal now keeps the next dialogMessage from finding this closed dialog
        // under the same tag.
        fragment.getChildFragmentManager().executePendingTransactions();
        // Title and message are joined without a separator.
        return dialog[0].getArguments().getString("title") + dialog[0].getArguments().getString("message");
    }
}
