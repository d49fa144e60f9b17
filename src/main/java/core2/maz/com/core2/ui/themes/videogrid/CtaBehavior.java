package core2.maz.com.core2.ui.themes.videogrid;

/**
 * What the action button of a locked video-grid header does when tapped.
 */
public enum CtaBehavior {
    /**
     * NONE is the case where tapping the button starts nothing.
     */
    IAP,
    SUB_ONE,
    SUB_TWO,
    NONE
}
