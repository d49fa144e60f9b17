/*
 * Plain holder for the result of splitting a text: the original value, whether the "^" marker was
 * found, and the text on each side of it.
 */
package core2.maz.com.core2.data.model;

/** A CTA text split at its "^" placeholder into the parts left and right of it. */
public class SplitterBean {
    private String value;
    /**
     * The four fields are set separately; nothing here keeps this flag consistent with the two
     * parts.
     */
    private boolean delimeterAvailable;
    /**
     * For "Pay ^ today", the left part is "Pay " and the right part is " today".
     */
    private String leftContentPart;
    private String rightContentPart;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDelimeterAvailable() {
        return delimeterAvailable;
    }

    public void setDelimeterAvailable(boolean delimeterAvailable) {
        this.delimeterAvailable = delimeterAvailable;
    }

    public String getLeftContentPart() {
        return leftContentPart;
    }

    public void setLeftContentPart(String leftContentPart) {
        this.leftContentPart = leftContentPart;
    }

    public String getRightContentPart() {
        return rightContentPart;
    }

    public void setRightContentPart(String rightContentPart) {
        this.rightContentPart = rightContentPart;
    }
}
