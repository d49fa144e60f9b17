/*
 * Drives a subscription help form that ends by handing a filled email to HelpUtils.sendEmail. The
 * form has a "how can we help" group of three radio rows, a "where was it bought" group of three
 * rows where the last one takes typed text, and a free-text message box. The fragment implements
 * SubscriptionHelpView, so SubscriptionHelpPresenter reads the chosen answers and message through
 * it and switches the send button and the purchase-place error on or off. Row clicks and text
 * changes go to the presenter, while the send click builds EmailData here from the same getters
 * the presenter uses.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.support.model.EmailData;
import core2.maz.com.core2.features.support.presenter.SubscriptionHelpPresenter;
import core2.maz.com.core2.features.support.supportutils.EnableTextWatcher;
import core2.maz.com.core2.features.support.supportutils.HelpUtils;
import core2.maz.com.core2.features.support.view.SubscriptionHelpView;

public class SubscriptionHelpFragment extends Fragment implements SubscriptionHelpView, View.OnClickListener {
	@BindView(R.id.crCannotAccessLocked)
	CustomRadioButton crCannotAccessLocked;
	@BindView(R.id.crForgotCredentials)
	CustomRadioButton crForgotCredentials;
	@BindView(R.id.crCancelSubscription)
	CustomRadioButton crCancelSubscription;
	@BindView(R.id.crWebsite)
	CustomRadioButton crWebsite;
	@BindView(R.id.crApp)
	CustomRadioButton crApp;
	@BindView(R.id.crOther)
	CustomRadioButtonEdit crOther;
	@BindView(R.id.edtHelpOption)
	EditText edtHelpOption;
	@BindView(R.id.edtMessage)
	EditText edtMessage;
	@BindView(R.id.sendEmailButton)
	Button sendEmailButton;
	/**
	 * Created in onActivityCreated, so it is null during onCreateView and until the activity is
	 * created.
	 */
	private SubscriptionHelpPresenter subscriptionPresenter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_sub_help, container, false);
		// Fills every @BindView field from the inflated view, so no field may be used before this
		// call.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The presenter must exist before initializeView, because setTextWatcherListener hands it
		// to the watchers, and they would otherwise hold null.
		subscriptionPresenter = new SubscriptionHelpPresenter(this);
		initializeView();
	}

	private void initializeView() {
		// The first row of each group starts checked, so both getters return a non-empty label
		// until the user changes the choice.
		crCannotAccessLocked.radioButton.setChecked(true);
		crWebsite.radioButton.setChecked(true);
		crCannotAccessLocked.setOnClickListener(this);
		crForgotCredentials.setOnClickListener(this);
		crCancelSubscription.setOnClickListener(this);
		crWebsite.setOnClickListener(this);
		crApp.setOnClickListener(this);
		crOther.setOnClickListener(this);
		sendEmailButton.setOnClickListener(this);
		makeEditTextScrollable();
		setTextWatcherListener();
		// The button starts disabled, and only the presenter, reacting to the text watchers, calls
		// enableSendEmailButton later.
		disableSendEmailButton();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void makeEditTextScrollable() {
		// While a finger is down on the message box, the parent is told not to intercept, so the
		// multi-line box scrolls its own text instead of the enclosing container.
		edtMessage.setOnTouchListener((v, event) -> {
			v.getParent().requestDisallowInterceptTouchEvent(true);
			// Masking with ACTION_MASK drops the pointer-index bits, so the release is recognised
			// in multi-touch events too.
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
			}
			// Returning false lets the EditText still handle the touch itself, for the cursor,
			// selection and scrolling.
			return false;
		});
	}

	private void setTextWatcherListener() {
		edtHelpOption.addTextChangedListener(new EnableTextWatcher(subscriptionPresenter));
		edtMessage.addTextChangedListener(new EnableTextWatcher(subscriptionPresenter));
	}


	@Override
	public String getHowHelpMessage() {
		// Rows are tested in order and the first checked one wins; with none checked the result is
		// an empty string.
		if (crCannotAccessLocked != null && crCannotAccessLocked.radioButton.isChecked()) {
			return crCannotAccessLocked.tvHelpOption.getText().toString();
		} else if (crForgotCredentials != null && crForgotCredentials.radioButton.isChecked()) {
			return crForgotCredentials.tvHelpOption.getText().toString();
		} else if (crCancelSubscription != null && crCancelSubscription.radioButton.isChecked()) {
			return crCancelSubscription.tvHelpOption.getText().toString();
		}
		return "";
	}

	@Override
	public String getWhereBuyMessage() {
		if (crWebsite != null && crWebsite.radioButton.isChecked()) {
			return crWebsite.tvHelpOption.getText().toString();
		} else if (crApp != null && crApp.radioButton.isChecked()) {
			return crApp.tvHelpOption.getText().toString();
		} else if (crOther != null && crOther.radioButton.isChecked()) {
			// The "Other" row returns the text typed into its own edit field rather than a fixed
			// label, so it can be empty even when checked.
			return crOther.edtHelpOption.getText().toString();
		}
		return "";
	}

	@Override
	public String getMessage() {
		return edtMessage.getText().toString();
	}

	@Override
	public void setErrorMessage(boolean shouldShow) {
		if (shouldShow) {
			edtHelpOption.setError(getString(R.string.txt_enter_where_purchased));
		} else {
			// Passing null removes both the error message and its icon from the field.
			edtHelpOption.setError(null);

		}
	}

	@Override
	public void disableSendEmailButton() {
		// HelpUtils needs the activity, so when the fragment is detached the call does nothing and
		// the button keeps its state.
		if (getActivity() != null) {
			HelpUtils.disableSendEmailBtn(sendEmailButton, getActivity());
		}
	}

	@Override
	public void enableSendEmailButton() {
		if (getActivity() != null) {
			HelpUtils.enableSendEmailBtn(sendEmailButton, getActivity());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// These cases fall through on purpose: all three rows of one group go to the same
			// presenter call, which receives every row plus the clicked one.
			case R.id.crCannotAccessLocked:

			case R.id.crForgotCredentials:

			case R.id.crCancelSubscription:
				subscriptionPresenter.handleHowHelpRadioGroup(crCannotAccessLocked, crForgotCredentials, crCancelSubscription, v);
				break;
			case R.id.crWebsite:

			case R.id.crApp:
			case R.id.crOther:
				subscriptionPresenter.handleWhereBuyRadioGroup(crWebsite, crApp, crOther, v);
				break;
			case R.id.sendEmailButton:
				// The enabled state is checked again because the click listener still fires on a
				// button that only looks disabled.
				if (sendEmailButton.isEnabled() && getActivity() != null) {
					// Arguments are the kSubscriptionsHelp string and the typed message, then a
					// label and value for each radio group.
					EmailData emailData = new EmailData(getString(R.string.kSubscriptionsHelp), getMessage(),
							getString(R.string.kHowHelpText), getHowHelpMessage(),
							getString(R.string.kWhereBuySubscription), getWhereBuyMessage());
					HelpUtils.sendEmail(getActivity(), emailData);
				}
				break;
		}
	}
}
