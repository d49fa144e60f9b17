package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginStrings;

/**
 * Same field set as ExistingSubscriberResponseModel, with allowSkip listed second. Likewise, every
 * field but go has a setter.
 */
public class FirstSaveResponseModel {
    private String headerImage;
    private boolean allowSkip;
    private boolean fb;
    private boolean em;
    private boolean tw;
    private boolean go;
    private UnifiedLoginStrings strings;

    /**
     * Gets header image.
     *
     * @return the header image
     */
    public String getHeaderImage() {
        return headerImage;
    }

    /**
     * Sets header image.
     *
     * @param headerImage the header image
     */
    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    /**
     * Is allow skip boolean.
     *
     * @return the boolean
     */
    public boolean isAllowSkip() {
        return allowSkip;
    }

    /**
     * Sets allow skip.
     *
     * @param allowSkip the allow skip
     */
    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    /**
     * Is fb boolean.
     *
     * @return the boolean
     */
    public boolean isFb() {
        return fb;
    }

    /**
     * Sets fb.
     *
     * @param fb the fb
     */
    public void setFb(boolean fb) {
        this.fb = fb;
    }

    /**
     * Is em boolean.
     *
     * @return the boolean
     */
    public boolean isEm() {
        return em;
    }

    /**
     * Sets em.
     *
     * @param em the em
     */
    public void setEm(boolean em) {
        this.em = em;
    }

    /**
     * Is tw boolean.
     *
     * @return the boolean
     */
    public boolean isTw() {
        return tw;
    }

    /**
     * Sets tw.
     *
     * @param tw the tw
     */
    public void setTw(boolean tw) {
        this.tw = tw;
    }

    /**
     * Is go boolean.
     *
     * @return the boolean
     */
    public boolean isGo() {
        // No setter pairs with this getter, so on an instance built with new the value stays false
        // unless the field is filled directly.
        return go;
    }

    /**
     * Gets unified login strings.
     *
     * @return the unified login strings
     */
    public UnifiedLoginStrings getUnifiedLoginStrings() {
        // Reads the field named strings. The setter below writes that same field, so passing null
        // clears it.
        return strings;
    }

    /**
     * Sets unified login strings.
     *
     * @param strings the strings
     */
    public void setUnifiedLoginStrings(UnifiedLoginStrings strings) {
        this.strings = strings;
    }
}
