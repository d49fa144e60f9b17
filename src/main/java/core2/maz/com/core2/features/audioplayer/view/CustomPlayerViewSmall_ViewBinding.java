/*
 * Binds a CustomPlayerViewSmall to child views of a source view with ButterKnife. The constructor
 * looks up each required id, casts the view, and stores it in the target's fields. It also
 * attaches debounced click listeners that call the target's onPlay and forward methods. The two
 * clicked views are kept here so unbind can detach their listeners. unbind clears everything once;
 * a second call throws IllegalStateException.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class CustomPlayerViewSmall_ViewBinding implements Unbinder {
  private CustomPlayerViewSmall target;

  private View view2131296677;

  private View view2131296673;

  @UiThread
  public CustomPlayerViewSmall_ViewBinding(CustomPlayerViewSmall target) {
    // The target itself is searched, so every id below must exist inside the target's own view
    // tree.
    this(target, target);
  }

  @UiThread
  public CustomPlayerViewSmall_ViewBinding(final CustomPlayerViewSmall target, View source) {
    this.target = target;

    View view;
    target.viewMargin = Utils.findRequiredView(source, R.id.viewMargin, "field 'viewMargin'");
    // ivPlay is both a field and a click source, so the raw view is also kept in view2131296677
    // for unbind to detach.
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlayPause' and method 'onPlay'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlay, "field 'ivPlayPause'", ImageView.class);
    view2131296677 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a burst of taps calls onPlay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivForward, "field 'ivForward' and method 'forward'");
    target.ivForward = Utils.castView(view, R.id.ivForward, "field 'ivForward'", ImageView.class);
    view2131296673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forward();
      }
    });
    // findRequiredViewAsType throws if the id is absent or has another type, so a layout missing
    // any of these fails at bind time rather than with a later null.
    target.tvAudioTitle = Utils.findRequiredViewAsType(source, R.id.tvAudioTitle, "field 'tvAudioTitle'", TextView.class);
    target.viewOverlay = Utils.findRequiredView(source, R.id.viewOverlay, "field 'viewOverlay'");
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.ivLock, "field 'ivLock'", ImageView.class);
    target.playerSmallActive = Utils.findRequiredViewAsType(source, R.id.player_small_active, "field 'playerSmallActive'", ConstraintLayout.class);
    target.groupLocked = Utils.findRequiredViewAsType(source, R.id.groupLocked, "field 'groupLocked'", Group.class);
    target.groupFull = Utils.findRequiredViewAsType(source, R.id.groupFull, "field 'groupFull'", Group.class);
    target.ivLogoSmall = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogoSmall'", MazImageView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", MazImageView.class);
    target.viewGradient = Utils.findRequiredView(source, R.id.viewGradient, "field 'viewGradient'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPlayerViewSmall target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the guard above.
    this.target = null;

    target.viewMargin = null;
    target.ivPlayPause = null;
    target.ivForward = null;
    target.tvAudioTitle = null;
    target.viewOverlay = null;
    target.ivLock = null;
    target.playerSmallActive = null;
    target.groupLocked = null;
    target.groupFull = null;
    target.ivLogoSmall = null;
    target.ivBackground = null;
    target.viewGradient = null;

    // Removing the listeners stops the views from keeping the target reachable through the
    // anonymous classes.
    view2131296677.setOnClickListener(null);
    view2131296677 = null;
    view2131296673.setOnClickListener(null);
    view2131296673 = null;
  }
}
