/*
 * Builds a row from a radio button and a text field. The field's hint comes from android:hint,
 * else android:text. Focusing the field while the button is unchecked clicks the row. The row's
 * click handler, handleWhereBuyRadioGroup on the help form, then checks it.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import core2.maz.com.core2.R;

/** A radio button whose option is typed in (android:hint, or android:text); focusing the field selects the option. */
public class CustomRadioButtonEdit extends LinearLayout {

    public RadioButton radioButton;
    public EditText edtHelpOption;

    public CustomRadioButtonEdit(Context context) {
        this(context, null);
    }

    public CustomRadioButtonEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.custom_radio_button_edit, this, true);
        radioButton = findViewById(R.id.radioButton);
        edtHelpOption = findViewById(R.id.edtHelpOption);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        // Indices follow the order of the array above: 0 is text and 1 is hint. With only text set
        // to some label, that label becomes the hint.
        edtHelpOption.setHint(a.hasValue(1) ? a.getText(1) : a.getText(0));
        a.recycle();
        edtHelpOption.setOnFocusChangeListener((v, hasFocus) -> {
            // The isChecked test stops a second click. handleWhereBuyRadioGroup requests focus on
            // this field after checking it, and the listener then finds the button already checked
            // and does nothing, so no loop forms.
            if (hasFocus && !radioButton.isChecked()) {
                performClick();
            }
        });
    }
}
