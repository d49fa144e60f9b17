/*
 * Binds LocationActivity's annotated view fields to views in its layout and routes clicks on the
 * location row to onClickEvents, in the ButterKnife binding style; unbind reverses each step.
 */
package core2.maz.com.core2.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class LocationActivity_ViewBinding implements Unbinder {
    private LocationActivity target;
    /**
     * Kept so unbind can remove the click listener from the row.
     */
    private View linLayLocationView;

    @UiThread
    public LocationActivity_ViewBinding(LocationActivity target) {
        // Uses the window's decor view as the root, so lookups cover the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LocationActivity_ViewBinding(final LocationActivity target, View source) {
        this.target = target;
        // Each required lookup throws if the id is missing or the view has the wrong type, naming
        // the field in the message.
        target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbarContainer, "field 'toolbarContainer'", Toolbar.class);
        target.sc_default_country = Utils.findRequiredViewAsType(source, R.id.sc_default_country, "field 'sc_default_country'", SwitchCompat.class);
        View linLayLocationView = Utils.findRequiredView(source, R.id.linLay_location, "field 'linLay_location' and method 'onClickEvents'");
        target.linLay_location = Utils.castView(linLayLocationView, R.id.linLay_location, "field 'linLay_location'", LinearLayout.class);
        this.linLayLocationView = linLayLocationView;
        // DebouncingOnClickListener filters rapid repeated taps before calling onClickEvents.
        linLayLocationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvents(p0);
            }
        });
        target.tv_countryName = Utils.findRequiredViewAsType(source, R.id.tv_countryName, "field 'tv_countryName'", TextView.class);
        target.iv_next = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'iv_next'", ImageView.class);
        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocationActivity target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the fields and the row's listener drops the references between the activity and
        // its views.
        target.toolbarContainer = null;
        target.sc_default_country = null;
        target.linLay_location = null;
        target.tv_countryName = null;
        target.iv_next = null;
        target.toolbar_title = null;
        linLayLocationView.setOnClickListener(null);
        linLayLocationView = null;
    }
}
