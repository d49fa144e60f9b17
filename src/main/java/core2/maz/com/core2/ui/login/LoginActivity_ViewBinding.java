/*
 * Connects a LoginActivity to the views of its layout and routes their clicks back to it. The
 * constructor looks up each required view by id and stores it in the activity's fields. For eleven
 * clickable views it also keeps a private reference and installs a debouncing listener that
 * forwards to the activity's single onClick. unbind reverses all of this and may run only once.
 * After it runs, the activity's view fields are null and every listener installed here has been
 * removed.
 */
package core2.maz.com.core2.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled. unbind sets this to null, which is how a second unbind call is
   * detected.
   */
  private LoginActivity target;

  /**
   * Each of these private fields holds one clickable view. unbind can then detach that view's
   * listener after it has already cleared the matching field on the activity.
   */
  private View view2131297204;

  private View view2131297087;

  private View view2131297082;

  private View view2131297095;

  private View view2131297080;

  private View view2131297084;

  private View view2131296724;

  private View view2131296749;

  private View view2131296728;

  private View view2131297271;

  private View view2131297085;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this runs. Otherwise the required lookups below find nothing and fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent. The quoted description names the field in that
    // error message.
    target.restoreBorderTop = Utils.findRequiredView(source, R.id.restore_border_top, "field 'restoreBorderTop'");
    target.mPrintSubLoginButton = Utils.findRequiredViewAsType(source, R.id.printSubLoginButton, "field 'mPrintSubLoginButton'", TextView.class);
    // A clickable view is found once, cast to the field's declared type, kept privately for
    // unbind, and only then given its listener.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.tv_cancel, "field 'cancel'", TextView.class);
    view2131297204 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled.
    // A quick double tap on cancel therefore calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor calls the same onClick, so the activity must tell the
        // views apart by v's id.
        target.onClick(v);
      }
    });
    target.otherLoginOptions = Utils.findRequiredViewAsType(source, R.id.tv_otherLoginOptions, "field 'otherLoginOptions'", TextView.class);
    target.emailHeader = Utils.findRequiredViewAsType(source, R.id.image_email_header, "field 'emailHeader'", MazImageView.class);
    target.emailBackground = Utils.findRequiredViewAsType(source, R.id.emailBackground, "field 'emailBackground'", RelativeLayout.class);
    target.loginContainer = Utils.findRequiredViewAsType(source, R.id.login_container, "field 'loginContainer'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolBarHeader = Utils.findRequiredViewAsType(source, R.id.toolBarHeader, "field 'toolBarHeader'", MazImageView.class);
    // The field name linearLayout is bound to the listViewLoginOptions id. Searching for the field
    // name will not find the layout id.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.listViewLoginOptions, "field 'linearLayout'", LinearLayout.class);
    target.fbContainer = Utils.findRequiredViewAsType(source, R.id.fbContainer, "field 'fbContainer'", LinearLayout.class);
    target.emailContainer = Utils.findRequiredViewAsType(source, R.id.emailContainer, "field 'emailContainer'", LinearLayout.class);
    target.txt_email_header = Utils.findRequiredViewAsType(source, R.id.txt_email_header, "field 'txt_email_header'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textViewHaveAccount, "field 'textViewHaveAccount' and method 'onClick'");
    target.textViewHaveAccount = Utils.castView(view, R.id.textViewHaveAccount, "field 'textViewHaveAccount'", TextView.class);
    view2131297087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewDonotHaveAccount, "field 'textViewNotHaveAccount' and method 'onClick'");
    target.textViewNotHaveAccount = Utils.castView(view, R.id.textViewDonotHaveAccount, "field 'textViewNotHaveAccount'", TextView.class);
    view2131297082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewLogInWithEmail, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.textViewLogInWithEmail, "field 'login'", TextView.class);
    view2131297095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewCreateAccount, "field 'createAccount' and method 'onClick'");
    target.createAccount = Utils.castView(view, R.id.textViewCreateAccount, "field 'createAccount'", TextView.class);
    view2131297080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewEmailForgotPassword, "field 'textViewEmailForgotPassword' and method 'onClick'");
    target.textViewEmailForgotPassword = Utils.castView(view, R.id.textViewEmailForgotPassword, "field 'textViewEmailForgotPassword'", TextView.class);
    view2131297084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The three social sign-in targets are bound as LinearLayout containers rather than TextViews.
    // castView throws if the layout declares a different view type for these ids.
    view = Utils.findRequiredView(source, R.id.linLay_facebook, "field 'linLay_facebook' and method 'onClick'");
    target.linLay_facebook = Utils.castView(view, R.id.linLay_facebook, "field 'linLay_facebook'", LinearLayout.class);
    view2131296724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linLay_twitter, "field 'linLay_twitter' and method 'onClick'");
    target.linLay_twitter = Utils.castView(view, R.id.linLay_twitter, "field 'linLay_twitter'", LinearLayout.class);
    view2131296749 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linLay_google, "field 'linLay_google' and method 'onClick'");
    target.linLay_google = Utils.castView(view, R.id.linLay_google, "field 'linLay_google'", LinearLayout.class);
    view2131296728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The email and password inputs are bound without listeners. The activity reads their text
    // when the email login view is clicked.
    target.loginEmail = Utils.findRequiredViewAsType(source, R.id.editTextLoginEmail, "field 'loginEmail'", EditText.class);
    target.loginPassword = Utils.findRequiredViewAsType(source, R.id.editTextLoginPassword, "field 'loginPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_terms_of_use, "field 'tv_terms_of_use' and method 'onClick'");
    target.tv_terms_of_use = Utils.castView(view, R.id.tv_terms_of_use, "field 'tv_terms_of_use'", TextView.class);
    view2131297271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewFacebookPrivacyPolicy, "field 'fbPrivacy' and method 'onClick'");
    target.fbPrivacy = Utils.castView(view, R.id.textViewFacebookPrivacyPolicy, "field 'fbPrivacy'", TextView.class);
    view2131297085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Any subclass that overrides this must call super, or the listeners and references set up in
   * the constructor stay in place.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local variable and clears the field before any other work. A repeated
    // call then throws at the null check instead of clearing twice.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the activity stop holding the views after unbinding.
    target.restoreBorderTop = null;
    target.mPrintSubLoginButton = null;
    target.cancel = null;
    target.otherLoginOptions = null;
    target.emailHeader = null;
    target.emailBackground = null;
    target.loginContainer = null;
    target.toolbar = null;
    target.toolBarHeader = null;
    target.linearLayout = null;
    target.fbContainer = null;
    target.emailContainer = null;
    target.txt_email_header = null;
    target.textViewHaveAccount = null;
    target.textViewNotHaveAccount = null;
    target.login = null;
    target.createAccount = null;
    target.textViewEmailForgotPassword = null;
    target.linLay_facebook = null;
    target.linLay_twitter = null;
    target.linLay_google = null;
    target.loginEmail = null;
    target.loginPassword = null;
    target.tv_terms_of_use = null;
    target.fbPrivacy = null;

    // Listeners are removed through the private references, because the activity's own fields were
    // nulled just above. Each listener also holds the final target, so detaching it drops that
    // link back to the activity.
    view2131297204.setOnClickListener(null);
    view2131297204 = null;
    view2131297087.setOnClickListener(null);
    view2131297087 = null;
    view2131297082.setOnClickListener(null);
    view2131297082 = null;
    view2131297095.setOnClickListener(null);
    view2131297095 = null;
    view2131297080.setOnClickListener(null);
    view2131297080 = null;
    view2131297084.setOnClickListener(null);
    view2131297084 = null;
    view2131296724.setOnClickListener(null);
    view2131296724 = null;
    view2131296749.setOnClickListener(null);
    view2131296749 = null;
    view2131296728.setOnClickListener(null);
    view2131296728 = null;
    view2131297271.setOnClickListener(null);
    view2131297271 = null;
    view2131297085.setOnClickListener(null);
    view2131297085 = null;
  }
}
