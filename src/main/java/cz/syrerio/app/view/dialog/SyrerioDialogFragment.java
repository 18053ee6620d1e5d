/*
 * Builds a simple alert dialog from a title, a message and an optional hint, which newInstance
 * stores as fragment arguments. onCreateDialog reads them back and leaves out a title or message
 * that is null or empty. When a hint is given, it also adds a text field and opens the soft
 * keyboard. The positive button reports the typed text to the registered listener, or null when
 * there is no field.
 */
package cz.syrerio.app.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cz.syrerio.app.R;

public class SyrerioDialogFragment extends DialogFragment {

    /**
     * The values live in the fragment's argument Bundle, so they are restored when the system
     * recreates the fragment.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_HINT = "hint";

    /**
     * A plain field that is not saved with the arguments: after recreation it stays null until
     * setOnButtonClickListener is called again, and until then button clicks reach no one.
     */
    private OnButtonClickListener mButtonClickListener;

    public static SyrerioDialogFragment newInstance(final String title, final String message) {
        // A null hint means the dialog gets no input field.
        return newInstance(title, message, null);
    }

    public static SyrerioDialogFragment newInstance(final String title, final String message, final String hint) {
        final SyrerioDialogFragment fragment = new SyrerioDialogFragment();

        final Bundle args = new Bundle();

        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_HINT, hint);

        fragment.setArguments(args);
        return fragment;
    }
    
    public interface OnButtonClickListener {
        void onPositiveButtonClick(@Nullable final String hintResult);
    }

    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        // Arguments are null only when the fragment was built without newInstance, and then every
        // part is treated as absent.
        final String title = getArguments() != null ? getArguments().getString(ARG_TITLE) : null;
        final String message = getArguments() != null ? getArguments().getString(ARG_MESSAGE) : null;
        final String hint = getArguments() != null ? getArguments().getString(ARG_HINT) : null;

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        if (title != null && !title.equals("")) {
            alertDialogBuilder.setTitle(title);
        }

        if (message != null && !message.equals("")) {
            alertDialogBuilder.setMessage(message);
        }

        if (hint != null && !hint.equals("")) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input, (ViewGroup) getView(), false);
            final EditText input = view.findViewById(R.id.input);
            input.setHint(hint);
            // Requesting focus, together with SOFT_INPUT_STATE_VISIBLE below, makes the keyboard
            // appear when the dialog opens.
            input.requestFocus();

            alertDialogBuilder.setView(view);
            alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button,
                    (dialog, which) -> {
                        if (mButtonClickListener != null) {
                            // The field is read at click time, so the listener gets whatever the
                            // user typed, which may be an empty string.
                            mButtonClickListener.onPositiveButtonClick(input.getText().toString());
                        }
                    }
            );

            // The dialog is created here rather than at the shared return below because its window
            // has to be configured before it is shown.
            final AlertDialog dialog = alertDialogBuilder.create();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            return dialog;
        }

        alertDialogBuilder.setPositiveButton(R.string.dialog_positive_button,
                (dialog, which) -> {
                    if (mButtonClickListener != null) {
                        // Null lets the listener tell a plain confirmation apart from a submitted
                        // empty input.
                        mButtonClickListener.onPositiveButtonClick(null);
                    }
                }
        );

        return alertDialogBuilder.create();
    }

    public void setOnButtonClickListener(final OnButtonClickListener buttonClickListener) {
        mButtonClickListener = buttonClickListener;
    }
}
