/*
 * Keeps podcast subscriptions in PersistentManager as a list of podcast ids plus a map from each
 * id to the newest known episode identifier. Subscribing and unsubscribing toggle both structures
 * together and write them back. downloadSubscribedPodCastItems, when online, walks every
 * subscription, downloads audio episodes newer than the stored one and then advances the stored
 * identifier.
 */
package core2.maz.com.core2.ui.themes.podcast;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PodCastUtils {

    /**
     * Removes the id and its map entry if present, otherwise adds both; when the stored list is
     * null or empty, a fresh list and a fresh map replace whatever map was stored.
     */
    static void updatePodCastSubscriberList(String identifier,String episodeUrl) {
        List<String> podcastSubscribeList = PersistentManager.getPodCastSubscribeList();
        HashMap<String, String> podcastSubscribeListItem = PersistentManager.getPodCastSubscribeListItem();
        if (!AppUtils.isEmpty(podcastSubscribeList)) {
            if (podcastSubscribeList.contains(identifier)) {
                podcastSubscribeList.remove(identifier);
                podcastSubscribeListItem.remove(identifier);
            } else {
                podcastSubscribeList.add(identifier);
                podcastSubscribeListItem.put(identifier, episodeUrl);
            }
        } else {
            podcastSubscribeList = new ArrayList<>();
            podcastSubscribeListItem = new HashMap<>();
            podcastSubscribeList.add(identifier);
            podcastSubscribeListItem.put(identifier, episodeUrl);
        }
        PersistentManager.podCastSubscribeList(podcastSubscribeList);
        PersistentManager.podCastSubscribeListItem(podcastSubscribeListItem);
    }

    /**
     * True only when the stored list is non-empty and contains the id.
     */
    static boolean isPodCastSubscribed(String podCastId) {
        List<String> podcastSubscribeList = PersistentManager.getPodCastSubscribeList();
        boolean isSubscribed = false;
        if (!AppUtils.isEmpty(podcastSubscribeList)) {
            if (podcastSubscribeList.contains(podCastId)) {
                isSubscribed = true;
            }
        }
        return isSubscribed;
    }

    public static void downloadSubscribedPodCastItems() {
        if (AppUtils.isInternetAvailableOnDevice()) {
            List<String> podcastSubscribeList = PersistentManager.getPodCastSubscribeList();
            HashMap<String, String> podcastSubscribeListItem = PersistentManager.getPodCastSubscribeListItem();
            if (!AppUtils.isEmpty(podcastSubscribeList)) {
                for (String podcastId : podcastSubscribeList) {
                    String episodeIdentifier = podcastSubscribeListItem.get(podcastId);
                    downloadLatestItems(podcastId, episodeIdentifier);
                }
            }
        }
    }

    /**
     * The loop stops at the first item that is not newer, so only the leading run of newer items
     * counts. Only audio items download and mark an update, and then the first item's identifier
     * is stored. For example, with stored "100" and audio items 103, 102, 100, 99, it downloads
     * 103 and 102 and stores "103".
     */
    private static void downloadLatestItems(String podcastId, String episodeIdentifier) {
        ArrayList<Menu> items = AppFeedManager.getMenus(podcastId);
        boolean isUpdate = false;
        if (!AppUtils.isEmpty(items)) {
            for (Menu item : items) {
                if (isItemNew(item, episodeIdentifier)) {
                    if ("audio".equalsIgnoreCase(item.getType())) {
                        isUpdate = true;
                        AppUtils.downloadAudioFile(item);
                    }
                } else {
                    break;
                }
            }
            if (isUpdate) {
                HashMap<String, String> podcastSubscribeList = PersistentManager.getPodCastSubscribeListItem();
                podcastSubscribeList.put(podcastId, items.get(0).getIdentifier());
                PersistentManager.podCastSubscribeListItem(podcastSubscribeList);
            }
        }
    }

    /**
     * Identifiers are compared as integers, so a non-numeric identifier throws
     * NumberFormatException; a null item is never new.
     */
    private static boolean isItemNew(Menu item, String savedEpisodeId) {
        return item != null && Integer.parseInt(item.getIdentifier()) > Integer.parseInt(savedEpisodeId);
    }


}
