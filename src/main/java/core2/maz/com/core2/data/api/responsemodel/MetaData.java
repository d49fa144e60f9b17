/*
 * Serializable holder of a chapter group's identifier and section, each null until set; Chapter
 * points to it, and its identifier prefixes Chapter's subMetaData.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/** Metadata of a book (HPub) chapter group. */
public class MetaData implements Serializable {
    private String identifier;
    private String section;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
