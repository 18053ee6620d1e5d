/*
 * A preference screen built from a preferences XML resource, coloured with a Theme passed in its
 * arguments. Rows are tinted as they attach to the list, found by view tags, and a tap on the
 * change-language preference is forwarded to the host activity through SettingsListener. The theme
 * is read in onCreate, so the colouring in onCreateView and in the row listener depends on
 * newInstance having supplied it.
 */
package cz.syrerio.app.view.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.internal.PreferenceImageView;
import androidx.recyclerview.widget.RecyclerView;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.utils.ColorUtils;

import timber.log.Timber;

public class SettingsFragment extends PreferenceFragmentCompat {
    private static final String ARG_THEME = "theme";
    private Theme mTheme;
    /**
     * The host activity, if it implements SettingsListener; otherwise null and language clicks are
     * not forwarded.
     */
    private SettingsListener mSettingsListener;

    public interface SettingsListener {
        void onChangeLanguageClick();
    }

    public SettingsFragment() {

    }
    
    public static SettingsFragment newInstance(Theme theme) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_THEME, theme);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the interface makes the cast fail; the error is only
            // logged and the listener stays null.
            mSettingsListener = (SettingsListener)context;
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mTheme = (Theme)getArguments().getSerializable(ARG_THEME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the view; only its background is changed here.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            view.setBackgroundColor(ColorUtils.parseColor(mTheme.getContentColor()));
        }

        return view;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);

        // Recycled rows are tinted again each time they attach, so every visible row carries the
        // theme colours.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                PreferenceImageView prefImageView = view.findViewWithTag("preference_image");
                TextView prefTitle = view.findViewWithTag("preference_title");
                TextView currentLanguage = view.findViewWithTag("preference_current_language");

                if (prefImageView != null) {
                    // Icons use the content text color at 75% opacity, so they look lighter than
                    // the titles.
                    int imageTint = ColorUtils.getColorWithAlpha(ColorUtils.parseColor(mTheme.getContentTextColor()), 0.75f);
                    prefImageView.setColorFilter(imageTint, PorterDuff.Mode.SRC_ATOP);
                }

                if (prefTitle != null) {
                    prefTitle.setTextColor(ColorUtils.parseColor(mTheme.getContentTextColor()));
                }

                if (currentLanguage != null) {
                    currentLanguage.setTextColor(ColorUtils.parseColor(mTheme.getContentTextColor()));
                }

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });

        return recyclerView;
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // The change-language click is consumed even when no listener is set.
        if (preference.getKey().equals(getString(R.string.preference_change_language_key))) {
            if (mSettingsListener != null) {
                mSettingsListener.onChangeLanguageClick();
            }

            return true;
        }

        // Returning false leaves every other preference to the default handling.
        return false;
    }
}
