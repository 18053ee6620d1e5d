/*
 * Builds a tabbed program screen with two levels: first-level tabs from a Program's items,
 * second-level tabs from the chosen item's sub-items, and a RecyclerView of the details under the
 * selected pair. Section text or an info label is shown when there is nothing to list. Passing a
 * favorites set switches to a mode in which the second tab row is hidden, all sub-items of the
 * selected first tab are merged and filtered to favorite ids, and un-liking an entry removes it
 * from that set and from the list. The constructor runs init, which wires the adapter and then
 * calls setProgram to add the tabs and trigger the first load. Tab listeners then drive
 * setProgramContent, which reads the selected tab positions and refills mProgramDetails, the list
 * the adapter was built on.
 */
package cz.syrerio.app.view.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import cz.syrerio.app.R;
import cz.syrerio.app.parser.ContentParser;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Program;
import cz.syrerio.app.service.model.appdata.ProgramDetail;
import cz.syrerio.app.service.model.appdata.ProgramFirstItem;
import cz.syrerio.app.service.model.appdata.ProgramSecondItem;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.view.adapter.ProgramAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class ProgramView extends LinearLayout {

    private Theme mTheme;

    private Section mSection;

    private Program mProgram;

    /**
     * When non-null, this switches the view into favorites mode. The field holds the caller's own
     * set object, so removals made here change it for the caller too.
     */
    private Set<String> mFavorites;

    private TabLayout mTabLayoutFirst, mTabLayoutSecond;

    /**
     * Each flag lets the first reselect of its tab row load content exactly once (see setProgram).
     * Later reselects by the user do nothing.
     */
    private boolean mFirstSelect = true, mSecondSelect = true;

    /**
     * Name of the last chosen second-level tab, used to reselect the tab with the same name after
     * the first-level tab changes. It starts empty, so at first no tab name matches it.
     */
    private CharSequence mLastSecondSelectedTabName = "";

    private TextView mProgramInfo;

    private WebView mProgramText;

    private RecyclerView mProgramList;

    private ProgramAdapter mProgramAdapter;

    /**
     * Backing list given to the adapter and indexed by the click handlers. It is only cleared and
     * refilled in place, never reassigned.
     */
    private ArrayList<ProgramDetail> mProgramDetails;

    /**
     * Without favorites, the view shows the full program with both tab rows.
     */
    public ProgramView(Context context, Theme theme, Section section, Program program) {
        super(context);

        mTheme = theme;
        mSection = section;
        mProgram = program;

        init(context);
    }

    /**
     * Fields are set before init because init and setProgram branch on mFavorites.
     */
    public ProgramView(Context context, Theme theme, Section section, Program program,
                       Set<String> favorites) {
        super(context);

        mTheme = theme;
        mSection = section;
        mProgram = program;
        mFavorites = favorites;

        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.program, this);
        setOrientation(VERTICAL);

        mTabLayoutFirst = findViewById(R.id.tab_layout_first);
        mTabLayoutSecond = findViewById(R.id.tab_layout_second);
        setTabLayoutTheme(mTabLayoutFirst);
        setTabLayoutTheme(mTabLayoutSecond);

        mProgramInfo = findViewById(R.id.program_info);
        mProgramText = findViewById(R.id.program_text);
        mProgramList = findViewById(R.id.program_list);

        // The position indexes mProgramDetails directly, so that list must stay in step with the
        // adapter. A dialog opens only for details whose content is non-empty.
        ProgramAdapter.RecyclerViewClickListener itemClickListener = (v, position) -> {
            ProgramDetail programDetail = mProgramDetails.get(position);
            if (programDetail != null) {
                String content = programDetail.getContent();
                if (content != null && !content.equals("")) {
                    showProgramDetailContent(content);
                }
            }
        };
        mProgramDetails = new ArrayList<>();
        mProgramAdapter = new ProgramAdapter(context, mProgramDetails, mTheme, itemClickListener);
        mProgramList.setHasFixedSize(true);
        mProgramList.setAdapter(mProgramAdapter);

        // Un-like handling is installed only in favorites mode. A like event is ignored; only an
        // un-like removes the entry.
        if (mFavorites != null) {
            mProgramAdapter.setOnItemLikeListener((programDetailId, adapterPosition, isLike) -> {
                if (!isLike) {
                    mFavorites.remove(String.valueOf(programDetailId));

                    mProgramDetails.remove(adapterPosition);
                    mProgramAdapter.notifyItemRemoved(adapterPosition);
                    // After the removal, the items behind it are rebound so that the adapter
                    // positions they report to this listener stay current.
                    mProgramAdapter.notifyItemRangeChanged(adapterPosition,
                            mProgramAdapter.getItemCount() - adapterPosition);

                    if (mProgramDetails.size() == 0) {
                        // When the last favorite is removed, the section text appears only after a
                        // child view detaches, that is, once the removed row has left the list.
                        // The listener then unregisters itself, so this runs once.
                        mProgramList.addOnChildAttachStateChangeListener(
                                new RecyclerView.OnChildAttachStateChangeListener() {
                                    @Override
                                    public void onChildViewAttachedToWindow(View view) {
                                    }

                                    @Override
                                    public void onChildViewDetachedFromWindow(View view) {
                                        mProgramList.removeOnChildAttachStateChangeListener(this);
                                        showProgramText();
                                    }
                                });
                    }
                }
            });
        }

        setProgram();
    }

    /**
     * Renders the section's first text as themed HTML in the WebView. With no texts, the WebView
     * is left as it was.
     */
    final void showProgramText() {
        if (mSection.getTexts().size() != 0) {
            String content = new ContentParser(mTheme, mSection.getTexts().get(0).getContent()).parse();
            // A base URL in the app's files directory lets relative references in the parsed HTML
            // resolve against files in that directory.
            String baseUrl = "file://" + getContext().getFilesDir().getAbsolutePath() + "/";
            mProgramText.setVisibility(VISIBLE);
            mProgramText.loadDataWithBaseURL(baseUrl, content,
                    "text/html", "utf-8", "");
        }
    }

    /**
     * Shows a detail's content in a dialog, parsed with the theme and loaded with the same
     * files-directory base URL as showProgramText. Nothing is shown if the inflater service is
     * unavailable.
     */
    private void showProgramDetailContent(String content) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View styledDialogContentView = inflater.inflate(R.layout.program_detail_content, null);
            AlertDialog programDetailContentDialog =
                    new AlertDialog.Builder(getContext(), R.style.ProgramDetailContentDialog).create();

            content = new ContentParser(mTheme, content).parse();

            WebView webView = styledDialogContentView.findViewById(R.id.content_webview);
            webView.loadDataWithBaseURL("file://" + getContext().getFilesDir().getAbsolutePath() +
                    "/", content, "text/html", "utf-8", "");

            programDetailContentDialog.setView(styledDialogContentView);
            programDetailContentDialog.show();
        }
    }

    private void setProgram() {
        // With no program, only the info label is shown, and no tabs or listeners are set up.
        if (mProgram == null) {
            mProgramInfo.setVisibility(VISIBLE);
            return;
        }

        ArrayList<ProgramFirstItem> programFirstItems = mProgram.getProgram();
        // Sorts the program's own list in place. Later lookups compare order values with tab
        // positions, so orders are expected to run 0, 1, 2 and so on; for example, tab index 2
        // must map to the item whose order is 2.
        Collections.sort(programFirstItems, (pfi1, pfi2) -> Integer.compare(pfi1.getOrder(),
                pfi2.getOrder()));

        for (ProgramFirstItem programItem : programFirstItems) {
            // TabLayout selects the first tab added to an empty layout. Because no listener is
            // attached yet, these additions load nothing.
            mTabLayoutFirst.addTab(mTabLayoutFirst.newTab().setText(programItem.getName()));
        }
        allotEachTabWithEqualWidth(mTabLayoutFirst);

        mTabLayoutFirst.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mFavorites != null) {
                    setProgramContent();
                } else {
                    fillSecondTabLayout(getProgramSecondItems(programFirstItems, tab.getText()));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // The firstTab.select() call below hits a tab that is already selected, so it arrives
            // here as a reselect. mFirstSelect turns that one reselect into the initial load.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (mFirstSelect) {
                    if (mFavorites != null) {
                        setProgramContent();
                    } else {
                        fillSecondTabLayout(getProgramSecondItems(programFirstItems, tab.getText()));
                    }

                    mFirstSelect = false;
                }
            }
        });

        TabLayout.Tab firstTab = mTabLayoutFirst.getTabAt(0);
        if (firstTab != null) {
            firstTab.select();
        }

        // In favorites mode no second-level tab is ever added, so its selected position stays -1
        // and findProgramByOrders merges all sub-items.
        if (mFavorites != null) {
            mTabLayoutSecond.setVisibility(GONE);
        } else {
            // This listener is attached only after fillSecondTabLayout has already run for the
            // first tab, so that tab row's automatic first selection loaded nothing.
            // secondTab.select() below then reselects it, and mSecondSelect turns that into the
            // first load.
            mTabLayoutSecond.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mLastSecondSelectedTabName = tab.getText();
                    setProgramContent();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    if (mSecondSelect) {
                        mLastSecondSelectedTabName = tab.getText();
                        setProgramContent();
                        mSecondSelect = false;
                    }
                }
            });

            TabLayout.Tab secondTab = mTabLayoutSecond.getTabAt(0);
            if (secondTab != null) {
                secondTab.select();
            }
        }
    }

    /**
     * Loads the details for the currently selected tab positions. A null result from the lookup
     * leaves the list and the labels untouched.
     */
    private void setProgramContent() {
        int firstOrder = mTabLayoutFirst.getSelectedTabPosition();
        int secondOrder = mTabLayoutSecond.getSelectedTabPosition();

        ArrayList<ProgramDetail> programDetails =
                getFavoriteProgramDetails(findProgramByOrders(firstOrder, secondOrder));
        if (programDetails != null) {
            // An empty result shows the section text in favorites mode and the info label
            // otherwise. A non-empty result hides whichever of the two this mode uses.
            if (programDetails.size() == 0) {
                if (mFavorites != null) {
                    showProgramText();
                } else {
                    mProgramInfo.setVisibility(VISIBLE);
                }
            } else {
                if (mFavorites != null) {
                    mProgramText.setVisibility(GONE);
                } else {
                    mProgramInfo.setVisibility(GONE);
                }
            }

            mProgramAdapter.setDay(mTabLayoutFirst.getTabAt(firstOrder).getText());
            if (mFavorites == null) {
                mProgramAdapter.setRoom(mTabLayoutSecond.getTabAt(secondOrder).getText());
            }
            // Collections.sort is stable, so after the second sort by time, entries with equal
            // times keep their order sequence. Times compare as strings ignoring case, so "09:00"
            // sorts before "10:30".
            Collections.sort(programDetails, (pd1, pd2) -> Integer.compare(pd1.getOrder(),
                    pd2.getOrder()));
            if (mFavorites != null) {
                Collections.sort(programDetails, (pd1, pd2) -> {
                    if (pd1.getTime() != null && pd2.getTime() != null) {
                        return pd1.getTime().compareToIgnoreCase(pd2.getTime());
                    }
                    // details without a time come last
                    return Boolean.compare(pd1.getTime() == null, pd2.getTime() == null);
                });
            }
            // Refilling rather than reassigning keeps the adapter and the click handlers' index
            // lookups on the same list object.
            mProgramDetails.clear();
            mProgramDetails.addAll(programDetails);
            mProgramAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the first-level item whose order equals firstOrder. With a real second order it
     * returns that sub-item's own details list; with -1 it builds a new list of every sub-item's
     * details. It returns null when no order matches.
     */
    private ArrayList<ProgramDetail> findProgramByOrders(int firstOrder, int secondOrder) {
        for (ProgramFirstItem programFirstItem : mProgram.getProgram()) {
            if (programFirstItem.getOrder() == firstOrder) {
                if (secondOrder != -1) {
                    for (ProgramSecondItem programSecondItem : programFirstItem.getContent()) {
                        if (programSecondItem.getOrder() == secondOrder) {
                            return programSecondItem.getContent();
                        }
                    }
                } else {
                    ArrayList<ProgramDetail> allProgramDetails = new ArrayList<>();
                    for (ProgramSecondItem programSecondItem : programFirstItem.getContent()) {
                        for (ProgramDetail programDetail : programSecondItem.getContent()) {
                            // Tags each merged detail with its sub-item's name, changing the
                            // shared model objects, because in this case there is no second-level
                            // tab to name it.
                            programDetail.setRoom(programSecondItem.getName());
                        }
                        allProgramDetails.addAll(programSecondItem.getContent());
                    }
                    return allProgramDetails;
                }
            }
        }
        return null;
    }

    /**
     * Outside favorites mode the list passes through unchanged, including null. In favorites mode
     * a new list is returned, holding only details whose id as a string is in the set; a null
     * input gives an empty list, which then shows the section text.
     */
    private ArrayList<ProgramDetail> getFavoriteProgramDetails(
            ArrayList<ProgramDetail> programDetails) {
        if (mFavorites != null) {
            ArrayList<ProgramDetail> favoriteProgramDetails = new ArrayList<>();

            if (programDetails != null) {
                for (ProgramDetail programDetail : programDetails) {
                    if (mFavorites.contains(String.valueOf(programDetail.getId()))) {
                        favoriteProgramDetails.add(programDetail);
                    }
                }
            }
            return favoriteProgramDetails;
        } else {
            return programDetails;
        }
    }

    /**
     * Rebuilds the second tab row for a newly chosen first-level tab. With no sub-items, it hides
     * the row, shows the info label and empties the list.
     */
    private void fillSecondTabLayout(ArrayList<ProgramSecondItem> programSecondItems) {
        mTabLayoutSecond.removeAllTabs();

        if (programSecondItems.size() == 0) {
            mTabLayoutSecond.setVisibility(GONE);
            mProgramInfo.setVisibility(VISIBLE);
            mProgramDetails.clear();
            mProgramAdapter.notifyDataSetChanged();
        } else {
            mTabLayoutSecond.setVisibility(VISIBLE);
            mProgramInfo.setVisibility(GONE);

            // Copied before the loop because, once the second listener is attached, adding the
            // first tab to the emptied row selects it. That runs the listener, which overwrites
            // mLastSecondSelectedTabName.
            String lastSecondSelectedTabName = mLastSecondSelectedTabName.toString();
            for (ProgramSecondItem programItem : programSecondItems) {
                TabLayout.Tab newTab = mTabLayoutSecond.newTab().setText(programItem.getName());
                mTabLayoutSecond.addTab(newTab);

                // Reselecting the tab with the previous name keeps the same second-level choice
                // across first-level changes. setScrollPosition uses the item's order as a tab
                // index, just as findProgramByOrders does.
                if (programItem.getName().equals(lastSecondSelectedTabName)) {
                    newTab.select();
                    mTabLayoutSecond.setScrollPosition(programItem.getOrder(), 0f, true);
                }
            }
            allotEachTabWithEqualWidth(mTabLayoutSecond);
        }
    }

    /**
     * Matches the first-level item whose name equals the tab text, sorts its sub-items by order in
     * place and returns that list. A null name or no match returns a new empty list, which
     * fillSecondTabLayout treats as having no sub-items.
     */
    private ArrayList<ProgramSecondItem> getProgramSecondItems(
            ArrayList<ProgramFirstItem> programFirstItems, CharSequence dayName) {
        for (ProgramFirstItem programFirstItem : programFirstItems) {
            if (dayName != null && programFirstItem.getName().contentEquals(dayName)) {
                ArrayList<ProgramSecondItem> programSecondItems = programFirstItem.getContent();
                Collections.sort(programSecondItems, (psi1, psi2) ->
                        Integer.compare(psi1.getOrder(), psi2.getOrder()));
                return programSecondItems;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Colors a tab row from the theme: unselected text uses the content text color and selected
     * text the header text color. The indicator blends the header color with a fixed overlay
     * color, and ripples use that indicator at 10% alpha.
     */
    private void setTabLayoutTheme(TabLayout tabLayout) {
        int contentColor = ColorUtils.parseColor(mTheme.getContentColor());
        int contentTextColor = ColorUtils.parseColor(mTheme.getContentTextColor());
        int headerTextColor = ColorUtils.parseColor(mTheme.getHeaderTextColor());
        int headerColor = ColorUtils.parseColor(mTheme.getHeaderColor());
        int tabOverlay = ContextCompat.getColor(getContext(), R.color.program_tab_overlay);
        int tabIndicator = ColorUtils.mergeColors(headerColor, tabOverlay);

        tabLayout.setBackgroundColor(contentColor);
        tabLayout.setTabTextColors(contentTextColor, headerTextColor);
        tabLayout.setSelectedTabIndicatorColor(tabIndicator);
        tabLayout.setTabRippleColor(
                ColorStateList.valueOf(ColorUtils.getColorWithAlpha(tabIndicator, 0.1f)));
    }

    /**
     * The TabLayout's first child holds the tab views. Giving each a weight of 1 splits the width
     * evenly, so three tabs get a third each. It must run after the tabs are added, since only
     * existing tab views are changed.
     */
    private void allotEachTabWithEqualWidth(TabLayout tabLayout) {
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) tab.getLayoutParams();
            layoutParams.weight = 1;
            tab.setLayoutParams(layoutParams);
        }
    }
}
