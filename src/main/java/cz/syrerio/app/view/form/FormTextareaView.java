/*
 * A multi-line text form field: it supplies the form_textarea layout and hands its
 * TextInputEditText to the base class, which handles reading, resetting and coloring.
 */
package cz.syrerio.app.view.form;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputEditText;

import cz.syrerio.app.R;

public class FormTextareaView extends BaseTextInputLayoutView {

    private TextInputEditText mTextarea;

    public FormTextareaView(Context context) {
        super(context, false);
    }

    public FormTextareaView(Context context, boolean required) {
        super(context, required);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.form_textarea;
    }

    @Override
    protected EditText getEditTextView() {
        return mTextarea;
    }

    /**
     * Called by the base constructor after inflation, before any base method reaches mTextarea.
     */
    protected void setView() {
        mTextarea = findViewById(R.id.form_textarea);
    }
}
