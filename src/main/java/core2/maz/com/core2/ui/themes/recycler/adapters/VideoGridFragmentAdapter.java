/*
 * Builds a vertical list in which header entries become bold heading rows and every other entry
 * becomes a video-grid row. Each video-grid row has a title, an optional call-to-action header and
 * a horizontal nested list of the entry's child menus, fetched from AppFeedManager. Entries of
 * type ad or extra get view type 2, which onCreateViewHolder handles with its default branch, so
 * they are also shown as video-grid rows. scrollToPosition records a target row and child index,
 * and binding that row scrolls its nested list to that index. CTA taps are passed to the context
 * as a MainActivity.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.videogrid.ChildClickedInterface;
import core2.maz.com.core2.ui.themes.videogrid.CtaBehavior;
import core2.maz.com.core2.ui.themes.videogrid.CtaHeader;
import core2.maz.com.core2.ui.themes.videogrid.VideoGridChildAdapter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;

import java.util.ArrayList;


public class VideoGridFragmentAdapter extends RecyclerView.Adapter<VideoGridFragmentAdapter.MainViewHolder> {

    private ArrayList<Menu> menus;
    private int sectionIdentifier;
    private Context context;
    private Fragment fragment;
    private Menu parent;
    /**
     * allowedPos is the index of the row whose nested list scrolls on bind. It starts at 0, so
     * before scrollToPosition is called, row 0 is scrolled to child 0.
     */
    private int allowedPos;
    private int childPosition=0;
    private final ChildClickedInterface childClickedInterface;
    private Typeface headerTypeFace;
    private Typeface typeface;
    private String headerColorName;
    private boolean isHeaderCaps;


    public VideoGridFragmentAdapter(Context context, ArrayList<Menu> menus, Fragment fragment, int sectionIdentifier, Menu parent) {
        this.context = context;
        this.menus = menus;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.parent = parent;
        // The fragment must implement ChildClickedInterface, or construction throws
        // ClassCastException. The same listener is handed to every nested child adapter.
        this.childClickedInterface = (ChildClickedInterface) fragment;
        if (!AppUtils.isEmpty(context)) {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // default sits just above case 101, so every type other than 1 falls through to the
        // video-grid layout, including type 2.
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_header_video, parent, false);
                return new CustomViewHolder(view);
            default:
            case 101:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_grid, parent, false);
                return new VideoGridViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {

        Menu menu = menus.get(position);
        if (holder instanceof VideoGridViewHolder) {
            // The CTA is offered unless CtaUtils reports that the in-app purchase both exists and
            // has been purchased. setCta may still hide it.
            boolean showCta = !CtaUtils.checkIAPExistAndPruchasedBoth(menu);
            ((VideoGridViewHolder) holder).setData(menu, showCta,position);

        } else if (holder instanceof CustomViewHolder) {
            ((CustomViewHolder) holder).setData(menu);
        }
    }

    @Override
    public int getItemCount() {
        return menus != null && menus.size() > 0 ? menus.size() : 0;
    }

    /**
     * This does not scroll the outer list. It stores the target and rebinds one row, and that
     * rebind scrolls the nested list. For example, a menu at index 3 with childPosition 5 makes
     * row 3 rebind and jump to child 5. Because the values persist, later rebinds of row 3 jump to
     * child 5 again.
     */
    public void scrollToPosition(Menu menu, int childPosition) {
       this.childPosition = childPosition;
        allowedPos = menus.indexOf(menu);
        notifyItemChanged(allowedPos);
    }

    @Override
    public int getItemViewType(int position) {
        Menu menu = menus.get(position);
        // Unlike TextAdapter, "header" matches here without regard to case.
        if ("header".equalsIgnoreCase(menu.getType()))
            return 1;
        else if ("ad".equalsIgnoreCase(menu.getType()) ||
                "extra".equalsIgnoreCase(menu.getType()))
        {
            return 2;
        }
        return 101;

    }

    /**
     * Replaces the list contents in place without notifying. Does nothing if either list is null.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> updatedList) {
        if (menus == null || updatedList == null)
            return;
        menus.clear();
        menus.addAll(updatedList);
    }

    @Override
    public long getItemId(int position) {
        // Because ids are simply positions, they stay stable only while the order of the list does
        // not change.
        return position;
    }


    public class VideoGridViewHolder extends MainViewHolder implements CtaClickedInterface {
        private int position;
        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.ctaHeader)
        CtaHeader ctaHeader;

        @BindView(R.id.rvItems)
        RecyclerView rvItems;

        private VideoGridChildAdapter adapter;

        private LinearLayoutManager linearLayoutManager;

        private VideoGridViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The CTA is hidden first so a recycled holder does not show a previous row's CTA. An
         * empty menu returns at this point, leaving the old title and nested list in place.
         */
        private void setData(Menu menu, boolean showCta, int position) {
            this.position = position;
            ctaHeader.setVisibility(View.GONE);
            if (AppUtils.isEmpty(menu))
                return;
            ArrayList<Menu> lstChildMenu = AppFeedManager.getMenus(menu.getIdentifier());
            if (showCta) {
                ctaHeader.setVisibility(View.VISIBLE);
                setCta(menu);
            } else {
                ctaHeader.setVisibility(View.GONE);
            }
            setTitle(menu);
            setChildItems(menu, lstChildMenu);
        }

        private void setChildItems(Menu menu, ArrayList<Menu> lstChildMenu) {
            // A new child adapter and a new horizontal layout manager are created on every bind.
            // Because of this, the nested scroll offset is reset unless this row is the scroll
            // target.
            rvItems.setBackgroundColor(Color.parseColor("#FFFFFF"));
            adapter = new VideoGridChildAdapter(context, menu, lstChildMenu, fragment, menu.isLandscape(parent), childClickedInterface);
            linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            rvItems.setLayoutManager(linearLayoutManager);
            rvItems.setAdapter(adapter);
            if (position == allowedPos){
                rvItems.scrollToPosition(childPosition);
            }

        }

        /**
         * The feed title replaces the title only when the title itself is non-empty. For example,
         * an empty title with a feed title "News" hides the view.
         */
        private void setTitle(Menu menu) {
            String title = menu.getTitle();
            if (!AppUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.VISIBLE);
                String feedtitle = menu.getFeedTitle();
                if (!AppUtils.isEmpty(feedtitle))
                    tvTitle.setText(feedtitle);
                else
                    tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        }

        /**
         * The CTA is shown only when the menu has access data and PurchaseHelper reports it as
         * locked. In that case this holder becomes the click callback.
         */
        private void setCta(Menu menu) {
            if (menu.getMenuAccess() != null) {
                ctaHeader.setVisibility(View.VISIBLE);
                if (PurchaseHelper.getInstance().isLocked(menu, false)) {
                    ctaHeader.setCtaData(menu, this);
                } else {
                    ctaHeader.setVisibility(View.GONE);
                }
            } else {
                ctaHeader.setVisibility(View.GONE);
            }

        }

        @Override
        public void onCtaClicked(Menu menu, CtaBehavior behavior) {
            switch (behavior) {
                case IAP:
                    ((MainActivity) context).performIapAction(ctaHeader.getTvCtaAction(), menu);
                    break;
                case SUB_ONE:
                    ((MainActivity) context).performFirstSubscriptionAction(context, ctaHeader.getTvCtaAction(), menu);
                    break;
                case SUB_TWO:
                    ((MainActivity) context).performSecondSubscriptionAction(context, ctaHeader.getTvCtaAction(), menu);
                    break;
            }
        }
    }

    public interface CtaClickedInterface {
        void onCtaClicked(Menu menu, CtaBehavior behavior);
    }

    public class CustomViewHolder extends MainViewHolder {

        @BindView(R.id.tvHeader)
        TextView tvHeader;

        private CustomViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Header rows always use the default bold typeface instead of a FontManger font. The color
         * and caps setting still come from the values read in the constructor.
         */
        private void setData(Menu menu) {
            if (!AppUtils.isEmpty(headerColorName))
                tvHeader.setTextColor(CachingManager.getColor(headerColorName));
            if (isHeaderCaps)
                tvHeader.setText(menu.getTitle().toUpperCase());
            else
                tvHeader.setText(menu.getTitle());

            Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            tvHeader.setTypeface(typeface);
        }
    }


    public class MainViewHolder extends RecyclerView.ViewHolder {

        /**
         * The constructor is private, but the enclosing adapter and its inner holders can still
         * call it.
         */
        private MainViewHolder(View itemView) {
            super(itemView);
        }
    }
}
