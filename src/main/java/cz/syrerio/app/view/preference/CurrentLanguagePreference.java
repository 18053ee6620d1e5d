/*
 * Shows the stored app language as a round flag in a settings row. The stored language is read
 * each time the row is bound.
 */
package cz.syrerio.app.view.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Language;
import cz.syrerio.app.utils.SharedPreferencesManager;

public class CurrentLanguagePreference extends Preference {

    public CurrentLanguagePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CurrentLanguagePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CurrentLanguagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurrentLanguagePreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Read on every bind, so the flag follows a stored language change whenever the row is
        // rebound. The lookup is called with the name of CS as its argument.
        Language current = SharedPreferencesManager.getInstance(getContext()).getAppLanguage(Language.CS.name());
        ImageView flagImageView = holder.itemView.findViewById(R.id.widget_current_language_image);
        TextView currentLanguageTextView = holder.itemView.findViewById(R.id.widget_current_language_text);

        // Both views are looked up in the row layout and may be absent, so each one is updated
        // only if it is found. The flag also needs a non-null stored language.
        if (current != null && flagImageView != null) {
            flagImageView.setImageResource(getLanguageImageRes(current));
        }

        if (currentLanguageTextView != null) {
            // The label is a fixed string resource, not the language's name, so only the image
            // changes with the language.
            currentLanguageTextView.setText(R.string.language);
        }
    }

    /**
     * Maps each listed language constant to its flag drawable. Any other constant returns 0, which
     * is passed to setImageResource as it is.
     */
    private int getLanguageImageRes(Language language) {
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
            default:
                return 0;
        }
    }
}
