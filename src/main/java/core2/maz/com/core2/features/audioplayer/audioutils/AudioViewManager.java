/*
 * Static helpers that keep one PlayerFragment in the activity's playerFrameLayout container in
 * step with MyApplication's playing flag, and set a RelativeLayout's bottom margin to leave room
 * for it. No state is held here: every method finds the fragment again by container id.
 * showPLayerView adds the fragment, acts on the existing one, or clears the margin, and
 * removePlayerView releases and removes it. handleConfigurationChange rebuilds the fragment's view
 * after a configuration change, sets its enableFullPlayer flag, and 300 ms later reruns animation
 * setup and play or pause.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.support.transition.Transition;
import android.support.transition.TransitionInflater;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.utills.AppUtils;

public class AudioViewManager {

    /**
     * method to show/hide media controller
     */
    public static void showPLayerView(BaseActivity baseActivity, RelativeLayout layout, int margin) {

        // Three cases: with no fragment and audio playing, one is added; with a fragment and audio
        // playing, AppConstants.onActivityResult picks the action; any other case, including no
        // audio, only clears the margin.
        if (!isPlayerFragmentPresent(baseActivity) && MyApplication.isAudioPlaying()) {
            addAudioPlayerMargin(baseActivity, layout, margin);
            PlayerFragment fragment = PlayerFragment.newInstance(null, 0, null, 0, "", false);
            Transition transitionfour = TransitionInflater.from(baseActivity).inflateTransition(android.R.transition.slide_bottom);
            transitionfour.setDuration(300);
            fragment.setEnterTransition(transitionfour);
            // replace drops any fragment already in the container, and commitAllowingStateLoss
            // lets the commit run even after the activity has saved its state.
            baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, fragment).commitAllowingStateLoss();
        } else if (isPlayerFragmentPresent(baseActivity) && MyApplication.isAudioPlaying()) {
            // Value 2 removes the player and value 1 calls play(false); any other value leaves the
            // fragment as it is.
            if (AppConstants.onActivityResult == 2) {
                removePlayerView(baseActivity, layout, margin);
            } else if (AppConstants.onActivityResult == 1) {
                PlayerFragment playerFragment = (PlayerFragment) baseActivity.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
                if (playerFragment != null) {
                    playerFragment.play(false);
                }
            }
        } else {
            removePlayerMargin(layout, margin);
        }
    }

    /**
     * method to remove AudioView
     */
    public static void removePlayerView(BaseActivity baseActivity, RelativeLayout layout, int margin) {
        // The margin is cleared even when no fragment is found, so an empty container still resets
        // the layout.
        removePlayerMargin(layout, margin);
        PlayerFragment fragment = (PlayerFragment) baseActivity.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (fragment != null) {
            // The player is released before the remove transaction is committed.
            fragment.releasePlayer();
            baseActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static boolean isPlayerFragmentPresent(BaseActivity baseActivity) {
        // True when any fragment is in playerFrameLayout.
        return (PlayerFragment) baseActivity.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout) != null;
    }

    /**
     * method to set media controller margin
     *
     * @param margin margin
     */
    private static void addAudioPlayerMargin(Context context, RelativeLayout layout, int margin) {
        // The layout must already hold MarginLayoutParams; the bottom margin is set and the other
        // three become 0.
        ViewGroup.MarginLayoutParams relativeParam = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        // The float from AppUtils.dipToPixels is rounded to the nearest int, so 119.6 becomes 120.
        relativeParam.setMargins(0, 0, 0, Math.round(AppUtils.dipToPixels(context, margin)));// Value is in pixel
        layout.setLayoutParams(relativeParam);
        // requestLayout makes the parent measure again so the new margin appears on the next
        // layout pass.
        layout.requestLayout();
    }

    /**
     * method to set media controller margin
     *
     * @param margin margin
     */
    private static void removePlayerMargin(RelativeLayout layout, int margin) {
        ViewGroup.MarginLayoutParams relativeParam = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        // Undoes addAudioPlayerMargin by setting all four margins to 0.
        relativeParam.setMargins(0, 0, 0, 0);
        layout.setLayoutParams(relativeParam);
        layout.requestLayout();
    }


    /**
     * method to handle configuration change
     */
    public static void handleConfigurationChange(final BaseActivity baseActivity) {
        final PlayerFragment pFragment = (PlayerFragment) baseActivity.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (pFragment == null)
            return;
        FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
        if (fragmentManager == null)
            return;

        // Detaching and then attaching the fragment rebuilds its view for the new configuration,
        // and commitNow runs this at once. An exception is only logged, so the flags below are
        // still set.
        try {
            // due to portrait/landscape mode, media control layout updates.
            fragmentManager.beginTransaction().detach(pFragment).attach(pFragment).commitNow();
            // ensuring the detach and attach calls have been completed.
            fragmentManager.executePendingTransactions();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Resources resources = baseActivity.getResources();
        final Configuration configuration = resources.getConfiguration();

        // enableFullPlayer is false in landscape and true in any other orientation.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            pFragment.enableFullPlayer = false;

        } else {

            pFragment.enableFullPlayer = true;

        }

        /** Checking if the app is locked */
        if (MyApplication.isIsLocked()) {
            // The lock check runs after the orientation check, so enableFullPlayer ends false
            // whenever isIsLocked is true.
            pFragment.cpvsPlayerSmall.setPlayerState(PlayerState.LOCKED);
            pFragment.enableFullPlayer = false;
        }

        pFragment.cpvsPlayerSmall.ivLogoSmall.setVisibility(View.VISIBLE);
        pFragment.hideFullPlayerView();

        // new Handler() uses the calling thread's Looper, so the Runnable below runs on that same
        // thread 300 ms later.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the Runnable runs, not when it is posted.
                if (pFragment.enableFullPlayer) {
                    pFragment.generateAnimateValues();
                    pFragment.cpvsPlayerLarge.ivLogoLarge.forceLayout();
                    pFragment.ivTranslate.forceLayout();
                }

                // Play or pause follows MyApplication.isIsAudioPlaying as read when the Runnable
                // runs.
                if (!MyApplication.isIsAudioPlaying())
                    pFragment.pause(true);
                else
                    pFragment.play(true);

            }
        }, 300);


    }

}
