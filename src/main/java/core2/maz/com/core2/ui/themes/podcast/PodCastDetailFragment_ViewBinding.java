/*
 * Binds PodCastDetailFragment's four annotated view fields. The constructor looks each view up by
 * id in the source view and assigns it to the fragment; a view that is missing or of the wrong
 * type makes findRequiredViewAsType fail. unbind nulls those fields and drops the target.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class PodCastDetailFragment_ViewBinding implements Unbinder {
    private PodCastDetailFragment target;

    @UiThread
    public PodCastDetailFragment_ViewBinding(PodCastDetailFragment target, View source) {
        this.target = target;

        target.customPodCastDetailHeader = Utils.findRequiredViewAsType(source, R.id.customPodCastDetailHeader, "field 'customPodCastDetailHeader'", CustomPodCastDetailHeader.class);
        target.tvDetailDate = Utils.findRequiredViewAsType(source, R.id.tvDetailDate, "field 'tvDetailDate'", TextView.class);
        target.tvDetailTitle = Utils.findRequiredViewAsType(source, R.id.tvDetailTitle, "field 'tvDetailTitle'", TextView.class);
        target.tvDetailSummary = Utils.findRequiredViewAsType(source, R.id.tvDetailSummary, "field 'tvDetailSummary'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PodCastDetailFragment target = this.target;
        // Unbinding a second time throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.customPodCastDetailHeader = null;
        target.tvDetailDate = null;
        target.tvDetailTitle = null;
        target.tvDetailSummary = null;
    }
}
