/*
 * Shows search results as a RecyclerView list. Each row has a title, an optional thumbnail, save
 * and share icons, and a play badge for video or audio items. The constructor reads the header and
 * primary fonts once. Each bind dims rows that cannot be opened offline, sets the save icon from
 * CachingManager's save list, and sizes the thumbnail to the text block's height after layout.
 * Clicks go through ArticleViewHolder.onClick to the save, share or open handlers, which cast the
 * context to SearchActivity, so the adapter must be built with a SearchActivity. Saving toggles
 * the item in the save list, starts a background task and refreshes the row.
 */
package core2.maz.com.core2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.asynctasks.HandleSaveAsynkTask;

import java.util.ArrayList;

/**
 * Every row is inflated from the same layout and held by an ArticleViewHolder, so bind can cast
 * any holder to that type.
 */
public class SearchListViewAdapter extends RecyclerView.Adapter<SearchListViewAdapter.MyViewHolder> {

    /**
     * Kept as a Context but cast to SearchActivity for share, login and open actions, so it must
     * be that activity.
     */
    Context context;
    private Activity activity;
    private ArrayList<ItemNAd> menus;
    private boolean isHeaderCaps;
    private Typeface headerTypeFace;
    private Typeface typeface;
    private String lastQuery;
    /**
     * Target width passed to ImageCoverHandler.getBestImageUrl when it picks one of the item's
     * image sizes.
     */
    private final int listImageWidth = 150;
    private String headerColorName;
    /**
     * The only view type getItemViewType returns, so every position shares one holder pool.
     */
    private final int ARTICLE = 2;
    private PurchaseHelper helper;

    /**
     * Fonts and header settings are read only when the list is non-empty and a context is present.
     * Any exception is printed and swallowed, which leaves typeface null, so bind keeps the
     * layout's default font.
     */
    public SearchListViewAdapter(ArrayList<ItemNAd> menus, final Context context, String query) {
        this.menus = menus;
        this.context = context;
        // The cast throws ClassCastException unless the context is an Activity; the alert dialogs
        // need an Activity.
        this.activity = (Activity) context;
        helper = PurchaseHelper.getInstance();
        this.lastQuery = query;
        if (this.menus != null && !this.menus.isEmpty()) {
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
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_items, parent, false);
        return new ArticleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Guard so a null holder is skipped rather than dereferenced.
        if (holder == null) {
            return;
        }

        ArticleViewHolder articleViewHolder = null;
        ItemNAd ad = menus.get(position);
        Menu item = null;

        if (!ad.isDfpAd()) {
            item = (Menu) menus.get(position);
        }

        articleViewHolder = (ArticleViewHolder) holder;
        final ArticleViewHolder tempHolder = articleViewHolder;
        // Runs before the save icon is set, so a row disabled for offline use still shows whether
        // it is saved.
        checkForOffline(articleViewHolder, item.getIdentifier(), item.getType());
        // Menus and PDF types (compared case-insensitively) get no save icon; every other type
        // shows it with its current saved state.
        if ("menu".equalsIgnoreCase(item.getType()) || "pdf".equalsIgnoreCase(item.getType()) || "apdf".equalsIgnoreCase(item.getType())) {
            articleViewHolder.imageViewSave.setVisibility(View.GONE);
        } else {
            articleViewHolder.imageViewSave.setVisibility(View.VISIBLE);
            handleSaveStatus(item, articleViewHolder);
        }
        // Only set when the constructor resolved a font, since recycled views keep whatever
        // typeface they had.
        if (typeface != null) {
            articleViewHolder.textViewArticleText.setTypeface(typeface);
        }
        articleViewHolder.textViewArticleText.setText(item.getTitle());

        // Match the image height to the row's text block once it has been laid out
        articleViewHolder.innerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it run once per bind; otherwise every later
                // layout pass would replace the image's layout params again.
                tempHolder.innerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = tempHolder.innerLayout.getHeight();
                // The height is only known after layout, e.g. a 240px text block gives a thumbnail
                // 240px tall.
                setDynamicHeightOfImage(tempHolder, height);
            }
        });

        AppUtils.getHeightAndWidth(item.getWidth(), item.getHeight());
        // Rows without an image hide the thumbnail so the title fills the row.
        if (item.getImage() != null) {
            articleViewHolder.imageViewArticle.setVisibility(View.VISIBLE);
            // Chooses among the item's available sizes using the 150 target width, with the base
            // image URL passed as well.
            String imageUrl = ImageCoverHandler.getBestImageUrl(item.getSizes(), listImageWidth, item.getImage());
            ImageCoverHandler.loadImage(item.getImage(), imageUrl, articleViewHolder.imageViewArticle);
        } else {
            articleViewHolder.imageViewArticle.setVisibility(View.GONE);
        }

        // Only "vid" and "audio" get the play badge; other media types such as "live" do not.
        if ("vid".equalsIgnoreCase(item.getType()) || "audio".equalsIgnoreCase(item.getType())) {
            articleViewHolder.imageViewListPlayVideo.setVisibility(View.VISIBLE);
        } else {
            articleViewHolder.imageViewListPlayVideo.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null or empty, so RecyclerView never calls bind on a missing
        // list.
        return (!AppUtils.isEmpty(menus) && menus.size() > 0) ? menus.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return ARTICLE;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Looks up the row's views once and registers itself as the click listener for the row, save
     * icon and share icon, then tells them apart by view id.
     */
    public class ArticleViewHolder extends MyViewHolder implements View.OnClickListener {
        public TextView textViewArticleText;
        public MazImageView imageViewArticle;
        public ImageView imageViewSave;
        public ImageView imageViewListPlayVideo;
        public RelativeLayout innerLayout;
        public ImageView imageViewShare;
        public RelativeLayout outerLayout;
        private RelativeLayout bgLayout;
        public RelativeLayout relativeLayoutPlayVideoIconContainer;

        public ArticleViewHolder(View view) {
            super(view);
            textViewArticleText = (TextView) view.findViewById(R.id.textViewArticleText);
            imageViewArticle = (MazImageView) view.findViewById(R.id.imageViewArticle);
            imageViewListPlayVideo = (ImageView) view.findViewById(R.id.imageViewListPlayVideo);
            imageViewSave = (ImageView) view.findViewById(R.id.imageViewSave);
            imageViewShare = (ImageView) view.findViewById(R.id.imageViewShare);
            innerLayout = (RelativeLayout) view.findViewById(R.id.innerLayout);
            outerLayout = (RelativeLayout) view.findViewById(R.id.outerLayout);
            relativeLayoutPlayVideoIconContainer = (RelativeLayout) view.findViewById(R.id.relativeLayoutPlayVideoIconContainer);
            imageViewSave.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);
            View bbLine = view.findViewById(R.id.bbLine);
            bbLine.setVisibility(View.GONE);
            bgLayout = (RelativeLayout) view.findViewById(R.id.listViewLayoutBG);
            // Default 7dp bottom padding spaces the rows apart.
            bgLayout.setPadding(0, 0, 0, (int) (AppUtils.dipToPixels(context, 7)));
            ImageView imageBack = (ImageView) view.findViewById(R.id.imageBack);
            // Bloomberg branding drops the padding, shows the divider line instead and tints the
            // back, share and save icons black with MULTIPLY.
            if (AppConstants.isBloomberg()) {
                bgLayout.setPadding(0, 0, 0, 0);
                bbLine.setVisibility(View.VISIBLE);
                imageBack.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                imageViewShare.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                imageViewSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            } else {
                bbLine.setVisibility(View.GONE);
                bgLayout.setPadding(0, 0, 0, (int) (AppUtils.dipToPixels(context, 7)));
            }

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION appears while a row is being removed or rebound. The instanceof check
            // skips any entry that is not a Menu, so ads never reach the handlers.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || !(menus.get(position) instanceof Menu)) {
                return;
            }
            Menu menu = (Menu) menus.get(position);
            int id = view.getId();
            if (id == R.id.imageViewSave) {
                // isSkipLogin is false here, so a first save can still route through the login
                // prompt.
                onSavedIconClickEvent(menu, position, false);
            } else if (id == R.id.imageViewShare) {
                ((SearchActivity) context).shareFeature(menu, context);
            } else {
                onRowClickedEvent(menu, position);
            }
        }
    }


    /**
     * The lock is checked on the parent for non-menu items and on the item itself for menus.
     * Without network, an alert is shown. With network, a login prompt wins when the user is
     * unauthenticated, not skipping, has not chosen never to log in, sync is on and the item is
     * not already saved. Otherwise a locked item is refused unless metering allows saving, and
     * everything else toggles the save.
     */
    public void onSavedIconClickEvent(Menu menu, int position, boolean isSkipLogin) {
        boolean isMenuLocked = false;
        if (!"menu".equalsIgnoreCase(menu.getType())) {
            Menu parent = (Menu) AppFeedManager.getParent(menu.getIdentifier());
            isMenuLocked = isLocked(parent);
        } else {
            isMenuLocked = isLocked(menu);
        }
        if (AppUtils.isInternetAvailableOnDevice()) {
            // The "already saved" clause lets an unauthenticated user unsave an item without being
            // sent to login.
            if (!PersistentManager.isUserAuthenticationDone() && !isSkipLogin && !PersistentManager.getForeverSkip() && !(CachingManager.getSaveList() != null && CachingManager.getSaveList().contains(menu.getIdentifier())) && AppUtils.isUserSyncOn()) {
                ((SearchActivity) context).launchLoginActivity(position, "shave_click", menu.getIdentifier(), "");
            } else if (isMenuLocked && !(MeteringManager.isMeteringExist() && MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, menu.getIdentifier()))) {
                // Metering can override a lock, so a locked item is saveable when metering exists
                // and permits saving this identifier.
                UiUtil.showAlertDialog(activity, context.getString(R.string.feed_locked_save_msg), false);
            } else {
                handleSaveAction(menu, position);
            }
        } else {
            UiUtil.showAlertDialog(activity, context.getString(R.string.no_internet_msg), false);
        }
    }

    /**
     * Logs the last query to analytics, then opens the item through the activity with a numeric
     * code chosen by type. The codes are 10 for gallery, article, video and hpub; 20 for pdf and
     * apdf; 40 for image; 30 for vid and live; 70 for audio. Any other type only logs. Only
     * article, pdf, apdf and live are matched case-insensitively.
     */
    public void onRowClickedEvent(Menu temp, int position) {
        GoogleAnalyaticHandler.logEventToGA("Search", "Search Query", lastQuery);
        if ("gallery".equals(temp.getType())) {
            ((SearchActivity) activity).handleClickEvent(temp.getIdentifier(), (SearchActivity) context, null, position, 10, "isSearch", true, false, false, menus, "row_click", false, "", false);
        } else if ("article".equalsIgnoreCase(temp.getType())) {
            ((SearchActivity) activity).handleClickEvent(temp.getIdentifier(), (SearchActivity) context, null, position, 10, "isSearch", true, false, false, menus, "row_click", false, "", false);
        } else if ("video".equals(temp.getType())) {
            ((SearchActivity) activity).handleClickEvent(temp.getIdentifier(), (SearchActivity) context, null, position, 10, "isSearch", true, false, false, menus, "row_click", false, "", false);
        } else if ("hpub".equals(temp.getType())) {
            ((SearchActivity) activity).handleClickEvent(temp.getIdentifier(), (SearchActivity) context, null, position, 10, "isSearch", true, false, false, menus, "row_click", false, "", false);
        } else if ("pdf".equalsIgnoreCase(temp.getType()) || "apdf".equalsIgnoreCase(temp.getType())) {
            ((SearchActivity) activity).handleClickEvent(temp.getIdentifier(), (SearchActivity) context, null, position, 20, "isSearch", true, false, false, menus, "row_click", false, "", false);
        } else if ("image".equals(temp.getType())) {
            ((SearchActivity) activity).handleClickEvent(temp.getIdentifier(), (SearchActivity) context, null, position, 40, "isSearch", true, false, false, menus, "row_click", false, "", false);
        } else if ("vid".equals(temp.getType()) || "live".equalsIgnoreCase(temp.getType())) {
            ((SearchActivity) activity).handleClickEvent(temp.getIdentifier(), (SearchActivity) context, null, position, 30, "isSearch", true, false, false, menus, "row_click", false, "", false);
        } else if ("audio".equals(temp.getType())) {
            // Audio, unlike the other types, needs network and an unlocked parent; a locked parent
            // gets the locked-item message instead.
            if (AppUtils.isInternetAvailableOnDevice()) {
                Menu item = (Menu) AppFeedManager.getParent(temp.getIdentifier());
                if (!isLocked(item)) {
                    ((SearchActivity) activity).handleClickEvent(temp.getIdentifier(), (SearchActivity) context, null, position, 70, "isSearch", true, false, false, menus, "row_click", false, "", false);
                } else {
                    CtaUtils.handleLockedItemClickMessage(activity, item);
                }
            } else
                UiUtil.showAlertDialog(activity, context.getString(R.string.no_internet_msg), false);
        }
    }

    /**
     * Width comes from the list_view_image_width dimension and height from the laid-out text
     * block. The same params object goes to the image and the play-icon container, so the badge
     * covers the thumbnail exactly.
     */
    private void setDynamicHeightOfImage(ArticleViewHolder holder, int height) {
        int semiScreenWidth = (int) (context.getResources().getDimension(R.dimen.list_view_image_width));
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(semiScreenWidth, height);
        holder.imageViewArticle.setLayoutParams(linearParams);
        holder.relativeLayoutPlayVideoIconContainer.setLayoutParams(linearParams);
        // Placeholder background and center crop show while the image loads and keep wide images
        // filling the fixed box.
        holder.imageViewArticle.setBackground(ContextCompat.getDrawable(context, R.drawable.img_placeholder));
        holder.imageViewArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Toggles the item's saved state. Task code 1 adds and 2 removes. The local save list is
     * updated next, and the single row is refreshed so handleSaveStatus redraws its icon.
     */
    private void handleSaveAction(Menu temp, int position) {
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (!CachingManager.getSaveList().contains(temp.getIdentifier())) {
                // The task runs on the shared thread pool so it does not wait behind other
                // AsyncTasks on the serial executor.
                new HandleSaveAsynkTask(temp.getIdentifier(), 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.addSaveitem(temp);
                notifyItemChanged(position, temp);
                GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(temp));
            } else {
                new HandleSaveAsynkTask(temp.getIdentifier(), 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.removeSaveitem(temp);
                notifyItemChanged(position, temp);
                GoogleAnalyaticHandler.logEventToGA("Save", "Archive from Saved/Queue", temp.getTitle());
            }
        } else {
            // A null or empty save list means the item cannot already be saved, so this branch
            // always adds.
            new HandleSaveAsynkTask(temp.getIdentifier(), 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppUtils.addSaveitem(temp);
            // Refreshes the whole list rather than just one row after the first save.
            notifyDataSetChanged();
            GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(temp));
        }
    }

    /**
     * Shows the filled icon only when the identifier is in a non-empty save list; a null or empty
     * list always gives the hollow icon.
     */
    private void handleSaveStatus(Menu temp, ArticleViewHolder holder) {
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (CachingManager.getSaveList().contains(temp.getIdentifier())) {
                CachingManager.setSaveOrUnSavedIcon(holder.imageViewSave, true, R.drawable.save_inner_holo_white, context);
            } else {
                CachingManager.setSaveOrUnSavedIcon(holder.imageViewSave, false, R.drawable.saved_hollow_icon_white, context);
            }
        } else {
            CachingManager.setSaveOrUnSavedIcon(holder.imageViewSave, false, R.drawable.saved_hollow_icon_white, context);
        }
    }

    /**
     * Dims a row to half opacity and disables its row, save and share clicks only when three
     * things hold: the device is offline, no auto-cached copy exists and the type is not "menu".
     * For example, an uncached article shown offline is disabled. The else branch undoes this
     * because holders are recycled.
     */
    public void checkForOffline(ArticleViewHolder holder, String identifier, String type) {
        // Whether the item is saved is passed on, so AutoCacheUtils can count saved items as
        // available offline.
        boolean issave = (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(identifier)) ? true : false;
        boolean isAutoCacheAvailable = AutoCacheUtils.isAutoCacheAvailable(AppFeedManager.getItem(identifier), issave);
        if (!AppUtils.isInternetAvailableOnDevice() && !isAutoCacheAvailable && !type.equalsIgnoreCase("menu")) {
            holder.outerLayout.setAlpha(0.5f);
            holder.itemView.setClickable(false);
            holder.imageViewSave.setClickable(false);
            holder.imageViewShare.setClickable(false);
        } else {
            holder.outerLayout.setAlpha(1f);
            holder.itemView.setClickable(true);
            holder.imageViewSave.setClickable(true);
            holder.imageViewShare.setClickable(true);
        }
    }

    /**
     * Delegates the expiry check to AppUtils, using the shared PurchaseHelper.
     */
    public boolean isExpired(Menu menu) {
        return AppUtils.isExpired(menu, helper);
    }

    /**
     * Lock state comes from the PurchaseHelper singleton captured in the constructor.
     */
    public boolean isLocked(Menu menu) {
        return helper.isLocked(menu);
    }

}
