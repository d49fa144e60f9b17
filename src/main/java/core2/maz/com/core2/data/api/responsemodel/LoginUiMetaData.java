package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginColor;

/** Feed "loginUIMetadata": look of the new-subscriber and unified login screens. */
public class LoginUiMetaData {
    private NewSubResponse newSub;
    private UnifiedLoginColor unifiedLoginColor;

    public NewSubResponse getNewSub() {
        return newSub;
    }

    public UnifiedLoginColor getUnifiedLoginColor() {
        return unifiedLoginColor;
    }
}
