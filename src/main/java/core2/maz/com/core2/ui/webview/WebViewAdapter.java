/*
 * Pages WebViewActivity's articles: each page is a new WebViewFragment given its Menu and position
 * as arguments. The live fragments are tracked by position so the activity can reach the current
 * page. Pages can be removed while the pager is showing.
 */
package core2.maz.com.core2.ui.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import core2.maz.com.core2.data.model.Menu;

import java.util.ArrayList;

/**
 * Pages of WebViewActivity: one WebViewFragment per article.
 */
public class WebViewAdapter extends FragmentStatePagerAdapter {

    /**
     * If the caller passes a non-null list, that same list is kept, so removeView also changes the
     * caller's list.
     */
    private final ArrayList<Menu> menus;
    /**
     * Filled in instantiateItem and emptied in destroyItem, so it only holds pages that currently
     * exist.
     */
    private final SparseArray<WebViewFragment> fragments = new SparseArray<>();

    public WebViewAdapter(FragmentManager fm, ArrayList<Menu> menus, Menu menu) {
        super(fm);
        this.menus = menus != null ? menus : new ArrayList<Menu>();
        // With no list, the single menu becomes the only page.
        if (this.menus.isEmpty() && menu != null) {
            this.menus.add(menu);
        }
    }

    @Override
    public Fragment getItem(int position) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("menu", menus.get(position));
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WebViewFragment fragment = (WebViewFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are removed when an article is unsaved from the saved list
        return POSITION_NONE;
    }

    public WebViewFragment getWebViewFragment(int position) {
        // Returns null for a position whose fragment has not been instantiated or was destroyed.
        return fragments.get(position);
    }

    /**
     * Out-of-range positions are ignored. After a removal, later positions shift down by one, so
     * the whole fragment map is cleared. The pager only shows the change after
     * notifyDataSetChanged.
     */
    public void removeView(int position) {
        if (position >= 0 && position < menus.size()) {
            menus.remove(position);
            fragments.clear();
        }
    }
}
