/*
 * Runs searches from a text field. An IME search action, a sort choice or a keyword picked from
 * outside all go to search. search trims the text and ignores blank input. It then moves the
 * keyword to the front of the saved list in the "search" preferences, refreshes the keyword list
 * and loads results with the current sort key. Keywords persist as a JSON array string, and
 * sortKey starts at the first sort key.
 */
package com.qualaro.robin.fragment;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ks.kshopy.R;
import com.qualaro.model.CartProduct;
import com.qualaro.model.SearchKeyword;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.SearchKeywordAdapter;
import app.adapters.SearchSuggestionAdapter;
import app.adapters.SortByAdapter;
import rb.ApiClient;

/**
 * A search field, the saved keywords, the sort options and the results.
 */
public class SearchFragment extends Fragment {
    EditText searchField;
    final List<SearchKeyword> keywords = new ArrayList<>();
    SearchKeywordAdapter keywordAdapter;
    SortByAdapter sortAdapter;
    SearchSuggestionAdapter resultAdapter;
    String sortKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        searchField = view.findViewById(R.id.search_field);
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false, so the field's default handling still applies.
            if (actionId != EditorInfo.IME_ACTION_SEARCH)
                return false;
            search(searchField.getText().toString());
            return true;
        });

        for (String keyword : savedKeywords())
            keywords.add(new SearchKeyword(keyword));
        keywordAdapter = new SearchKeywordAdapter(getContext(), keywords, true, this);
        ((ListView) view.findViewById(R.id.keyword_list)).setAdapter(keywordAdapter);

        String[] sortKeys = getResources().getStringArray(R.array.sort_keys);
        sortKey = sortKeys[0];
        sortAdapter = new SortByAdapter(getContext());
        sortAdapter.setLabels(Arrays.asList(getResources().getStringArray(R.array.sort_labels)));
        ListView sortList = view.findViewById(R.id.sort_list);
        sortList.setAdapter(sortAdapter);
        sortList.setOnItemClickListener((parent, row, position, id) -> {
            sortAdapter.setSelectedIndex(position);
            sortAdapter.notifyDataSetChanged();
            // Labels and sort_keys are matched by index, so both arrays need the same order and
            // length.
            sortKey = sortKeys[position];
            search(searchField.getText().toString());
        });

        resultAdapter = new SearchSuggestionAdapter(getContext(), null, getActivity());
        // The screen lists every result, not the first three.
        resultAdapter.setLimited(false);
        ((ListView) view.findViewById(R.id.result_list)).setAdapter(resultAdapter);
        return view;
    }

    public void onKeywordSelected(String keyword) {
        searchField.setText(keyword);
        search(keyword);
    }

    private SharedPreferences prefs() {
        return requireContext().getSharedPreferences("search", 0);
    }

    /**
     * The saved keywords, the newest first.
     */
    private List<String> savedKeywords() {
        List<String> saved = new ArrayList<>();
        try {
            // A missing entry reads as "[]", giving an empty list.
            JSONArray array = new JSONArray(prefs().getString("keywords", "[]"));
            for (int i = 0; i < array.length(); i++)
                saved.add(array.getString(i));
        } catch (Exception e) {
            // A stored value that isn't a JSON array of strings is dropped, so later reads start
            // empty; any keywords read before the failure are still returned.
            prefs().edit().remove("keywords").apply();
        }
        return saved;
    }

    private void search(String keyword) {
        // Trimming first means " shoes " and "shoes" are saved as one keyword.
        keyword = keyword.trim();
        if (keyword.isEmpty())
            return;
        List<String> saved = savedKeywords();
        // Removing before inserting at the front keeps each keyword once: with saved ["a","b"] and
        // keyword "b", the list becomes ["b","a"].
        saved.remove(keyword);
        saved.add(0, keyword);
        // apply updates the in-memory preferences at once, so the next savedKeywords call already
        // sees this list.
        prefs().edit().putString("keywords", new JSONArray(saved).toString()).apply();
        // The keywords list is refilled in place rather than replaced, as it is the list that was
        // given to keywordAdapter.
        keywords.clear();
        for (String each : saved)
            keywords.add(new SearchKeyword(each));
        keywordAdapter.notifyDataSetChanged();

        // Uri.encode escapes both values for the query string, so "red shoes" is sent as
        // "red%20shoes".
        ApiClient.load(requireContext(), "search?q=" + Uri.encode(keyword) + "&sort=" + Uri.encode(sortKey), answer -> {
            resultAdapter.setProducts(ApiClient.listOf(new JSONArray(answer), CartProduct::new));
            resultAdapter.notifyDataSetChanged();
        });
    }
}
