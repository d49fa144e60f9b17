/*
 * Supplies a view pager with one CarouselItemFragment per menu entry. Each page is built fresh,
 * with the full menu list and its own position packed into its arguments. Pages that the pager
 * creates or restores are kept by position in a sparse array until they are destroyed, so callers
 * can reach live pages through getRegisteredFragment. notifyAdapter swaps in a new list; because
 * every CarouselItemFragment answers POSITION_NONE, all pages are then rebuilt from that list.
 */
package core2.maz.com.core2.ui.themes.carousel;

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

public class CarouselFragmentAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<Menu> menus;
    private int sectionIdentifier;
    private String mazIdIdentifier;
    private boolean isComingFromSave;
    /**
     * Live pages keyed by position. Entries are added in instantiateItem and removed in
     * destroyItem, so the array holds only fragments currently attached to the pager.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public CarouselFragmentAdapter(Context context, ArrayList<Menu> menus, int sectionIdentifier, FragmentManager fm, boolean isComingFromSave, String mazIdIdentifier) {
        super(fm);
        this.context = context;
        this.menus = menus;
        this.sectionIdentifier = sectionIdentifier;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
    }

    @Override
    public Fragment getItem(int position) {
        if (menus != null && !menus.isEmpty()) {
            return getFragment(position);
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The super call can hand back a fragment the FragmentManager restored by tag without
        // calling getItem, so the array is filled here to cover both new and restored pages.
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

    public void notifyAdapter(ArrayList<Menu> menus) {
        this.menus = menus;
        this.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // CarouselItemFragment pages answer POSITION_NONE, so notifyDataSetChanged drops and
        // recreates them; any other object reports position 1.
        int pos = 1;
        if (object instanceof CarouselItemFragment) {
            pos = POSITION_NONE;
        }
        return pos;
    }

    @Override
    public int getCount() {
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            return menus.size();
        }
        return 0;
    }

    public CarouselItemFragment getFragment(int position) {
        CarouselItemFragment fragment = new CarouselItemFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones CarouselItemFragment.onCreateView reads; note that
        // mazIdIdentifier is stored under mazIdFeedIdentifier.
        bundle.putSerializable("menus", menus);
        bundle.putInt("position", position);
        bundle.putString("mazIdFeedIdentifier", mazIdIdentifier);
        bundle.putInt("sectionIdentifier", sectionIdentifier);
        bundle.putBoolean("isComingFromSave", isComingFromSave);
        fragment.setArguments(bundle);
        return fragment;
    }
}
