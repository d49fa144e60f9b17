/*
 * Wires CustomPodCastHeader's fields to its layout views and routes taps on the subscribe and
 * unsubscribe buttons to its onClick; unbind undoes both. The two clickable views are kept in
 * their own fields so unbind can still reach them to remove their listeners after the target's
 * fields are cleared.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class CustomPodCastHeader_ViewBinding implements Unbinder {
  private CustomPodCastHeader target;

  /**
   * Held apart from the target's fields because unbind nulls those fields before it detaches the
   * listeners.
   */
  private View tvSubscribeView;

  private View tvUnsubscribeView;

  @UiThread
  public CustomPodCastHeader_ViewBinding(CustomPodCastHeader target) {
    this(target, target);
  }

  @UiThread
  public CustomPodCastHeader_ViewBinding(final CustomPodCastHeader target, View source) {
    this.target = target;

    View view;
    target.headerPodcast = Utils.findRequiredViewAsType(source, R.id.headerPodcast, "field 'headerPodcast'", ConstraintLayout.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.ivHeader, "field 'ivHeader'", MazImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    // The error message names both the field and the click method, so a missing id points to both
    // uses.
    view = Utils.findRequiredView(source, R.id.tvSubscribe, "field 'tvSubscribe' and method 'onClick'");
    target.tvSubscribe = Utils.castView(view, R.id.tvSubscribe, "field 'tvSubscribe'", TextView.class);
    tvSubscribeView = view;
    // ButterKnife's debouncing listener ignores further clicks until a re-enable posted to the
    // main thread has run, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvUnsubscribe, "field 'tvUnsubscribe' and method 'onClick'");
    target.tvUnsubscribe = Utils.castView(view, R.id.tvUnsubscribe, "field 'tvUnsubscribe'", TextView.class);
    tvUnsubscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPodCastHeader target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerPodcast = null;
    target.ivHeader = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.tvSubscribe = null;
    target.tvUnsubscribe = null;

    // Removing the listeners drops their references to the target header.
    tvSubscribeView.setOnClickListener(null);
    tvSubscribeView = null;
    tvUnsubscribeView.setOnClickListener(null);
    tvUnsubscribeView = null;
  }
}
