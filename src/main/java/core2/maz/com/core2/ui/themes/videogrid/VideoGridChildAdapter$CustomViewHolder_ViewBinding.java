/*
 * Binds a CustomViewHolder's viewTop and tvHeader fields to views found by id in the source view,
 * and clears them again on unbind.
 */
package core2.maz.com.core2.ui.themes.videogrid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class VideoGridChildAdapter$CustomViewHolder_ViewBinding implements Unbinder {
  private VideoGridChildAdapter.CustomViewHolder target;

  @UiThread
  public VideoGridChildAdapter$CustomViewHolder_ViewBinding(
      VideoGridChildAdapter.CustomViewHolder target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing from the layout.
    target.viewTop = Utils.findRequiredView(source, R.id.viewTop, "field 'viewTop'");
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoGridChildAdapter.CustomViewHolder target = this.target;
    // unbind works only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTop = null;
    target.tvHeader = null;
  }
}
