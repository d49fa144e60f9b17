/*
 * Turns app actions into Crashlytics Answers events through static methods, so no instance is
 * needed. Menu-based events take the content name from Utils.getTitleForAnalytics and the id and
 * type from the Menu itself. Several methods read MeteringManager.isMeteringExist() at the moment
 * of logging to pick event names or attribute values, so the same action can be recorded
 * differently depending on the metering state.
 */
package core2.maz.com.core2.features.analytics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.crashlytics.android.answers.SignUpEvent;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.utills.Utils;

public class AnswersWrapper {

    /**
     * Logs two events per call. The first is a content view named by the caller's itemName. The
     * second is a metering event from logCustomEvent, which is named by the menu's analytics title
     * instead.
     */
    public static void logContentViewEvent(Menu menu, String itemName) {
        // A null menu logs nothing at all, neither the content view nor the metering event.
        if (menu == null) return;
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(itemName)
                .putCustomAttribute("Timed", MeteringManager.isMeteringExist() ? "true" : "false"));
        logCustomEvent(menu);
    }

    public static void logCustomEvent(Menu menu){
        String contentName = Utils.getTitleForAnalytics(menu);
        // With metering the event is named Meter Content View, otherwise Meter Content Time. The
        // same check sets the Timed attribute in logContentViewEvent to true or false.
        String eventName = MeteringManager.isMeteringExist()? "Meter Content View": "Meter Content Time";
        Answers.getInstance().logCustom(new CustomEvent(eventName)
                .putCustomAttribute("Content ID", menu.getIdentifier())
                .putCustomAttribute("Content name", contentName)
                .putCustomAttribute("Content type", menu.getType()));
    }

    public static void logShareEvent(Menu menu) {
        String contentName = Utils.getTitleForAnalytics(menu);
        Answers.getInstance().logShare(new ShareEvent()
                .putMethod("Share")
                .putContentName(contentName)
                .putContentType(menu.getType())
                .putContentId(menu.getIdentifier()));
    }

    public static void logSignUpEvent(String method) {
        // Success is always sent as true, so only completed sign-ups belong here; logLoginEvent
        // below follows the same rule.
        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod(method)
                .putSuccess(true));
    }

    public static void logLoginEvent(String method) {
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod(method)
                .putSuccess(true));
    }

    /**
     * The query is passed through unchanged.
     */
    public static void logSearchEvent(String query) {
        Answers.getInstance().logSearch(new SearchEvent()
                .putQuery(query));
    }


    /**
     * Sends the same three attributes as logCustomEvent, but under the fixed name ClipShare and
     * with no metering check.
     */
    public static void logClipShareEvent(Menu menu) {
        String contentName = Utils.getTitleForAnalytics(menu);
        Answers.getInstance().logCustom(new CustomEvent("ClipShare")
                .putCustomAttribute("Content ID", menu.getIdentifier())
                .putCustomAttribute("Content name", contentName)
                .putCustomAttribute("Content type", menu.getType()));
    }

    public static void logPurchaseEvent(String sku, boolean isFromSubscriptionOptions, boolean isInApp) {
        // isFromSubscriptionOptions is checked first. true gives Subscription Options whatever the
        // metering state; false with metering gives CTA, and false without metering gives CTA
        // Timed.
        String screenName = isFromSubscriptionOptions ? "Subscription Options" : MeteringManager.isMeteringExist()?"CTA" : "CTA Timed";
        // isInApp true gives inapp, false gives subs.
        String productTYpe = isInApp ? "inapp" : "subs";
        Answers.getInstance().logPurchase(new PurchaseEvent()
                .putItemType(productTYpe)
                .putItemId(sku)
                .putSuccess(true)
                .putCustomAttribute("screenName", screenName)
        );
    }
}
