/*
 * Fills a VideoGridChildViewHolder's card view, title and parent layout from the source view by
 * id, checking the card's type, and unbinds by nulling all three fields.
 */
package core2.maz.com.core2.ui.themes.videogrid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class VideoGridChildAdapter$VideoGridChildViewHolder_ViewBinding implements Unbinder {
  private VideoGridChildAdapter.VideoGridChildViewHolder target;

  @UiThread
  public VideoGridChildAdapter$VideoGridChildViewHolder_ViewBinding(
      VideoGridChildAdapter.VideoGridChildViewHolder target, View source) {
    this.target = target;

    // The view found under mcvVideoGrid must be a MazCardView; if the id is missing or the view
    // has another type, binding fails at once.
    target.mazCardView = Utils.findRequiredViewAsType(source, R.id.mcvVideoGrid, "field 'mazCardView'", MazCardView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.cvVideoItemParent = Utils.findRequiredViewAsType(source, R.id.cvVideoItemParent, "field 'cvVideoItemParent'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoGridChildAdapter.VideoGridChildViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any second unbind throws rather than running twice.
    this.target = null;

    target.mazCardView = null;
    target.tvTitle = null;
    target.cvVideoItemParent = null;
  }
}
