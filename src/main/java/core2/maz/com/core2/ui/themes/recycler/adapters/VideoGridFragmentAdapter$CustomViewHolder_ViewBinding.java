/*
 * Butter Knife binding for VideoGridFragmentAdapter.CustomViewHolder. The constructor finds
 * tvHeader in the item view and writes it into the holder's field, and unbind clears that field
 * and releases the holder.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class VideoGridFragmentAdapter$CustomViewHolder_ViewBinding implements Unbinder {
  private VideoGridFragmentAdapter.CustomViewHolder target;

  @UiThread
  public VideoGridFragmentAdapter$CustomViewHolder_ViewBinding(
      VideoGridFragmentAdapter.CustomViewHolder target, View source) {
    this.target = target;

    // If the view is missing or is not a TextView, the call throws and the holder cannot be built.
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoGridFragmentAdapter.CustomViewHolder target = this.target;
    // Calling unbind a second time throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeader = null;
  }
}
