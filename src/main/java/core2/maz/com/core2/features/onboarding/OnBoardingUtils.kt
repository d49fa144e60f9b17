package core2.maz.com.core2.features.onboarding

import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.managers.PersistentManager

/** State of the one-time onboarding flow (feed "onboardingMetadata"). */
object OnBoardingUtils {

    /** Called once the user has signed in, subscribed or skipped: the onboarding is not shown again. */
    fun setOnBoardingStateToSeen() {
        PersistentManager.SetOnBoardingFlowShown()
    }

    fun shouldShowOnBoarding(): Boolean {
        return !PersistentManager.IsOnBoardingFlowShown() && CachingManager.getAppFeed()?.onboardingMetadata != null
    }
}
