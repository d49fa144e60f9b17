/*
 * Fills the view fields of a GridFragmentAdapter.RegularViewHolder from an inflated item layout
 * and later clears them again. The constructor looks up twenty child views of source by resource
 * id, casts each to the field's declared type and stores it straight into the holder. The holder's
 * view fields are therefore usable only after this object has been built. unbind then nulls the
 * same twenty fields and drops the holder reference, and it may run only once per binding.
 */
package core2.maz.com.core2.ui.themes.grid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class GridFragmentAdapter$RegularViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it stays set from construction until unbind, and null afterwards marks
   * the bindings as cleared.
   */
  private GridFragmentAdapter.RegularViewHolder target;

  /**
   * Each lookup throws an IllegalStateException naming the quoted field if the id is missing from
   * source or the view has another class, so the layout must contain every id below with a
   * matching widget type. Marked to be called on the UI thread.
   */
  @UiThread
  public GridFragmentAdapter$RegularViewHolder_ViewBinding(GridFragmentAdapter.RegularViewHolder target,
      View source) {
    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.gridImage, "field 'imageView'", MazImageView.class);
    target.gridTitle = Utils.findRequiredViewAsType(source, R.id.gridTitle, "field 'gridTitle'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subTitle'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // The view with id textFreeAccess lands in textViewTimeRemaining; the field and id names
    // differ, so search by id when changing the layout.
    target.textViewTimeRemaining = Utils.findRequiredViewAsType(source, R.id.textFreeAccess, "field 'textViewTimeRemaining'", TextView.class);
    target.iapLockText = Utils.findRequiredViewAsType(source, R.id.iapText, "field 'iapLockText'", TextView.class);
    target.subsLockText = Utils.findRequiredViewAsType(source, R.id.subsText, "field 'subsLockText'", TextView.class);
    target.iapButton = Utils.findRequiredViewAsType(source, R.id.textViewIapPrice, "field 'iapButton'", TextView.class);
    target.subsButton = Utils.findRequiredViewAsType(source, R.id.textViewSubsPrice, "field 'subsButton'", TextView.class);
    target.iapContainer = Utils.findRequiredViewAsType(source, R.id.iapContainer, "field 'iapContainer'", LinearLayout.class);
    target.subsContainer = Utils.findRequiredViewAsType(source, R.id.subsContainer, "field 'subsContainer'", LinearLayout.class);
    target.downloadIcon = Utils.findRequiredViewAsType(source, R.id.download, "field 'downloadIcon'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.offlineAvailContainer = Utils.findRequiredViewAsType(source, R.id.offlineAvail, "field 'offlineAvailContainer'", LinearLayout.class);
    target.downloading_for_offline = Utils.findRequiredViewAsType(source, R.id.downloading, "field 'downloading_for_offline'", TextView.class);
    target.tv_time_view_left = Utils.findRequiredViewAsType(source, R.id.tv_time_view_left, "field 'tv_time_view_left'", TextView.class);
    target.tv_time_view_price_text = Utils.findRequiredViewAsType(source, R.id.tv_time_view_price_text, "field 'tv_time_view_price_text'", TextView.class);
    target.tv_time_view_right = Utils.findRequiredViewAsType(source, R.id.tv_time_view_right, "field 'tv_time_view_right'", TextView.class);
    target.time_view_layout = Utils.findRequiredViewAsType(source, R.id.time_view_layout, "field 'time_view_layout'", RelativeLayout.class);
  }

  /**
   * Subclasses that override this must call it, as the CallSuper annotation requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    GridFragmentAdapter.RegularViewHolder target = this.target;
    // A second call finds the reference already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this binding stops holding the holder and any later
    // unbind call fails at the check above.
    this.target = null;

    // Releases every view set in the constructor, in the same order; a field added there must also
    // be nulled here or the holder keeps a reference to that view.
    target.linearLayout = null;
    target.imageView = null;
    target.gridTitle = null;
    target.subTitle = null;
    target.description = null;
    target.textViewTimeRemaining = null;
    target.iapLockText = null;
    target.subsLockText = null;
    target.iapButton = null;
    target.subsButton = null;
    target.iapContainer = null;
    target.subsContainer = null;
    target.downloadIcon = null;
    target.progressBar = null;
    target.offlineAvailContainer = null;
    target.downloading_for_offline = null;
    target.tv_time_view_left = null;
    target.tv_time_view_price_text = null;
    target.tv_time_view_right = null;
    target.time_view_layout = null;
  }
}
