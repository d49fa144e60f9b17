/*
 * Supplies one page view per Menu entry for a ViewPager without binding any content.
 * instantiateItem inflates the page, tags it "myview" plus its position and adds it to the
 * container, and destroyItem removes it again. Because getItemPosition returns POSITION_NONE,
 * every page is recreated on notifyDataSetChanged, and removeView relies on this after deleting an
 * entry.
 */
package core2.maz.com.core2.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;

import java.util.ArrayList;

/**
 * Image pages of ImageViewActivity. Each page holds a TouchImageView (R.id.imageView); the activity finds
 * the page by its tag "myview" + position and loads the image itself.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<Menu> menus;

    public CustomPagerAdapter(Context context, ArrayList<Menu> menus) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.menus = menus != null ? menus : new ArrayList<Menu>();
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.image_pager_item, container, false);
        // The tag records the page index at inflation, e.g. "myview2" for the third page.
        itemView.setTag("myview" + position);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after a data change, so tags match the
        // positions after a removal shifts them.
        return POSITION_NONE;
    }

    public void removeView(int position) {
        // Out-of-range positions are ignored; the entry is removed from the caller's own list,
        // since the constructor kept that reference.
        if (position >= 0 && position < menus.size()) {
            menus.remove(position);
            notifyDataSetChanged();
        }
    }
}
