/*
 * Lets the user pick a country from a filterable list. onCreate builds the full, name-sorted
 * country list and hands it with the search field to SearchCountryAdapter, then feeds every text
 * change into the adapter's filter. The adapter, not this activity, finishes with the chosen
 * result.
 */
package core2.maz.com.core2.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Country;
import core2.maz.com.core2.ui.adapter.SearchCountryAdapter;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Country picker of LocationActivity (request 9868). SearchCountryAdapter confirms the choice and returns
 * RESULT_OK with extras "Country" (name) and "alpha2".
 */
public class SearchCountryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_country);
        AppUtils.setStatusBarColor(this);
        findViewById(R.id.searchCountryBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EditText searchText = findViewById(R.id.searchCountryText);
        RecyclerView recyclerView = findViewById(R.id.searchCountryList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is built once, and filtering afterwards goes through the adapter's Filter.
        final SearchCountryAdapter adapter = new SearchCountryAdapter(this, getCountries(), searchText);
        recyclerView.setAdapter(adapter);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every change with the field's whole current text, not just the
                // inserted characters.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Focus goes to the search field so the user can type immediately.
        searchText.requestFocus();
    }

    /** All ISO 3166 countries with their English names, sorted by name. */
    private static ArrayList<Country> getCountries() {
        ArrayList<Country> countries = new ArrayList<>();
        // Locale.getISOCountries gives two-letter codes, and a Locale with an empty language and
        // that country yields the English display name. Codes that produce an empty name are
        // skipped, so the list can be shorter than the code array.
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
            if (!AppUtils.isEmpty(name)) {
                countries.add(new Country(name, code));
            }
        }
        // Case-insensitive comparison keeps the order alphabetical regardless of capitalisation.
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return countries;
    }
}
