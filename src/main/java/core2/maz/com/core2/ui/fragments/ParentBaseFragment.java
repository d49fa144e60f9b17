package core2.maz.com.core2.ui.fragments;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.ui.activities.MainActivity;

import java.lang.reflect.Field;

/**
 * this is the base fragment , we are extending abstract fragment to have generic methods present, isFeedOpen, displayCtaHandling, displayBannerHandling etc
 */
public class ParentBaseFragment extends AbstractBaseFragment {
    public Menu cta = null;

    private static final Field sChildFragmentManagerField;

    static {
        // Looked up once per class load. If the field is missing, it stays null and onDetach skips
        // the reset.
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // field not available, child fragment manager is not reset on detach
        }
        sChildFragmentManagerField = f;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // drop the child fragment manager so a fresh one is created on re-attach
        if (sChildFragmentManagerField != null) {
            try {
                // Clearing the private field makes the next attach build a fresh child manager.
                // Any failure is ignored and the old manager stays.
                sChildFragmentManagerField.set(this, null);
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onDeepLinkEventType(String deeplinkEventHPUB) {
        // nothing to do in event type
    }

    @Override
    public void onDeepLinkForHPub(String deeplinkHPUB) {
        // nothing to do here
    }

    @Override
    public void onDeepLinkTypeForOther (String deeplinkFeed, int deeplinkNumber) {
        // nothing implemented here
    }

    @Override
    public void onClickMenuItem(int position, String contentURL) {
        // default implementation
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String deeplinkContentURL, String articleName) {
        // Skipped when detached or when the URL is null or empty.
        if (getActivity() != null && !TextUtils.isEmpty(deeplinkContentURL)) {
            // Article does not exist open the content url
            MainActivity.callInternalWebActivity(deeplinkContentURL, (MainActivity) getActivity(), articleName);
        }
    }

    @Override
    public void onSaveMenuItemClick(int position, String id, boolean isSave) {
        //nothing implemented here
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // By default there are no displayed items, so callers must handle null.
        return null;
    }

}
