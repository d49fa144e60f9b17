/*
 * Binds a list of Menu items into a RecyclerView of video cards, with section header rows and ad
 * entries mixed in. getItemViewType sorts each position into header (1), ad (3) or card (102),
 * onCreateViewHolder inflates the header layout for type 1 and the card layout for both other
 * types, and onBindViewHolder passes the item to the matching holder's setData. Header colour,
 * caps flag, the parent menu and the landscape flag are set once in the constructor and shared by
 * every holder. Card clicks go first to the hosting fragment, which must be a RecyclerFragment,
 * then to the ChildClickedInterface callback.
 */
package core2.maz.com.core2.ui.themes.videogrid;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;

public class VideoGridChildAdapter extends RecyclerView.Adapter<VideoGridChildAdapter.MainViewHolder>  {

    private ArrayList<Menu> menus;
    private Context context;
    private Fragment fragment;
    /**
     * Menu that owns these children; its hide-title flag and the click callbacks both use it.
     */
    private Menu parent;
    private ChildClickedInterface childClickedInterface;


    private String headerColorName;
    private boolean isHeaderCaps;
    private Typeface headerTypeFace, typeface, secondaryTypeface;
    /**
     * Card sizes in dp, turned into pixels per bind; portrait cards are 142x200 and landscape
     * cards 170x96.
     */
    private int PORTRAIT_WIDTH = 142;
    private int PORTRAIT_HEIGHT = 200;
    private int LANDSCAPE_WIDTH = 170;
    private int LANDSCAPE_HEIGHT = 96;

    private boolean isLandscape;

    public VideoGridChildAdapter(Context context, Menu parent, ArrayList<Menu> menus, Fragment fragment, boolean isLandscape, ChildClickedInterface childClickedInterface) {
        this.context = context;
        this.parent = parent;
        this.menus = menus;
        this.fragment = fragment;
        this.isLandscape = isLandscape;
        this.childClickedInterface = childClickedInterface;

        // Style settings load only when a context is present; if any lookup throws, the fields not
        // yet set keep their defaults (null or false) and binding still goes ahead.
        if (!AppUtils.isEmpty(context)) {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
                secondaryTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int pattern) {
        // Only header rows get their own layout; ad rows (type 3) fall through to the card layout
        // too.
        if (pattern == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_grid_child_header, viewGroup, false);
            return new CustomViewHolder(view);
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_grid_child, viewGroup, false);
        return new VideoGridChildViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MainViewHolder mainViewHolder, int position) {

        // Ad positions bind with a null menu, which the card holder's setData ignores, so an ad
        // row shows an unfilled card.
        Menu menu = null;

        boolean isAdView = menus.get(position).isDfpAd();
        if (!isAdView) {
            menu = menus.get(position);
        }

        if (mainViewHolder instanceof VideoGridChildViewHolder) {
            ((VideoGridChildViewHolder) mainViewHolder).setData(menu);
        } else if (mainViewHolder instanceof CustomViewHolder) {
            ((CustomViewHolder) mainViewHolder).setData(menu, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows rather than an exception.
        if (menus != null && menus.size() > 0) {
            return menus.size();
        }
        return 0;
    }


    @Override
    public int getItemViewType(int position) {
        // The list holds Menu objects, and Menu is an ItemNAd, so the cast below is done only
        // after the ad check.
        ItemNAd itemNAd = menus.get(position);
        if (itemNAd.isDfpAd()) {
            return 3;
        }
        Menu menu = (Menu) itemNAd;
        if ("header".equalsIgnoreCase(menu.getType())) {
            return 1;
        }
        return 102;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes whenever items shift.
        return position;

    }


    public class VideoGridChildViewHolder extends MainViewHolder implements View.OnClickListener {

        @BindView(R.id.mcvVideoGrid)
        MazCardView mazCardView;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.cvVideoItemParent)
        ConstraintLayout cvVideoItemParent;


        private VideoGridChildViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setData(Menu menu) {
            if (AppUtils.isEmpty(menu))
                return;
            cvVideoItemParent.setOnClickListener(this);
            ThemeUtils.checkForOffline(menu.getIdentifier(),menu.getType(), cvVideoItemParent,itemView);
            // Both sides of the size are converted from dp; on a landscape grid the card becomes
            // 170 dp by 96 dp in device pixels.
            PointF pointF = getImageDimen(isLandscape);
            ViewGroup.LayoutParams layoutParams = mazCardView.getLayoutParams();
            layoutParams.width = (int) AppUtils.dipToPixels(context, pointF.x);
            layoutParams.height = (int) AppUtils.dipToPixels(context, pointF.y);
            mazCardView.setLayoutParams(layoutParams);
            // The card receives the dp size as well as its resized layout params.
            mazCardView.setData(menu, pointF);
            setText(menu);
        }

        private PointF getImageDimen(boolean isLandscape) {
            PointF pointF = new PointF();
            if (isLandscape) {
                pointF.x = LANDSCAPE_WIDTH;
                pointF.y = LANDSCAPE_HEIGHT;
            } else {
                pointF.x = PORTRAIT_WIDTH;
                pointF.y = PORTRAIT_HEIGHT;
            }
            return pointF;

        }

        private void setText(Menu menu) {

            // The parent's flag hides the titles of all its children at once, not per item.
            if (parent.isHideTitle()) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                if (tvTitle != null)
                    tvTitle.setText(menu.getTitle());
            }
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // getAdapterPosition can be NO_POSITION (-1) while layout is pending, so clicks
            // outside the list range are dropped.
            if (adapterPosition < menus.size() && adapterPosition >= 0) {
                Menu toBeSend = menus.get(adapterPosition);
                ((RecyclerFragment) fragment).onRowClickedEvent(toBeSend, adapterPosition, Utils.prepareListForAdapter(menus, parent), true, parent);
                // The callback is told which parent and position were clicked only after the
                // fragment has handled the row.
                childClickedInterface.childPosition(parent, adapterPosition);
            }

        }
    }


    public class CustomViewHolder extends MainViewHolder {

        @BindView(R.id.viewTop)
        View viewTop;
        @BindView(R.id.tvHeader)
        TextView tvHeader;

        private CustomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        private void setData(Menu menu, int position) {
            // The top view is hidden on the first row of the list and shown on every later one.
            if (position == 0)
                viewTop.setVisibility(View.GONE);
            else
                viewTop.setVisibility(View.VISIBLE);

            // Text colour changes only when a header colour name is set; otherwise the layout's
            // colour stays.
            if (!AppUtils.isEmpty(headerColorName))
                tvHeader.setTextColor(CachingManager.getColor(headerColorName));

            // With header caps on, a title such as "News" is shown as "NEWS".
            if (isHeaderCaps)
                tvHeader.setText(menu.getTitle().toUpperCase());
            else
                tvHeader.setText(menu.getTitle());
        }
    }





    /**
     * Common base type lets the adapter return either holder from onCreateViewHolder; only the
     * inner classes can construct it.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        private MainViewHolder(View view) {
            super(view);
        }
    }


}
