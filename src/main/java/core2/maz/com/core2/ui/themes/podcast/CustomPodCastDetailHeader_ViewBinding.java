/*
 * Connects CustomPodCastDetailHeader's @BindView fields to the views in its inflated layout and
 * later clears them. The constructor looks up each view by id under a source view and assigns it
 * to the matching field. unbind nulls those fields and may be called only once.
 */
package core2.maz.com.core2.ui.themes.podcast;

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

public class CustomPodCastDetailHeader_ViewBinding implements Unbinder {
  private CustomPodCastDetailHeader target;

  @UiThread
  public CustomPodCastDetailHeader_ViewBinding(CustomPodCastDetailHeader target) {
    // The header is itself a View, so it serves as the root that is searched for its own child
    // views.
    this(target, target);
  }

  @UiThread
  public CustomPodCastDetailHeader_ViewBinding(CustomPodCastDetailHeader target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message. A layout change that drops one of these ids therefore fails at bind time rather
    // than later.
    target.ivDetailHeader = Utils.findRequiredViewAsType(source, R.id.ivDetailHeader, "field 'ivDetailHeader'", MazImageView.class);
    target.tvDetailTime = Utils.findRequiredViewAsType(source, R.id.tvDetailTime, "field 'tvDetailTime'", TextView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.ivSave, "field 'ivSave'", ImageView.class);
    target.ivDownload = Utils.findRequiredViewAsType(source, R.id.ivDownload, "field 'ivDownload'", ImageView.class);
    target.downloading = Utils.findRequiredViewAsType(source, R.id.downloading, "field 'downloading'", TextView.class);
    target.offlineAvail = Utils.findRequiredViewAsType(source, R.id.offlineAvail, "field 'offlineAvail'", LinearLayout.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    target.rememberSpot = Utils.findRequiredViewAsType(source, R.id.rememberSpot, "field 'rememberSpot'", ProgressBar.class);
    // The field is declared as a plain View, so no typed cast is needed.
    target.viewBottomDetailHeader = Utils.findRequiredView(source, R.id.viewBottomDetailHeader, "field 'viewBottomDetailHeader'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPodCastDetailHeader target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDetailHeader = null;
    target.tvDetailTime = null;
    target.ivSave = null;
    target.ivDownload = null;
    target.downloading = null;
    target.offlineAvail = null;
    target.ivPlay = null;
    target.rememberSpot = null;
    target.viewBottomDetailHeader = null;
  }
}
