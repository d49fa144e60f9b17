package core2.maz.com.core2.data.model;

/** Colours of the unified login / new-subscriber screens. */
public class UnifiedLoginColor {
    private String purLabelColor;
    private String txtButtonColor;

    public String getPurLabelColor() {
        return purLabelColor;
    }

    public String getTxtButtonColor() {
        return txtButtonColor;
    }
}
