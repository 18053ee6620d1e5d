/*
 * A numeric form field: it supplies the form_number layout and hands its TextInputEditText to the
 * base class, which does the reading, resetting and coloring.
 */
package cz.syrerio.app.view.form;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputEditText;

import cz.syrerio.app.R;

public class FormNumberView extends BaseTextInputLayoutView {

    private TextInputEditText mNumber;

    public FormNumberView(Context context) {
        super(context, false);
    }

    public FormNumberView(Context context, boolean required) {
        super(context, required);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.form_number;
    }

    @Override
    protected EditText getEditTextView() {
        return mNumber;
    }

    /**
     * Runs from the base constructor after inflation, so mNumber is ready before any base method
     * uses getEditTextView.
     */
    protected void setView() {
        mNumber = findViewById(R.id.form_number);
    }
}
