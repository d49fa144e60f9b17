package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginStrings;

/**
 * Only the header image has a setter. Every other field has a getter alone, so on an instance
 * built with new the flags stay false and strings stays null until the fields are filled directly.
 */
public class AfterExistSubLoginResponseModel {
    private String headerImage;
    private boolean fb;
    private boolean em;
    private boolean tw;
    private boolean go;
    private UnifiedLoginStrings strings;
    private boolean allowSkip;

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
     * Is fb boolean.
     *
     * @return the boolean
     */
    public boolean isFb() {
        return fb;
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
     * Is tw boolean.
     *
     * @return the boolean
     */
    public boolean isTw() {
        return tw;
    }

    /**
     * Is go boolean.
     *
     * @return the boolean
     */
    public boolean isGo() {
        return go;
    }

    /**
     * Gets unified login strings.
     *
     * @return the unified login strings
     */
    public UnifiedLoginStrings getUnifiedLoginStrings() {
        // Reads the field named strings; the getter name does not match the field.
        return strings;
    }

    /**
     * Is allow skip boolean.
     *
     * @return the boolean
     */
    public boolean isAllowSkip() {
        return allowSkip;
    }
}
