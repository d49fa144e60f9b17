// Stand-in for Fabric Answers (not served by any registry here): keeps every logged event in loggedEvents (tests can read it); sends nothing.
package com.crashlytics.android.answers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Answers {
    private static final Answers INSTANCE = new Answers();
    public final List<AnswersEvent<?>> loggedEvents = new CopyOnWriteArrayList<>();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        loggedEvents.add(event);
    }

    public void logCustom(CustomEvent event) {
        loggedEvents.add(event);
    }

    public void logShare(ShareEvent event) {
        loggedEvents.add(event);
    }

    public void logSignUp(SignUpEvent event) {
        loggedEvents.add(event);
    }

    public void logLogin(LoginEvent event) {
        loggedEvents.add(event);
    }

    public void logSearch(SearchEvent event) {
        loggedEvents.add(event);
    }

    public void logPurchase(PurchaseEvent event) {
        loggedEvents.add(event);
    }
}
