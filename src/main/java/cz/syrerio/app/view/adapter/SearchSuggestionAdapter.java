/*
 * Shows suggestions in a dropdown and filters a fixed source list by case-insensitive substring
 * match. The full list stays in mItems while the base ArrayAdapter gets an empty list. getCount
 * and getItem read mFilteredItems instead, which stays null, with a count of 0, until ArrayFilter
 * publishes its first result. Items may be Strings or SearchSuggestionItems, each shown and
 * matched by its text, and items of any other type never pass the filter.
 */
package cz.syrerio.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.SearchSuggestionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchSuggestionAdapter<T> extends ArrayAdapter<T> {

    private List<T> mItems;
    private List<T> mFilteredItems;
    private ArrayFilter mFilter;

    public SearchSuggestionAdapter(final Context context, final List<T> items) {
        // The base class gets its own empty list so that only the overridden count and item
        // methods decide what is shown.
        super(context, 0, new ArrayList<>());
        mItems = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final T item = getItem(position);

        // Suggestion items use the app's row layout; everything else uses the platform dropdown
        // row, whose root is itself a TextView, which is why the cast below works.
        if (item instanceof SearchSuggestionItem) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.li_suggestion_item, parent, false);
            }

            final TextView suggestionItemTextView = convertView.findViewById(R.id.suggestion_item_text);

            suggestionItemTextView.setText(((SearchSuggestionItem) item).getText());

        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }

            if (item instanceof String) {
                ((TextView) convertView).setText((String) item);
            }
        }

        return convertView;
    }

    @Nullable
    @Override
    public T getItem(int position) {
        return mFilteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused, so every caller filters through the same
        // instance.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    @Override
    public int getCount() {
        if (mFilteredItems != null) {
            return mFilteredItems.size();
        }

        return 0;
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            final FilterResults results = new FilterResults();
            final List<T> filteredList = new ArrayList<>();

            for (final T item : mItems) {
                if (item instanceof String) {
                    // Both sides are lowercased with the default locale, so the constraint "pra"
                    // matches "Praha", and an empty constraint matches every String.
                    if (((String) item).toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
                        filteredList.add(item);
                    }
                } else if (item instanceof SearchSuggestionItem) {
                    final String itemText = ((SearchSuggestionItem) item).getText();

                    if (itemText.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
                        filteredList.add(item);
                    }
                }
            }

            results.values = filteredList;
            results.count = filteredList.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {
            mFilteredItems = (List<T>) results.values;

            // An empty result marks the data set as invalid instead of merely changed, while any
            // match refreshes the shown rows.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
