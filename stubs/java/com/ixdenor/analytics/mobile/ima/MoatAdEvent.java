// Stand-in for the Moat IMA plugin's MoatAdEvent (not served by any registry here): an event type at a playhead time (ˊ = time unavailable).
package com.ixdenor.analytics.mobile.ima;

public class MoatAdEvent {
    static final Integer ˊ = Integer.MIN_VALUE;

    final MoatAdEventType eventType;
    final Integer adPlayhead;

    public MoatAdEvent(MoatAdEventType eventType, Integer adPlayhead) {
        this.eventType = eventType;
        this.adPlayhead = adPlayhead;
    }
}
