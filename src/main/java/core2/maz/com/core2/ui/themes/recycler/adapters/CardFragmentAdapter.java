/*
 * Feeds a RecyclerView with ItemNAd entries, each shown as a header, a hidden ad row, an ad slot
 * or an article card. getItemViewType sorts the entries, onCreateViewHolder inflates the matching
 * layout, and article rows take their layout and image width from getRowLayout and getImageWidth,
 * which subclasses override. Clicks go through the holding fragment when it is a RecyclerFragment,
 * while the saved-items list handles saving and opening itself. Whether the list counts as saved
 * (isComingFromSave, or a saved-type mazId feed) changes ad sorting, icons and click handling
 * throughout.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.SaveUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.util.ArrayList;

/**
 * Adapter of the "cards" theme (one card per item); also the base of the list and big-cards adapters,
 * which only change the row layout and the image size.
 */
public class CardFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view type values must stay distinct from the ones subclasses add, such as 4 to 6 in
     * the big-cards adapter.
     */
    protected static final int ARTICLE = 1;
    protected static final int HEADER = 2;
    protected static final int AD = 3;
    protected static final int DFP_AD = 7;

    protected Activity activity;
    protected ArrayList<ItemNAd> items;
    protected Fragment fragment;
    protected int sectionIdentifier;
    protected boolean isComingFromSave;
    protected String mazIdIdentifier;
    private boolean mazIdFeedTypeSave;
    private Typeface typeface, headerTypeFace;
    private String headerColorName;
    private boolean isHeaderCaps;

    public CardFragmentAdapter(Activity activity, ArrayList<? extends ItemNAd> items, Fragment fragment, int sectionIdentifier,
                               boolean isComingFromSave, String mazIdIdentifier) {
        this.activity = activity;
        // The list is copied, so setUpdatedMazIdItems and save clicks change only the adapter's
        // copy and not the caller's list.
        this.items = items == null ? new ArrayList<ItemNAd>() : new ArrayList<ItemNAd>(items);
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        // Looked up once from the mazId identifier; a saved-type feed is then treated like the
        // saved section for the rest of the adapter's life.
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // If a lookup throws, the remaining fields stay null or false, and binding then keeps the
        // layout's own typeface and colour.
        try {
            headerColorName = FontManger.getHeaderColor(activity);
            isHeaderCaps = FontManger.isHeaderCaps(activity);
            headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(activity));
            typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUpdatedMazIdItems(ArrayList<Menu> menus) {
        // A null list is ignored and the current items stay; otherwise the contents are replaced
        // and the whole list is redrawn.
        if (menus != null) {
            items.clear();
            items.addAll(menus);
            notifyDataSetChanged();
        }
    }

    // layout of an article row of the given view type
    protected int getRowLayout(int viewType) {
        return R.layout.card_view_items;
    }

    // width of the image of a row, used to pick the best image size
    protected int getImageWidth(int viewType) {
        return AppUtils.getScreenWidth(activity);
    }

    @Override
    public int getItemViewType(int position) {
        ItemNAd itemNAd = items.get(position);
        // Ad slots are checked first because only non-ad entries can be cast to Menu.
        if (itemNAd.isDfpAd()) {
            return DFP_AD;
        }
        String type = ((Menu) itemNAd).getType();
        if ("header".equalsIgnoreCase(type)) {
            return HEADER;
        } else if ("ad".equalsIgnoreCase(type) || ("extra".equalsIgnoreCase(type) && !isComingFromSave && !mazIdFeedTypeSave)) {
            // "extra" items count as ads only outside saved lists; in a saved list they show as
            // articles. Ad rows are hidden when bound.
            return AD;
        }
        return ARTICLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case HEADER:
                return new HeaderViewHolder(inflater.inflate(R.layout.customfeed_layout_listview, parent, false));
            case AD:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.ad, parent, false)) {
                };
            case DFP_AD:
                return new DfpAdViewHolder(inflater.inflate(R.layout.dfp_ad_layout, parent, false));
            default:
                // Every other type, including those added by subclasses, becomes an article row
                // with the layout for that type.
                return new ArticleViewHolder(inflater.inflate(getRowLayout(viewType), parent, false), viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).bind((Menu) items.get(position));
        } else if (holder instanceof HeaderViewHolder) {
            TextView header = ((HeaderViewHolder) holder).textViewHeader;
            String title = ((Menu) items.get(position)).getTitle();
            // The title is upper-cased only when the header style asks for capitals; a null title
            // stays null.
            header.setText(isHeaderCaps && title != null ? title.toUpperCase() : title);
            if (headerTypeFace != null) {
                header.setTypeface(headerTypeFace);
            }
            if (!AppUtils.isEmpty(headerColorName)) {
                header.setTextColor(CachingManager.getColor(headerColorName));
            }
        } else if (holder instanceof DfpAdViewHolder) {
            PublisherAdView adView = ((DfpAdViewHolder) holder).publisherAdView;
            // The ad view's tag holds the integer AppUtils.displayDfpAd returned last time (0 at
            // first); it is passed back in and replaced on each bind.
            adView.setTag(AppUtils.displayDfpAd(adView, (Integer) adView.getTag(), null, null, position));
        } else {
            // Only AD holders reach this branch; they are collapsed so that "ad" items and "extra"
            // items counted as ads take up no space.
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textViewHeader;

        HeaderViewHolder(View view) {
            super(view);
            textViewHeader = view.findViewById(R.id.textViewHeader);
        }
    }

    class DfpAdViewHolder extends RecyclerView.ViewHolder {
        PublisherAdView publisherAdView;

        DfpAdViewHolder(View view) {
            super(view);
            publisherAdView = view.findViewById(R.id.publisherAdView);
            // Starts the tag at 0 for the first bind in onBindViewHolder.
            publisherAdView.setTag(0);
        }
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewArticleText;
        MazImageView imageViewArticle;
        ImageView imageViewPlay, imageViewSave, imageViewShare;
        /**
         * Kept so that every bind asks getImageWidth for the width of this row's type.
         */
        int viewType;

        ArticleViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            textViewArticleText = view.findViewById(R.id.textViewArticleText);
            imageViewArticle = view.findViewById(R.id.imageViewArticle);
            imageViewPlay = view.findViewById(R.id.imageViewListPlayVideo);
            imageViewSave = view.findViewById(R.id.imageViewSave);
            imageViewShare = view.findViewById(R.id.imageViewShare);
            // One listener serves the row, the save icon and the share icon; onClick tells them
            // apart by view id.
            view.setOnClickListener(this);
            imageViewSave.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);
        }

        void bind(Menu item) {
            String type = item.getType();
            boolean savedList = isComingFromSave || mazIdFeedTypeSave;
            if (!savedList) {
                // Outside saved lists the row is checked for offline availability; saved lists
                // skip this check.
                ThemeUtils.checkForOffline(item.getIdentifier(), type, itemView, itemView);
            }
            textViewArticleText.setText(item.getTitle());
            if (typeface != null) {
                textViewArticleText.setTypeface(typeface);
            }
            if (item.getImage() != null) {
                imageViewArticle.setVisibility(View.VISIBLE);
                // The image URL is chosen for this row type's width, so subclasses get images
                // sized to their own layouts.
                ImageCoverHandler.loadImage(item.getImage(),
                        ImageCoverHandler.getBestImageUrl(item.getSizes(), getImageWidth(viewType), item.getImage()), imageViewArticle);
            } else {
                imageViewArticle.setVisibility(View.GONE);
            }
            // The play icon shows only for "vid" and "audio" items.
            imageViewPlay.setVisibility("vid".equalsIgnoreCase(type) || "audio".equalsIgnoreCase(type) ? View.VISIBLE : View.GONE);
            boolean noSave = "menu".equalsIgnoreCase(type) || "pdf".equalsIgnoreCase(type)
                    || "deeplink".equalsIgnoreCase(type) || "live".equalsIgnoreCase(type);
            // Menu, pdf, deeplink and live items get no save icon; for the rest, setSaveStatus
            // sets the icon's state.
            imageViewSave.setVisibility(noSave ? View.GONE : View.VISIBLE);
            SaveUtils.setSaveStatus(item, imageViewSave, activity, savedList);
            // Share is hidden only for menu and pdf items, and only outside saved lists.
            boolean noShare = !savedList && ("menu".equalsIgnoreCase(type) || "pdf".equalsIgnoreCase(type));
            imageViewShare.setVisibility(noShare ? View.GONE : View.VISIBLE);
            // Runs last so it can hide the save icon whatever the lines above decided.
            UiUtil.hideSaveIcon(imageViewSave);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is negative while the holder has no position, for example during
            // a data change; such clicks, and stale positions beyond the list, are ignored.
            int position = getAdapterPosition();
            if (position < 0 || position >= items.size()) {
                return;
            }
            Menu item = (Menu) items.get(position);
            boolean savedList = isComingFromSave || mazIdFeedTypeSave;
            if (v.getId() == R.id.imageViewSave) {
                if (savedList) {
                    // In a saved list SaveUtils handles the tap and returns the list to use from
                    // then on, which replaces items.
                    items = SaveUtils.onSavedIconClickEvent(position, activity, fragment, items, CardFragmentAdapter.this);
                } else if (fragment instanceof RecyclerFragment) {
                    ((RecyclerFragment) fragment).onSavedIconClickEvent(item, position, false);
                }
            } else if (v.getId() == R.id.imageViewShare) {
                // Saved lists, and fragments that are not a RecyclerFragment, share directly;
                // otherwise the fragment handles the share.
                if (savedList || !(fragment instanceof RecyclerFragment)) {
                    AppUtils.shareArticle(item, activity, false);
                } else {
                    ((RecyclerFragment) fragment).handleShare(item);
                }
            } else if (fragment instanceof RecyclerFragment && !isComingFromSave) {
                ((RecyclerFragment) fragment).onRowClickedEvent(item, position, null, false, null);
            } else {
                // Rows in the saved section, or under any fragment that is not a RecyclerFragment,
                // open here. A saved-type mazId feed under a RecyclerFragment still goes through
                // the fragment.
                openSavedItem(item, position);
            }
        }
    }

    // row click in the saved section: open the item through the home activity
    private void openSavedItem(Menu item, int position) {
        // Requires the adapter to have been built with MainActivity; any other activity fails here
        // with a ClassCastException.
        MainActivity mainActivity = (MainActivity) activity;
        String type = item.getType();
        // Deeplink items, and items whose custom URL is not of a registered type, are handed off
        // before any flag is chosen.
        if ("deeplink".equals(type)) {
            mainActivity.deepLinkHandlingForHPub(item, position, activity);
            return;
        } else if (item.getCustomUrl() != null && !mainActivity.isRegisterTypeCustomUrl(item)) {
            AppUtils.handleDeeplink(mainActivity, item.getCustomUrl());
            return;
        }
        // The flag passed to handleClickEvent depends on the type: "PDF" or "apdf" gives 20,
        // "image" gives 40, "vid", "live" or "fake" gives 30, "audio" gives 70, and article-like
        // types give 10. Only pdf, apdf, live and article are matched ignoring case; the others
        // must match exactly.
        int flag;
        if ("pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type)) {
            flag = 20;
        } else if ("image".equals(type)) {
            flag = 40;
        } else if ("vid".equals(type) || "live".equalsIgnoreCase(type) || "fake".equals(type)) {
            flag = 30;
        } else if ("audio".equals(type)) {
            flag = 70;
        } else if ("gallery".equals(type) || "article".equalsIgnoreCase(type) || "video".equals(type)
                || "hpub".equals(type) || "extra".equals(type)) {
            flag = 10;
        } else {
            // Types not listed open nothing.
            return;
        }
        // Passes the whole items list with the position, marked as a row click from the saved
        // section.
        mainActivity.handleClickEvent(item.getIdentifier(), mainActivity, null, position, flag, "isSave", isComingFromSave,
                false, false, items, "row_click", false, "", false);
    }
}
