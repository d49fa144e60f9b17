/*
 * Connects the help fragment's annotated fields to the views inside a given root by id, and clears
 * them again on unbind. The constructor fills all nine fields at once; unbind nulls the same nine
 * and may be run only once per binding.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class SubscriptionHelpFragment_ViewBinding implements Unbinder {
	/**
	 * Set by the constructor and cleared by unbind; null marks the binding as already released.
	 */
	private SubscriptionHelpFragment target;

	/**
	 * Each lookup fails at once with the quoted field name in its message if the id is absent or
	 * the view has another type.
	 */
	@UiThread
	public SubscriptionHelpFragment_ViewBinding(SubscriptionHelpFragment target, View source) {
		this.target = target;

		target.crCannotAccessLocked = Utils.findRequiredViewAsType(source, R.id.crCannotAccessLocked, "field 'crCannotAccessLocked'", CustomRadioButton.class);
		target.crForgotCredentials = Utils.findRequiredViewAsType(source, R.id.crForgotCredentials, "field 'crForgotCredentials'", CustomRadioButton.class);
		target.crCancelSubscription = Utils.findRequiredViewAsType(source, R.id.crCancelSubscription, "field 'crCancelSubscription'", CustomRadioButton.class);
		target.crWebsite = Utils.findRequiredViewAsType(source, R.id.crWebsite, "field 'crWebsite'", CustomRadioButton.class);
		target.crApp = Utils.findRequiredViewAsType(source, R.id.crApp, "field 'crApp'", CustomRadioButton.class);
		target.crOther = Utils.findRequiredViewAsType(source, R.id.crOther, "field 'crOther'", CustomRadioButtonEdit.class);
		target.edtHelpOption = Utils.findRequiredViewAsType(source, R.id.edtHelpOption, "field 'edtHelpOption'", EditText.class);
		target.edtMessage = Utils.findRequiredViewAsType(source, R.id.edtMessage, "field 'edtMessage'", EditText.class);
		target.sendEmailButton = Utils.findRequiredViewAsType(source, R.id.sendEmailButton, "field 'sendEmailButton'", Button.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SubscriptionHelpFragment target = this.target;
		// target is cleared before the fields, so a second unbind call always reaches this
		// exception rather than nulling fields twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.crCannotAccessLocked = null;
		target.crForgotCredentials = null;
		target.crCancelSubscription = null;
		target.crWebsite = null;
		target.crApp = null;
		target.crOther = null;
		target.edtHelpOption = null;
		target.edtMessage = null;
		target.sendEmailButton = null;
	}
}
