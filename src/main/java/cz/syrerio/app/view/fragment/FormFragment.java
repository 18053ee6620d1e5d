/*
 * Builds an input form from the section's fields, checks required entries when the send button is
 * tapped, and posts the collected text to the remote app manager. onCreateView finds the
 * container, the GDPR text and the button before setForm, setGdprText and setButton run, because
 * each of those uses the stored views. Validation, reset and text collection each walk the
 * container's IFormView children in the order they were added, which follows the fields' order
 * value. The send button stays disabled while a request is in flight.
 */
package cz.syrerio.app.view.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.ApiResponse;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Field;
import cz.syrerio.app.service.model.appdata.FieldItem;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.service.model.info.Info;
import cz.syrerio.app.service.repository.remote.appmanager.AppManagerRemoteRepo;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.view.form.FormCheckboxView;
import cz.syrerio.app.view.form.FormNumberView;
import cz.syrerio.app.view.form.FormSelectView;
import cz.syrerio.app.view.form.FormTextView;
import cz.syrerio.app.view.form.FormTextareaView;
import cz.syrerio.app.view.form.FormTitleView;
import cz.syrerio.app.view.form.IFormView;
import cz.syrerio.app.view.fragment.base.BaseFragment;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

import timber.log.Timber;

/**
 * Fragment responsible for showing a form and sending it.
 */
public class FormFragment extends BaseFragment {

    /**
     * Container that receives one view per known field; its children are what validation, reset
     * and the sent text are read from.
     */
    private LinearLayout mForm;
    private TextView mGdprText;
    private Button mSendButton;

    public FormFragment() {
        // Required empty public constructor.
    }

    public static FormFragment newInstance(Section section, Theme theme) {
        return (FormFragment) initFragment(new FormFragment(), section, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_form, container, false);
        setHeader(fragmentView);

        mForm = fragmentView.findViewById(R.id.form_container);
        mGdprText = fragmentView.findViewById(R.id.form_gdpr);
        mSendButton = fragmentView.findViewById(R.id.form_send);

        setForm();
        setGdprText();
        setButton();

        return fragmentView;
    }

    @Override
    protected int getContentResId() {
        return R.id.form_content;
    }

    /**
     * Creates one view per field in ascending order value and appends it to mForm. Titles, hints
     * and borders use the theme's content text colour. Typed text is white on a dark content
     * background and black otherwise, so entries stay readable.
     */
    private void setForm() {
        ArrayList<Field> fields = getFormFields(getSection());
        int textColor = ColorUtils.parseColor(getTheme().getContentTextColor());
        int color = ColorUtils.isColorDark(ColorUtils.parseColor(getTheme().getContentColor())) ?
                Color.WHITE : Color.BLACK;

        for (Field field : fields) {
            View formView;
            switch (field.getType()) {
                case "title":
                    FormTitleView titleView = new FormTitleView(getContext());
                    titleView.setTitle(field.getName());
                    titleView.setTitleColor(textColor);
                    titleView.setDividerColor(textColor);
                    formView = titleView;
                    break;
                case "text":
                    FormTextView textView = new FormTextView(getContext(), field.getRequired());
                    textView.setTextHint(field.getName());
                    textView.setColor(textColor);
                    textView.setTextColor(color);
                    formView = textView;
                    break;
                case "textarea":
                    FormTextareaView textareaView = new FormTextareaView(getContext(), field.getRequired());
                    textareaView.setTextHint(field.getName());
                    textareaView.setColor(textColor);
                    textareaView.setTextColor(color);
                    formView = textareaView;
                    break;
                case "number":
                    FormNumberView numberView = new FormNumberView(getContext(), field.getRequired());
                    numberView.setTextHint(field.getName());
                    numberView.setColor(textColor);
                    numberView.setTextColor(color);
                    formView = numberView;
                    break;
                case "select":
                    FormSelectView selectView = new FormSelectView(getContext(), field.getRequired());
                    selectView.setTextHint(field.getName());
                    selectView.setColor(textColor);
                    selectView.setTextColor(color);
                    // Select and checkbox fields take their options from the section's field items
                    // with the same field id, sorted by order.
                    selectView.setItems(getFormFieldItems(getSection(), field.getId()));
                    formView = selectView;
                    break;
                case "checkbox":
                    FormCheckboxView checkboxView = new FormCheckboxView(getContext(), field.getRequired());
                    checkboxView.setTitle(field.getName());
                    checkboxView.setTitleColor(textColor);
                    checkboxView.setItems(getFormFieldItems(getSection(), field.getId()),
                            textColor);
                    formView = checkboxView;
                    break;
                default:
                    Timber.e("Unknown Field type: %s", field.getType());
                    // continue skips addView, so a field of an unknown type leaves only a log
                    // entry and no view in the form.
                    continue;
            }
            mForm.addView(formView);
        }
    }

    /**
     * Hides the GDPR block when the section's text is null or empty. Otherwise it renders the text
     * as HTML with clickable links, all in the content text colour.
     */
    private void setGdprText() {
        String gdprText = getSection().getGdprText();

        if (gdprText == null || gdprText.equals("")) {
            mGdprText.setVisibility(View.GONE);
        } else {
            int textColor = ColorUtils.parseColor(getTheme().getContentTextColor());
            mGdprText.setMovementMethod(LinkMovementMethod.getInstance());
            mGdprText.setTextColor(textColor);
            mGdprText.setLinkTextColor(textColor);
            // The flagged Html.fromHtml overload exists from API 24; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mGdprText.setText(Html.fromHtml(gdprText, Html.FROM_HTML_MODE_COMPACT));
            } else {
                mGdprText.setText(Html.fromHtml(gdprText));
            }
        }
    }

    private void setButton() {
        int buttonColor = ColorUtils.parseColor(getTheme().getHeaderColor());
        int buttonTextColor = ColorUtils.parseColor(getTheme().getHeaderTextColor());
        ColorStateList buttonColorStateList = ColorStateList.valueOf(buttonColor);

        // Background tint lists exist from API 21; before that a plain background colour is set,
        // which replaces the button's default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSendButton.setBackgroundTintList(buttonColorStateList);
        } else {
            mSendButton.setBackgroundColor(buttonColor);
        }
        mSendButton.setText(getSection().getConfirm());
        mSendButton.setTextColor(buttonTextColor);

        mSendButton.setOnClickListener(view -> {

            // The check stops at the first required field that is empty, in form order, and the
            // message names that field. Example: with Name and Email both required and empty, only
            // Name is reported.
            boolean isFormValid = true;
            String message = getString(R.string.form_error_required_general);
            for (int i = 0; i < mForm.getChildCount(); i++) {
                View child = mForm.getChildAt(i);
                if (child instanceof IFormView) {
                    IFormView item = (IFormView) child;
                    if (item.isRequired() && item.isEmpty()) {
                        isFormValid = false;
                        message = getString(R.string.form_error_required, item.getName());
                        break;
                    }
                } else {
                    Timber.e("Unknown Form item: %s", child.toString());
                }
            }

            if (isFormValid) {
                // Disabling the button before the request stops repeated taps from sending the
                // form twice; onError or onComplete enables it again.
                mSendButton.setEnabled(false);
                sendAppForm();
            } else {
                showAlertDialog(message);
            }
        });
    }

    /**
     * Sends the section id and the concatenated form text. The request runs on the io scheduler,
     * and results arrive on the main thread because the callbacks touch views and show dialogs. A
     * successful response shows the success message and clears the form; an unsuccessful one keeps
     * the entries so the user can send them again.
     */
    private void sendAppForm() {
        new AppManagerRemoteRepo()
                .sendAppForm(getSection().getId(), getFormText())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ApiResponse<Info>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ApiResponse<Info> response) {
                        if (response.success) {
                            showAlertDialog(R.string.form_success, 0);
                            resetForm();
                        } else {
                            showAlertDialog(R.string.form_error, 0);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        mSendButton.setEnabled(true);
                        Timber.e(error);
                        showAlertDialog(R.string.form_error, 0);
                    }

                    @Override
                    public void onComplete() {
                        mSendButton.setEnabled(true);
                    }
                });
    }

    /**
     * Calls reset on each IFormView child and then hides the soft keyboard; it runs only after a
     * successful send.
     */
    private void resetForm() {
        for (int i = 0; i < mForm.getChildCount(); i++) {
            View child = mForm.getChildAt(i);
            if (child instanceof IFormView) {
                IFormView item = (IFormView) child;
                item.reset();
            } else {
                Timber.e("Unknown Form item: %s", child.toString());
            }
        }
        hideKeyboard(getActivity());
    }

    /**
     * Get data from form.
     * @return All items and values.
     */
    private String getFormText() {
        // Appends each item's getFormText in container order and adds no separator here, so any
        // labels or line breaks come from the form views themselves.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < mForm.getChildCount(); i++) {
            View child = mForm.getChildAt(i);
            if (child instanceof IFormView) {
                IFormView item = (IFormView) child;
                text.append(item.getFormText());
            } else {
                Timber.e("Unknown Form item: %s", child.toString());
            }
        }
        return text.toString();
    }

    /**
     * Sorts the section's field list by ascending order value and returns that same list object.
     */
    private ArrayList<Field> getFormFields(Section section) {
        ArrayList<Field> fields = section.getFields();
        Collections.sort(fields, (a1, a2) -> Integer.compare(a1.getOrder(), a2.getOrder()));
        return fields;
    }

    /**
     * Keeps the field items that belong to one field and sorts them by order. Example: items
     * (field 4, order 2), (field 5, order 1) and (field 4, order 1) with fieldId 4 give the two
     * field-4 items, order 1 first. A field with no items gets an empty list.
     */
    private ArrayList<FieldItem> getFormFieldItems(Section section, int fieldId) {
        ArrayList<FieldItem> allFieldItems = section.getFieldItems();
        ArrayList<FieldItem> fieldItems = new ArrayList<>();
        for (FieldItem item : allFieldItems) {
            if (item.getFieldId() == fieldId) fieldItems.add(item);
        }
        Collections.sort(fieldItems, (a1, a2) -> Integer.compare(a1.getOrder(), a2.getOrder()));
        return fieldItems;
    }
}
