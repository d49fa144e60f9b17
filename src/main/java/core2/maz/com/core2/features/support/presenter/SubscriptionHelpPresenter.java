package core2.maz.com.core2.features.support.presenter;

import android.text.TextUtils;
import android.view.View;

import core2.maz.com.core2.features.support.uidesign.CustomRadioButton;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButtonEdit;
import core2.maz.com.core2.features.support.view.SubscriptionHelpView;

/** Keeps one option checked per question and the send button enabled only for a complete form. */
public class SubscriptionHelpPresenter {

    private final SubscriptionHelpView view;
    private boolean isOtherChecked;

    public SubscriptionHelpPresenter(SubscriptionHelpView view) {
        this.view = view;
    }

    /** "How can we help": check the clicked option, uncheck the others. */
    public void handleHowHelpRadioGroup(CustomRadioButton first, CustomRadioButton second, CustomRadioButton third, View clicked) {
        for (CustomRadioButton option : new CustomRadioButton[]{first, second, third}) {
            option.radioButton.setChecked(option == clicked);
        }
        validateForm();
    }

    /** "Where did you buy": website, app, or other (typed in). */
    public void handleWhereBuyRadioGroup(CustomRadioButton website, CustomRadioButton app, CustomRadioButtonEdit other, View clicked) {
        website.radioButton.setChecked(website == clicked);
        app.radioButton.setChecked(app == clicked);
        other.radioButton.setChecked(other == clicked);
        isOtherChecked = other == clicked;
        if (isOtherChecked) {
            other.edtHelpOption.requestFocus();
        }
        validateForm();
    }

    /** Called when the typed texts change. */
    public void validateForm() {
        boolean otherMissing = isOtherChecked && TextUtils.isEmpty(view.getWhereBuyMessage().trim());
        view.setErrorMessage(otherMissing);
        if (!otherMissing && !TextUtils.isEmpty(view.getMessage().trim())) {
            view.enableSendEmailButton();
        } else {
            view.disableSendEmailButton();
        }
    }
}
