// Stand-in for Fabric Answers' CustomEvent (not served by any registry here): a named event.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    public final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return "CustomEvent(" + eventName + ")" + attributes;
    }
}
