/*
 * Lays out the modular theme in a RecyclerView. Each entry of modules is either an ad slot or a
 * module, and a module's stories are rebuilt on every bind into a vertical stack of horizontal
 * rows. Stories refer to menu items by identifier: addStory finds the matching Menu in menuList
 * for the title, image and click target, and a tap goes to ModularFragment.onClickMenuItem with
 * that menu index. Story widths come from the widths given to the constructor, and the news width
 * is divided across noOfColumn columns.
 */
package core2.maz.com.core2.ui.themes.modular;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.ModuleAd;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

/**
 * Adapter of the modular theme: one row per module, its stories laid out by the module's story type
 * (feature = full width, 2up = a pair side by side, newsSummary = half width, others = news width); DFP ad slots between them.
 */
public class ModularFragmentAdapter extends RecyclerView.Adapter<ModularFragmentAdapter.ModuleViewHolder> {

    private static final int MODULE = 1;
    private static final int DFP_AD = 2;

    private Context context;
    private ArrayList<ModuleAd> modules;
    private ArrayList<Menu> menuList;
    private int sectionIdentifier;
    private ModularFragment fragment;
    private int noOfColumn;
    private int featureWidth, newsWidth, newsSummaryWidth, twoUpPairWidth;
    private String mazIdIdentifier;

    public ModularFragmentAdapter(Context context, ArrayList<? extends ModuleAd> modules, ArrayList<Menu> menuList, int sectionIdentifier,
                                  ModularFragment fragment, int noOfColumn, int featureWidth, int newsWidth, int newsSummaryWidth,
                                  int twoUpPairWidth, String mazIdIdentifier) {
        this.context = context;
        // The modules are copied into a new list, and a null argument becomes an empty list.
        this.modules = modules == null ? new ArrayList<ModuleAd>() : new ArrayList<ModuleAd>(modules);
        this.menuList = menuList == null ? new ArrayList<Menu>() : menuList;
        this.sectionIdentifier = sectionIdentifier;
        this.fragment = fragment;
        // Clamped to at least 1 so newsWidth / noOfColumn never divides by zero and each row takes
        // at least one story.
        this.noOfColumn = Math.max(1, noOfColumn);
        this.featureWidth = featureWidth;
        this.newsWidth = newsWidth;
        this.newsSummaryWidth = newsSummaryWidth;
        this.twoUpPairWidth = twoUpPairWidth;
        this.mazIdIdentifier = mazIdIdentifier;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry not flagged as an ad is cast to ModuleResponseModel when it is bound.
        return modules.get(position).isDfpAd() ? DFP_AD : MODULE;
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DFP_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_ad_layout, parent, false);
            // The tag starts at 0. Each bind passes it to AppUtils.displayDfpAd and stores the
            // integer that call returns, so the value carries over between binds of a recycled
            // holder.
            view.findViewById(R.id.publisherAdView).setTag(0);
            return new ModuleViewHolder(view);
        }
        // Module holders are plain vertical containers, and onBindViewHolder rebuilds their
        // content from scratch.
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ModuleViewHolder(container);
    }

    @Override
    public void onBindViewHolder(ModuleViewHolder holder, int position) {
        if (getItemViewType(position) == DFP_AD) {
            PublisherAdView adView = holder.itemView.findViewById(R.id.publisherAdView);
            adView.setTag(AppUtils.displayDfpAd(adView, (Integer) adView.getTag(), null, null, position));
            return;
        }
        LinearLayout container = (LinearLayout) holder.itemView;
        // A recycled container still holds the previous module's rows, so it is cleared before
        // building.
        container.removeAllViews();
        ArrayList<StoryResponseModel> stories = ((ModuleResponseModel) modules.get(position)).getStories();
        if (stories == null) {
            return;
        }
        LinearLayout row = null;
        int inRow = 0;
        for (StoryResponseModel story : stories) {
            // Null entries and stories of type "ad" are skipped inside modules.
            if (story == null || "ad".equalsIgnoreCase(story.getType())) {
                continue;
            }
            String aType = story.getaType();
            // A "2up" story and its pair, if any, share a new row, each twoUpPairWidth wide.
            // Resetting row makes the next news story open a fresh row instead of joining this
            // one.
            if ("2up".equalsIgnoreCase(aType)) {
                LinearLayout pair = newRow(container);
                addStory(pair, story.getIdentifier(), twoUpPairWidth);
                if (story.getPair() != null) {
                    addStory(pair, story.getPair().getIdentifier(), twoUpPairWidth);
                }
                row = null;
            } else if ("feature".equalsIgnoreCase(aType)) {
                // A feature story always gets a row of its own at featureWidth.
                addStory(newRow(container), story.getIdentifier(), featureWidth);
                row = null;
            } else {
                // A row holds noOfColumn stories, or twice that for newsSummary stories. For
                // example, with 2 columns the third news story or the fifth newsSummary story
                // starts a new row. inRow counts every story in the row whatever its type, and it
                // is checked against the current story's limit.
                if (row == null || inRow >= noOfColumn * ("newsSummary".equalsIgnoreCase(aType) ? 2 : 1)) {
                    row = newRow(container);
                    inRow = 0;
                }
                // News stories split newsWidth evenly, so with newsWidth 900 and 3 columns each
                // one is 300 wide; newsSummary stories use newsSummaryWidth as it is.
                addStory(row, story.getIdentifier(), "newsSummary".equalsIgnoreCase(aType) ? newsSummaryWidth : newsWidth / noOfColumn);
                inRow++;
            }
        }
    }

    private LinearLayout newRow(LinearLayout container) {
        // Rows use the adapter's context and default layout params, and each row is appended to
        // the container right away.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(row);
        return row;
    }

    private void addStory(LinearLayout row, final String identifier, int width) {
        // A story whose identifier matches no menu item is dropped without a view, yet the caller
        // still counts it toward the row's capacity.
        final int index = indexOf(identifier);
        if (index < 0) {
            return;
        }
        Menu menu = menuList.get(index);
        View view = LayoutInflater.from(context).inflate(R.layout.modular_story_item, row, false);
        // This fixed width is also the one used below to choose the image size.
        view.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) view.findViewById(R.id.textViewArticleText)).setText(menu.getTitle());
        MazImageView image = view.findViewById(R.id.imageViewArticle);
        if (menu.getImage() != null) {
            // Picks, from the menu item's sizes, the URL best suited to this width; without an
            // image the image view is hidden.
            ImageCoverHandler.loadImage(menu.getImage(), ImageCoverHandler.getBestImageUrl(menu.getSizes(), width, menu.getImage()), image);
        } else {
            image.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is the menu position found when the view was built, captured together with
                // the identifier.
                fragment.onClickMenuItem(index, identifier);
            }
        });
        row.addView(view);
    }

    private int indexOf(String identifier) {
        // Linear search ignoring case; when identifiers repeat the first match wins, and -1 means
        // no match.
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).getIdentifier() != null && menuList.get(i).getIdentifier().equalsIgnoreCase(identifier)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    static class ModuleViewHolder extends RecyclerView.ViewHolder {
        ModuleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
