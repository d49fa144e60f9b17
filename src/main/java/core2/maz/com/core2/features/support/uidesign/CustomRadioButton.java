/*
 * Builds a row from a radio button and a label, inflated from a layout into this LinearLayout. The
 * label shows the tag's android:text. Callers such as the help presenter set the public
 * radioButton's check state themselves.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import core2.maz.com.core2.R;

/** A radio button with its option text (android:text); the whole row is clickable. */
public class CustomRadioButton extends LinearLayout {

    public RadioButton radioButton;
    public TextView tvHelpOption;

    public CustomRadioButton(Context context) {
        this(context, null);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Makes the whole row take taps, so a click listener set on the row fires wherever the
        // user touches.
        setClickable(true);
        // attachToRoot is true, so the layout's views become children of this row and can be found
        // by id next.
        LayoutInflater.from(context).inflate(R.layout.custom_radio_button, this, true);
        radioButton = findViewById(R.id.radioButton);
        tvHelpOption = findViewById(R.id.tvHelpOption);
        // Without attrs, as in the one-argument constructor, no text is found and the label stays
        // empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        tvHelpOption.setText(a.getText(0));
        // The array is recycled only after the text has been read.
        a.recycle();
    }
}
