/*
 * Looks up the cover-list row's views by resource id in a given root view and assigns them to the
 * matching fields of a CoverListViewHolder. The constructor does all the binding at once, and
 * unbind() later nulls those same fields. The holder is kept in one field, which also marks
 * whether the bindings are still live. Each binding should be unbound once, after it is
 * constructed.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class CoverListFragmentAdapter$CoverListViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(); null afterwards means the bindings are
   * gone.
   */
  private CoverListFragmentAdapter.CoverListViewHolder target;

  @UiThread
  public CoverListFragmentAdapter$CoverListViewHolder_ViewBinding(CoverListFragmentAdapter.CoverListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches source for the id and casts to the given class; the quoted string names
    // the field in the exception thrown if the view is absent or of another type.
    target.coverListItemTitle = Utils.findRequiredViewAsType(source, R.id.coverListItemTitle, "field 'coverListItemTitle'", TextView.class);
    target.linLay_save_share_options = Utils.findRequiredViewAsType(source, R.id.linLay_save_share_options, "field 'linLay_save_share_options'", LinearLayout.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", ImageView.class);
    target.downloading = Utils.findRequiredViewAsType(source, R.id.downloading, "field 'downloading'", TextView.class);
    target.offlineAvail = Utils.findRequiredViewAsType(source, R.id.offlineAvail, "field 'offlineAvail'", LinearLayout.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.coverItemImage = Utils.findRequiredViewAsType(source, R.id.coverItemImage, "field 'coverItemImage'", MazImageView.class);
    target.imageViewCoverPlayVideo = Utils.findRequiredViewAsType(source, R.id.imageViewCoverPlayVideo, "field 'imageViewCoverPlayVideo'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoverListFragmentAdapter.CoverListViewHolder target = this.target;
    // A second unbind() fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the holder is released even if later steps change.
    this.target = null;

    // Nulling every field bound above lets the holder drop its references to the row's views.
    target.coverListItemTitle = null;
    target.linLay_save_share_options = null;
    target.download = null;
    target.downloading = null;
    target.offlineAvail = null;
    target.save = null;
    target.share = null;
    target.coverItemImage = null;
    target.imageViewCoverPlayVideo = null;
    target.progressBar = null;
  }
}
