/*
 * A required-or-optional checkbox group: a title plus a container of CheckBoxes created from
 * FieldItem names. getFormText, isEmpty and reset each walk the container's children and act only
 * on CheckBox instances, so other children are ignored. setTitle sets both the visible title and
 * the name returned by getName, so it should be called before those values are read.
 */
package cz.syrerio.app.view.form;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.appdata.FieldItem;

import java.util.ArrayList;

public class FormCheckboxView extends BaseFormLinearLayoutView {

    private String mName;
    private TextView mCheckboxTitle;
    private LinearLayout mCheckboxContainer;

    /**
     * Without the flag the group is optional.
     */
    public FormCheckboxView(Context context) {
        super(context, false);
        init(context);
    }

    public FormCheckboxView(Context context, boolean required) {
        super(context, required);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.form_checkbox, this);
        setOrientation(VERTICAL);

        mCheckboxTitle = findViewById(R.id.form_checkbox_title);
        mCheckboxContainer = findViewById(R.id.form_checkbox_container);
    }

    /**
     * Reports the title with the checked labels in container order, for example title "Days" with
     * "Mon" and "Wed" checked gives <p><strong>Days:</strong> Mon, Wed</p>.
     */
    public String getFormText() {
        ArrayList<String> itemsText = new ArrayList<>();

        for (int i = 0; i < mCheckboxContainer.getChildCount(); i++) {
            View child = mCheckboxContainer.getChildAt(i);
            if (child instanceof CheckBox) {
                CheckBox itemCheckbox = (CheckBox) child;
                if (itemCheckbox.isChecked()) {
                    itemsText.add(itemCheckbox.getText().toString());
                }
            }
        }

        StringBuilder values = new StringBuilder();

        // Joins the labels with ", " placed after every item but the last, so one checked item
        // gets no separator and none checked leaves an empty value after the label.
        for (int i = 0; i < itemsText.size(); i++) {
            if (i != itemsText.size() - 1) {
                values.append(itemsText.get(i));
                values.append(", ");
            } else {
                values.append(itemsText.get(i));
            }
        }

        return "<p><strong>" + mCheckboxTitle.getText().toString() + ":</strong> " + values.toString() + "</p>";
    }

    public String getName() {
        return mName;
    }

    /**
     * The group is filled as soon as any checkbox is checked; an empty container counts as empty.
     */
    public boolean isEmpty() {
        for (int i = 0; i < mCheckboxContainer.getChildCount(); i++) {
            View child = mCheckboxContainer.getChildAt(i);
            if (child instanceof CheckBox) {
                CheckBox itemCheckbox = (CheckBox) child;
                if (itemCheckbox.isChecked()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Unchecks the boxes but keeps them, so the items stay for the next entry.
     */
    public void reset() {
        for (int i = 0; i < mCheckboxContainer.getChildCount(); i++) {
            View child = mCheckboxContainer.getChildAt(i);
            if (child instanceof CheckBox) {
                ((CheckBox) child).setChecked(false);
            }
        }
    }

    public void setTitle(String name) {
        mName = name;
        mCheckboxTitle.setText(mName);
    }

    public void setTitleColor(int color) {
        mCheckboxTitle.setTextColor(color);
    }

    /**
     * Appends one checkbox per item without clearing the container, so a second call adds the
     * items again beside the first set.
     */
    public void setItems(ArrayList<FieldItem> items, int color) {
        for (FieldItem item : items) {
            CheckBox itemCheckbox = new CheckBox(getContext());
            itemCheckbox.setText(item.getName());

            ColorStateList colorStateList = ColorStateList.valueOf(color);

            // Set checkbox text color
            itemCheckbox.setTextColor(color);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Set checkbox color
                itemCheckbox.setButtonTintList(colorStateList);
            }

            mCheckboxContainer.addView(itemCheckbox);
        }
    }
}
