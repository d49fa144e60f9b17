/*
 * Pager adapter that turns each Menu in the list into a DetailViewItemFreagment page, passing the
 * whole list and the page's position as arguments. Pages are tracked in a SparseArray as the pager
 * creates and destroys them, so DetailViewFragment can reach the live fragment at a position.
 * notifyAdapter swaps the list and asks the pager to update.
 */
package core2.maz.com.core2.ui.themes.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public class DetailViewFragmentAdapter extends FragmentPagerAdapter {

    private Context context;
    private int sectionIdentifier;
    private ArrayList<Menu> menus;
    private DetailViewFragment detailViewFragment;
    private boolean isComingFromSave;
    /**
     * Keyed by page position, it holds only pages between instantiateItem and destroyItem, so
     * lookups for any other position give null.
     */
    private String mazIdIdentifier;    SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public DetailViewFragmentAdapter(Context context, ArrayList<Menu> menus, int sectionIdentifier, FragmentManager fm, DetailViewFragment detailViewFragment, boolean isComingFromSave, String mazIdIdentifier) {

        super(fm);
        this.context = context;
        this.sectionIdentifier = sectionIdentifier;
        this.menus = menus;
        this.detailViewFragment = detailViewFragment;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
    }
    @Override
    public Fragment getItem(int position) {

        // Returns null for an empty list; getCount is 0 then, so the pager requests no pages.
        if (menus != null && !menus.isEmpty()) {
            Menu menu = menus.get(position);
            return getFragment(menu, position);
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may hand back a fragment the FragmentManager already holds instead of calling
        // getItem, so recording it here covers both new and reused pages.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public int getCount() {
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            return menus.size();
        } else {
            return 0;
        }
    }

    /**
     * Each page gets the full list plus its own position rather than a single item, along with
     * that item's layout as "fragmentIdentifier".
     */
    public DetailViewItemFreagment getFragment(Menu menu, int position) {

        Bundle args = new Bundle();
        args.putSerializable("menu", menus);
        args.putInt("position", position);
        args.putInt("sectionIdentifier", sectionIdentifier);
        args.putString("fragmentIdentifier", menu.getLayout());
        args.putString("mazIdFeedIdentifier", mazIdIdentifier);
        args.putBoolean("isComingFromSave", isComingFromSave);
        DetailViewItemFreagment gridFragment = new DetailViewItemFreagment();
        gridFragment.setArguments(args);
        return gridFragment;
    }

    /**
     * Replaces the list and notifies the pager, so getCount follows the new list.
     */
    public void notifyAdapter(ArrayList<Menu> list) {

        this.menus = list;
        notifyDataSetChanged();
    }

}
