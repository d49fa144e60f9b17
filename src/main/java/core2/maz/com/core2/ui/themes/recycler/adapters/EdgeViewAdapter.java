/*
 * Binds a list of feed entries and ad slots into a RecyclerView, using one of four row layouts:
 * section headers, article cards, hidden ad rows and DFP banner rows. getItemViewType picks the
 * layout from each entry's type string, onCreateViewHolder inflates it, and onBindViewHolder fills
 * it using fonts and colours loaded once in the constructor. Two flags, isComingFromSave and
 * mazIdFeedTypeSave, switch the adapter into a saved-items mode. In that mode offline and download
 * checks are skipped, extra entries stay as article cards, and save and share taps go to SaveUtils
 * and AppUtils instead of the hosting RecyclerFragment. When isComingFromSave is set, row taps go
 * through onRowClickedEvent, which resolves deeplinks, metering and custom URLs before handing off
 * to MainActivity.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.SaveUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;
import java.util.ArrayList;

public class EdgeViewAdapter extends RecyclerView.Adapter<EdgeViewAdapter.MainViewHolder> {

	/**
	 * View-type codes returned by getItemViewType and matched in onCreateViewHolder; CUSTOM_FEED
	 * marks header rows.
	 */
	private final int CUSTOM_FEED = 1;

	private final int ARTICLE = 2;

	private final int AD = 3;

    private final int DFP_AD = 4;


	/**
	 * Must be an Activity, because the constructor casts it; click handling further casts it to
	 * MainActivity.
	 */
	Context context;
	/**
	 * Shared with the caller. setUpdatedMazIdItems clears and refills this same list, and a save
	 * toggle in saved mode replaces it with the list SaveUtils returns.
	 */
	private ArrayList<ItemNAd> menus;
	/**
	 * Height in pixels for article images and their shadows; the background view gets half of it.
	 */
	private int heightOfItemView;
	/**
	 * Fixed width in pixels for each article card's root container.
	 */
	private int widthOfItemView;
	private Fragment fragment;
	private int sectionIdentifier;
	private Activity activity;
	private boolean isComingFromSave;
	private String mazIdIdentifier;
	/**
	 * Computed once from the feed item looked up by mazIdIdentifier. It acts like isComingFromSave
	 * except in the default row-tap branch and in selectItem, which read isComingFromSave alone.
	 */
	private final boolean mazIdFeedTypeSave;

	private String headerColorName;
	private boolean isHeaderCaps;
    private Typeface typeface,headerTypeFace;

	/**
	 * Screen width in pixels, set by setScreenWidth from each ArticleViewHolder constructor, so it
	 * holds a value before any article row is bound; it scales the reading-progress bar.
	 */
	private int maxWidth;

	public EdgeViewAdapter(Context context, ArrayList<ItemNAd> menus, int width, int heightOfItemView, Fragment fragment, int sectionIdentifier, boolean isComingFromSave, String mazIdIdentifier) {

		this.context = context;
		this.menus = menus;
		this.heightOfItemView = heightOfItemView;
		this.widthOfItemView = width;
		this.fragment = fragment;
		this.sectionIdentifier = sectionIdentifier;
		activity = (Activity) context;
		this.isComingFromSave = isComingFromSave;
		this.mazIdIdentifier = mazIdIdentifier;
		Menu item = AppFeedManager.getItem(mazIdIdentifier);
		mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(item);

		if (!AppUtils.isEmpty(context)) {

			// Header colour, caps flag and both typefaces are read once here. If any lookup
			// throws, the fields not yet assigned keep null or false, and onBindViewHolder skips
			// whichever are unset.
			try {

				headerColorName = FontManger.getHeaderColor(context);
				isHeaderCaps = FontManger.isHeaderCaps(context);

				String fontName = FontManger.getHeaderFontName(context);

				headerTypeFace = FontManger.getTypeface(fontName);

				fontName = FontManger.getPrimaryFontName(context);
				typeface = FontManger.getTypeface(fontName);


			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	}

	/**
	 * Refills the existing list in place rather than swapping the reference, so anyone else
	 * holding that list sees the new entries; nothing happens if either list is null.
	 */
	public void setUpdatedMazIdItems(ArrayList<Menu> menus) {

		if (this.menus != null && menus != null) {
			this.menus.clear();
			this.menus.addAll(menus);
		}

	}

	@Override
	public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		MainViewHolder mainViewHolder = null;

		View view;

		// Any view type other than ARTICLE, AD and DFP_AD falls to the header layout; CUSTOM_FEED
		// is the only other value getItemViewType returns.
		if (viewType == ARTICLE) {

			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edge_view_items, parent, false);
			mainViewHolder = new ArticleViewHolder(view);

		}else if (viewType == AD) {

			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
			mainViewHolder = new AdViewHolder(view);

		}
        else if (viewType == DFP_AD) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_ad_layout, parent, false);
            mainViewHolder = new DfpAdViewHolder(view);

        } else {

			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
			mainViewHolder = new CustomViewHolder(view);

		}

		return mainViewHolder;

	}

	@Override
	public void onBindViewHolder(MainViewHolder holder, int position) {

        // DFP ad entries are not Menu objects, so item stays null for them; only the article and
        // header branches read it, and those holders are created only for Menu entries.
        Menu item = null;
		if (!menus.get(position).isDfpAd()) {
            item = (Menu) menus.get(position);
        }

        if (holder instanceof ArticleViewHolder) {

			// Saved lists skip the availability check and the download icon handling, so their
			// rows are never dimmed or disabled here.
			if (!isComingFromSave && !mazIdFeedTypeSave) {

				checkForOffline((ArticleViewHolder)holder, item.getIdentifier(), item.getType());

			}

			ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;

			if (!isComingFromSave && !mazIdFeedTypeSave)
				handleDownloading(articleViewHolder, item);

            if(typeface!= null)
                articleViewHolder.textViewEdgeitemArticle.setTypeface(typeface);

			articleViewHolder.textViewEdgeitemArticle.setText(item.getTitle());

			if (item.getImage() != null) {

				// Chooses a URL from the item's size variants for a target width of 414, with
				// getImage also passed as a candidate.
				String url = ImageCoverHandler.getBestImageUrl(item.getSizes(), 414, item.getImage());
                ImageCoverHandler.loadImage(item.getImage(),url, articleViewHolder.imageViewEdgeItemArticle);

			}

            // Menu entries hide the progress bar. For other types the bar is maxWidth times the
            // stored percentage, 2dp tall and pinned to the bottom; for example, 0.25 on a
            // 1080-pixel screen gives a 270-pixel bar.
            if (!item.getType().equalsIgnoreCase("menu")) {
                float percentage = RememberSpot.getInstance(context).getPercentage(item);
                int community = (int)(maxWidth * percentage);
                articleViewHolder.rememberSpot.setVisibility(View.VISIBLE);
                articleViewHolder.rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                if(AppConstants.isBloomberg()) {
                    articleViewHolder.rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(community, (int) AppUtils.dipToPixels(context, 2));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                articleViewHolder.rememberSpot.setLayoutParams(layoutParams);
            }
            else {
                articleViewHolder.rememberSpot.setVisibility(View.GONE);
            }
            // The save icon is hidden for menu, pdf, deeplink and live types, compared
            // case-insensitively; share visibility below uses a shorter list (menu and pdf) and
            // applies only outside saved mode.
            if (item.getType().equalsIgnoreCase("menu")||item.getType().equalsIgnoreCase("pdf")||item.getType().equalsIgnoreCase("deeplink")
                    ||item.getType().equalsIgnoreCase("live")) {
                articleViewHolder.imageViewEdgeItemSave.setVisibility(View.GONE);
            }
			else {
                articleViewHolder.imageViewEdgeItemSave.setVisibility(View.VISIBLE);
            }

            if(item.getType().equalsIgnoreCase("vid") || "audio".equalsIgnoreCase(item.getType())) {

				articleViewHolder.imageViewEdgeItemPlayVideo.setVisibility(View.VISIBLE);

			} else {

				articleViewHolder.imageViewEdgeItemPlayVideo.setVisibility(View.GONE);
			}

			// Tells setSaveStatus whether the row belongs to a saved list, via either saved-mode
			// flag.
			boolean checktocheckId = isComingFromSave || mazIdFeedTypeSave;

			SaveUtils.setSaveStatus(item, articleViewHolder.imageViewEdgeItemSave, context, checktocheckId);

			if (isComingFromSave || mazIdFeedTypeSave) {

				articleViewHolder.imageViewEdgeItemShare.setVisibility(View.VISIBLE);

			} else {
				if (item.getType().equalsIgnoreCase("menu") || item.getType().equalsIgnoreCase("pdf")) {
					articleViewHolder.imageViewEdgeItemShare.setVisibility(View.GONE);
				} else {
					articleViewHolder.imageViewEdgeItemShare.setVisibility(View.VISIBLE);
				}
			}

			// Runs after setSaveStatus and the visibility settings above, so whatever it changes
			// on the save icon is what remains.
			UiUtil.hideSaveIcon(articleViewHolder.imageViewEdgeItemSave);


		}else if (holder instanceof CustomViewHolder) {

			CustomViewHolder customViewHolder = (CustomViewHolder) holder;

            // Header rows use the header typeface and colour from the constructor, and are
            // upper-cased when the caps setting is on.
            if (!AppUtils.isEmpty(headerTypeFace)) {

				customViewHolder.textViewHeader.setTypeface(headerTypeFace);

			}

			if (!AppUtils.isEmpty(headerColorName)) {

				Integer colorCode = CachingManager.getColor(headerColorName);

				customViewHolder.textViewHeader.setTextColor(colorCode);

			}

			if (isHeaderCaps) {

                customViewHolder.textViewHeader.setText(item.getTitle().toUpperCase());

			} else {
                customViewHolder.textViewHeader.setText(item.getTitle());
			}

		}
        else if (holder instanceof DfpAdViewHolder) {

            DfpAdViewHolder dfpAdViewHolder = (DfpAdViewHolder) holder;
            // The ad view's tag carries an integer between binds. It starts at 0 in the holder
            // constructor, is passed to displayDfpAd, and the returned value is stored back, so
            // each recycled ad view keeps its own state.
            int tagValue = AppUtils.displayDfpAd(dfpAdViewHolder.publisherAdView, (Integer) dfpAdViewHolder.publisherAdView.getTag(), null, null, position);
            dfpAdViewHolder.publisherAdView.setTag(tagValue);

        }
        else {

            // Only AdViewHolder rows reach here. Their whole item view is hidden, so ad entries
            // and non-saved extra entries take a list slot but show nothing.
            holder.itemView.setVisibility(View.GONE);
        }
	}

	@Override
	public int getItemCount() {

		// Returns 0 when AppUtils.isEmpty reports the list empty or its size is not positive;
		// otherwise returns the size.
		return AppUtils.isEmpty(menus) || !(menus.size() > 0) ? 0 : menus.size();

	}

	@Override
	public int getItemViewType(int position) {

        // DFP entries are checked first because they are not Menu objects and have no type string.
        ItemNAd itemNAd = menus.get(position);

        if (itemNAd.isDfpAd()) {
            return DFP_AD;
        }
        // Every non-DFP entry is cast to Menu. header gives CUSTOM_FEED and ad always gives AD;
        // extra gives AD only outside saved mode and an article card otherwise; every other type
        // is an article.
        Menu item = (Menu)itemNAd;

        if (item.getType().equalsIgnoreCase("header")) {

			return CUSTOM_FEED;

		} else if (item.getType().equalsIgnoreCase("ad") || (item.getType().equalsIgnoreCase("extra") && !isComingFromSave && !mazIdFeedTypeSave)) {

			return AD;

		} else {

			return ARTICLE;
		}

	}

	public class MainViewHolder extends RecyclerView.ViewHolder {

		public MainViewHolder(View view) {

			super(view);

		}

	}

	/**
	 * Card for one feed item. Sizes come from the adapter fields at construction; one listener
	 * handles taps on the card and on its save, share, download and offline-badge views.
	 */
	public class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {

		private RelativeLayout relativeLayoutEdgeViewRootContainer;
		private MazImageView imageViewEdgeItemArticle;
		private ImageView imageViewEdgeItemArticleShadow;
		private ImageView imageViewEdgeItemPlayVideo;
		private TextView textViewEdgeitemArticle;
		private View viewEdgeBackground;
		private ImageView imageViewEdgeItemShare;
		private ImageView imageViewEdgeItemSave, imageViewDownload;
		private LinearLayout offlineAvail;
		private TextView downloading;
		private ProgressBar progressBar;
		private RelativeLayout relativeLayout;
        public View rememberSpot;

		public ArticleViewHolder(View view) {

			super(view);

			relativeLayoutEdgeViewRootContainer = (RelativeLayout) view.findViewById(R.id.relativeLayoutEdgeViewRootContainer);

			imageViewEdgeItemArticle = (MazImageView) view.findViewById(R.id.imageViewEdgeItemArticle);

			imageViewEdgeItemArticleShadow = (ImageView) view.findViewById(R.id.imageViewEdgeItemArticleShadow);

			imageViewEdgeItemPlayVideo = (ImageView) view.findViewById(R.id.imageViewEdgeItemPlayVideo);

			textViewEdgeitemArticle = (TextView) view.findViewById(R.id.textViewEdgeItemArticle);

			viewEdgeBackground = view.findViewById(R.id.viewEdgeBackground);

			imageViewEdgeItemShare = (ImageView) view.findViewById(R.id.imageViewEdgeItemShare);

			imageViewEdgeItemSave = (ImageView) view.findViewById(R.id.imageViewEdgeItemSave);

			imageViewDownload = (ImageView) view.findViewById(R.id.imageViewCardItemDownload);

			offlineAvail = (LinearLayout) view.findViewById(R.id.offlineAvail);

			downloading = (TextView) view.findViewById(R.id.downloading);

			progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

			// Looks up the same id as relativeLayoutEdgeViewRootContainer, so both fields point to
			// one view, whose width is fixed to widthOfItemView.
			relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutEdgeViewRootContainer);

			// The image and its shadow share one LayoutParams instance, full width and
			// heightOfItemView tall; the background view gets half that, so a height of 400 gives
			// 200.
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,heightOfItemView);

			imageViewEdgeItemArticle.setLayoutParams(relativeLayoutParams);

			imageViewEdgeItemArticleShadow.setLayoutParams(relativeLayoutParams);

			RelativeLayout.LayoutParams relativeLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,heightOfItemView/2);

			viewEdgeBackground.setLayoutParams(relativeLayoutParams1);

			RelativeLayout.LayoutParams relativeLayoutParams2 = new RelativeLayout.LayoutParams(widthOfItemView, RelativeLayout.LayoutParams.WRAP_CONTENT);

			relativeLayout.setLayoutParams(relativeLayoutParams2);

			view.setOnClickListener(this);

			imageViewEdgeItemSave.setOnClickListener(this);

			imageViewEdgeItemShare.setOnClickListener(this);

			imageViewDownload.setOnClickListener(this);

			offlineAvail.setOnClickListener(this);
            rememberSpot = view.findViewById(R.id.rememberSpot);
            // Bar colour starts as the app feed's secondary colour; onBindViewHolder applies the
            // same colour again on every bind.
            rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));

            // When the AppConstants check on this line is true, the bar is black and the save icon
            // is tinted black with MULTIPLY.
            if(AppConstants.isBloomberg()) {
                rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
                imageViewEdgeItemSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                imageViewEdgeItemShare.setOnClickListener(this);
            }

			// Each holder creation overwrites maxWidth with the current display width.
			setScreenWidth();

		}

		@Override
		public void onClick(View v) {

			int position = getAdapterPosition();

			// getAdapterPosition returns -1 while a row is being removed or rebound, and the list
			// can shrink after a save toggle, so out-of-range positions ignore the tap.
			if (position < menus.size() && position >= 0) {

                Menu item = (Menu)menus.get(position);

				switch (v.getId()) {

					case R.id.imageViewCardItemDownload:

						// The row switches to the downloading label only when handleDownLoadAction
						// returns true.
						if (AppUtils.handleDownLoadAction(item, context, false)) {

							downloading.setVisibility(View.VISIBLE);

							imageViewDownload.setVisibility(View.GONE);

						}

						break;

					case R.id.imageViewEdgeItemSave:

						if (isComingFromSave || mazIdFeedTypeSave) {

							// The returned list replaces this adapter's list, so later binds and
							// clicks read it.
							menus = SaveUtils.onSavedIconClickEvent(position, context, fragment, menus, EdgeViewAdapter.this);

						} else {

							// Outside saved mode the hosting RecyclerFragment performs the toggle;
							// any other fragment type leaves the tap unhandled.
							if(fragment instanceof RecyclerFragment) {
                                ((RecyclerFragment)fragment).onSavedIconClickEvent(item, position, false);
                            }
						}

						break;

					case R.id.imageViewEdgeItemShare:

						if (isComingFromSave || mazIdFeedTypeSave) {

                            AppUtils.shareArticle(item, context, false);
                        } else {
                            ((RecyclerFragment)fragment).handleShare(item);
                        }

						break;

					case R.id.offlineAvail:

						File hpubFile;

						// Non-PDF items point at the folder Hpubs/<identifier>; PDFs point at the
						// file Pdfs/<identifier>.pdf; the result goes to the offline dialog.
						if (!item.getType().equalsIgnoreCase("pdf")) {

							hpubFile = FileManager.getFolderOnExternalDirectory("Hpubs/" + item.getIdentifier());

						} else {

							hpubFile = FileManager.getFolderOnExternalDirectory("Pdfs/" + item.getIdentifier() + ".pdf");

						}

						AppUtils.showDialog(hpubFile, offlineAvail, imageViewDownload, item.getTitle(), context);

						break;

					default:
						// Only isComingFromSave sends the tap through this adapter's own
						// onRowClickedEvent; a save-type MazId feed still goes to the fragment.
						if (isComingFromSave) {

							onRowClickedEvent(item, position);

						} else {

							((RecyclerFragment)fragment).onRowClickedEvent(item, position, null,false, null);
						}

						break;

				}

			}

		}

	}

	/*-----------------------------------AD ViewHolder------------------------------*/

	public class AdViewHolder extends MainViewHolder {

		public AdViewHolder(View view) {

			super(view);

		}
	}

	/*------------------------------CustomViewHolder---------------------------------*/

	public class CustomViewHolder extends MainViewHolder {

		public TextView textViewHeader;

		public CustomViewHolder(View view) {

			super(view);

			textViewHeader = (TextView) view.findViewById(R.id.textViewHeader);

		}

	}

    /*------------------------------DfpAdViewHolder---------------------------------*/

    public class DfpAdViewHolder extends MainViewHolder {

        PublisherAdView publisherAdView;

        public DfpAdViewHolder(View view) {

            super(view);
            publisherAdView = view.findViewById(R.id.publisherAdView);
            publisherAdView.setTag(0);
        }
    }

	/**
	 * Enables or dims an article card. Enabled means alpha 1 with the card, save and share
	 * clickable; dimmed means alpha 0.5 with all three unclickable. Checks run in order, and the
	 * first match returns.
	 */
	public void checkForOffline(ArticleViewHolder articleViewHolder, String identifier, String type) {

		Menu parentOfSelectedItem = AppFeedManager.getParent(identifier);

		Menu item = AppFeedManager.getItem(identifier);

		// A downloaded PDF under Pdfs/<identifier>.pdf enables the row regardless of connectivity.
		if (item != null && (("pdf").equalsIgnoreCase(item.getType()) || ("apdf").equalsIgnoreCase(item.getType()))) {

			String pdfFolderPath = FileManager.getFolderOnExternalDirectory("Pdfs").getAbsolutePath();

			File pdfFile = new File(pdfFolderPath, "/" + item.getIdentifier() + ".pdf");
			if (pdfFile.exists()) {

				articleViewHolder.relativeLayoutEdgeViewRootContainer.setAlpha(1.0f);
				articleViewHolder.itemView.setClickable(true);
				articleViewHolder.imageViewEdgeItemSave.setClickable(true);
				articleViewHolder.imageViewEdgeItemShare.setClickable(true);

				return;
			}

		}

		// Next, any file inside the parent item's Hpubs folder enables the row.
		if (parentOfSelectedItem != null) {

			File f1 = FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + parentOfSelectedItem.getIdentifier());

			if (f1.listFiles().length != 0) {

				articleViewHolder.relativeLayoutEdgeViewRootContainer.setAlpha(1.0f);

				articleViewHolder.itemView.setClickable(true);

				articleViewHolder.imageViewEdgeItemSave.setClickable(true);

				articleViewHolder.imageViewEdgeItemShare.setClickable(true);

				return;
			}

		}

		// Whether identifier is in the save list is passed as a flag to the auto-cache check; a
		// null or empty save list counts as not saved.
		boolean isAutoCacheAvailable = AutoCacheUtils.isAutoCacheAvailable(item, CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(identifier) );

		// hpub rows are enabled if the package is stored locally or the device is online, and
		// dimmed otherwise; the auto-cache result is not used for them.
		if (type.equalsIgnoreCase("hpub")) {

			if (AppUtils.isHpubAvailLocally(identifier) || AppUtils.isInternetAvailableOnDevice()) {
				articleViewHolder.relativeLayoutEdgeViewRootContainer.setAlpha(1.0f);
				articleViewHolder.itemView.setClickable(true);
				articleViewHolder.imageViewEdgeItemSave.setClickable(true);
				articleViewHolder.imageViewEdgeItemShare.setClickable(true);
			}
			else if(!AppUtils.isInternetAvailableOnDevice()) {
				articleViewHolder.relativeLayoutEdgeViewRootContainer.setAlpha(0.5f);
				articleViewHolder.itemView.setClickable(false);
				articleViewHolder.imageViewEdgeItemSave.setClickable(false);
				articleViewHolder.imageViewEdgeItemShare.setClickable(false);
			}

		} else {

			// Other types are enabled when online, when auto-cache is available, or when the type
			// is menu; otherwise they are dimmed.
			if (AppUtils.isInternetAvailableOnDevice() || isAutoCacheAvailable || type.equalsIgnoreCase("menu")) {

				articleViewHolder.relativeLayoutEdgeViewRootContainer.setAlpha(1.0f);
				articleViewHolder.itemView.setClickable(true);
				articleViewHolder.imageViewEdgeItemSave.setClickable(true);
				articleViewHolder.imageViewEdgeItemShare.setClickable(true);
			}

			else {

				articleViewHolder.relativeLayoutEdgeViewRootContainer.setAlpha(0.5f);
				articleViewHolder.itemView.setClickable(false);
				articleViewHolder.imageViewEdgeItemSave.setClickable(false);
				articleViewHolder.imageViewEdgeItemShare.setClickable(false);
			}

		}

	}

	private void setScreenWidth() {
		// Reads the default display size into a Point and keeps its x value as the screen width in
		// pixels.
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point screenSize = new Point();
		display.getSize(screenSize);
		maxWidth = screenSize.x;
	}
	private void handleDownloading(ArticleViewHolder articleViewHolder, Menu item) {

		// Delegates to AppUtils, which receives the progress bar, share, save, download,
		// offline-badge and downloading views of this card.
		AppUtils.handleDownloadIcon(item, articleViewHolder.progressBar, articleViewHolder.imageViewEdgeItemShare, articleViewHolder.imageViewEdgeItemSave, articleViewHolder.imageViewDownload, articleViewHolder.offlineAvail, articleViewHolder.downloading, (Activity) context, false);

	}

	//handle on row click
	private void selectItem(Menu item, int position) {
		// Maps item types to MainActivity.handleClickEvent with a distinct numeric code per group.
		// article, pdf, apdf and live are matched ignoring case, the rest exactly, and any
		// unlisted type does nothing.
		if ("gallery".equals(item.getType()) || "article".equalsIgnoreCase(item.getType()) || "video".equals(item.getType())
				|| "hpub".equals(item.getType()) || "extra".equals(item.getType())) {

			((MainActivity) activity).handleClickEvent(item.getIdentifier(), (MainActivity) context, null, position, 10, "isSave", isComingFromSave, false, false, menus, "row_click", false, "", false);

		} else if ("pdf".equalsIgnoreCase(item.getType()) || "apdf".equalsIgnoreCase(item.getType())) {

			((MainActivity) activity).handleClickEvent(item.getIdentifier(), (MainActivity) context, null, position, 20, "isSave", isComingFromSave, false, false, menus,"row_click",false,"", false);

		} else if ("image".equals(item.getType())) {

			((MainActivity) activity).handleClickEvent(item.getIdentifier(), (MainActivity) context, null, position, 40, "isSave", isComingFromSave, false, false, menus,"row_click",false,"", false);

		} else if ("vid".equals(item.getType()) || "live".equalsIgnoreCase(item.getType()) || "fake".equals(item.getType())) {

			((MainActivity) activity).handleClickEvent(item.getIdentifier(), (MainActivity) context, null, position, 30, "isSave", isComingFromSave, false, false, menus,"row_click",false,"", false);

		} else if ("audio".equals(item.getType())) {

			((MainActivity) activity).handleClickEvent(item.getIdentifier(), (MainActivity) context, null, position, 70, "isSave", isComingFromSave, false, false, menus,"row_click",false,"", false);
		}

	}

	public void onRowClickedEvent(Menu currDeeplinkMenu, int position) {
		// deeplink items go to MainActivity; items without a custom URL open directly through
		// selectItem; the rest go through metering and then finalEndCaseHandling.
		if ("deeplink".equals(currDeeplinkMenu.getType())) {
			((MainActivity) activity).deepLinkHandlingForHPub(currDeeplinkMenu, position, context);
		} else if (currDeeplinkMenu.getCustomUrl() == null) {
			selectItem(currDeeplinkMenu, position);
		} else if (MeteringManager.isMeteringExist()) {
			// With metering active, an unlocked item proceeds straight away; a locked item
			// proceeds only when isMeteringConditionVerify returns true.
			boolean isLocked = ((MainActivity) activity).isLocked(currDeeplinkMenu);
			if (isLocked) {
				if (((MainActivity) activity).isMeteringConditionVerify(null, currDeeplinkMenu.getIdentifier(), position, "", "deep_link_other_event_type", "", false)) {
					finalEndCaseHandling(currDeeplinkMenu);
				}
			} else {
				finalEndCaseHandling(currDeeplinkMenu);
			}
		} else {
			finalEndCaseHandling(currDeeplinkMenu);

		}
	}

	public void finalEndCaseHandling(Menu currDeeplinkMenu) {
		// Resumes a last-viewed item when AppUtils confirms it, opening the stored URL or, if none
		// is stored, the item's custom URL; the item is also kept in
		// AppConstants.currDeeplinkMenu.
		if (currDeeplinkMenu.isLastViewed() && AppUtils.isLastView(((MainActivity) activity), currDeeplinkMenu.getIdentifier())) {
			AppConstants.currDeeplinkMenu = currDeeplinkMenu;
			String lastViewedUrl = AppUtils.getLastViewedUrl(activity, currDeeplinkMenu.getIdentifier());
			if (lastViewedUrl == null) {
				lastViewedUrl = currDeeplinkMenu.getCustomUrl();
			}
			AppUtils.handleDeeplink((MainActivity) activity, lastViewedUrl);

		} else {
			if (((MainActivity) activity).isRegisterTypeCustomUrl(currDeeplinkMenu)) {
				// For register-type custom URLs, an unauthenticated user with user sync on gets
				// the deeplink; everyone else opens the item through selectItem.
				if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {

					AppUtils.handleDeeplink((MainActivity) activity, currDeeplinkMenu.getCustomUrl());

				} else {
					// The position is recomputed from the identifier in the current list rather
					// than taken from the tap.
					selectItem(currDeeplinkMenu, AppUtils.getPositionByIdentifierForItemNAd(menus, currDeeplinkMenu.getIdentifier()));
				}
			} else {
				// Plain custom URLs are opened as deeplinks; for last-viewed items the identifier
				// is then recorded as true in the LastViewed preferences file.
				AppConstants.currDeeplinkMenu = currDeeplinkMenu;
				AppUtils.handleDeeplink((MainActivity) activity, currDeeplinkMenu.getCustomUrl());
				if (currDeeplinkMenu.isLastViewed()) {
					SharedPreferences pref;
					pref = activity.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean(currDeeplinkMenu.getIdentifier(), true);
					// commit writes the flag synchronously before returning.
					editor.commit();
				}
			}
		}
	}

}
