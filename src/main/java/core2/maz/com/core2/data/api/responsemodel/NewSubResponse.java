/*
 * Read-only holder of a header image string, a colors object and a strings object; it declares
 * only getters, so no method in the class assigns the fields.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginColor;
import core2.maz.com.core2.data.model.UnifiedLoginStrings;

public class NewSubResponse {

    private String headerImage;
    private UnifiedLoginColor colors;
    private UnifiedLoginStrings strings;

    public UnifiedLoginStrings getStrings() {
        return strings;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public UnifiedLoginColor getColors() {
        return colors;
    }
}
