/*
 * Read-only holder of the colours and texts that the paywall call-to-action shows, filled from
 * JSON with no setters. The texts cover the full, remaining, completed and locked states, plus two
 * subscription offers, sub1 and sub2. Each offer has a text, a button title and an Android type.
 * Metering settings nest in a separate ViewModel.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

/** Feed "ctaMetadata": texts and colours of the paywall / metering call-to-action. */
public class CtaModel implements Serializable {
    /**
     * Colours are kept as the raw strings from the feed; nothing here parses or validates them.
     */
    private String bgColor;
    private String textColor;
    private String buttonColor;
    private String fullText;
    /**
     * Each text is stored exactly as the feed sends it; any placeholder substitution is not done
     * in this class.
     */
    private String remainingText;
    private String completedText;
    private String lockedText;
    private String lockedSub1Text;
    private String sub1Text;
    private String sub2Text;
    private String sub1ButtonTitle;
    private String sub2ButtonTitle;
    private String androidSub1Type;
    private String androidSub2Type;
    private ViewModel metering;

    public String getBgColor() {
        return bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getFullText() {
        return fullText;
    }

    public String getRemainingText() {
        return remainingText;
    }

    public String getCompletedText() {
        return completedText;
    }

    public String getLockedText() {
        return lockedText;
    }

    public String getLockedSub1Text() {
        return lockedSub1Text;
    }

    public String getSub1Text() {
        return sub1Text;
    }

    public String getSub2Text() {
        return sub2Text;
    }

    public String getSub1ButtonTitle() {
        return sub1ButtonTitle;
    }

    public String getSub2ButtonTitle() {
        return sub2ButtonTitle;
    }

    /** Kind of the first subscription button, e.g. "print" or a Play subscription. */
    public String getAndroidSub1Type() {
        return androidSub1Type;
    }

    /**
     * Same role as androidSub1Type, for the second button.
     */
    public String getAndroidSub2Type() {
        return androidSub2Type;
    }

    /**
     * Null when the feed has no metering block.
     */
    public ViewModel getMetering() {
        return metering;
    }
}
