// Stand-in for the Moat SDK's MoatAdEvent (not served by any registry here): an event type at a playhead time.
package com.ixdenor.analytics.mobile.spotx;

public class MoatAdEvent {
    public final MoatAdEventType eventType;
    public final Integer adPlayhead;

    public MoatAdEvent(MoatAdEventType eventType, Integer adPlayhead) {
        this.eventType = eventType;
        this.adPlayhead = adPlayhead;
    }
}
