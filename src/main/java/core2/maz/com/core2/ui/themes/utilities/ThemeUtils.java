/*
 * Picks a card view type for each menu by cycling through its parent's comma-separated layout
 * pattern, and dims or enables item views by whether their content can be opened right now. A
 * static counter array, indexed by parent position, holds how far each parent has advanced through
 * its pattern. getLayoutPattern supplies the styles that getViewType consumes. checkForOffline
 * checks local PDFs, the parent's Hpubs folder, connectivity and auto-cache state, then applies an
 * alpha and clickable state. getBigCardsWidth derives a card width from the screen.
 */
package core2.maz.com.core2.ui.themes.utilities;

import android.support.v4.app.Fragment;
import android.view.View;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class ThemeUtils {

    /**
     * One pattern counter per section index. The length is fixed to the section count when the
     * class loads, so any positionInParent passed in must be below that count.
     */
    private static int[] bigCardsCount = new int[CachingManager.getSections().size()];

    public static int getViewType(Menu menu, String[] layoutStyles, int positionInParent) {
        // A pattern type of 0 means it has not been resolved yet
        if (menu.getPatternType() != 0) {
            return menu.getPatternType();
        }
        if (AppUtils.isEmpty(layoutStyles)) {
            return 5;
        }
        int viewType = 5;
        // Cycle through the layout styles per parent section
        int count = getBigCardsCount(positionInParent);
        // Wraps the counter back to the start of the pattern. For styles {"style1", " style3"},
        // successive new menus get 4, then 6 (after trimming), then 4 again.
        if (count == layoutStyles.length) {
            count = 0;
        }
        String layoutStyle = layoutStyles[count];
        layoutStyle = layoutStyle.trim();
        // The counter advances before the switch, so a style it does not recognise still uses up
        // its slot and falls back to 5.
        setBigCardsCount(positionInParent, ++count);
        switch (layoutStyle) {
            case "style1":
                viewType = 4;
                break;
            case "style2":
                viewType = 5;
                break;
            case "style3":
                viewType = 6;
                break;
        }
        menu.setPatternType(viewType);
        return viewType;
    }

    private static int getBigCardsCount(int positionOfParent) {
        return bigCardsCount[positionOfParent];
    }

    public static void setBigCardsCount(int positionOfParent, int count) {
        bigCardsCount[positionOfParent] = count;
    }


    public static void checkForOffline(String identifier, String type, View viewGroup, View childView) {
        boolean available;
        Menu parentMenu = AppFeedManager.getParent(identifier);
        Menu menu = AppFeedManager.getItem(identifier);
        // A PDF or APDF whose file is already in the external Pdfs folder counts as available
        // whatever the connection.
        if (menu != null && ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType()))) {
            File file = new File(FileManager.getFolderOnExternalDirectory("Pdfs").getAbsolutePath(), "/" + menu.getIdentifier() + ".pdf");
            if (file.exists()) {
                setItemOnline(viewGroup, childView);
                return;
            }
        }


        if (parentMenu != null) {
            File file = FileManager.getFolderOnExternalDirectory("Hpubs/" + parentMenu.getIdentifier());
            // Any file in the parent's Hpubs folder makes the item available.
            if (file.listFiles().length != 0) {
                setItemOnline(viewGroup, childView);
                return;
            }
        }


        // Auto-cache is checked with a flag that is true only when the save list is non-empty and
        // contains this identifier.
        boolean isAutoCacheWork = AutoCacheUtils.isAutoCacheAvailable(menu, CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(identifier));


        // An hpub is dimmed only when it is not stored locally and the device has no internet.
        if ("hpub".equalsIgnoreCase(type)) {
            if (AppUtils.isHpubAvailLocally(identifier)) {
                setItemOnline(viewGroup, childView);
            } else {
                available = AppUtils.isInternetAvailableOnDevice();

                if (!available) {
                    setItemOffline(viewGroup, childView);
                } else {
                    setItemOnline(viewGroup, childView);
                }
            }
        } else if (!AppUtils.isInternetAvailableOnDevice() && !isAutoCacheWork && !"menu".equalsIgnoreCase(type)) {
            setItemOffline(viewGroup, childView);
        } else {
            setItemOnline(viewGroup, childView);
        }
    }

    /**
     * Full opacity applies to viewGroup, while the clickable flag is set on childView, which can
     * be a different view.
     */
    private static void setItemOnline(View viewGroup, View childView) {
        viewGroup.setAlpha(1.0f);
        childView.setClickable(true);
    }

    private static void setItemOffline(View viewGroup, View childView) {
        viewGroup.setAlpha(0.5f);
        childView.setClickable(false);
    }


    /**
     * Reads the pattern from the parent of the first list item only. It returns null for an empty
     * list, a missing parent or an empty pattern. Entries keep their spaces, and getViewType trims
     * them.
     */
    public static String[] getLayoutPattern(ArrayList<ItemNAd> arrayList) {
        if (AppUtils.isEmpty(arrayList)) {
            return null;
        } else {
            Menu menu = (Menu) arrayList.get(0);
            if (!AppUtils.isEmpty(menu)) {
                Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                if (parent != null) {
                    String pattern = parent.getLayoutPattern();
                    if (!AppUtils.isEmpty(pattern)) {
                        return pattern.split(",");
                    }
                }
            }
        }
        return null;
    }

    public static int getBigCardsWidth(Fragment fragment) {
        // Screen width minus 40dp. At 1080px width and density 3 this gives 1080 - 120 = 960px.
        // Without a fragment or context it returns a fixed 335.
        if (fragment != null && fragment.getContext() != null)
            return AppUtils.getDisplayMetrics(fragment.getActivity()).widthPixels - Math.round(AppUtils.dipToPixels(fragment.getContext(), 40));
        else
            return 335;
    }
}
