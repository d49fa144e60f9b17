/*
 * Text view whose setSpacing takes a count of units and turns it into the platform's letter
 * spacing in ems, while getSpacing returns the raw count.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** TextView with extra space between letters; spacing 0 is normal, each unit adds 0.025 em. */
public class LetterSpacingTextView extends AppCompatTextView {

    private float spacing;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        // Zero or negative gives no extra spacing. Otherwise the spacing is 0.025 × (units + 1)
        // em, so 1 gives 0.05 em and 3 gives 0.1 em, which leaves a jump between 0 and 1.
        setLetterSpacing(spacing <= 0 ? 0 : 0.025f * (spacing + 1));
    }
}
