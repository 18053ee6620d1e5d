/*
 * Shared base for single-line form fields wrapped in a Material TextInputLayout. The constructor
 * inflates the subclass's layout, applies the form padding and then calls setView, so each
 * subclass finds its EditText there and returns it from getEditTextView. The hint doubles as the
 * field name: setTextHint stores it for getName and getFormText uses it as the label. getFormText,
 * isEmpty, reset and the color setters all work through getEditTextView, so they rely on setView
 * having stored the view.
 */
package cz.syrerio.app.view.form;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Editable;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import cz.syrerio.app.R;

public abstract class BaseTextInputLayoutView extends TextInputLayout implements IFormView {

    private boolean mRequired;
    private String mName;

    public BaseTextInputLayoutView(Context context, boolean required) {
        super(context);
        mRequired = required;
        // init runs inside this constructor, before subclass field initializers, so a subclass
        // field assigned in setView must have no initializer or it would be reset afterwards.
        init(context);
    }

    private void init(Context context) {
        inflate(context, this.getLayoutResId(), this);

        setPadding(
                (int) getResources().getDimension(R.dimen.form_padding_start),
                (int) getResources().getDimension(R.dimen.form_padding_top),
                (int) getResources().getDimension(R.dimen.form_padding_end),
                (int) getResources().getDimension(R.dimen.form_padding_bottom)
        );

        setView();
    }

    protected abstract int getLayoutResId();

    protected abstract void setView();

    protected abstract EditText getEditTextView();

    /**
     * Builds one HTML paragraph, for example hint "Name" with text "Jan" gives
     * <p><strong>Name:</strong> Jan</p>; with no hint the result is the empty string.
     */
    public String getFormText() {
        String formText = "";
        Editable text = getEditTextView().getText();
        if (getHint() != null) {
            if (text != null) {
                formText = "<p><strong>" + getHint().toString() + ":</strong> " + text.toString() + "</p>";
            } else {
                formText = "<p><strong>" + getHint().toString() + ":</strong></p>";
            }
        }

        return formText;
    }

    public String getName() {
        return mName;
    }

    /**
     * Only a zero-length text counts as empty, so a field holding just spaces is reported as
     * filled.
     */
    public boolean isEmpty() {
        return getEditTextView().getText().toString().equals("");
    }

    public void reset() {
        getEditTextView().setText(null);
    }

    public void setTextHint(String name) {
        mName = name;
        setHint(mName);
    }

    public void setColor(int color) {
        ColorStateList colorStateList = ColorStateList.valueOf(color);

        // Set label color
        setDefaultHintTextColor(colorStateList);

        // Tinting the underline needs API 21, so on older devices only the hint color changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Set active bottom line color
            getEditTextView().setBackgroundTintList(colorStateList);
        }
    }

    public void setTextColor(int color) {
        getEditTextView().setTextColor(color);
    }

    public boolean isRequired() {
        return mRequired;
    }
}
