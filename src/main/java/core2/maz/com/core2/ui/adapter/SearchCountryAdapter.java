/*
 * Shows countries in a RecyclerView, filtered by case-insensitive name prefix through the
 * Filterable contract. countryList holds the full list and filteredCountryList holds what is
 * shown; both start as the same list, and publishResults swaps in each filter result and redraws.
 * Tapping a row calls showSoftKeyboard, which hides the keyboard, and then asks for confirmation.
 * On confirm, the country's name and getAlpha_2 value go back to the hosting activity as an OK
 * result, and the activity finishes.
 */
package core2.maz.com.core2.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Country;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchCountryAdapter extends RecyclerView.Adapter<SearchCountryAdapter.SearchCountryViewHolder> implements Filterable {

    private final LayoutInflater inflater;
    private List<Country> countryList;
    /**
     * Drives getItemCount and onBindViewHolder; replaced whenever results are published.
     */
    private List<Country> filteredCountryList;

    private EditText searchEditText;
    private Activity context;

    public SearchCountryAdapter(Activity context, List<Country> countryList, EditText searchEditText) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.countryList = countryList;
        this.filteredCountryList = countryList;
        this.searchEditText = searchEditText;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so recycled holders are reused only for the same
        // position.
        return position;
    }

    @Override
    public SearchCountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.search_country_item_layout, parent, false);
        return new SearchCountryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SearchCountryViewHolder holder, int position) {
        Country country = filteredCountryList.get(position);
        holder.bind(country);
    }

    @Override
    public int getItemCount() {
        // A null or empty filtered list shows no rows.
        return (!AppUtils.isEmpty(filteredCountryList) && filteredCountryList.size() > 0) ? filteredCountryList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering; every row is redrawn.
                filteredCountryList = (ArrayList<Country>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                final List<Country> matches = new ArrayList<Country>();
                if (countryList == null)
                    countryList = new ArrayList<>(filteredCountryList);
                // A null or empty constraint restores the full list.
                if (constraint != null && constraint.length() != 0) {
                    final String key = constraint.toString().toLowerCase();
                    for (int i = 0; i < countryList.size(); i++) {
                        // Prefix match on lowercased names: key "un" matches "United States" but
                        // not "Tunisia".
                        if (countryList.get(i).getName().toLowerCase().startsWith(key)) {
                            matches.add(countryList.get(i));
                        }
                    }
                    results.count = matches.size();
                    results.values = matches;
                } else {
                    results.count = countryList.size();
                    results.values = countryList;
                }
                return results;
            }
        };
    }

    class SearchCountryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.linLay_country)
        LinearLayout linLay_country;

        @BindView(R.id.tv_countryName)
        TextView tv_countryName;

        public SearchCountryViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated
            // SearchCountryAdapter$SearchCountryViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }

        public void bind(Country country) {
            tv_countryName.setText(country.getName());
            // The tag carries the country to the dialog, which reads it on confirm.
            linLay_country.setTag(country);
            linLay_country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSoftKeyboard();
                    locationChangeConfirmationDialog(context, v);
                }
            });
        }
    }

    /**
     * Only the positive button acts; the negative one just dismisses the dialog.
     */
    private void locationChangeConfirmationDialog(final Activity context, final View view) {
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.reset_location_confirmation_title))
                .setMessage(context.getString(R.string.reset_location_confirmation_message))
                .setPositiveButton(context.getResources().getString(R.string.reset_location_confirmation_success_btn_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Return the chosen country to the calling activity
                        Intent intent = new Intent();
                        // The caller reads the extras under keys "Country" and "alpha2".
                        intent.putExtra("Country", ((Country) view.getTag()).getName());
                        intent.putExtra("alpha2", ((Country) view.getTag()).getAlpha_2());
                        context.setResult(Activity.RESULT_OK, intent);
                        // setResult comes before finish so the caller receives the result when the
                        // activity closes.
                        context.finish();


                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.reset_location_confirmation_failure_btn_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
    }

    /**
     * Hides the keyboard from whichever view has focus, and does nothing when no view is focused.
     */
    public void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = context.getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
