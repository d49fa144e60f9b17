/*
 * Turns a list of mosaic row models into RecyclerView rows: full-width cards, pairs of half-width
 * cards, ad slots and section headers. Each row model (MosaicArticleModel) carries a view type and
 * one or two indexes into a flat item list. Binding first resets a recycled holder. It then dims
 * and disables cards whose content cannot be opened offline, loads cover images, draws a
 * reading-progress bar, and sets the save, share, play and download icons by item type. A tap
 * resolves the item through the row's index and routes it by type, custom URL, lock state and
 * metering to MainActivity launches, deep links or a fragment swap. Both lists are held by
 * reference and are refilled or replaced when the data or saved items change, so row indexes must
 * always match the item list.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.SaveUtils;
import core2.maz.com.core2.utills.asynctasks.DownloadZipAynkTask;
import core2.maz.com.core2.utills.asynctasks.HandleSaveAsynkTask;

import java.io.File;
import java.util.ArrayList;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static core2.maz.com.core2.constants.AppConstants.isBloomberg;
import static core2.maz.com.core2.managers.PersistentManager.isUserAuthenticationDone;
import static core2.maz.com.core2.utills.AppUtils.getDisplayMetrics;
import static core2.maz.com.core2.utills.AppUtils.isEmpty;
import static core2.maz.com.core2.utills.AppUtils.isHpubAvailLocally;
import static core2.maz.com.core2.utills.AppUtils.isInternetAvailableOnDevice;

/**
 * Holder creation and binding are driven by the view type each row model reports. Click handling
 * lives in the two card holders and in the routing methods below, which all read the shared menus
 * and mosaicModelList fields.
 */
public class MosaicFragmentAdapter extends RecyclerView.Adapter<MosaicFragmentAdapter.MainViewHolder> {
    /**
     * Must be a MainActivity: the constructor casts it to Activity and to MainActivity, and the
     * click routing casts it again.
     */
    Context context;
    /**
     * Flat item list that row models point into by position. Entries are cast to Menu when read,
     * and the field is replaced with SaveUtils' result after a save toggle in a saved feed.
     */
    private ArrayList<ItemNAd> menus;
    /**
     * One model per adapter position. Its size is the item count, its view type picks the holder
     * layout, and its indexes select entries of menus.
     */
    private ArrayList<MosaicArticleModel> mosaicModelList;
    /**
     * Passed unchanged to the parent fragment's replaceFragment when a "menu" item is opened from
     * a paired card.
     */
    private int sectionIdentifier;
    /**
     * Base height for full-width cards; covers get 70 percent of it through getHeightOfView.
     */
    private int height;
    private Fragment fragment;
    private Activity activity;
    /**
     * When true, like mazIdFeedTypeSave, save taps remove items in place and rebuild the row
     * models instead of delegating to the fragment.
     */
    private boolean isComingFromSave;
    private String mazIdIdentifier;
    /**
     * Worked out once in the constructor from the item behind mazIdIdentifier, so a later change
     * to that item's feed type is not seen by this adapter.
     */
    private final boolean mazIdFeedTypeSave;
    /**
     * This field and the three below are loaded once in the constructor. If a lookup throws, they
     * keep their defaults, and binding applies them only when they are not empty.
     */
    private String headerColorName;
    private Typeface typeface;
    private Typeface headerTypeFace;
    private boolean isHeaderCaps;
    /**
     * Screen width in pixels, refreshed by setScreenWidth each time a single or double holder is
     * built; used only to size the remember-spot progress bars.
     */
    private int maxWidth;
    /**
     * Display width in pixels from DisplayMetrics, used to choose the best cover image size for
     * both full and half cards.
     */
    private int singleViewWidth;

    /**
     * Keeps the caller's list objects rather than copies, so setUpdatedMazIdItems refills the same
     * instances the caller holds.
     */
    public MosaicFragmentAdapter(Context context, ArrayList<ItemNAd> menus, ArrayList<MosaicArticleModel> mosaicModelList,
                                 int sectionIdentifier, int height, Fragment fragment, boolean isComingFromSave, String mazIdIdentifier) {
        this.menus = menus;
        this.mosaicModelList = mosaicModelList;
        this.context = context;
        this.sectionIdentifier = sectionIdentifier;
        this.height = height;
        this.fragment = fragment;
        this.activity = (Activity) context;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        // Reads the feed item for mazIdIdentifier a single time to decide whether this list
        // behaves as a save feed.
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        if (!isEmpty(context)) {
            // Font and header-style lookups are wrapped so that a failure only leaves the styling
            // fields null or false; rows then keep the layout's own typeface and color.
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // This cast means the context has to be a MainActivity for the adapter to be built at all.
        DisplayMetrics dm = getDisplayMetrics((MainActivity)context);
        singleViewWidth = dm.widthPixels;
    }

    /**
     * Maps the value from getItemViewType to a layout: 1 is a full-width card, 2 a pair of half
     * cards, 7 a PublisherAdView slot and 6 a plain ad layout. Any other value falls back to the
     * header row, which the last else branch of onBindViewHolder expects.
     */
    @Override
    public MainViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        MainViewHolder mainViewHolder;
        View view;

        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_view_single_items, parent, false);
            mainViewHolder = new MosaicViewHolderSingleItem(view);

        } else if(viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_view_double_items, parent, false);
            mainViewHolder = new MosaicViewHolderDoubleItem(view);

        }else if(viewType == 7){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_ad_layout, parent, false);
            mainViewHolder = new DfpAdViewHolder(view);

        }else if(viewType == 6){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            mainViewHolder = new AdViewHolder(view);

        }
        else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
            mainViewHolder = new CustomViewHolder(view);
        }

        return mainViewHolder;
    }

    /**
     * Refills both lists in place, so references held by the caller see the new rows. A null
     * argument or a null field leaves that list untouched. Nothing is redrawn here; the change
     * shows only once notifyDataSetChanged or a similar notify call runs afterwards.
     */
    public void setUpdatedMazIdItems( ArrayList<Menu> menuList, ArrayList<MosaicArticleModel> mosaicArticleList){
        if(menus != null && menuList != null) {
            this.menus.clear();
            this.menus.addAll(menuList);
        }
        if(mosaicModelList != null && mosaicArticleList != null) {
            this.mosaicModelList.clear();
            this.mosaicModelList.addAll(mosaicArticleList);
        }
    }


    /**
     * Common base type that lets the adapter's single generic parameter cover all five holder
     * kinds; onBindViewHolder and checkForOffline tell them apart with instanceof.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {

            super(itemView);
        }

    }
    /**
     * Holder for a row of two half-width cards. Most views of the first card end in 1 and those of
     * the second card in 2. In the download group, the unsuffixed views belong to the first card
     * and the 1-suffixed views to the second.
     */
    public class MosaicViewHolderDoubleItem extends MainViewHolder implements View.OnClickListener {
        public TextView textViewArticleText1;
        public MazImageView imageViewCover1;
        public ImageView imageViewMosaicDoublePlayVideo1;
        public ImageView imageViewSave1;
        public ImageView imageViewShare1;

        public TextView textViewArticleText2;
        public MazImageView imageViewCover2;
        public ImageView imageViewMosaicDoublePlayVideo2;
        public ImageView imageViewSave2;
        public ImageView imageViewShare2;

        public ImageView imageViewGradient1;
        public TextView textViewHeader1;
        public ImageView imageViewGradient2;
        public TextView textViewHeader2;
        public RelativeLayout relativeLayoutimageViewCove1;
        public RelativeLayout relativeLayoutimageViewCove2;
        private ImageView imageViewDownload;
        private LinearLayout offlineAvail;
        private TextView downloading;
        private ProgressBar progressBar;
        private ImageView imageViewDownload1;
        private LinearLayout offlineAvail1;
        private TextView downloading1;
        private ProgressBar progressBar1;
        public View rememberSpot1;
        public View rememberSpot2;


        /**
         * Looks up every view once and registers this holder as the click listener for both covers
         * and each save, share, offline-badge and download view, so onClick dispatches purely by
         * view id.
         */
        public MosaicViewHolderDoubleItem(View itemView) {
            super(itemView);
            textViewArticleText1 = (TextView) itemView.findViewById(R.id.textViewArticleText1);
            imageViewCover1 = (MazImageView) itemView.findViewById(R.id.imageViewCover1);
            imageViewMosaicDoublePlayVideo1 = (ImageView) itemView.findViewById(R.id.imageViewMosaicDoublePlayVideo1);
            imageViewSave1 = (ImageView) itemView.findViewById(R.id.imageViewSave1);
            imageViewShare1 = (ImageView) itemView.findViewById(R.id.imageViewShare1);

            textViewArticleText2 = (TextView) itemView.findViewById(R.id.textViewArticleText2);
            imageViewCover2 = (MazImageView) itemView.findViewById(R.id.imageViewCove2);
            imageViewMosaicDoublePlayVideo2 = (ImageView) itemView.findViewById(R.id.imageViewMosaicDoublePlayVideo2);
            imageViewSave2 = (ImageView) itemView.findViewById(R.id.imageViewSave2);
            imageViewShare2 = (ImageView) itemView.findViewById(R.id.imageViewShare2);

            imageViewGradient1 = (ImageView) itemView.findViewById(R.id.imageViewGradient1);
            textViewHeader1 = (TextView) itemView.findViewById(R.id.textViewHeader1);
            imageViewGradient2 = (ImageView) itemView.findViewById(R.id.imageViewGradient2);
            textViewHeader2 = (TextView) itemView.findViewById(R.id.textViewHeader2);
            relativeLayoutimageViewCove1 = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutimageViewCove1);
            relativeLayoutimageViewCove2 = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutimageViewCove2);

            imageViewDownload = (ImageView) itemView.findViewById(R.id.imageViewDownload);
            offlineAvail = (LinearLayout) itemView.findViewById(R.id.offlineAvail);
            downloading = (TextView) itemView.findViewById(R.id.downloading);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            imageViewDownload1 = (ImageView) itemView.findViewById(R.id.imageViewDownload1);
            offlineAvail1 = (LinearLayout) itemView.findViewById(R.id.offlineAvail1);
            downloading1 = (TextView) itemView.findViewById(R.id.downloading1);
            progressBar1 = (ProgressBar) itemView.findViewById(R.id.progressBar1);

            relativeLayoutimageViewCove1.setOnClickListener(this);
            relativeLayoutimageViewCove2.setOnClickListener(this);
            imageViewSave2.setOnClickListener(this);
            imageViewSave1.setOnClickListener(this);
            imageViewShare1.setOnClickListener(this);
            imageViewShare2.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            offlineAvail1.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            imageViewDownload1.setOnClickListener(this);
            rememberSpot1 = itemView.findViewById(R.id.rememberSpot1);
            rememberSpot2 = itemView.findViewById(R.id.rememberSpot2);
            // Both progress bars start in the app feed's secondary color, or black when the
            // AppConstants build check imported above returns true.
            rememberSpot1.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
            if(isBloomberg()){
                rememberSpot1.setBackgroundColor(Color.parseColor("#000000"));
            }
            rememberSpot2.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
            if(isBloomberg()){
                rememberSpot2.setBackgroundColor(Color.parseColor("#000000"));
            }
            // Refreshes the adapter-wide maxWidth before any bind uses it for bar widths.
            setScreenWidth();

        }

        /**
         * Reads the row model at the holder's current adapter position, then picks the tapped
         * card's item. First-card views use getPosition() and second-card views use
         * getSecondPosition(), both indexes into menus.
         */
        @Override
        public void onClick(View v) {

            int adapterPosition = getAdapterPosition();
            final MosaicArticleModel mosaicArticleModel = mosaicModelList.get(adapterPosition);

            switch (v.getId()) {
                case R.id.relativeLayoutimageViewCove1:

                    int position = mosaicArticleModel.getPosition();
                    Menu currDeeplinkMenu = (Menu) menus.get(mosaicArticleModel.getPosition());



                    // Routing order for a first-cover tap. Deeplink-type items go to
                    // MainActivity's HPub deep-link handler. Registration-type custom-URL items
                    // open their custom URL when the user isn't authenticated and user sync is on,
                    // and otherwise launch directly. Every other item goes through
                    // handelItemClick, which splits on whether a custom URL is present.
                    if ("deeplink".equals(currDeeplinkMenu.getType())) {
                        ((MainActivity)context).deepLinkHandlingForHPub(currDeeplinkMenu, position, context);

                    }
                    else {
                        if (((MainActivity) activity).isRegisterTypeCustomUrl(currDeeplinkMenu)){
                            if (!isUserAuthenticationDone() && AppUtils.isUserSyncOn()){
                                AppUtils.handleDeeplink((MainActivity)activity, currDeeplinkMenu.getCustomUrl());
                            }
                            else {
                                selectItemForDoubleItem(currDeeplinkMenu, position);
                            }
                        }


                    else{
                        handelItemClick(currDeeplinkMenu, position);
                    }
                    }
                    break;


                // Same routing as the first cover, but the item comes from the row's second index.
                case R.id.relativeLayoutimageViewCove2:

                    int secondPosition = mosaicArticleModel.getSecondPosition();
                    Menu currDeeplinkMenu2 = (Menu) menus.get(secondPosition);

                    if ("deeplink".equals(currDeeplinkMenu2.getType())) {
                        ((MainActivity)context).deepLinkHandlingForHPub(currDeeplinkMenu2, secondPosition, context);
                    }
                    else {
                        if (((MainActivity) activity).isRegisterTypeCustomUrl(currDeeplinkMenu2)){
                            if (!isUserAuthenticationDone() && AppUtils.isUserSyncOn()){
                                AppUtils.handleDeeplink((MainActivity)activity, currDeeplinkMenu2.getCustomUrl());
                            }
                            else {
                                selectItemForDoubleItem(currDeeplinkMenu2, secondPosition);
                            }
                    }


                        else{
                        handelItemClick(currDeeplinkMenu2, secondPosition);
                    }
                    }

                    break;
                // In a saved feed, SaveUtils handles the tap and returns the item list to keep.
                // The row models are then rebuilt from that list with prepareModel so their
                // indexes match it, and the whole list redraws. Otherwise the toggle goes to a
                // RecyclerFragment host; any other host type gets no action.
                case R.id.imageViewSave1:
                    int position1 = mosaicArticleModel.getPosition();
                    Menu currDeeplinkMenu3 = (Menu) menus.get(mosaicArticleModel.getPosition());
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        menus = SaveUtils.onSavedIconClickEvent(position1, context, fragment, menus,MosaicFragmentAdapter.this);
                        mosaicModelList = AppUtils.prepareModel(menus);
                        MosaicFragmentAdapter.this.notifyDataSetChanged();
                    } else {
                        if (fragment instanceof RecyclerFragment){
                            ((RecyclerFragment)fragment).onSavedIconClickEvent(currDeeplinkMenu3, position1,false );
                        }

                    }
                    break;

                // Same save handling as the first card, keyed by the row's second index.
                case R.id.imageViewSave2:
                    int position2 = mosaicArticleModel.getSecondPosition();
                    Menu currDeeplinkMenu4 = (Menu) menus.get(position2);
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        menus = SaveUtils.onSavedIconClickEvent(position2, context, fragment, menus,MosaicFragmentAdapter.this);
                        mosaicModelList = AppUtils.prepareModel(menus);
                        MosaicFragmentAdapter.this.notifyDataSetChanged();
                    } else {
                        if (fragment instanceof RecyclerFragment){
                            ((RecyclerFragment)fragment).onSavedIconClickEvent(currDeeplinkMenu4, position2,false );
                        }
                    }
                    break;
                // Share always goes through RecyclerFragment.handleShare, so this cast requires
                // the host fragment to be a RecyclerFragment.
                case R.id.imageViewShare1:
                    Menu currDeeplinkMenu5 = (Menu) menus.get(mosaicArticleModel.getPosition());
                    ((RecyclerFragment) fragment).handleShare(currDeeplinkMenu5);
                    break;
                case R.id.imageViewShare2:
                    int secondPosition1 = mosaicArticleModel.getSecondPosition();
                    Menu currDeeplinkMenu6 = (Menu) menus.get(secondPosition1);
                    ((RecyclerFragment) fragment).handleShare(currDeeplinkMenu6);
                    break;
                // handleDownLoadAction returns whether it acted; only then is the download icon
                // replaced by the "downloading" label.
                case R.id.imageViewDownload:
                    if(AppUtils.handleDownLoadAction((Menu) menus.get(mosaicArticleModel.getPosition()), context, false)){
                        imageViewDownload.setVisibility(GONE);
                        downloading.setVisibility(VISIBLE);
                    }
                    break;
                // Starts the second card's download through the same helper, then shows its
                // downloading label in place of the download icon.
                case R.id.imageViewDownload1:
                    int downloadPostion = mosaicArticleModel.getSecondPosition();
                    AppUtils.handleDownLoadAction((Menu) menus.get(downloadPostion), context, false);
                    imageViewDownload1.setVisibility(GONE);
                    downloading1.setVisibility(VISIBLE);
                    break;
                // An offline-badge tap opens a dialog for the local copy. For pdf and apdf items
                // the path is Pdfs/<identifier>.pdf; for any other type it is the folder
                // Hpubs/<identifier>. The badge and download icon views are passed in along with
                // the title.
                case R.id.offlineAvail:
                    Menu menu = (Menu) menus.get(mosaicArticleModel.getPosition());

                    AppUtils.showDialog(!"pdf".equalsIgnoreCase(menu.getType()) && !"apdf".equalsIgnoreCase(menu.getType())? FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier())
                            : FileManager.getFolderOnExternalDirectory("Pdfs/" + menu.getIdentifier() + ".pdf"), offlineAvail, imageViewDownload, menu.getTitle(), context);
                    break;

                // Same dialog for the second card, built from the 1-suffixed badge and download
                // views.
                case R.id.offlineAvail1:
                    int secondPosition2 = mosaicArticleModel.getSecondPosition();
                    Menu menu1 = (Menu) menus.get(secondPosition2);

                    AppUtils.showDialog(!"pdf".equalsIgnoreCase(menu1.getType()) && !"apdf".equalsIgnoreCase(menu1.getType())? FileManager.getFolderOnExternalDirectory("Hpubs/" + menu1.getIdentifier())
                            : FileManager.getFolderOnExternalDirectory("Pdfs/" + menu1.getIdentifier() + ".pdf"), offlineAvail1, imageViewDownload1, menu1.getTitle(), context);
                    break;



            }
        }
    }

    /**
     * Holder for the PublisherAdView slot; its view tag carries an int between binds.
     */
    public class DfpAdViewHolder extends MainViewHolder {
        PublisherAdView publisherAdView;

        public DfpAdViewHolder(View itemView) {
            super(itemView);
            publisherAdView = (PublisherAdView) itemView.findViewById(R.id.publisherAdView);
            // Seeding the tag with 0 lets the first bind unbox it as an int. After that it holds
            // whatever displayDfpAd returned on the previous bind.
            publisherAdView.setTag(0);
        }
    }

    /**
     * Has no views of its own; onBindViewHolder hides its item view entirely.
     */
    public class AdViewHolder extends MainViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Serves header rows and any view type that onCreateViewHolder doesn't map explicitly.
     */
    public class CustomViewHolder extends MainViewHolder {
        public TextView textViewHeader;

        public CustomViewHolder(View itemView) {
            super(itemView);
            textViewHeader = (TextView) itemView.findViewById(R.id.textViewHeader);

        }
    }

    /**
     * Holders are recycled, so showView first restores the defaults a previous bind may have
     * changed. The branch for the holder's type then fills it from the row model at this position.
     */
    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {

        showView(holder);

        // Single cards and headers read only getArticle1(); pairs also read getArticle2().
        MosaicArticleModel mosaicArticleModel = mosaicModelList.get(position);
        if (holder instanceof MosaicViewHolderSingleItem) {
            final Menu menu = (Menu) mosaicArticleModel.getArticle1();
            // The offline check runs for every item type, headers included, before any
            // type-specific setup.
            checkForOffline(holder, menu.getIdentifier(), menu.getType(), true);
            // Header-type items skip image, progress bar and title setup; they only get a gray
            // cover background.
            if (!"header".equalsIgnoreCase(menu.getType())) {
                // Sets the download icon, progress and offline badge state for this card.
                handleDownloading((MosaicViewHolderSingleItem) holder, menu);
                String imageUrl;
                ((MosaicViewHolderSingleItem) holder).imageViewCover.requestLayout();
                ((MosaicViewHolderSingleItem) holder).imageViewCover.getLayoutParams().height = getHeightOfView(height);
                // The cover height is 70 percent of height, e.g. 1000 gives 700 pixels. The image
                // URL is picked from the item's sizes for the display width, and loadImage gets
                // that same width and height.
                imageUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), singleViewWidth, menu.getImage());
                ImageCoverHandler.loadImage(menu.getImage(), imageUrl, ((MosaicViewHolderSingleItem) holder).imageViewCover, singleViewWidth, getHeightOfView(height));

                // Every non-menu item shows a bar of width maxWidth times the RememberSpot
                // percentage, e.g. 1080 px at 0.25 gives 270 px, 2 dp tall and pinned to the
                // parent's bottom. Fresh LayoutParams on each bind keep a recycled bar from
                // keeping an old width.
                if (!"menu".equalsIgnoreCase(menu.getType())) {
                    float percentage = RememberSpot.getInstance(context).getPercentage(menu);
                    int width1 = (int) (maxWidth * percentage);
                    ((MosaicViewHolderSingleItem) holder).rememberSpot.setVisibility(VISIBLE);
                    ((MosaicViewHolderSingleItem) holder).rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                    // The build check turns the bar black instead of the secondary color.
                    if(isBloomberg()){
                        ((MosaicViewHolderSingleItem) holder).rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width1,(int)AppUtils.dipToPixels(context, 2) );
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    ((MosaicViewHolderSingleItem) holder).rememberSpot.setLayoutParams(layoutParams);
                }
                else {
                    ((MosaicViewHolderSingleItem) holder).rememberSpot.setVisibility(GONE);
                }
                // The primary typeface is applied only if the constructor lookup produced one;
                // otherwise the layout's font stays.
                if(!isEmpty(typeface)){
                    ((MosaicViewHolderSingleItem) holder).textViewArticleText.setTypeface(typeface);
                }
                ((MosaicViewHolderSingleItem) holder).textViewArticleText.setText(menu.getTitle());
            } else {
                ((MosaicViewHolderSingleItem) holder).imageViewCover.setBackgroundColor(Color.GRAY);
            }

            // The save icon is hidden for menu, pdf, apdf, deeplink and live items. For other
            // types it is shown, and handleSaveStatus sets it from save-list membership.
            if ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType()) || "deeplink".equalsIgnoreCase(menu.getType()) || "live".equalsIgnoreCase(menu.getType())) {
                ((MosaicViewHolderSingleItem) holder).imageViewSave.setVisibility(GONE);
            } else {
                ((MosaicViewHolderSingleItem) holder).imageViewSave.setVisibility(VISIBLE);
                handleSaveStatus(menu, (MosaicViewHolderSingleItem) holder);
            }

            // showView made the play overlay visible, so it has to be hidden here for every type
            // except vid and audio.
            if ("vid".equalsIgnoreCase(menu.getType()) || "audio".equalsIgnoreCase(menu.getType())) {
                ((MosaicViewHolderSingleItem) holder).imageViewMosaicSinglePlayVideo.setVisibility(VISIBLE);
            } else {
                ((MosaicViewHolderSingleItem) holder).imageViewMosaicSinglePlayVideo.setVisibility(GONE);
            }

            // Share is hidden only for menu and pdf; apdf items keep it.
            if ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType())) {
                ((MosaicViewHolderSingleItem) holder).imageViewShare.setVisibility(GONE);
            } else {
                ((MosaicViewHolderSingleItem) holder).imageViewShare.setVisibility(VISIBLE);
            }
            // In a saved feed, SaveUtils sets the save icon last, replacing what handleSaveStatus
            // chose above.
            if(isComingFromSave || mazIdFeedTypeSave) {
                SaveUtils.setSaveStatus(menu,((MosaicViewHolderSingleItem) holder).imageViewSave, context, (isComingFromSave || mazIdFeedTypeSave)? true: false);
            }
        } else if (holder instanceof MosaicViewHolderDoubleItem) {
            Menu menu = (Menu) mosaicArticleModel.getArticle1();
            Menu menu2 = (Menu) mosaicArticleModel.getArticle2();

            checkForOffline(holder, menu.getIdentifier(), menu.getType(), true);
            checkForOffline(holder, menu2.getIdentifier(), menu2.getType(), false);

            if (!"header".equalsIgnoreCase(menu.getType())) {

                // Uses the unsuffixed download views together with the 1-suffixed save and share
                // icons of the first half.
                handleDownloadingForFirst((MosaicViewHolderDoubleItem) holder, menu);
                String imageUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), singleViewWidth, menu.getImage());
                ImageCoverHandler.loadImage(menu.getImage(), imageUrl, ((MosaicViewHolderDoubleItem) holder).imageViewCover1);

                if(!"menu".equalsIgnoreCase(menu.getType())) {
                    float percentage = RememberSpot.getInstance(context).getPercentage(menu);
                    // A half bar is (maxWidth / 2) * percentage, with integer division first; e.g.
                    // 1081 px becomes 540, and at 0.5 that gives 270 px.
                    int width1 = (int) ((maxWidth / 2) * percentage);
                    ((MosaicViewHolderDoubleItem) holder).rememberSpot1.setVisibility(VISIBLE);
                    ((MosaicViewHolderDoubleItem) holder).rememberSpot1.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                    // Besides the black bar, the build check tints this half's save and share
                    // icons with MULTIPLY.
                    if(isBloomberg()){
                        ((MosaicViewHolderDoubleItem) holder).rememberSpot1.setBackgroundColor(Color.parseColor("#000000"));
                        ((MosaicViewHolderDoubleItem) holder).imageViewSave1.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                        ((MosaicViewHolderDoubleItem) holder).imageViewShare1.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    }

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width1,(int)AppUtils.dipToPixels(context, 2) );
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    ((MosaicViewHolderDoubleItem) holder).rememberSpot1.setLayoutParams(layoutParams);

                }
                else {
                    ((MosaicViewHolderDoubleItem) holder).rememberSpot1.setVisibility(GONE);
                }

                // Shows the play overlay only for vid and audio items on the first half.
                if ("vid".equalsIgnoreCase(menu.getType()) || "audio".equalsIgnoreCase(menu.getType())) {
                    ((MosaicViewHolderDoubleItem) holder).imageViewMosaicDoublePlayVideo1.setVisibility(VISIBLE);
                } else {
                    ((MosaicViewHolderDoubleItem) holder).imageViewMosaicDoublePlayVideo1.setVisibility(GONE);
                }
                // Applies the primary typeface when it was loaded; the title text is always set.
                if(!isEmpty(typeface)){
                    ((MosaicViewHolderDoubleItem) holder).textViewArticleText1.setTypeface(typeface);
                }
                ((MosaicViewHolderDoubleItem) holder).textViewArticleText1.setText(menu.getTitle());

                // Same save-icon rules as the single card, written out for this half's views. The
                // icon is filled when the identifier is in the CachingManager save list, and white
                // otherwise or when the list is null or empty.
                if ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType()) || "deeplink".equalsIgnoreCase(menu.getType()) || "live".equalsIgnoreCase(menu.getType())) {
                    ((MosaicViewHolderDoubleItem) holder).imageViewSave1.setVisibility(GONE);
                } else {
                    ((MosaicViewHolderDoubleItem) holder).imageViewSave1.setVisibility(VISIBLE);
                    if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
                        if (CachingManager.getSaveList().contains(menu.getIdentifier())) {
                            CachingManager.setSaveOrUnSavedIcon(((MosaicViewHolderDoubleItem) holder).imageViewSave1, true, R.drawable.img_save_filled_icon, context);
                        } else {
                            CachingManager.setSaveOrUnSavedIcon(((MosaicViewHolderDoubleItem) holder).imageViewSave1, false, R.drawable.img_save_white, context);
                        }
                    } else {
                        CachingManager.setSaveOrUnSavedIcon(((MosaicViewHolderDoubleItem) holder).imageViewSave1, false, R.drawable.img_save_white, context);
                    }
                }
                // Share is hidden only for menu and pdf items on the first half.
                if ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType())) {
                    ((MosaicViewHolderDoubleItem) holder).imageViewShare1.setVisibility(GONE);
                } else {
                    ((MosaicViewHolderDoubleItem) holder).imageViewShare1.setVisibility(VISIBLE);
                }
            }


            // The second half follows the same rules using menu2, the 1-suffixed download views
            // and the 2-suffixed icons.
            if (!"header".equalsIgnoreCase(menu2.getType())) {
                handleDownloadingForSecond((MosaicViewHolderDoubleItem) holder, menu2);
                String imageUrl = ImageCoverHandler.getBestImageUrl(menu2.getSizes(), singleViewWidth, menu2.getImage());
                ImageCoverHandler.loadImage(menu2.getImage(), imageUrl, ((MosaicViewHolderDoubleItem) holder).imageViewCover2);

                if(!"menu".equalsIgnoreCase(menu2.getType())) {
                    float percentage = RememberSpot.getInstance(context).getPercentage(menu2);
                    // Same half-width formula as the first card, driven by menu2's progress
                    // percentage.
                    int width1 = (int) ((maxWidth / 2) * percentage);
                    ((MosaicViewHolderDoubleItem) holder).rememberSpot2.setVisibility(VISIBLE);
                    ((MosaicViewHolderDoubleItem) holder).rememberSpot2.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                    if(isBloomberg()){
                        ((MosaicViewHolderDoubleItem) holder).rememberSpot2.setBackgroundColor(Color.parseColor("#000000"));
                        ((MosaicViewHolderDoubleItem) holder).imageViewSave2.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                        ((MosaicViewHolderDoubleItem) holder).imageViewShare2.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width1,(int)AppUtils.dipToPixels(context, 2) );
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    ((MosaicViewHolderDoubleItem) holder).rememberSpot2.setLayoutParams(layoutParams);

                }
                else {
                    ((MosaicViewHolderDoubleItem) holder).rememberSpot2.setVisibility(GONE);
                }

                // Shows the play overlay only for vid and audio items on the second half.
                if ("vid".equalsIgnoreCase(menu2.getType()) || "audio".equalsIgnoreCase(menu2.getType())) {
                    ((MosaicViewHolderDoubleItem) holder).imageViewMosaicDoublePlayVideo2.setVisibility(VISIBLE);
                } else {
                    ((MosaicViewHolderDoubleItem) holder).imageViewMosaicDoublePlayVideo2.setVisibility(GONE);
                }
                if(!isEmpty(typeface)){
                    ((MosaicViewHolderDoubleItem) holder).textViewArticleText2.setTypeface(typeface);
                }
                ((MosaicViewHolderDoubleItem) holder).textViewArticleText2.setText(menu2.getTitle());
                // Same save-icon rules as the first half, tested against menu2's identifier.
                if ("menu".equalsIgnoreCase(menu2.getType()) || "pdf".equalsIgnoreCase(menu2.getType()) || "apdf".equalsIgnoreCase(menu2.getType()) || "deeplink".equalsIgnoreCase(menu2.getType()) || "live".equalsIgnoreCase(menu2.getType())) {
                    ((MosaicViewHolderDoubleItem) holder).imageViewSave2.setVisibility(GONE);
                } else {
                    ((MosaicViewHolderDoubleItem) holder).imageViewSave2.setVisibility(VISIBLE);
                    if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
                        if (CachingManager.getSaveList().contains(menu2.getIdentifier())) {
                            CachingManager.setSaveOrUnSavedIcon(((MosaicViewHolderDoubleItem) holder).imageViewSave2, true, R.drawable.img_save_filled_icon, context);
                        } else {
                            CachingManager.setSaveOrUnSavedIcon(((MosaicViewHolderDoubleItem) holder).imageViewSave2, false, R.drawable.img_save_white, context);
                        }
                    } else {
                        CachingManager.setSaveOrUnSavedIcon(((MosaicViewHolderDoubleItem) holder).imageViewSave2, false, R.drawable.img_save_white, context);
                    }
                }
                // Share is hidden only for menu and pdf items on the second half.
                if ("menu".equalsIgnoreCase(menu2.getType()) || "pdf".equalsIgnoreCase(menu2.getType())) {
                    ((MosaicViewHolderDoubleItem) holder).imageViewShare2.setVisibility(GONE);
                } else {
                    ((MosaicViewHolderDoubleItem) holder).imageViewShare2.setVisibility(VISIBLE);
                }
            }
            // In a saved feed, each half's save icon is set again by SaveUtils after the inline
            // save-list check.
            if (isComingFromSave || mazIdFeedTypeSave) {
                SaveUtils.setSaveStatus(menu,((MosaicViewHolderDoubleItem) holder).imageViewSave1, context, (isComingFromSave || mazIdFeedTypeSave )? true: false);
            }

            if(isComingFromSave || mazIdFeedTypeSave) {
                SaveUtils.setSaveStatus(menu2, ((MosaicViewHolderDoubleItem) holder).imageViewSave2, context, (isComingFromSave || mazIdFeedTypeSave) ? true : false);
            }
        } else if (holder instanceof DfpAdViewHolder) {
             /*
            DFP Ad Setup
             */
            int tag = (int)((DfpAdViewHolder) holder).publisherAdView.getTag();


            // displayDfpAd gets the tag from the last bind plus this adapter position and returns
            // the tag to keep. Storing it back on the view carries it to the next bind of this
            // holder.
            tag = AppUtils.displayDfpAd(((DfpAdViewHolder) holder).publisherAdView, tag, null, null, position);

            ((DfpAdViewHolder) holder).publisherAdView.setTag(tag);
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).itemView.setVisibility(GONE);
        } else {
            // Header row: the title comes from the first article. It gets the header font and
            // color when those were loaded, and is upper-cased when the header-caps setting is on.
            Menu model = (Menu) mosaicModelList.get(position).getArticle1();


            if(!isEmpty(headerTypeFace)){
                ((CustomViewHolder) holder).textViewHeader.setTypeface(headerTypeFace);
            }
            if(!isEmpty(headerColorName)){
                // Turns the configured header color name into a color int through CachingManager.
                int color = CachingManager.getColor(headerColorName);
                ((CustomViewHolder) holder).textViewHeader.setTextColor(color);
            }

            // toUpperCase() here uses the device's default locale.
            if(isHeaderCaps){
                ((CustomViewHolder) holder).textViewHeader.setText(model.getTitle().toUpperCase());

            }else {
                ((CustomViewHolder) holder).textViewHeader.setText(model.getTitle());
            }

        }
    }

    /**
     * Resets every view that binding toggles on a single or pair holder: placeholder cover, save,
     * share, play, title and gradient shown, header text hidden. Ad and header holders need no
     * reset. Under the build check, the save and share icons are tinted black on every bind.
     */
    private void showView(MainViewHolder holder) {
        if(holder instanceof MosaicViewHolderSingleItem) {
            ((MosaicViewHolderSingleItem) holder).imageViewCover.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_placeholder));
            ((MosaicViewHolderSingleItem) holder).imageViewShare.setVisibility(VISIBLE);
            ((MosaicViewHolderSingleItem) holder).imageViewSave.setVisibility(VISIBLE);
            ((MosaicViewHolderSingleItem) holder).imageViewMosaicSinglePlayVideo.setVisibility(VISIBLE);
            ((MosaicViewHolderSingleItem) holder).textViewArticleText.setVisibility(VISIBLE);
            ((MosaicViewHolderSingleItem) holder).imageViewGradient.setVisibility(VISIBLE);
            ((MosaicViewHolderSingleItem) holder).textViewHeader.setVisibility(GONE);
            if(isBloomberg()){
                ((MosaicViewHolderSingleItem) holder).imageViewShare.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                ((MosaicViewHolderSingleItem) holder).imageViewSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            }

        }else if(holder instanceof MosaicViewHolderDoubleItem){
            ((MosaicViewHolderDoubleItem) holder).imageViewCover1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_placeholder));
            ((MosaicViewHolderDoubleItem) holder).imageViewSave1.setVisibility(VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).imageViewShare1.setVisibility(VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).imageViewMosaicDoublePlayVideo1.setVisibility(VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).textViewArticleText1.setVisibility(VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).imageViewGradient1.setVisibility(VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).textViewHeader1.setVisibility(GONE);

            ((MosaicViewHolderDoubleItem) holder).imageViewCover2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_placeholder));
            ((MosaicViewHolderDoubleItem) holder).imageViewSave2.setVisibility(VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).imageViewShare2.setVisibility(VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).imageViewMosaicDoublePlayVideo2.setVisibility(VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).textViewArticleText2.setVisibility(VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).imageViewGradient2.setVisibility(VISIBLE);
            ((MosaicViewHolderDoubleItem) holder).textViewHeader2.setVisibility(GONE);

            if(isBloomberg()){
                ((MosaicViewHolderDoubleItem) holder).imageViewSave1.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                ((MosaicViewHolderDoubleItem) holder).imageViewShare1.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                ((MosaicViewHolderDoubleItem) holder).imageViewSave2.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                ((MosaicViewHolderDoubleItem) holder).imageViewShare2.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Holder for a full-width card. The whole item view is clickable, as are the save, share,
     * download and offline-badge views; all taps go to onClick.
     */
    public class MosaicViewHolderSingleItem extends MainViewHolder implements View.OnClickListener {
        public TextView textViewArticleText;
        public MazImageView imageViewCover;
        public ImageView imageViewMosaicSinglePlayVideo;
        public ImageView imageViewSave;
        public ImageView imageViewShare;
        public ImageView imageViewGradient;
        public TextView textViewHeader;
        private ImageView imageViewDownload;
        private LinearLayout offlineAvail;
        private TextView downloading;
        private ProgressBar progressBar;
        public RelativeLayout relaytiveLayoutRootContainerSingleItem;
        public View rememberSpot;

        public MosaicViewHolderSingleItem(View itemView) {
            super(itemView);
            textViewArticleText = (TextView) itemView.findViewById(R.id.textViewArticleText);
            imageViewCover = (MazImageView) itemView.findViewById(R.id.imageViewCover);
            imageViewMosaicSinglePlayVideo = (ImageView) itemView.findViewById(R.id.imageViewMosaicSinglePlayVideo);
            imageViewSave = (ImageView) itemView.findViewById(R.id.imageViewSave);
            imageViewShare = (ImageView) itemView.findViewById(R.id.imageViewShare);
            imageViewGradient = (ImageView) itemView.findViewById(R.id.imageViewGradient);
            textViewHeader = (TextView) itemView.findViewById(R.id.textViewHeader);
            // The download icon uses the imageViewCardItemDownload id, which is the case the
            // onClick switch matches.
            imageViewDownload = (ImageView) itemView.findViewById(R.id.imageViewCardItemDownload);
            offlineAvail = (LinearLayout) itemView.findViewById(R.id.offlineAvail);
            downloading = (TextView) itemView.findViewById(R.id.downloading);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            relaytiveLayoutRootContainerSingleItem = (RelativeLayout) itemView.findViewById(R.id.relaytiveLayoutRootContainerSingleItem);
            itemView.setOnClickListener(this);
            imageViewSave.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            // The progress bar starts in the feed's secondary color, or black under the build
            // check; onBindViewHolder sets it again on each bind.
            rememberSpot = itemView.findViewById(R.id.rememberSpot);
            rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
            if(isBloomberg()){
                rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
            }
            // Refreshes maxWidth, like the pair holder does.
            setScreenWidth();

        }

        /**
         * The row's first index is used only if it lies in [0, menus.size()). For example, index 5
         * with 5 items does nothing, which covers a row left over after the list shrinks.
         */
        @Override
        public void onClick(View v) {

            int lastPositionSingleView;
            int adapterPosition = getAdapterPosition();
            final MosaicArticleModel mosaicArticleModel = mosaicModelList.get(adapterPosition);
            lastPositionSingleView = mosaicArticleModel.getPosition();
            if(lastPositionSingleView < menus.size() && lastPositionSingleView >= 0) {
                final Menu menu = (Menu) menus.get(lastPositionSingleView);

                switch (v.getId()) {
                    // The download label replaces the icon only when handleDownLoadAction reports
                    // that it acted.
                    case R.id.imageViewCardItemDownload:
                        if(AppUtils.handleDownLoadAction(menu, context, false)) {
                            downloading.setVisibility(VISIBLE);
                            imageViewDownload.setVisibility(GONE);
                        }
                        break;
                    // Same save split as the pair holder: in a saved feed, remove and rebuild the
                    // row models; otherwise delegate to a RecyclerFragment host.
                    case R.id.imageViewSave:
                        int position = mosaicArticleModel.getPosition();
                        if (isComingFromSave  || mazIdFeedTypeSave) {
                            menus = SaveUtils.onSavedIconClickEvent(position, context, fragment, menus,MosaicFragmentAdapter.this);
                            mosaicModelList = AppUtils.prepareModel(menus);
                            MosaicFragmentAdapter.this.notifyDataSetChanged();
                        } else {
                            if (fragment instanceof RecyclerFragment){
                                ((RecyclerFragment)fragment).onSavedIconClickEvent(menu, position,false );
                            }
                        }

                        break;
                    // A saved feed shares directly through AppUtils.shareArticle; other feeds hand
                    // the item to RecyclerFragment.handleShare, which requires that host type.
                    case R.id.imageViewShare:
                        if (isComingFromSave  || mazIdFeedTypeSave) {
                            AppUtils.shareArticle(menu,context,false);
                        } else {
                            ((RecyclerFragment) fragment).handleShare(menu);
                        }
                        break;

                    // Opens the offline dialog with the Pdfs/<identifier>.pdf path for pdf and
                    // apdf, or the Hpubs/<identifier> folder for any other type.
                    case R.id.offlineAvail:

                        AppUtils.showDialog(!"pdf".equalsIgnoreCase(menu.getType()) && !"apdf".equalsIgnoreCase(menu.getType()) ? FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier())
                                : FileManager.getFolderOnExternalDirectory("Pdfs/" + menu.getIdentifier() + ".pdf"), offlineAvail, imageViewDownload, menu.getTitle(), context);
                        break;

                    // The default case covers taps on the card itself. A RecyclerFragment host
                    // handles the row click; any other host falls back to this adapter's
                    // onRowClickedEvent.
                    default:
                        if (fragment instanceof RecyclerFragment){
                            ((RecyclerFragment)fragment).onRowClickedEvent(menu,lastPositionSingleView,null,false,null);
                        }else {
                            onRowClickedEvent(menu, lastPositionSingleView);
                        }
                        break;

                }
            }
        }
    }

    /**
     * Opens an item from a full-width card or a custom-URL pair card. Deeplink-type items go to
     * the HPub deep-link handler, and items without a custom URL go to selectItem. Items with a
     * custom URL reach finalEndCaseHandling once any metering check passes.
     */
    public void onRowClickedEvent(Menu currDeeplinkMenu, int position){
        if ("deeplink".equals(currDeeplinkMenu.getType())) {
            ((MainActivity)activity).deepLinkHandlingForHPub(currDeeplinkMenu, position, context);
        }

        else {
            if (currDeeplinkMenu.getCustomUrl() == null) {
                selectItem(currDeeplinkMenu, position);
            }
            else {
                // With metering on, an unlocked item opens directly, and a locked one opens only
                // if isMeteringConditionVerify accepts it. For example, a locked item whose check
                // fails opens nothing here. With metering off, every custom-URL item proceeds.
                if (MeteringManager.isMeteringExist()){
                    boolean isLocked = ( (MainActivity)activity).isLocked(currDeeplinkMenu);
                    if(isLocked && ((MainActivity) activity).isMeteringConditionVerify(null, currDeeplinkMenu.getIdentifier(), position, "", "deep_link_other_event_type", "", false)) {
                        finalEndCaseHandling(currDeeplinkMenu);
                    }else if(!isLocked){
                        finalEndCaseHandling(currDeeplinkMenu);
                    }
                }else {
                    finalEndCaseHandling(currDeeplinkMenu);
                }
            }
        }
    }

    /**
     * Opens a custom-URL item. Items that track last-viewed state first try the stored last URL,
     * and registration-type items may launch in-app instead of opening the link.
     */
    public void finalEndCaseHandling(Menu currDeeplinkMenu){
        if (currDeeplinkMenu.isLastViewed()) {
            // When AppUtils reports a last view for this identifier, the stored URL reopens,
            // falling back to the custom URL when none is stored.
            if (AppUtils.isLastView( (MainActivity)activity, currDeeplinkMenu.getIdentifier())) {
                AppConstants.currDeeplinkMenu = currDeeplinkMenu;
                String url = AppUtils.getLastViewedUrl(activity, currDeeplinkMenu.getIdentifier());
                AppUtils.handleDeeplink( (MainActivity)activity, url == null ? currDeeplinkMenu.getCustomUrl() : url);
            }
            else {
                // For a registration-type item, an unauthenticated user with user sync on gets the
                // custom URL; anyone else launches the item in-app.
                if (((MainActivity)activity).isRegisterTypeCustomUrl(currDeeplinkMenu)){
                    if (!isUserAuthenticationDone() && AppUtils.isUserSyncOn()){
                        AppUtils.handleDeeplink((MainActivity)activity, currDeeplinkMenu.getCustomUrl());
                    }
                    else {
                        // The launch position is looked up in menus by identifier instead of using
                        // the caller's position.
                        selectItem(currDeeplinkMenu, AppUtils.getPositionByIdentifierForItemNAd(menus, currDeeplinkMenu.getIdentifier()));
                    }
                }
                else {
                    // mark viewed
                    AppConstants.currDeeplinkMenu = currDeeplinkMenu;
                    AppUtils.handleDeeplink( (MainActivity)activity, currDeeplinkMenu.getCustomUrl());
                    // Records the viewed flag in the "LastViewed" SharedPreferences under the item
                    // identifier. commit() writes synchronously before the method returns.
                    SharedPreferences spInput = activity.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spInput.edit();
                    editor.putBoolean(currDeeplinkMenu.getIdentifier(), true           );
                    editor.commit();
                }
            }

        }
        else {
            // Items without last-viewed tracking follow the same registration-type split, and
            // otherwise simply open their custom URL.
            if (((MainActivity)activity).isRegisterTypeCustomUrl(currDeeplinkMenu)){
                if (!isUserAuthenticationDone() && AppUtils.isUserSyncOn()){
                    AppUtils.handleDeeplink((MainActivity)activity, currDeeplinkMenu.getCustomUrl());
                }
                else {
                    selectItem(currDeeplinkMenu, AppUtils.getPositionByIdentifierForItemNAd(menus, currDeeplinkMenu.getIdentifier()));
                }
            }
            else {
                // The item is stored in the static AppConstants.currDeeplinkMenu before the link
                // opens.
                AppConstants.currDeeplinkMenu = currDeeplinkMenu;
                AppUtils.handleDeeplink( (MainActivity)activity, currDeeplinkMenu.getCustomUrl());
            }
        }
    }


    /**
     * A null or empty row list gives 0 rows; otherwise the count is the number of row models.
     */
    @Override
    public int getItemCount() {
        if(!isEmpty(mosaicModelList)) {
            if(mosaicModelList.size() > 0)
            {
                return mosaicModelList.size();
            }
        } else {
            return 0;
        }
        return 0;
    }


    /**
     * Returns the row model's own view type. Values other than 1, 2, 6 and 7 end up as header
     * rows.
     */
    @Override
    public int getItemViewType(int position) {
        MosaicArticleModel model = mosaicModelList.get(position);

        return model.getViewType();

    }

    /**
     * Passes the item to MainActivity.handleClickEvent with a numeric code chosen by type: 10, 20,
     * 40, 30 or 70 per group. The full menus list, the position, isComingFromSave and
     * mazIdIdentifier go along. Types outside these groups, such as "menu", do nothing. "article",
     * "pdf", "apdf" and "live" match ignoring case; the others need an exact match.
     */
    private void selectItem(Menu menu, int position) {
        if("gallery".equals(menu.getType()) ||"article".equalsIgnoreCase(menu.getType()) || "video".equals(menu.getType()) || "hpub".equals(menu.getType()) || "extra".equals(menu.getType())){
           ((MainActivity)activity).handleClickEvent(menu.getIdentifier(),(MainActivity)context,null,position,10,"isSave",isComingFromSave,false,false,menus,"row_click",false,mazIdIdentifier, false);
        }else if("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())){
            ((MainActivity)activity).handleClickEvent(menu.getIdentifier(),(MainActivity)context,null,position,20,"isSave",isComingFromSave,false,false,menus,"row_click",false,mazIdIdentifier, false);
        }
        else if("image".equals(menu.getType())){
            ((MainActivity)activity).handleClickEvent(menu.getIdentifier(),(MainActivity)context,null,position,40,"isSave",isComingFromSave,false,false,menus,"row_click",false,mazIdIdentifier, false);
        }
        else if("vid".equals(menu.getType()) || "live".equalsIgnoreCase(menu.getType()) || "fake".equals(menu.getType())){
            ((MainActivity)activity).handleClickEvent(menu.getIdentifier(),(MainActivity)context,null,position,30,"isSave",isComingFromSave,false,false,menus,"row_click",false,mazIdIdentifier, false);
        }
        else if("audio".equals(menu.getType())){
            ((MainActivity)activity).handleClickEvent(menu.getIdentifier(),(MainActivity)context,null,position,70,"isSave",isComingFromSave,false,false,menus,"row_click",false,mazIdIdentifier, false);
        }
    }
    /**
     * Launches a pair-card item without a custom URL, or a registration-type item for an
     * authenticated user. The lock decision depends on metering and on the parent's or item's
     * expiry.
     */
    private void selectItemForDoubleItem(Menu currDeeplinkMenu, int position){
        final String title = currDeeplinkMenu.getTitle();
        final String layout = currDeeplinkMenu.getLayout();
        Menu parentItem = AppFeedManager.getParent(currDeeplinkMenu.getIdentifier());
        // Without metering, an item is locked when its parent is expired; pdf items check their
        // own expiry instead.
        boolean isMenuLocked = ((MainActivity)context).isExpired(parentItem);


        // Gallery, article, video and hpub items launch with code 10. Under metering, a locked
        // item needs isMeteringConditionVerify() to pass, and if it fails nothing happens. Without
        // metering, an expired parent shows the locked-item message instead.
        if ("gallery".equals(currDeeplinkMenu.getType()) || "article".equalsIgnoreCase(currDeeplinkMenu.getType())||  "video".equals(currDeeplinkMenu.getType()) || "hpub".equals(currDeeplinkMenu.getType())) {
            if (MeteringManager.isMeteringExist()){
                boolean isLocked = ((MainActivity)context).isLocked(currDeeplinkMenu);
                if(isLocked && ((MainActivity)activity).isMeteringConditionVerify()) {
                    ((MainActivity)context).launchActivityWithKey(currDeeplinkMenu.getIdentifier(), menus, position, 10, "", false, false, "", false);
                }
                else if (!isLocked){
                    ((MainActivity)context).launchActivityWithKey(currDeeplinkMenu.getIdentifier(), menus, position, 10, "", false, false, "", false);
                }
            }
            else {
                if (!isMenuLocked) {
                    ((MainActivity)context).launchActivityWithKey(currDeeplinkMenu.getIdentifier(), menus, position, 10, "", false, false, "", false);
                } else {
                    CtaUtils.handleLockedItemClickMessage(activity, currDeeplinkMenu);
                }
            }
        }
        else if ("menu".equals(currDeeplinkMenu.getType())) {
            // A "menu" item that tracks last views reopens its stored URL and stops. Without a
            // stored URL it falls through to open the menu's own list.
            if(currDeeplinkMenu.isLastViewed()) {
                AppConstants.currDeeplinkMenu = currDeeplinkMenu;
                String url = AppUtils.getLastViewedUrl(activity, currDeeplinkMenu.getIdentifier());
                if (url != null) {
                    AppUtils.handleDeeplink( (MainActivity)activity, url);
                    return;
                }
            }

            // This local list of the menu's child items hides the menus field for the rest of this
            // branch. It is handed to the parent fragment, which must be a BaseFragment for the
            // cast to hold.
            final ArrayList<Menu> menus = AppFeedManager.getMenus(currDeeplinkMenu.getIdentifier());
            // A "module" layout uses the replaceFragment overload that takes the menu object and
            // activity; other layouts pass the identifier.
            if(currDeeplinkMenu.getLayout().equalsIgnoreCase("module")) {
                ((BaseFragment) fragment.getParentFragment()).replaceFragment(title, sectionIdentifier, menus, layout, currDeeplinkMenu, (MainActivity)context);
            }
            else {
                ((BaseFragment) fragment.getParentFragment()).replaceFragment(title, sectionIdentifier, menus, layout, currDeeplinkMenu.getIdentifier());
            }
        }
        else if("pdf".equalsIgnoreCase(currDeeplinkMenu.getType()) || "apdf".equalsIgnoreCase(currDeeplinkMenu.getType())){

            // pdf and apdf launch with code 20 unless the item itself is expired, in which case
            // the locked-item message is shown.
            if (!((MainActivity)context).isExpired(currDeeplinkMenu)) {
                ((MainActivity)context).launchActivityWithKey(currDeeplinkMenu.getIdentifier(), menus, position, 20, "", false, false, "", false);
            }
            else {
                CtaUtils.handleLockedItemClickMessage(activity, currDeeplinkMenu);
            }
        }
        else if ( "vid".equals(currDeeplinkMenu.getType())|| "live".equalsIgnoreCase(currDeeplinkMenu.getType()) || "fake".equalsIgnoreCase(currDeeplinkMenu.getType()) || "audio".equalsIgnoreCase(currDeeplinkMenu.getType())) {
            // vid, live, fake and audio items use code 70 for audio and 30 for the rest, with the
            // same metering and parent-expiry rules as articles.
            if (MeteringManager.isMeteringExist()){
                boolean isLocked = ((MainActivity)context).isLocked(currDeeplinkMenu);
                if(isLocked && ((MainActivity)activity).isMeteringConditionVerify()) {
                    ((MainActivity)context).launchActivityWithKey(currDeeplinkMenu.getIdentifier(), menus, position, "audio".equalsIgnoreCase(currDeeplinkMenu.getType()) ? 70 : 30, "", false, false, "", false);
                }
                else if (!isLocked){
                    ((MainActivity)context).launchActivityWithKey(currDeeplinkMenu.getIdentifier(), menus, position, "audio".equalsIgnoreCase(currDeeplinkMenu.getType()) ? 70 : 30, "", false, false, "", false);
                }
            }
            else {
                if (!isMenuLocked) {
                    ((MainActivity)context).launchActivityWithKey(currDeeplinkMenu.getIdentifier(), menus, position, "audio".equalsIgnoreCase(currDeeplinkMenu.getType()) ? 70 : 30, "", false, false, "", false);
                } else {
                    CtaUtils.handleLockedItemClickMessage(activity, currDeeplinkMenu);
                }
            }
        }
        else if ("image".equals(currDeeplinkMenu.getType())){
            // Image items launch with code 40 under the same metering and parent-expiry rules.
            if (MeteringManager.isMeteringExist()) {
                boolean isLocked = ((MainActivity)context).isLocked(currDeeplinkMenu);
                if(isLocked && ((MainActivity)activity).isMeteringConditionVerify()) {
                    ((MainActivity)context).launchActivityWithKey(currDeeplinkMenu.getIdentifier(), menus, position, 40, "", false, false, "", false);
                }
                else if (!isLocked){
                    ((MainActivity)context).launchActivityWithKey(currDeeplinkMenu.getIdentifier(), menus, position, 40, "", false, false, "", false);
                }
            }
            else {
                if (!isMenuLocked) {
                    ((MainActivity)context).launchActivityWithKey(currDeeplinkMenu.getIdentifier(), menus, position, 40, "", false, false, "", false);
                } else {
                    CtaUtils.handleLockedItemClickMessage(activity, currDeeplinkMenu);
                }
            }
        }
    }
    /**
     * Items without a custom URL go straight to selectItemForDoubleItem; items with one go through
     * onRowClickedEvent, which applies the deep-link and metering rules.
     */
    private void handelItemClick(Menu currDeeplinkMenu, int position) {
        if (currDeeplinkMenu.getCustomUrl() == null) {
            selectItemForDoubleItem(currDeeplinkMenu, position);
        }
        else {
            onRowClickedEvent(currDeeplinkMenu, position);
        }

    }

    /**
     * Shows the filled save icon when the identifier is in the CachingManager save list, and the
     * white icon when it isn't or the list is null or empty.
     */
    private void handleSaveStatus(Menu menu, MosaicViewHolderSingleItem holder1) {
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (CachingManager.getSaveList().contains(menu.getIdentifier())) {

                CachingManager.setSaveOrUnSavedIcon(holder1.imageViewSave,true, R.drawable.img_save_filled_icon,context);

            } else {
                CachingManager.setSaveOrUnSavedIcon(holder1.imageViewSave,false, R.drawable.img_save_white,context);
            }
        } else {
            CachingManager.setSaveOrUnSavedIcon(holder1.imageViewSave,false, R.drawable.img_save_white,context);

        }
    }

    /**
     * Sets one card's opacity (1 or 0.5) and whether its views are clickable, based on whether its
     * content can be opened right now. forFirst chooses between the two halves of a pair and is
     * ignored for single cards.
     */
    public void checkForOffline(MainViewHolder holder, String identifier, String type, boolean forFirst){

        boolean offlineAvailable = false;
        boolean showView = false;
        // A pdf or apdf item counts as available when its Pdfs/<identifier>.pdf file exists or the
        // device is online. showView then sends these types down the early-return path.
        if ("pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type)) {
            File cacheDir = FileManager.getFolderOnExternalDirectory("Pdfs");
            File pdf = new File(cacheDir.getAbsolutePath(), "/" + identifier + ".pdf");
            if(pdf.exists()){
                offlineAvailable = true;
            }
            showView = true;
            if(isInternetAvailableOnDevice()){
                offlineAvailable = true;
            }
        }

        // The parent's Hpubs folder is the offline test for every type other than pdf and apdf.
        Menu parentItem = AppFeedManager.getParent(identifier);
        boolean isHpubAlreadySaved = false;
        // A local hpub copy is looked for only when the device is offline; online, the internet
        // check enables the card anyway.
        if ("hpub".equalsIgnoreCase(type)) {
            if(!isInternetAvailableOnDevice()){
                isHpubAlreadySaved = isHpubAvailLocally(identifier);
            }
        }

        // Whether the item is saved feeds into the auto-cache check below.
        boolean saveFlag = false;

        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (CachingManager.getSaveList().contains(identifier)) {
                saveFlag = true;
            }
        }
        // Auto-cache availability for the item, given its saved state, is one of the conditions
        // that keep a card enabled offline.
        boolean isAutoCacheAvailable = AutoCacheUtils.isAutoCacheAvailable(AppFeedManager.getItem(identifier), saveFlag);
        if (holder instanceof MosaicViewHolderSingleItem) {
            // For pdf and apdf items, availability alone decides the state, and the method returns
            // before the Hpubs checks.
            if (showView) {
                if(offlineAvailable){
                    ((MosaicViewHolderSingleItem) holder).relaytiveLayoutRootContainerSingleItem.setAlpha(1f);
                    ((MosaicViewHolderSingleItem) holder).itemView.setClickable(true);
                    ((MosaicViewHolderSingleItem) holder).imageViewSave.setClickable(true);
                    ((MosaicViewHolderSingleItem) holder).imageViewShare.setClickable(true);
                }else {
                    ((MosaicViewHolderSingleItem) holder).relaytiveLayoutRootContainerSingleItem.setAlpha(0.5f);
                    ((MosaicViewHolderSingleItem) holder).itemView.setClickable(false);
                    ((MosaicViewHolderSingleItem) holder).imageViewSave.setClickable(false);
                    ((MosaicViewHolderSingleItem) holder).imageViewShare.setClickable(false);
                }
                return;
            }
            // Other types stay enabled when the parent's Hpubs folder has any file. Otherwise they
            // stay enabled if online, auto-cached, a menu, or an hpub found locally. Failing all
            // of these, the card is dimmed to 0.5 and its cover, save and share stop taking
            // clicks.
            boolean isOfflineAvail = false;
            if (parentItem != null) {
                File cacheDir = FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + parentItem.getIdentifier());
                isOfflineAvail = cacheDir.listFiles().length != 0;
            }
            if (isOfflineAvail){
                ((MosaicViewHolderSingleItem) holder).relaytiveLayoutRootContainerSingleItem.setAlpha(1f);
                ((MosaicViewHolderSingleItem) holder).itemView.setClickable(true);
                ((MosaicViewHolderSingleItem) holder).imageViewSave.setClickable(true);
                ((MosaicViewHolderSingleItem) holder).imageViewShare.setClickable(true);
            }
            else if (isInternetAvailableOnDevice() || isAutoCacheAvailable || "menu".equalsIgnoreCase(type) || isHpubAlreadySaved) {
                ((MosaicViewHolderSingleItem) holder).relaytiveLayoutRootContainerSingleItem.setAlpha(1f);
                ((MosaicViewHolderSingleItem) holder).itemView.setClickable(true);
                ((MosaicViewHolderSingleItem) holder).imageViewSave.setClickable(true);
                ((MosaicViewHolderSingleItem) holder).imageViewShare.setClickable(true);
            } else {
                ((MosaicViewHolderSingleItem) holder).relaytiveLayoutRootContainerSingleItem.setAlpha(0.5f);
                ((MosaicViewHolderSingleItem) holder).itemView.setClickable(false);
                ((MosaicViewHolderSingleItem) holder).imageViewSave.setClickable(false);
                ((MosaicViewHolderSingleItem) holder).imageViewShare.setClickable(false);
            }

        } else {
            // First half of a pair: toggles the first cover container plus the save1 and share1
            // icons.
            if (forFirst){
                if (showView){
                    if (offlineAvailable) {
                        ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove1.setClickable(true);
                        ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove1.setAlpha(1f);
                        ((MosaicViewHolderDoubleItem)holder).imageViewSave1.setClickable(true);
                        ((MosaicViewHolderDoubleItem)holder).imageViewShare1.setClickable(true);
                    } else {
                        ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove1.setAlpha(0.5f);
                        ((MosaicViewHolderDoubleItem)holder).imageViewSave1.setClickable(false);
                        ((MosaicViewHolderDoubleItem)holder).imageViewShare1.setClickable(false);
                        ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove1.setClickable(false);
                    }
                    return;
                }


                // Same parent-folder and fallback test as the single card, applied to the first
                // half.
                boolean isOfflineAvailable = false;
                if (parentItem != null) {
                    File cacheDir = FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + parentItem.getIdentifier());
                    isOfflineAvailable = cacheDir.listFiles().length != 0;
                }
                if (isOfflineAvailable){
                    ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove1.setClickable(true);
                    ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove1.setAlpha(1f);
                    ((MosaicViewHolderDoubleItem)holder).imageViewSave1.setClickable(true);
                    ((MosaicViewHolderDoubleItem)holder).imageViewShare1.setClickable(true);
                }
                else if (isInternetAvailableOnDevice() || isAutoCacheAvailable || "menu".equalsIgnoreCase(type)|| isHpubAlreadySaved) {
                    ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove1.setClickable(true);
                    ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove1.setAlpha(1f);
                    ((MosaicViewHolderDoubleItem)holder).imageViewSave1.setClickable(true);
                    ((MosaicViewHolderDoubleItem)holder).imageViewShare1.setClickable(true);
                } else {
                    ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove1.setAlpha(0.5f);
                    ((MosaicViewHolderDoubleItem)holder).imageViewSave1.setClickable(false);
                    ((MosaicViewHolderDoubleItem)holder).imageViewShare1.setClickable(false);
                    ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove1.setClickable(false);
                }
            }else {
                // Second half of a pair: toggles the second cover container plus save2 and share2.
                // The enabled branches also make the whole row's item view clickable.
                if (showView){
                    if (offlineAvailable) {
                        ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove2.setAlpha(1f);
                        ((MosaicViewHolderDoubleItem)holder).itemView.setClickable(true);
                        ((MosaicViewHolderDoubleItem)holder).imageViewSave2.setClickable(true);
                        ((MosaicViewHolderDoubleItem)holder).imageViewShare2.setClickable(true);
                        ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove2.setClickable(true);
                    } else {
                        ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove2.setAlpha(0.5f);
                        ((MosaicViewHolderDoubleItem)holder).imageViewSave2.setClickable(false);
                        ((MosaicViewHolderDoubleItem)holder).imageViewShare2.setClickable(false);
                        ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove2.setClickable(false);
                    }
                    return;
                }


                // Same parent-folder and fallback test as the single card, applied to the second
                // half.
                boolean isOfflineAvailable = false;
                if (parentItem != null) {
                    File cacheDir = FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + parentItem.getIdentifier());
                    isOfflineAvailable = cacheDir.listFiles().length != 0;
                }
                if (isOfflineAvailable){
                    ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove2.setAlpha(1f);
                    ((MosaicViewHolderDoubleItem)holder).itemView.setClickable(true);
                    ((MosaicViewHolderDoubleItem)holder).imageViewSave2.setClickable(true);
                    ((MosaicViewHolderDoubleItem)holder).imageViewShare2.setClickable(true);
                    ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove2.setClickable(true);
                }
                else if (isInternetAvailableOnDevice() || isAutoCacheAvailable || "menu".equalsIgnoreCase(type)|| isHpubAlreadySaved) {
                    ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove2.setAlpha(1f);
                    ((MosaicViewHolderDoubleItem)holder).itemView.setClickable(true);
                    ((MosaicViewHolderDoubleItem)holder).imageViewSave2.setClickable(true);
                    ((MosaicViewHolderDoubleItem)holder).imageViewShare2.setClickable(true);
                    ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove2.setClickable(true);
                } else {
                    ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove2.setAlpha(0.5f);
                    ((MosaicViewHolderDoubleItem)holder).imageViewSave2.setClickable(false);
                    ((MosaicViewHolderDoubleItem)holder).imageViewShare2.setClickable(false);
                    ((MosaicViewHolderDoubleItem)holder).relativeLayoutimageViewCove2.setClickable(false);
                }
            }

        }
    }
    /**
     * Stores the default display's width in pixels, as Display.getSize reports it, into maxWidth
     * for the progress-bar calculations.
     */
    private void setScreenWidth() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        maxWidth = size.x;
    }

    /**
     * Toggles an item's saved state. An unsaved item, or any item when the save list is null or
     * empty, is saved: hpub items also start a zip download, HandleSaveAsynkTask runs with 1, and
     * the item is added. A saved item runs the task with 2 and is removed. Both paths redraw the
     * list and log an analytics event.
     */
    private void handleSaveAction(Menu model) {
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (!CachingManager.getSaveList().contains(model.getIdentifier())) {

                // Only hpub items fetch their source zip when saved.
                if("hpub".equalsIgnoreCase(model.getType())){
                    new DownloadZipAynkTask(model.getSourceUrl(), model.getIdentifier()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }

                // The save path passes 1 to HandleSaveAsynkTask, adds the item to the save list,
                // redraws, and logs the item path.
                new HandleSaveAsynkTask(model.getIdentifier(), 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.addSaveitem(model);
                MosaicFragmentAdapter.this.notifyDataSetChanged();
                GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(model));

            } else {

                // The unsave path passes 2, removes the item, redraws, and logs the title.
                new HandleSaveAsynkTask(model.getIdentifier(), 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.removeSaveitem(model);
                MosaicFragmentAdapter.this.notifyDataSetChanged();
                GoogleAnalyaticHandler.logEventToGA("Save", "Archive from Saved/Queue", model.getTitle());
            }
        } else {

            new HandleSaveAsynkTask(model.getIdentifier(), 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppUtils.addSaveitem(model);
            MosaicFragmentAdapter.this.notifyDataSetChanged();
            GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(model));

        }
    }

    /**
     * Hands the full-width card's progress, share, save, download, badge and label views to
     * AppUtils.handleDownloadIcon.
     */
    private void handleDownloading(MosaicViewHolderSingleItem holder, Menu model) {
        AppUtils.handleDownloadIcon(model, holder.progressBar, holder.imageViewShare, holder.imageViewSave, holder.imageViewDownload, holder.offlineAvail, holder.downloading, activity, false);
    }

    /**
     * The first half uses the unsuffixed download group with the 1-suffixed share and save icons.
     */
    private void handleDownloadingForFirst(MosaicViewHolderDoubleItem holder, Menu model) {
        AppUtils.handleDownloadIcon(model, holder.progressBar, holder.imageViewShare1, holder.imageViewSave1, holder.imageViewDownload, holder.offlineAvail, holder.downloading, activity, false);
    }

    /**
     * The second half uses the 1-suffixed download group with the 2-suffixed share and save icons.
     */
    private void handleDownloadingForSecond(MosaicViewHolderDoubleItem holder, Menu model) {
        AppUtils.handleDownloadIcon(model, holder.progressBar1, holder.imageViewShare2, holder.imageViewSave2, holder.imageViewDownload1, holder.offlineAvail1, holder.downloading1, activity, false);
    }

    /**
     * Scales a height to 70 percent and truncates, e.g. 1000 gives 700 and 333 gives 233 (333 ×
     * 0.7 = 233.1).
     */
    private int getHeightOfView(int height){
        return (int)(height*.7);
    }
}
