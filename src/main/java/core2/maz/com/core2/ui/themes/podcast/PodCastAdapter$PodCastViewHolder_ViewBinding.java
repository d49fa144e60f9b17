/*
 * Binds and releases the twelve row views of a podcast list item for
 * PodCastAdapter.PodCastViewHolder through ButterKnife. The constructor looks up each view by id
 * inside the inflated row and stores it in the holder's field of the same name. unbind drops the
 * back-reference and nulls every field, so a second unbind finds nothing to clear and throws.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class PodCastAdapter$PodCastViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled in; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private PodCastAdapter.PodCastViewHolder target;

  @UiThread
  public PodCastAdapter$PodCastViewHolder_ViewBinding(PodCastAdapter.PodCastViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different class. The
    // row layout must therefore contain all twelve ids with exactly these view types.
    target.podCastItem = Utils.findRequiredViewAsType(source, R.id.podCastItem, "field 'podCastItem'", ConstraintLayout.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tvSummary, "field 'tvSummary'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.ivDetailArrow = Utils.findRequiredViewAsType(source, R.id.ivDetailArrow, "field 'ivDetailArrow'", ImageView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.ivSave, "field 'ivSave'", ImageView.class);
    target.ivDownload = Utils.findRequiredViewAsType(source, R.id.ivDownload, "field 'ivDownload'", ImageView.class);
    target.downloading = Utils.findRequiredViewAsType(source, R.id.downloading, "field 'downloading'", TextView.class);
    target.offlineAvail = Utils.findRequiredViewAsType(source, R.id.offlineAvail, "field 'offlineAvail'", LinearLayout.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    target.rememberSpot = Utils.findRequiredViewAsType(source, R.id.rememberSpot, "field 'rememberSpot'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PodCastAdapter.PodCastViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is copied to a local and then nulled before the views are cleared, so any later
    // call sees null and fails at the check above.
    this.target = null;

    target.podCastItem = null;
    target.tvDate = null;
    target.tvTitle = null;
    target.tvSummary = null;
    target.tvTime = null;
    target.ivDetailArrow = null;
    target.ivSave = null;
    target.ivDownload = null;
    target.downloading = null;
    target.offlineAvail = null;
    target.ivPlay = null;
    target.rememberSpot = null;
  }
}
