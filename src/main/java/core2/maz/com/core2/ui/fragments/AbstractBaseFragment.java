/*
 * Decides whether MainActivity shows or hides a banner or a call-to-action (CTA) at a header
 * position, based on device type, orientation and menu item data. It also declares the deep link,
 * menu click, save and refresh callbacks that each subclass must supply. Most show and hide calls
 * reach MainActivity through getParentFragment().getActivity(), so these helpers need the fragment
 * to be nested in a parent attached to that activity.
 */
package core2.maz.com.core2.ui.fragments;

import android.support.v4.app.Fragment;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

/**
 * Base fragment declaring the callbacks through which the parent activity
 * forwards user interaction and deep links to its fragments.
 */
public abstract class AbstractBaseFragment extends Fragment {

    /**
     * Display banner visible and invisible
     * @param menu (Banner item data)
     * @param position (position of banner)
     */
    public void displayBannerHandling(Menu menu,int position) {
        // On smartphones a banner is shown only in portrait, while other devices show it in any
        // orientation; a null menu or a missing banner id hides the banner at that position.
        if(AppUtils.isSmartPhone(getContext())) {
            if (menu != null && menu.getBannerId() != null && AppUtils.isDeviceInPortraitView()) {
                ((MainActivity) getParentFragment().getActivity()).showBanner(position,menu);
            } else {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(position);
            }
        }else{
            if (menu != null && menu.getBannerId() != null) {
                ((MainActivity) getParentFragment().getActivity()).showBanner(position,menu);
            } else {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(position);
            }
        }
    }

    /**
     * Display CTA visible and invisible
     * @param cta (SubMenu item data)
     * @param subMenuItem (parent SubMenu item data for) CTA
     * @param position (header container of CTA)
     * @param isFeedsVisible (feed visibility for CTA)
     * @param forceVisibleCta (force CTA to display)
     */
    public void displayCtaHandling(ArrayList<Menu> cta, Menu subMenuItem, int position, boolean isFeedsVisible, boolean forceVisibleCta) {
        if (AppUtils.isEmpty(cta))
            return;
        for (Menu item : cta) {
            // Ad and header entries are skipped, and the loop stops after the first other entry,
            // so that entry alone decides CTA visibility.
            if ("ad".equalsIgnoreCase(item.getType()) || "header".equalsIgnoreCase(item.getType())) {
                continue;
            }
            if (AppConstants.isBloomberg()) {
                ((MainActivity) getParentFragment().getActivity()).handleCta(subMenuItem, position, false, false);

            } else if (!"menu".equalsIgnoreCase(item.getType())) {
                // For a non-menu item with feeds visible, the force flag is passed through; with
                // feeds hidden, portrait handles the CTA unforced and landscape hides it.
                if (isFeedsVisible) {
                    ((MainActivity) getParentFragment().getActivity()).handleCta(subMenuItem, position, false, forceVisibleCta);
                } else if (AppUtils.isDeviceInPortraitView()) {
                    ((MainActivity) getParentFragment().getActivity()).handleCta(subMenuItem, position, false, false);
                } else {
                    ((MainActivity) getActivity()).hideCta(position);
                }
            } else {
                // For a menu item the CTA is hidden unless forced, and a forced CTA is handled
                // only when feeds are visible; otherwise nothing changes.
                if (forceVisibleCta) {
                    if (isFeedsVisible) {
                        ((MainActivity) getParentFragment().getActivity()).handleCta(subMenuItem, position, false, forceVisibleCta);
                    }
                } else {
                    ((MainActivity) getParentFragment().getActivity()).hideCta(position);
                }
            }
            break;
        }
    }

    public abstract void onDeepLinkTypeForOther (String deeplinkFeed, int deeplinkNumber);

    public abstract void onDeepLinkForHPub (String deeplinkHPUB);

    public abstract void onClickMenuItem(int position, String contentURL);

    public abstract void articleDoesNotExistOpenContentUrl(String deeplinkContentURL, String articleName);

    public abstract void onDeepLinkEventType(String deeplinkEventHPUB);

    public abstract void onSaveMenuItemClick(int position, String id, boolean isSave);

    public abstract RefreshModel getDisplayedItems();


    /**
     * True only when the first entry is neither a menu nor a pdf or apdf type, compared ignoring
     * case. For example, a first type of "PDF" gives false, and a null or empty list also gives
     * false.
     */
    protected boolean isFeedOpen(ArrayList<Menu> list) {
        if (list != null && list.size() > 0 && !"menu".equalsIgnoreCase(list.get(0).getType())) {
            if ("pdf".equalsIgnoreCase(list.get(0).getType())
                    || "apdf".equalsIgnoreCase(list.get(0).getType())) {
                return false;
            }
            return true;
        }
        return false;
    }

}
