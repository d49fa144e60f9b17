/*
 * Shows a list of Menu entries in a RecyclerView and picks one of three row layouts from each
 * entry's type string. "header" entries become styled heading rows, "ad" and "extra" entries are
 * inflated but hidden, and every other entry becomes a title row that can be tapped. The
 * constructor reads the header color, the caps flag and the typefaces from FontManger once, and
 * binding reuses those values. Article rows set their clickability from the entry type, the
 * network state and locally stored files, and taps are passed to the hosting fragment as a
 * RecyclerFragment.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.customviews.LetterSpacingTextView;

import java.io.File;
import java.util.ArrayList;

/**
 * <h1>TextAdapter</h1>
 * <p>
 * This is a common Adapter for displaying text like Article and Custom view .
 */

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.MainViewHolder> {

    /**
     * This is the caller's list, not a copy: every position indexes into it, and
     * setUpdatedMazIdItems changes it in place, so the caller sees the new contents too.
     */
    ArrayList<Menu> menus;
    Context context;
    int sectionIdentifier;
    Fragment fragment;

    /**
     * These view type codes are returned by getItemViewType and matched in onCreateViewHolder.
     * They only need to differ from each other.
     */
    private final int CUSTOM_FEED = 3;
    private final int ARTICLE = 1;
    private final int AD = 2;
    /**
     * The header styling fields stay null or false when the context is empty. If a FontManger call
     * throws, the fields assigned before the failing call keep their values and the later ones
     * stay unset.
     */
    private Typeface headerTypeFace;
    private Typeface typeface;
    private String headerColorName;
    private boolean isHeaderCaps;

    public TextAdapter(Context context, ArrayList<Menu> menus, int sectionIdentifier, Fragment fragment) {
        this.context = context;
        this.menus = menus;
        this.sectionIdentifier = sectionIdentifier;
        this.fragment = fragment;
        if (!AppUtils.isEmpty(context)) {
            // The catch keeps construction from failing. Binding checks each styling value before
            // applying it, so a row with unset values falls back to its layout defaults.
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

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder viewHolder;
        // Any view type other than ARTICLE or CUSTOM_FEED gets the ad layout.
        if (viewType == ARTICLE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.text_view_items, parent, false);
            viewHolder = new ArticleViewHolder(view);
        } else if (viewType == CUSTOM_FEED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
            viewHolder = new CustomViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            viewHolder = new AdViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        Menu menu = menus.get(position);
        AppFeedManager.getParent(menus.get(position).getIdentifier());
        if (holder instanceof ArticleViewHolder) {
            String type = menu.getType();
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            // Clickability is recomputed on every bind because holders are recycled.
            // checkOfflinestatus first resets the row to clickable, so a row that was disabled
            // earlier does not carry that state over.
            checkOfflinestatus(type, articleViewHolder, menu.getIdentifier());
            articleViewHolder.textViewFeedTitle.setText(menu.getTitle());
        } else if (holder instanceof CustomViewHolder) {
            CustomViewHolder customViewHolder = (CustomViewHolder) holder;
            // Without these checks a missing typeface or color would replace the layout's own
            // styling; with them the layout defaults stay in place.
            if (!AppUtils.isEmpty(headerTypeFace))
                customViewHolder.textViewHeader.setTypeface(headerTypeFace);
            if (!AppUtils.isEmpty(headerColorName))
                customViewHolder.textViewHeader
                        .setTextColor(CachingManager.getColor(headerColorName));
            if (isHeaderCaps)
                customViewHolder.textViewHeader.setText(menu.getTitle().toUpperCase());
            else
                customViewHolder.textViewHeader.setText(menu.getTitle());
        } else {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // Ad rows still count as positions in the list; they are only collapsed out of view.
            adViewHolder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list.
        if (AppUtils.isEmpty(menus) || menus.size() <= 0)
            return 0;
        return menus.size();
    }

    /**
     * Does nothing if either list is null. Because no notify call is made here, the RecyclerView
     * shows the new rows only after the caller notifies it.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> updatedList) {
        if (menus == null || updatedList == null)
            return;
        menus.clear();
        menus.addAll(updatedList);
    }

    @Override
    public int getItemViewType(int position) {
        // "ad" and "extra" match without regard to case, but "header" must match exactly. For
        // example, the type "Header" produces an ARTICLE row, not a header row.
        if (!menus.get(position).getType().equalsIgnoreCase("ad") &&
                !menus.get(position).getType().equalsIgnoreCase("extra")) {
            if ("header".equals(menus.get(position).getType()))
                return CUSTOM_FEED;
            else
                return ARTICLE;
        }
        return AD;
    }

    /**
     * pdf/apdf rows that are offline can be tapped only if Pdfs/<identifier>.pdf exists; online,
     * they are always clickable. hpub rows are disabled only when the file is not stored locally
     * and the device is offline. "menu" and all other types keep the reset value, which is
     * clickable. For example, type "PDF", identifier "42", offline, with no 42.pdf present gives a
     * disabled row.
     */
    private void checkOfflinestatus(String type, ArticleViewHolder articleViewHolder, String identifier) {
        articleViewHolder.itemView.setClickable(true);
        if ("pdf".equalsIgnoreCase(type)
                || "apdf".equalsIgnoreCase(type)) {
            if (!AppUtils.isInternetAvailableOnDevice()) {
                File torrentFolder = FileManager.getFolderOnExternalDirectory("Pdfs");
                String rootFolderPath = torrentFolder.getAbsolutePath();
                // The child path starts with "/", but java.io.File still resolves it under the
                // Pdfs folder, giving <Pdfs>/42.pdf.
                File pdfFile = new File(rootFolderPath, "/" + identifier + ".pdf");
                if (!pdfFile.exists()) {
                    articleViewHolder.itemView.setClickable(false);
                } else {
                    articleViewHolder.itemView.setClickable(true);
                }
            } else {
                articleViewHolder.itemView.setClickable(true);
            }
        } else if ("menu".equalsIgnoreCase(type)) {

        } else if ("hpub".equalsIgnoreCase(type)) {
            if (AppUtils.isHpubAvailLocally(identifier)) {
                articleViewHolder.itemView.setClickable(true);
            } else {
                if (!AppUtils.isInternetAvailableOnDevice()) {
                    articleViewHolder.itemView.setClickable(false);
                }
            }
        }
    }

    /**
     * This shared base lets one adapter type parameter cover the article, header and ad holders.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * <h1>ArticleViewHolder</h1>
     * <p>
     * This class is used for creating UI for article item view and handle click events.
     */
    class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {
        public TextView textViewFeedTitle;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            textViewFeedTitle = itemView.findViewById(R.id.textViewFeedTitle);
            // On light themes the row gets a white background and the tint color for its title; on
            // other themes the layout's colors are used.
            if (ColorUtils.isLightColorTheme()) {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                textViewFeedTitle.setTextColor(ColorUtils.getTintColor());
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while a layout update is pending. The bounds check
            // drops those taps, and also taps on positions beyond a list that has shrunk.
            int position = getAdapterPosition();
            if (position < menus.size() && position >= 0) {
                Menu menu = menus.get(position);

                ((RecyclerFragment) fragment).onRowClickedEvent(menu,
                        position,
                        null,
                        false,
                        null);
            }
        }
    }

    public class CustomViewHolder extends MainViewHolder {
        public LetterSpacingTextView textViewHeader;

        public CustomViewHolder(View view) {
            super(view);
            textViewHeader = view.findViewById(R.id.textViewHeader);
            // Letter spacing is applied once per holder, because every header row that reuses this
            // holder keeps it.
            textViewHeader.setSpacing(3);
        }
    }

    /**
     * The ad holder binds no child views; onBindViewHolder hides its item view.
     */
    public class AdViewHolder extends MainViewHolder {
        public AdViewHolder(View view) {
            super(view);
        }
    }
}
