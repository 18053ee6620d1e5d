package cz.syrerio.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Program;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.fragment.base.BaseFragment;
import cz.syrerio.app.view.view.ProgramView;

import java.util.Set;

/**
 * Shows the user's own program: the section's first program rendered together with the favorite
 * program ids stored in shared preferences.
 */
public class MyProgramFragment extends BaseFragment {

    /**
     * New instance of my program fragment.
     *
     * @param section Representation object of section where the program is placed
     * @param theme   Representation object of theme of the app
     * @return new instance of my program fragment
     */
    public static MyProgramFragment newInstance(Section section, Theme theme) {
        return (MyProgramFragment) initFragment(new MyProgramFragment(), section, theme);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_program, container, false);
        setHeader(view);
        Program program = null;
        // Only the first program is shown. With an empty list, ProgramView gets null.
        if (getSection().getPrograms().size() != 0) {
            program = getSection().getPrograms().get(0);
        }
        // Favorites are read once when the view is created, so later changes show only after the
        // view is recreated.
        Set<String> favoriteProgramIds = SharedPreferencesManager.getInstance(getContext()).getFavoriteProgramIds();
        ProgramView dayProgramView = new ProgramView(getContext(), getTheme(), getSection(), program, favoriteProgramIds);
        ViewGroup content = view.findViewById(getContentResId());
        content.addView(dayProgramView);
        return view;
    }

    /**
     * Returns id of view used for attaching of fragment content.
     *
     * @return id of view used for attaching of fragment content
     */
    @Override
    protected int getContentResId() {
        return R.id.my_program_content;
    }
}
