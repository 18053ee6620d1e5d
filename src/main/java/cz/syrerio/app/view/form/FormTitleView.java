/*
 * A section heading placed among form fields: a title with a divider below it, always optional. It
 * meets IFormView with fixed answers, so code that walks every field can include it without
 * producing output, demanding a value or changing anything.
 */
package cz.syrerio.app.view.form;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cz.syrerio.app.R;

public class FormTitleView extends BaseFormLinearLayoutView {

    private TextView mTitle;
    private View mDivider;
    private String mName;

    public FormTitleView(Context context) {
        super(context, false);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.form_title, this);
        setOrientation(VERTICAL);

        setPadding(
                (int) getResources().getDimension(R.dimen.form_title_padding_start),
                (int) getResources().getDimension(R.dimen.form_title_padding_top),
                (int) getResources().getDimension(R.dimen.form_title_padding_end),
                (int) getResources().getDimension(R.dimen.form_title_padding_bottom)
        );

        mTitle = findViewById(R.id.form_title);
        mDivider = findViewById(R.id.form_title_divider);
    }

    /**
     * A heading adds no text to the collected form body.
     */
    public String getFormText() {
        return "";
    }

    public String getName() {
        return mName;
    }

    /**
     * Reports filled so a heading never shows up as a missing entry.
     */
    public boolean isEmpty() {
        return false;
    }

    /**
     * A heading holds no input, so there is nothing to clear.
     */
    public void reset() {}

    /**
     * Also sets the value returned by getName.
     */
    public void setTitle(String title) {
        mName = title;
        mTitle.setText(mName);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }
}
