/*
 * Forwards each finished edit of a watched field to the presenter's form check, so the send button
 * and the error state follow the typed text. The two other callbacks do nothing.
 */
package core2.maz.com.core2.features.support.supportutils;

import android.text.Editable;
import android.text.TextWatcher;

import core2.maz.com.core2.features.support.presenter.SubscriptionHelpPresenter;

/** Re-checks the help form whenever a watched field changes. */
public class EnableTextWatcher implements TextWatcher {

    private final SubscriptionHelpPresenter presenter;

    public EnableTextWatcher(SubscriptionHelpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        presenter.validateForm();
    }
}
