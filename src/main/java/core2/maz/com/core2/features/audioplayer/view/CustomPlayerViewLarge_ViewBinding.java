/*
 * Binds CustomPlayerViewLarge's annotated fields to views in its inflated layout and attaches its
 * click handlers; ButterKnife.bind runs this when the view binds itself. The constructor looks up
 * each required view, failing if one is missing or of the wrong type. It keeps the five clickable
 * views so that unbind can later clear every field and detach those listeners. unbind may run only
 * once per binding.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class CustomPlayerViewLarge_ViewBinding implements Unbinder {
  private CustomPlayerViewLarge target;

  private View view2131296679;

  private View view2131296665;

  private View view2131296677;

  private View view2131296673;

  private View view2131296666;

  @UiThread
  public CustomPlayerViewLarge_ViewBinding(CustomPlayerViewLarge target) {
    this(target, target);
  }

  @UiThread
  public CustomPlayerViewLarge_ViewBinding(final CustomPlayerViewLarge target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the requested class. The quoted
    // text names the field, and the method when one is bound, in that error.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvAudioTitleLarge = Utils.findRequiredViewAsType(source, R.id.tvAudioTitleLarge, "field 'tvAudioTitleLarge'", TextView.class);
    target.seekBarAudio = Utils.findRequiredViewAsType(source, R.id.seekBarAudio, "field 'seekBarAudio'", SeekBar.class);
    target.tv_currentDuration = Utils.findRequiredViewAsType(source, R.id.tvCurrentDuration, "field 'tv_currentDuration'", TextView.class);
    target.tv_totalDuration = Utils.findRequiredViewAsType(source, R.id.tvTotalDuration, "field 'tv_totalDuration'", TextView.class);
    // Views with click handlers are found and cast in two steps so the plain View can be stored
    // for unbind. Each listener forwards to the matching method on target.
    view = Utils.findRequiredView(source, R.id.ivSpeed, "field 'ivSpeed' and method 'onSpeedClicked'");
    target.ivSpeed = Utils.castView(view, R.id.ivSpeed, "field 'ivSpeed'", ImageView.class);
    view2131296679 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables on the next posted
    // frame, so a fast double tap calls onSpeedClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpeedClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBackward, "field 'ivBackward' and method 'backward'");
    target.ivBackward = Utils.castView(view, R.id.ivBackward, "field 'ivBackward'", ImageView.class);
    view2131296665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backward();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlayPause' and method 'onPlay'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlay, "field 'ivPlayPause'", ImageView.class);
    view2131296677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivForward, "field 'ivForward' and method 'forward'");
    target.ivForward = Utils.castView(view, R.id.ivForward, "field 'ivForward'", ImageView.class);
    view2131296673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forward();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCast, "field 'ivCast' and method 'cast'");
    target.ivCast = Utils.castView(view, R.id.ivCast, "field 'ivCast'", ImageView.class);
    view2131296666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cast();
      }
    });
    // The remaining views get no listeners here. ivVolDown, ivVolUp, viewBottom and ivCollapse are
    // only assigned, and volSeekBar's listener is set by the view's constructor.
    target.ivVolDown = Utils.findRequiredViewAsType(source, R.id.ivVolDown, "field 'ivVolDown'", ImageView.class);
    target.ivVolUp = Utils.findRequiredViewAsType(source, R.id.ivVolUp, "field 'ivVolUp'", ImageView.class);
    target.volSeekBar = Utils.findRequiredViewAsType(source, R.id.volSeekBar, "field 'volSeekBar'", SeekBar.class);
    target.viewBottom = Utils.findRequiredView(source, R.id.viewBottom, "field 'viewBottom'");
    target.ivCollapse = Utils.findRequiredViewAsType(source, R.id.ivCollapse, "field 'ivCollapse'", ImageView.class);
    target.playerSmallLarge = Utils.findRequiredViewAsType(source, R.id.player_small_large, "field 'playerSmallLarge'", ConstraintLayout.class);
    target.ivLogoLarge = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogoLarge'", MazImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPlayerViewLarge target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are nulled, any later use of them from the view fails with a
    // NullPointerException.
    target.tvDate = null;
    target.tvAudioTitleLarge = null;
    target.seekBarAudio = null;
    target.tv_currentDuration = null;
    target.tv_totalDuration = null;
    target.ivSpeed = null;
    target.ivBackward = null;
    target.ivPlayPause = null;
    target.ivForward = null;
    target.ivCast = null;
    target.ivVolDown = null;
    target.ivVolUp = null;
    target.volSeekBar = null;
    target.viewBottom = null;
    target.ivCollapse = null;
    target.playerSmallLarge = null;
    target.ivLogoLarge = null;

    // Removing the listeners drops the anonymous classes' references to the old target.
    view2131296679.setOnClickListener(null);
    view2131296679 = null;
    view2131296665.setOnClickListener(null);
    view2131296665 = null;
    view2131296677.setOnClickListener(null);
    view2131296677 = null;
    view2131296673.setOnClickListener(null);
    view2131296673 = null;
    view2131296666.setOnClickListener(null);
    view2131296666 = null;
  }
}
