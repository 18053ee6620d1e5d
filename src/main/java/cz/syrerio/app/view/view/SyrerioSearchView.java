/*
 * A SearchView whose text field offers suggestions from a list that callers refill through
 * setSearchSuggestionItems, with the adapter re-filtering against the current query. Choosing a
 * suggestion submits its text as the query. For a SearchSuggestionItem, it also passes the item's
 * section id, article id and text to the registered OnSearchListener. init runs from the only
 * constructor and hooks the adapter and click handling onto the inner auto-complete field.
 */
package cz.syrerio.app.view.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.SearchSuggestionItem;
import cz.syrerio.app.utils.DimensionsUtils;
import cz.syrerio.app.view.adapter.SearchSuggestionAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SyrerioSearchView extends SearchView implements AdapterView.OnItemClickListener {

    /**
     * Optional; when it is unset, choosing a suggestion still fills and submits the query.
     */
    private OnSearchListener mOnSearchListener;

    /**
     * The same list object is handed to the adapter and is later refilled in place, never
     * reassigned.
     */
    private List<SearchSuggestionItem> mSearchSuggestionItems;
    private SearchSuggestionAdapter<SearchSuggestionItem> mSearchSuggestionAdapter;

    public SyrerioSearchView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setQueryHint(getContext().getString(R.string.search_hint));

        mSearchSuggestionItems = new ArrayList<>();
        mSearchSuggestionAdapter = new SearchSuggestionAdapter<>(getContext(), mSearchSuggestionItems);

        // The inner text field is found by the AppCompat id. If it is missing, neither the adapter
        // nor click handling is installed, and only an error is logged.
        SearchView.SearchAutoComplete searchAutoCompleteTextView =
                findViewById(androidx.appcompat.R.id.search_src_text);

        if (searchAutoCompleteTextView != null) {
            searchAutoCompleteTextView.setThreshold(0);
            searchAutoCompleteTextView.setTextSize(15);
            searchAutoCompleteTextView.setMovementMethod(null);
            searchAutoCompleteTextView.setAdapter(mSearchSuggestionAdapter);
            searchAutoCompleteTextView.setOnItemClickListener(this);
        } else {
            Timber.e("Search Source text was not found");
        }

        // Removes the edit frame's left margin and gives it a right margin of 32 dp, converted to
        // pixels for the screen density.
        LinearLayout searchEditFrame = findViewById(R.id.search_edit_frame);
        if (searchEditFrame != null) {
            ((LinearLayout.LayoutParams) searchEditFrame.getLayoutParams()).leftMargin = 0;
            ((LinearLayout.LayoutParams) searchEditFrame.getLayoutParams()).rightMargin =
                    DimensionsUtils.pxFromDp(getContext(), 32);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item may be a plain String or a SearchSuggestionItem. Any other type is
        // ignored.
        SearchSuggestionAdapter<?> searchSuggestionItemAdapter = (SearchSuggestionAdapter<?>)
                parent.getAdapter();
        Object selectedSuggestion = searchSuggestionItemAdapter.getItem(position);

        if (selectedSuggestion instanceof String) {
            // Passing true submits the query, so the SearchView's query-text listener also
            // receives it.
            setQuery((String) selectedSuggestion, true);
        } else if (selectedSuggestion instanceof SearchSuggestionItem) {
            SearchSuggestionItem selectedSearchSuggestionItem =
                    (SearchSuggestionItem) selectedSuggestion;
            setQuery(selectedSearchSuggestionItem.getText(), true);
            if (mOnSearchListener != null) {
                mOnSearchListener.onSearch(selectedSearchSuggestionItem.getSectionId(),
                        selectedSearchSuggestionItem.getArticleId(),
                        selectedSearchSuggestionItem.getText());
            }
        }
    }

    /**
     * Replaces the suggestion contents and re-filters with the current query, so the dropdown
     * reflects the new items at once. The argument must be non-null for addAll.
     */
    public void setSearchSuggestionItems(List<SearchSuggestionItem> items) {
        mSearchSuggestionItems.clear();
        mSearchSuggestionItems.addAll(items);
        mSearchSuggestionAdapter.getFilter().filter(getQuery());
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        mOnSearchListener = onSearchListener;
    }

    /**
     * Receives the section id, article id and text of a chosen suggestion.
     */
    public interface OnSearchListener {

        void onSearch(int sectionId, int articleId, String text);
    }
}
