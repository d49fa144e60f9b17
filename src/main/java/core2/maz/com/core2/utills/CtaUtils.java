/*
 * Decides whether register walls and in-app-purchase locks apply to a menu item, shows the
 * matching prompt, and formats purchase price and metering reset text. It reads authentication
 * state, the app feed's purchase settings, the cached price list and the purchase database.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CtaUtils {

    /**
     * Returns true only when the item has a register wall and the user is authenticated; an item
     * with no register wall gives false. Unlike isOnlyRegistrationWall, a null item is not checked
     * for.
     */
    public static boolean isRegisterWallUnLocked(Menu item) {
        boolean isUserGone = PersistentManager.isUserAuthenticationDone();
        boolean isUnlock;
        boolean anyWallLock = item.isRegisterWall();
        // a register wall is unlocked once the user is authenticated
        if (anyWallLock)
            isUnlock = isUserGone;
        else isUnlock = false;
        return isUnlock;
    }

    public static boolean isOnlyRegistrationWall(Menu item) {
        if (item == null) {
            return false;
        }
        boolean isOnlyRegistrationWall = false;
        // An item counts as registration-only when it has no in-app purchase, is special and has a
        // register wall.
        if (!AppFeedManager.isIapAvail(item) && item.isSpecial() && item.isRegisterWall()) {
            isOnlyRegistrationWall = true;
        }
        return isOnlyRegistrationWall;
    }

    public static void handleLockedItemClickMessage(Activity activity, Menu mMenuItem) {
        if (isOnlyRegistrationWall(mMenuItem)) {
            // With user sync off, a registration-only item gets neither a screen nor a message.
            if (AppUtils.isUserSyncOn()) {
                AppUtils.launchRegisterActivity(activity, true, false);
            }
        } else {
            UiUtil.showAlertDialog(activity, activity.getString(R.string.feed_locked_msg), false);
        }
    }

    public static void displayLocalPrice(Menu menu, TextView btnSubscribe) {
        // On Amazon builds the button text is never changed.
        if (!AppConstants.isAmazon) {
            if (menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null) {
                if (CachingManager.getPriceList() != null && CachingManager.getPriceList().size() > 0) {
                    // The cached price list is keyed by the purchase identifier; if any link is
                    // missing the button keeps its current text.
                    String s = (String) CachingManager.getPriceList().get(menu.getMenuAccess().getIap().getIdentifier());
                    if (s != null) {
                        btnSubscribe.setText(s);
                    }
                }
            }
        }
    }
    public static boolean checkIAPExistAndPruchasedBoth(Menu menu) {
        // The purchase database is queried only when a purchase is available, and a non-empty
        // record counts as purchased.
        return AppFeedManager.isIapAvail(menu) && !TextUtils.isEmpty(PurchaseHelper.getInstance().checkDatabase(menu.getMenuAccess().getIap().getIdentifier()));
    }

    /**
     * The stored start date is read as "dd/MMM/yyyy", moved forward by the given number of days,
     * and shown as "MMM dd" without a year.
     */
    public static String getResetAfterDate(int days) {
        String resetAfter = "";
        String freeViewedCountStartingDate = PersistentManager.getFreeViewedCountStartingDate();
        Date freeViewedCountStartingDate1 = DateUtils.getDateObject(freeViewedCountStartingDate, "dd/MMM/yyyy");
        Calendar c = Calendar.getInstance();
        c.setTime(freeViewedCountStartingDate1);
        c.add(Calendar.DATE, days);
        resetAfter = new SimpleDateFormat("MMM dd").format(c.getTime());
        return resetAfter;
    }

}
