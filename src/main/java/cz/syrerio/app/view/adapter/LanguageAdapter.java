/*
 * Fills the language picker list. Each row shows a round flag and the language's name written in
 * that language, with a colored overlay on the flag of the selected language. A tap on the flag
 * image, not the whole row, reports the AppLanguage to the listener set through
 * setOnLanguageClickListener.
 */
package cz.syrerio.app.view.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.AppLanguage;
import cz.syrerio.app.service.model.Language;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for language picker in LanguageActivity
 */
public class LanguageAdapter extends ArrayAdapter<AppLanguage> {

    /**
     * Only set in the constructor; it decides which row gets the overlay.
     */
    private Language mSelectedLanguage;
    private OnLanguageClickListener mOnLanguageClickListener;

    public LanguageAdapter(Context context, ArrayList<AppLanguage> appLanguages, Language selectedLanguage) {
        super(context, 0, appLanguages);
        mSelectedLanguage = selectedLanguage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppLanguage appLanguage = getItem(position);

        View rowView;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.item_language, parent, false);
        } else {
            rowView = convertView;
        }

        // No ViewHolder is kept, so both child views are looked up again on every bind.
        ImageView languageImage = rowView.findViewById(R.id.item_language_image);
        TextView languageName = rowView.findViewById(R.id.item_language_name);

        if (appLanguage != null) {
            // Set imageView overlay dependent on selectedLanguage
            if (appLanguage.getLanguage() == mSelectedLanguage) {
                // SRC_ATOP paints the overlay color only over the flag's drawn pixels, leaving
                // transparent areas clear.
                languageImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.language_selected_overlay),
                        PorterDuff.Mode.SRC_ATOP);
            } else {
                // A recycled row may still carry the overlay from the selected language, so every
                // other language clears it.
                languageImage.clearColorFilter();
            }
            int flagResource = getLanguageFlag(appLanguage.getLanguage());
            languageImage.setImageResource(flagResource);
            // The lowercased enum name is used as the locale code, and getDisplayLanguage with
            // that same locale gives the native name; for example, CS gives "cs" and "čeština".
            Locale locale = new Locale(appLanguage.getLanguage().name().toLowerCase(Locale.ROOT));
            languageName.setText(locale.getDisplayLanguage(locale));
            languageImage.setOnClickListener(v -> {
                // The listener field is read at click time, so a listener set after the rows are
                // bound still receives clicks.
                if (mOnLanguageClickListener != null) {
                    mOnLanguageClickListener.onClick(appLanguage);
                }
            });
        }

        return rowView;
    }

    /**
     * Get drawable resource id based on input Language
     *
     * @return resource id
     */
    private int getLanguageFlag(Language language) {
        switch (language) {
            case CS:
                return R.drawable.flag_round_cz;
            case SK:
                return R.drawable.flag_round_sk;
            case EN:
                return R.drawable.flag_round_en;
            case RU:
                return R.drawable.flag_round_ru;
            case VI:
                return R.drawable.flag_round_vi;
            case PL:
                return R.drawable.flag_round_pl;
            case ES:
                return R.drawable.flag_round_es;
        }
        // Any language without a case above yields 0 as the resource id.
        return 0;
    }

    public interface OnLanguageClickListener {

        void onClick(AppLanguage language);
    }

    public void setOnLanguageClickListener(OnLanguageClickListener onLanguageClickListener) {
        mOnLanguageClickListener = onLanguageClickListener;
    }

}
