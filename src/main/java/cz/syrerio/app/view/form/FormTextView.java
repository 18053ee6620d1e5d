/*
 * A single text form field: it supplies the form_text layout and hands its TextInputEditText to
 * the base class for reading, resetting and coloring.
 */
package cz.syrerio.app.view.form;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputEditText;

import cz.syrerio.app.R;

public class FormTextView extends BaseTextInputLayoutView {

    private TextInputEditText mText;

    public FormTextView(Context context) {
        super(context, false);
    }

    public FormTextView(Context context, boolean required) {
        super(context, required);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.form_text;
    }

    @Override
    protected EditText getEditTextView() {
        return mText;
    }

    protected void setView() {
        mText = findViewById(R.id.form_text);
    }
}
