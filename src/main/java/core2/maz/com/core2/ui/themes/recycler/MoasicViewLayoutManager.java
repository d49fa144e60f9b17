/*
 * Vertical LinearLayoutManager whose bottom padding is a fixed value given at construction rather
 * than the RecyclerView's own padding.
 */
package core2.maz.com.core2.ui.themes.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

/**
 * Vertical layout manager of the mosaic theme, with a bottom padding (mosaic margin).
 */
public class MoasicViewLayoutManager extends LinearLayoutManager {

    private int padding;
    Context context;

    public MoasicViewLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MoasicViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Only this constructor sets the padding. The other two leave it at 0, so getPaddingBottom
     * then returns 0.
     */
    public MoasicViewLayoutManager(Context context, int padding) {
        super(context);
        this.padding = padding;
    }

    @Override
    public int getPaddingBottom() {
        return padding;
    }
}
