/*
 * Binds PodCastFragment's swipe-refresh layout, podcast header and recycler view to their ids
 * inside the given root view, and unbind sets all three fields back to null. Each lookup is
 * required and type-checked, so a layout lacking one of these ids fails at construction with the
 * field named.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;

public class PodCastFragment_ViewBinding implements Unbinder {
  private PodCastFragment target;

  @UiThread
  public PodCastFragment_ViewBinding(PodCastFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", MazSwipeRefreshLayout.class);
    target.customPodCastHeader = Utils.findRequiredViewAsType(source, R.id.customPodCastHeader, "field 'customPodCastHeader'", CustomPodCastHeader.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PodCastFragment target = this.target;
    // Unbinding twice throws because the first call clears target; the fragment must not use these
    // fields after unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.customPodCastHeader = null;
    target.recyclerView = null;
  }
}
