/*
 * Wires an ImageViewHolder to its row layout. The constructor finds four row views by id inside
 * the source view and stores each in the matching holder field. unbind later sets those fields
 * back to null, and it may run only once per binding.
 */
package core2.maz.com.core2.ui.themes.chooser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class ImageChooserAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private ImageChooserAdapter.ImageViewHolder target;

  @UiThread
  public ImageChooserAdapter$ImageViewHolder_ViewBinding(ImageChooserAdapter.ImageViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view is of another class, so the holder never receives a null view here.
    target.linLay_img_chooser = Utils.findRequiredViewAsType(source, R.id.linLay_img_chooser, "field 'linLay_img_chooser'", LinearLayout.class);
    target.rel_img_chooser = Utils.findRequiredViewAsType(source, R.id.rel_img_chooser, "field 'rel_img_chooser'", RelativeLayout.class);
    target.iv_chooser = Utils.findRequiredViewAsType(source, R.id.iv_chooser, "field 'iv_chooser'", MazImageView.class);
    target.tv_chooser = Utils.findRequiredViewAsType(source, R.id.tv_chooser, "field 'tv_chooser'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageChooserAdapter.ImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linLay_img_chooser = null;
    target.rel_img_chooser = null;
    target.iv_chooser = null;
    target.tv_chooser = null;
  }
}
