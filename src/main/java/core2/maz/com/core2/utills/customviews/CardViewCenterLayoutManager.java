/*
 * Vertical, non-reversed CenterLayoutManager for card lists; its default row params fill the
 * list's width and wrap their content's height, and a smooth scroll centres the target card.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Vertical list of the "cards" theme: centres a scrolled-to card.
 */
public class CardViewCenterLayoutManager extends CenterLayoutManager {

    public CardViewCenterLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }
}
