/*
 * Card adapter variant in which each article row's view type comes from ThemeUtils.getViewType
 * using the parent's layout styles, and that type in turn picks the row's layout and image width.
 * Headers and ads keep the base adapter's handling.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;

import java.util.ArrayList;

/**
 * Adapter of the "bigcards" theme: the parent's layout pattern (style1/2/3) picks a big card, a card or a list row per item.
 */
public class BigCardsFragmentAdapter extends CardFragmentAdapter {

    /**
     * These values differ from the base types (1, 2, 3 and 7), so onCreateViewHolder's default
     * branch receives them and passes them to getRowLayout.
     */
    private static final int BIG_CARD = 4;
    private static final int CARD = 5;
    private static final int LIST_ROW = 6;

    private String[] layoutStyles;
    private int bigCardsWidth;

    public BigCardsFragmentAdapter(Activity activity, ArrayList<? extends ItemNAd> items, Fragment fragment, String[] layoutStyles,
                                   int bigCardsWidth, int sectionIdentifier) {
        super(activity, items, fragment, sectionIdentifier, false, "");
        this.layoutStyles = layoutStyles;
        this.bigCardsWidth = bigCardsWidth;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        if (viewType != ARTICLE) {
            return viewType;
        }
        // Only articles get the style-based type, and each such item is cast to Menu.
        return ThemeUtils.getViewType((Menu) items.get(position), layoutStyles, sectionIdentifier);
    }

    @Override
    protected int getRowLayout(int viewType) {
        if (viewType == BIG_CARD) {
            return R.layout.big_card_items;
        }
        // Any type other than BIG_CARD or LIST_ROW, including CARD, uses the card layout.
        return viewType == LIST_ROW ? R.layout.list_view_items_row : R.layout.card_view_items;
    }

    @Override
    protected int getImageWidth(int viewType) {
        // List rows ask for images 150 wide; big cards and cards use bigCardsWidth.
        return viewType == LIST_ROW ? 150 : bigCardsWidth;
    }
}
