/*
 * Picks the screen that follows onboarding from the onboarding metadata in the cached app feed,
 * then starts it. launchBasedOnMetadata maps the metadata action to LoginActivity,
 * SubscriptionActivity or MainActivity. launchNextScreen then attaches the shared extras, starts
 * the chosen activity and finishes the caller. Only the MainActivity paths call
 * PersistentManager.SetOnBoardingFlowShown first.
 */
package core2.maz.com.core2.features.onboarding.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.activities.SubscriptionActivity
import core2.maz.com.core2.ui.login.LoginActivity

class OnBoardingManager {
        private val SCREEN_SIGN_IN = "signin"
        private val SCREEN_SUBS = "subs"
        /**
         * A missing feed, missing metadata or any action other than the two constants goes to
         * MainActivity, with allowSkip forced to false.
         */
        fun launchBasedOnMetadata(activity: Activity, hasDeeplinkAction: Boolean,deeplinkUrl:String?) {
            val appFeed = CachingManager.getAppFeed()
            val onBoardingMetadata = appFeed?.onboardingMetadata
            val metadata = onBoardingMetadata
            if(metadata != null) {
                if (metadata.action == SCREEN_SIGN_IN) {
                    val intent = Intent(activity, LoginActivity::class.java)
                    launchNextScreen(intent, activity, true, metadata.allowSkip,hasDeeplinkAction,deeplinkUrl)
                }
                else if (metadata.action == SCREEN_SUBS) {
                    val intent = Intent(activity, SubscriptionActivity::class.java)
                    launchNextScreen(intent, activity, false, metadata.allowSkip,hasDeeplinkAction,deeplinkUrl)
                } else {
                    PersistentManager.SetOnBoardingFlowShown()
                    val intent = Intent(activity, MainActivity::class.java)
                    launchNextScreen(intent, activity, false, false,hasDeeplinkAction,deeplinkUrl)
                }
            }else {
                PersistentManager.SetOnBoardingFlowShown()
                val intent = Intent(activity, MainActivity::class.java)
                launchNextScreen(intent, activity, false, false,hasDeeplinkAction,deeplinkUrl)
            }
        }

        private fun launchNextScreen(intent: Intent, activity: Activity, isLoginActivity: Boolean, allowSkip: Boolean,hasDeeplinkAction:Boolean,deeplinkUrl:String?) {
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // Every destination gets these four extras, so the deep-link URL and flag pass through
            // onboarding; actionUrl may be null.
            intent.putExtra("from_react", true)
            intent.putExtra("allow_skip", allowSkip)
            intent.putExtra("actionUrl",deeplinkUrl)
            intent.putExtra("deeplinkAction",hasDeeplinkAction)
            // Only the "signin" action sets isLoginActivity, which adds both wall flags and
            // is_comimg_from_setting as true.
            if(isLoginActivity){
                val bundle=Bundle()
                bundle.putBoolean("isRegistrationWall", true)
                bundle.putBoolean("isRegistrationLoginWall", true)
                intent.putExtras(bundle)
                intent.putExtra("is_comimg_from_setting", true)
            }
            activity.startActivity(intent)
            // Finishing after startActivity removes the launching screen, so Back does not return
            // to it.
            activity.finish()
        }
    }
