/*
 * Butter Knife binding for VideoGridFragmentAdapter.VideoGridViewHolder. The constructor finds the
 * title text, the CTA header and the nested RecyclerView and assigns them to the holder's fields.
 * unbind clears all three and releases the holder, and it can run only once.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;
import core2.maz.com.core2.ui.themes.videogrid.CtaHeader;

public class VideoGridFragmentAdapter$VideoGridViewHolder_ViewBinding implements Unbinder {
  private VideoGridFragmentAdapter.VideoGridViewHolder target;

  @UiThread
  public VideoGridFragmentAdapter$VideoGridViewHolder_ViewBinding(
      VideoGridFragmentAdapter.VideoGridViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The ctaHeader view in the layout must be a CtaHeader, or binding throws.
    target.ctaHeader = Utils.findRequiredViewAsType(source, R.id.ctaHeader, "field 'ctaHeader'", CtaHeader.class);
    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rvItems, "field 'rvItems'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoGridFragmentAdapter.VideoGridViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind call is caught by the check above.
    this.target = null;

    target.tvTitle = null;
    target.ctaHeader = null;
    target.rvItems = null;
  }
}
