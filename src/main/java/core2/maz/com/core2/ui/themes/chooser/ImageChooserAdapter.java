/*
 * Binds a list of Menu entries to image rows in a RecyclerView. Each row shows a loaded image with
 * an optional title, and is dimmed and made unclickable when its content cannot be opened.
 * Row-size state (fixedHeight, rowHeight, maxLines, isHideTitle) lives in the adapter, and every
 * ImageViewHolder both reads and rewrites it, so values set for one row carry over to rows bound
 * later. Clicks pass the menu and its position back to the owning ImageChooserFragment.
 */
package core2.maz.com.core2.ui.themes.chooser;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * @className ImageChooserAdapter
 * <p>
 * All Imagechooser rows are managed here
 */
public class ImageChooserAdapter extends RecyclerView.Adapter<ImageChooserAdapter.ChooserViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Menu> menus;

    /**
     * When the list has at most fillScreenCount entries, the rows are stretched to share the
     * parent's height. fixedHeight is the height of the image area in pixels.
     */
    private int sectionIdentifier, screenWidth, fillScreenCount, fixedHeight;
    private ImageChooserFragment recyclerFragment;
    /**
     * -1 means no line limit yet. The first title layout sets it, and later binds apply it before
     * their own layout pass.
     */
    private int maxLines = -1;
    /**
     * Turns true the first time a row hides its title and is never reset, so every row bound
     * afterwards also shows an empty title.
     */
    private boolean isHideTitle = false;
    private Typeface typeface;
    private int bottomMargin;
    private int rowHeight;

    /**
     * Instantiates a new Image chooser adapter.
     *
     * @param context        the context
     * @param menus          the menus
     * @param identifier     the identifier
     * @param activity       the activity
     * @param screenWidth    the screen width
     * @param fillScreenSize the fill screen size
     * @param fixedHeight    the fixed height
     */
    public ImageChooserAdapter(Context context, ArrayList<Menu> menus, int identifier, ImageChooserFragment activity, int screenWidth, int fillScreenSize, int fixedHeight) {
        this.context = context;
        this.menus = menus;
        this.sectionIdentifier = identifier;
        this.recyclerFragment = activity;
        this.screenWidth = screenWidth;
        this.fillScreenCount = fillScreenSize;
        this.fixedHeight = fixedHeight;
        // Title space is the image height less 50 dp. For example, fixedHeight 400 px at density 2
        // gives 400 - 100 = 300 px.
        rowHeight = fixedHeight - Math.round(AppUtils.dipToPixels(context, 50));
        bottomMargin = Math.round(AppUtils.dipToPixels(context, 2));
        this.inflater = LayoutInflater.from(context);
        // A failed font lookup is printed and ignored, which leaves typeface null so titles keep
        // the TextView's default font.
        if (!AppUtils.isEmpty(context)) {

            try {
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ChooserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View imgViewHolder = inflater.inflate(R.layout.image_chooser_item, parent, false);
        return new ImageViewHolder(imgViewHolder, parent);
    }

    @Override
    public void onBindViewHolder(final ChooserViewHolder holder, final int position) {
        // The flag is true only for the final position. That row then gets no bottom margin and
        // may trigger the fragment layout calls in setData.
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).setData(menus.get(position), ((getItemCount() - 1 != position) ? false : true));
        }
    }


    @Override
    public int getItemCount() {
        return (!AppUtils.isEmpty(menus) && menus.size() > 0) ? menus.size() : 0;
    }


    /**
     * @className ImageViewHolder
     */
    public class ImageViewHolder extends ChooserViewHolder implements View.OnClickListener {
        @BindView(R.id.linLay_img_chooser)
        LinearLayout linLay_img_chooser;
        @BindView(R.id.rel_img_chooser)
        RelativeLayout rel_img_chooser;
        @BindView(R.id.iv_chooser)
        MazImageView iv_chooser;
        @BindView(R.id.tv_chooser)
        TextView tv_chooser;

        public ImageViewHolder(View view, ViewGroup parent) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rel_img_chooser.getLayoutParams();
            // When all rows fit, heights are recomputed from the parent's current height. This
            // overwrites the adapter-wide rowHeight and fixedHeight used by every later bind and
            // image load.
            if (!AppUtils.isEmpty(menus) && menus.size() <= fillScreenCount) {
                rowHeight = parent.getHeight() / menus.size() - Math.round(AppUtils.dipToPixels(context, 50));
                // The parent height is split evenly after removing the 2 dp gaps between rows. For
                // example, a 1000 px parent with 3 menus at density 1 gives (1000 - 4) / 3 = 332
                // px per row and rowHeight 1000 / 3 - 50 = 283 px.
                fixedHeight = (parent.getHeight() - Math.round(AppUtils.dipToPixels(context, (menus.size() - 1) * 2))) / menus.size();
                params.height = fixedHeight;
                rel_img_chooser.setLayoutParams(params);
            } else {
                params.height = fixedHeight;
                rel_img_chooser.setLayoutParams(params);
            }
        }

        /**
         * Sets data for ImageViewHolder
         *
         * @param menu         the menu
         * @param isLastRecord is last record
         */
        public void setData(final Menu menu, boolean isLastRecord) {
            checkForOffline(menu.getIdentifier(), menu.getType());
            // Only the last row of a list that fits the screen asks the fragment to fix its
            // recycler and coordinator layout. On non-phone devices, a list exactly one row over
            // that limit fixes the toolbar instead.
            if (!AppUtils.isEmpty(menus) && menus.size() <= fillScreenCount && isLastRecord) {
                recyclerFragment.fixedRecyclerView();
                recyclerFragment.fixedCoordinatorLayout(false);
            } else if (!AppUtils.isSmartPhone(context) && !AppUtils.isEmpty(menus) && menus.size() == fillScreenCount + 1) {
                recyclerFragment.fixToolbar();
                recyclerFragment.fixedCoordinatorLayout(false);
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) linLay_img_chooser.getLayoutParams();
            // The last row gets no bottom margin, so the 2 dp gaps appear only between rows.
            params.setMargins(0, 0, 0, isLastRecord ? 0 : bottomMargin);
            linLay_img_chooser.setLayoutParams(params);
            String imgPath = ImageCoverHandler.getBestImageUrl(menu.getSizes(), screenWidth, menu.getImage());
            ImageCoverHandler.loadImage(menu.getImage(), imgPath, iv_chooser, screenWidth, fixedHeight);
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());

            // The title is shown only if no earlier row hid titles and the parent menu, when
            // present, does not hide them.
            if (!isHideTitle && (parentMenu == null || !parentMenu.isHideTitle())) {

                if (!AppUtils.isEmpty(typeface)) {
                    tv_chooser.setTypeface(typeface);
                }
                if (!AppUtils.isEmpty(menu.getTitle())) {
                    tv_chooser.setText(menu.getTitle());
                }
                if (maxLines != -1) {
                    tv_chooser.setMaxLines(maxLines);
                }

                // Line height is only known after layout, so the limit is computed in a listener
                // that removes itself on its first call.
                tv_chooser.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        tv_chooser.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        float textViewHeight = tv_chooser.getLineHeight();
                        // The limit is how many whole lines fit in rowHeight; for example, 283 px
                        // over a 40 px line height gives 7 lines. A row shorter than one line
                        // gives 0, which is replaced by a single padded line.
                        maxLines = (int) (rowHeight / textViewHeight);
                        int imgMargin = Math.round(AppUtils.dipToPixels(context, 25));
                        int imgVerticalMargin = Math.round(AppUtils.dipToPixels(context, 5));
                        if (maxLines == 0) {
                            tv_chooser.setPadding(imgMargin, imgVerticalMargin, imgMargin, imgVerticalMargin);
                            maxLines = 1;
                        }
                        if (tv_chooser.getLineCount() != maxLines) {
                            tv_chooser.setMaxLines(maxLines);
                        }

                        if (maxLines == 1) {
                            tv_chooser.setSingleLine();
                        }
                    }
                });

                tv_chooser.setEllipsize(TextUtils.TruncateAt.END);

            } else {
                //Image chooser title is hidden
                tv_chooser.setText("");
                isHideTitle = true;
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // getAdapterPosition is negative while the row has no adapter position, so the range
            // check keeps such clicks away from menus.get.
            if (position < menus.size() && position >= 0) {
                Menu menu = menus.get(position);
                recyclerFragment.onRowClickedEvent(menu, position);
            }
        }


        /**
         * The checks run in order: a downloaded PDF file, then a non-empty download folder for the
         * parent, then the hpub rule, then the general rule. The first check that matches decides
         * and returns.
         */
        private void checkForOffline(String item_identifier, String item_type) {
            Menu hpubMenu = AppFeedManager.getParent(item_identifier);
            Menu itemPdf = AppFeedManager.getItem(item_identifier);
            if (itemPdf != null && ("pdf".equalsIgnoreCase(itemPdf.getType()) || "apdf".equalsIgnoreCase(itemPdf.getType()))) {
                String path = FileManager.getFolderOnExternalDirectory("Pdfs").getAbsolutePath();
                if (new File(path, "/" + itemPdf.getIdentifier() + ".pdf").exists()) {
                    setItemOnline();
                    return;
                }
            }
            if (hpubMenu != null) {
                // Any file inside the parent's Hpubs folder counts as available offline.
                if (FileManager.getFolderOnExternalDirectory("Hpubs/" + hpubMenu.getIdentifier()).listFiles().length != 0) { // implies offline available
                    setItemOnline();
                    return;
                }
            }

            // The second argument is true only when the cache save list is non-null, non-empty and
            // holds this identifier.
            boolean isAutocache = AutoCacheUtils.isAutoCacheAvailable(itemPdf, CachingManager.getSaveList() != null &&
                    !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(item_identifier));
            // An hpub is dimmed only when it is not stored locally and the device has no internet.
            // It never reaches the autocache rule below.
            if ("hpub".equalsIgnoreCase(item_type)) {
                //If hpub and available offline
                if (AppUtils.isHpubAvailLocally(item_identifier)) {
                    setItemOnline();
                } else if (!AppUtils.isInternetAvailableOnDevice()) {
                    setItemOffline();

                } else {
                    setItemOnline();
                }
                return;
            }

            // Any other item stays usable when there is internet or autocache, or when it is a
            // plain menu.
            if (AppUtils.isInternetAvailableOnDevice() || isAutocache || "menu".equalsIgnoreCase(item_type)) {
                setItemOnline();
            } else {
                setItemOffline();
            }
        }

        private void setItemOnline() {
            linLay_img_chooser.setAlpha(1f);
            itemView.setClickable(true);
        }

        /**
         * Offline rows are drawn half transparent, and their item view is made unclickable, so
         * onClick is not reached for them.
         */
        private void setItemOffline() {
            linLay_img_chooser.setAlpha(0.5f);
            itemView.setClickable(false);
        }

    }

    public class ChooserViewHolder extends RecyclerView.ViewHolder {

        public ChooserViewHolder(View itemView) {
            super(itemView);
        }
    }
}
