/*
 * Supplies the list theme's row layout and thumbnail width to CardFragmentAdapter, which builds
 * and binds the rows; both values are the same for every view type.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.ItemNAd;

import java.util.ArrayList;

/**
 * Adapter of the "list" theme: a thumbnail and the title per row.
 */
public class ListViewAdapter extends CardFragmentAdapter {

    public ListViewAdapter(ArrayList<? extends ItemNAd> items, Activity activity, Fragment fragment, int sectionIdentifier,
                           boolean isComingFromSave, String mazIdIdentifier) {
        // The parent constructor takes the activity before the items, so the arguments are
        // reordered here.
        super(activity, items, fragment, sectionIdentifier, isComingFromSave, mazIdIdentifier);
    }

    @Override
    protected int getRowLayout(int viewType) {
        return R.layout.list_view_items_row;
    }

    @Override
    protected int getImageWidth(int viewType) {
        return 150;
    }
}
