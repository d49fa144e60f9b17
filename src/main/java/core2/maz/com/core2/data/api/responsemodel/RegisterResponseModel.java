/*
 * Plain data holder for a registration screen: a header image string, an allowSkip flag, a strings
 * object and four boolean flags named fb, em, tw and go. Every field has a getter and a setter
 * except go, which has only a getter.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginStrings;

public class RegisterResponseModel {

    private String headerImage;
    private boolean allowSkip;
    private UnifiedLoginStrings strings;
    private boolean fb;
    private boolean em;
    private boolean tw;
    private boolean go;

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    public boolean isFb() {
        return fb;
    }

    public void setFb(boolean fb) {
        this.fb = fb;
    }

    public boolean isEm() {
        return em;
    }

    public void setEm(boolean em) {
        this.em = em;
    }

    public boolean isTw() {
        return tw;
    }

    public void setTw(boolean tw) {
        this.tw = tw;
    }

    public boolean isGo() {
        return go;
    }

    /**
     * The accessor pair uses a longer name than the field; mapping by field name goes by strings.
     */
    public UnifiedLoginStrings getUnifiedLoginStrings() {
        return strings;
    }

    public void setUnifiedLoginStrings(UnifiedLoginStrings strings) {
        this.strings = strings;
    }
}
