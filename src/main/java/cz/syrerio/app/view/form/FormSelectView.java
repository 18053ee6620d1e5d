/*
 * A select field that reuses the text-field base with an AutoCompleteTextView, whose typed or
 * chosen text is read, reset and colored by the base class like any other entry.
 */
package cz.syrerio.app.view.form;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.appdata.FieldItem;

import java.util.ArrayList;

public class FormSelectView extends BaseTextInputLayoutView {

    private AutoCompleteTextView mSelect;

    public FormSelectView(Context context) {
        super(context, false);
    }

    public FormSelectView(Context context, boolean required) {
        super(context, required);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.form_select;
    }

    @Override
    protected EditText getEditTextView() {
        return mSelect;
    }

    protected void setView() {
        mSelect = findViewById(R.id.form_select);

        // Opens the full list on a click instead of waiting for typed text to filter it.
        mSelect.setOnClickListener(view -> mSelect.showDropDown());
    }

    /**
     * Replaces the adapter each call, so the list shows only the latest item names, in the given
     * order.
     */
    public void setItems(ArrayList<FieldItem> items) {
        ArrayList<String> values = new ArrayList<>();

        for (FieldItem item : items) {
            values.add(item.getName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, values);
        mSelect.setAdapter(adapter);
    }
}
