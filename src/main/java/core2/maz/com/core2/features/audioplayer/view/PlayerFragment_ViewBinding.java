/*
 * Binds a PlayerFragment to views found under a given source view using ButterKnife. It fills the
 * fragment's view fields and hooks two debounced click listeners, one on the small player view and
 * one on the collapse icon. Both listeners call toggleBottomSheet. The clicked views are held here
 * so unbind can remove their listeners after nulling the fragment's fields. unbind throws
 * IllegalStateException on a second call.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class PlayerFragment_ViewBinding implements Unbinder {
  private PlayerFragment target;

  private View view2131296445;

  private View view2131296667;

  @UiThread
  public PlayerFragment_ViewBinding(final PlayerFragment target, View source) {
    this.target = target;

    View view;
    target.bottomWrapper = Utils.findRequiredViewAsType(source, R.id.bottom_wrapper, "field 'bottomWrapper'", FrameLayout.class);
    target.clCanvas = Utils.findRequiredViewAsType(source, R.id.clCanvas, "field 'clCanvas'", CoordinatorLayout.class);
    target.cpvsPlayerLarge = Utils.findRequiredViewAsType(source, R.id.cpvsPlayerLarge, "field 'cpvsPlayerLarge'", CustomPlayerViewLarge.class);
    // The small player view is both a field and a click target, so its raw view is also saved in
    // view2131296445.
    view = Utils.findRequiredView(source, R.id.cpvsPlayerSmall, "field 'cpvsPlayerSmall' and method 'toggleBottomSheet'");
    target.cpvsPlayerSmall = Utils.castView(view, R.id.cpvsPlayerSmall, "field 'cpvsPlayerSmall'", CustomPlayerViewSmall.class);
    view2131296445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleBottomSheet();
      }
    });
    target.ivTranslate = Utils.findRequiredViewAsType(source, R.id.ivTranslate, "field 'ivTranslate'", MazImageView.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", RelativeLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeLayout.class);
    // The layout id is btnCLose while the field is btnClose; the lookup uses the id exactly as
    // spelled.
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnCLose, "field 'btnClose'", Button.class);
    // ivCollapse has no field on the fragment; it is bound only for its click, and view2131296667
    // is its sole reference.
    view = Utils.findRequiredView(source, R.id.ivCollapse, "method 'toggleBottomSheet'");
    view2131296667 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleBottomSheet();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes a repeated unbind fail the guard.
    this.target = null;

    target.bottomWrapper = null;
    target.clCanvas = null;
    target.cpvsPlayerLarge = null;
    target.cpvsPlayerSmall = null;
    target.ivTranslate = null;
    target.bottomSheet = null;
    target.swipeLayout = null;
    target.btnClose = null;

    // Both listeners are detached so the views stop holding the fragment through the anonymous
    // listeners.
    view2131296445.setOnClickListener(null);
    view2131296445 = null;
    view2131296667.setOnClickListener(null);
    view2131296667 = null;
  }
}
