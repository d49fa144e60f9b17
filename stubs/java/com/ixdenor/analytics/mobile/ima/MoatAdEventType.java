// Stand-in for the Moat IMA plugin's MoatAdEventType (not served by any registry here): the events j maps IMA events to.
package com.ixdenor.analytics.mobile.ima;

public enum MoatAdEventType {
    AD_EVT_START, AD_EVT_FIRST_QUARTILE, AD_EVT_MID_POINT, AD_EVT_THIRD_QUARTILE, AD_EVT_COMPLETE, AD_EVT_SKIPPED,
    AD_EVT_PAUSED, AD_EVT_PLAYING
}
