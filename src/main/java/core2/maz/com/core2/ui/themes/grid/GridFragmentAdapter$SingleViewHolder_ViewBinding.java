/*
 * Fills the view fields of a GridFragmentAdapter.SingleViewHolder from its item layout and clears
 * them again on unbind. The constructor resolves twenty-six views by resource id and casts each to
 * the declared field type. They cover the image, texts, in-app and subscription price containers,
 * a time counter, download progress and a second subscription row. unbind sets all twenty-six back
 * to null and forgets the holder, and a second unbind throws. Several ids are shared with the
 * regular holder's layout, such as download, gridTitle, description and progressBar.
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

public class GridFragmentAdapter$SingleViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder receiving the views; non-null between construction and unbind.
   */
  private GridFragmentAdapter.SingleViewHolder target;

  /**
   * Every lookup throws an IllegalStateException naming its quoted field when the id is absent or
   * the view is of another class. A layout lacking, say, subscriptionSecondLayout therefore fails
   * here at bind time rather than on first use of the field.
   */
  @UiThread
  public GridFragmentAdapter$SingleViewHolder_ViewBinding(GridFragmentAdapter.SingleViewHolder target,
      View source) {
    this.target = target;

    // Uses gridImageSingleItem, not the gridImage id that the regular holder binds, so this layout
    // needs its own image id.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.gridImageSingleItem, "field 'imageView'", MazImageView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.gridTitle, "field 'title'", TextView.class);
    // The id here is subtitles, plural, unlike the subtitle id the regular holder binds.
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subtitles, "field 'subTitle'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.CtaContainer = Utils.findRequiredViewAsType(source, R.id.CtaContainer, "field 'CtaContainer'", RelativeLayout.class);
    // These containers are RelativeLayout, whereas the regular holder binds its iap and subs
    // containers as LinearLayout; the widgets in each layout must match these classes or the type
    // check fails.
    target.iapContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayoutInAppContainer, "field 'iapContainer'", RelativeLayout.class);
    target.subsContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayoutSubsContainer, "field 'subsContainer'", RelativeLayout.class);
    target.iapLabel = Utils.findRequiredViewAsType(source, R.id.textViewInAppLabel, "field 'iapLabel'", TextView.class);
    target.iapPrice = Utils.findRequiredViewAsType(source, R.id.textViewInAppPrice, "field 'iapPrice'", TextView.class);
    target.subsLabel = Utils.findRequiredViewAsType(source, R.id.textViewSubsLeftLabel, "field 'subsLabel'", TextView.class);
    // The textViewSubsPrice id is also bound by the regular holder, there into subsButton.
    target.subsPrice = Utils.findRequiredViewAsType(source, R.id.textViewSubsPrice, "field 'subsPrice'", TextView.class);
    target.subsRightLabel = Utils.findRequiredViewAsType(source, R.id.textViewSubsRightLabel, "field 'subsRightLabel'", TextView.class);
    target.iapRightLabel = Utils.findRequiredViewAsType(source, R.id.textViewIapRightLabel, "field 'iapRightLabel'", TextView.class);
    target.textViewTimeCounter = Utils.findRequiredViewAsType(source, R.id.textViewTimeCounter, "field 'textViewTimeCounter'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.offlineAvailContainer = Utils.findRequiredViewAsType(source, R.id.offlineAvail, "field 'offlineAvailContainer'", LinearLayout.class);
    target.downloading = Utils.findRequiredViewAsType(source, R.id.downloading, "field 'downloading'", TextView.class);
    target.tv_time_view_left = Utils.findRequiredViewAsType(source, R.id.tv_time_view_left, "field 'tv_time_view_left'", TextView.class);
    target.tv_time_view_price_text = Utils.findRequiredViewAsType(source, R.id.tv_time_view_price_text, "field 'tv_time_view_price_text'", TextView.class);
    target.tv_time_view_right = Utils.findRequiredViewAsType(source, R.id.tv_time_view_right, "field 'tv_time_view_right'", TextView.class);
    target.time_view_layout = Utils.findRequiredViewAsType(source, R.id.time_view_layout, "field 'time_view_layout'", RelativeLayout.class);
    // The four subscriptionSecond views form one further price row with a container plus left,
    // price and right texts, bound the same way as the time_view group above.
    target.subscriptionSecondLayout = Utils.findRequiredViewAsType(source, R.id.subscriptionSecondLayout, "field 'subscriptionSecondLayout'", RelativeLayout.class);
    target.tv_subscriptionSecond_left = Utils.findRequiredViewAsType(source, R.id.tv_subscriptionSecond_left, "field 'tv_subscriptionSecond_left'", TextView.class);
    target.tv_subscriptionSecond_price_text = Utils.findRequiredViewAsType(source, R.id.tv_subscriptionSecond_price_text, "field 'tv_subscriptionSecond_price_text'", TextView.class);
    target.tv_subscriptionSecond_right = Utils.findRequiredViewAsType(source, R.id.tv_subscriptionSecond_right, "field 'tv_subscriptionSecond_right'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridFragmentAdapter.SingleViewHolder target = this.target;
    // Guards against a repeated unbind; the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same twenty-six fields set in the constructor so the holder stops referencing the
    // layout's views; keep both lists in step when adding or removing a field.
    target.imageView = null;
    target.download = null;
    target.title = null;
    target.subTitle = null;
    target.description = null;
    target.CtaContainer = null;
    target.iapContainer = null;
    target.subsContainer = null;
    target.iapLabel = null;
    target.iapPrice = null;
    target.subsLabel = null;
    target.subsPrice = null;
    target.subsRightLabel = null;
    target.iapRightLabel = null;
    target.textViewTimeCounter = null;
    target.progressBar = null;
    target.offlineAvailContainer = null;
    target.downloading = null;
    target.tv_time_view_left = null;
    target.tv_time_view_price_text = null;
    target.tv_time_view_right = null;
    target.time_view_layout = null;
    target.subscriptionSecondLayout = null;
    target.tv_subscriptionSecond_left = null;
    target.tv_subscriptionSecond_price_text = null;
    target.tv_subscriptionSecond_right = null;
  }
}
