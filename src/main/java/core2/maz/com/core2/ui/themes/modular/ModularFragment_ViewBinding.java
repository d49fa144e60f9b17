/*
 * Binds ModularFragment's recyclerView to the view with id themeListRecycler and
 * swipeRefreshLayout to the view with id swip inside the given root; unbind clears both fields.
 * Each lookup fails if the view is missing or has another type, naming the field in its message.
 */
package core2.maz.com.core2.ui.themes.modular;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;

public class ModularFragment_ViewBinding implements Unbinder {
  private ModularFragment target;

  @UiThread
  public ModularFragment_ViewBinding(ModularFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.themeListRecycler, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swip, "field 'swipeRefreshLayout'", MazSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModularFragment target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
