/*
 * Lets a print subscriber sign in and records a valid print subscription. onCreate builds one tab
 * per login type name from the cached subscriber-type metadata. selectType marks the chosen tab
 * and sets the two field hints, and the login button runs validate, which posts the credentials to
 * the print-subscription URL. handleResponse accepts the reply when all-access is active, or when
 * both dates are present and the end date is not before today. It then stores the subscription,
 * links it to the app user if one is authenticated, and finishes with RESULT_OK carrying the
 * selected position; rejections, errors and empty input show an alert and leave the screen open.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.SubscriberTypeMetaData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.LoginPlaceHolder;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.SubscribeDataModel;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Print-subscriber log-in: the subscriber picks a login type (feed subscriberTypeMetaData), enters the two
 * credentials and they are validated by the print-subscription server. A valid subscription is stored
 * (linked to the app account on login) and the screen closes with RESULT_OK and the login type position.
 */
public class PrintSubActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra key of the RESULT_OK intent; its value is selectedPosition, the index into
     * loginTypeNames, not the numeric login type sent to the server.
     */
    public static final String KEY_LOGIN_TYPE_POSITION = "loginTypePosition";

    private LinearLayout typeContainer;
    private EditText usernameText;
    private EditText passwordText;
    /**
     * Parallel lists from the metadata: loginTypes holds the server codes as strings and
     * loginTypeNames the tab labels, matched by index; both stay empty when the metadata or either
     * of its lists is missing.
     */
    private ArrayList<String> loginTypes = new ArrayList<>();
    private ArrayList<String> loginTypeNames = new ArrayList<>();
    /**
     * Index of the selected tab; selectType(0) in onCreate sets it to 0 even when no tabs exist.
     */
    private int selectedPosition;
    /**
     * Kept in a field so both callback paths of validate can dismiss it.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_sub);
        Toolbar toolbar = findViewById(R.id.printSubToolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        findViewById(R.id.printSubCancel).setOnClickListener(this);
        findViewById(R.id.printSubLogin).setOnClickListener(this);
        typeContainer = findViewById(R.id.printSubTypes);
        usernameText = findViewById(R.id.printSubUsername);
        passwordText = findViewById(R.id.printSubPassword);

        SubscriberTypeMetaData metaData = CachingManager.getSubscriberTypeMetaData();
        // Both lists are replaced together only when all three values are non-null, so partial
        // metadata leaves both empty instead of mixing a real list with an empty one.
        if (metaData != null && metaData.getLoginTypes() != null && metaData.getLoginTypeNames() != null) {
            loginTypes = metaData.getLoginTypes();
            loginTypeNames = metaData.getLoginTypeNames();
        }
        for (int i = 0; i < loginTypeNames.size(); i++) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.print_sub_type_item, typeContainer, false);
            tab.setText(loginTypeNames.get(i));
            // The tag is the Integer index, which onClick uses to tell type tabs from the cancel
            // and login buttons.
            tab.setTag(i);
            tab.setOnClickListener(this);
            typeContainer.addView(tab);
        }
        // With zero or one name there is nothing to choose, so the strip is hidden; the first type
        // is still used for the request.
        typeContainer.setVisibility(loginTypeNames.size() > 1 ? View.VISIBLE : View.GONE);
        // Runs even with no tabs, so the default hints are set and selectedPosition starts at 0.
        selectType(0);
        GoogleAnalyaticHandler.logScreenView("Print Subscriber Login", "");
    }

    /**
     * Numeric login type of a tab: the trimmed string at that index of loginTypes parsed as an
     * int. Any failure (index out of range, null entry, non-numeric text) falls back to position +
     * 1, so with empty loginTypes tab 0 gives type 1.
     */
    private int getLoginType(int position) {
        try {
            return Integer.parseInt(loginTypes.get(position).trim());
        } catch (Exception e) {
            return position + 1;
        }
    }

    private void selectType(int position) {
        selectedPosition = position;
        for (int i = 0; i < typeContainer.getChildCount(); i++) {
            typeContainer.getChildAt(i).setSelected(i == position);
            typeContainer.getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
        // placeholders of the login type (AppConfig.kSubscriberLoginPlaceHolders: type, field 1, field 2)
        usernameText.setHint(R.string.screens_print_sub_username);
        passwordText.setHint(R.string.screens_password_hint);
        ArrayList<LoginPlaceHolder> placeHolders = AppUtils.getLoginType();
        if (placeHolders != null && !loginTypes.isEmpty()) {
            int type = getLoginType(position);
            for (LoginPlaceHolder placeHolder : placeHolders) {
                ArrayList<String> values = placeHolder.getValues();
                // Only entries with at least three values count: index 0 is skipped, and 1 and 2
                // become the username and password hints. The loop does not stop at a match, so a
                // later entry for the same type overrides an earlier one.
                if (placeHolder.getLoginType() == type && values != null && values.size() > 2) {
                    usernameText.setHint(values.get(1));
                    passwordText.setHint(values.get(2));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.printSubCancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.printSubLogin) {
            validate();
        } else if (v.getTag() instanceof Integer) {
            selectType((Integer) v.getTag());
        }
    }

    /**
     * Empty fields (after trimming) and missing connectivity are rejected before any request is
     * made, so no progress dialog appears in those cases.
     */
    private void validate() {
        String username = usernameText.getText().toString().trim();
        String password = passwordText.getText().toString().trim();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            UiUtil.showAlertDialog(this, getString(R.string.screens_print_sub_empty), false);
            return;
        }
        if (!AppUtils.isInternetAvailableOnDevice()) {
            UiUtil.showAlertDialog(this, getString(R.string.no_internet_msg), false);
            return;
        }
        final PrintSubCredentialModel credentials = new PrintSubCredentialModel();
        // The request carries the app's publisher id and the subscriber data: the numeric type of
        // the selected tab plus both trimmed fields. For example, tab 0 with loginTypes ["3"]
        // sends type 3.
        credentials.setCombo(true);
        credentials.setPublisherid(AppConfig.AppId);
        credentials.setSubscriberdata(new SubscribeDataModel(getLoginType(selectedPosition), username, password));
        progressDialog = UiUtil.showProgressDialog(this);
        MazConnectAPIClient.getRequest().printCredentialsToAppUser(AppConstants.getPrintSubUrl(), credentials)
                .enqueue(new MazConnectAPICallback<PrintSubDataModel>() {
                    @Override
                    public void onSuccess(PrintSubDataModel response) {
                        UiUtil.dismissDialog(progressDialog);
                        // credentials is handed on because handleResponse stores it as the
                        // print-subscriber info once the server accepts it.
                        handleResponse(credentials, response);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        UiUtil.dismissDialog(progressDialog);
                        showFailure(errorMessage);
                    }
                });
    }

    private void handleResponse(PrintSubCredentialModel credentials, PrintSubDataModel response) {
        // A null body is treated as a failure and shows the generic failure message.
        if (response == null) {
            showFailure(null);
            return;
        }
        String start = response.getStartdate();
        String end = response.getEnddate();
        boolean hasDates = !AppUtils.isEmpty(start) && !AppUtils.isEmpty(end);
        boolean allAccess = response.isAllAccessActive();
        // All-access passes regardless of dates. Otherwise both dates must be present and
        // isExpired must be false: an end date one day before today is rejected with the server's
        // message, while an end date equal to today passes because before() is strict.
        if (!allAccess && (!hasDates || isExpired(end))) {
            showFailure(response.getUserMessageDescription());
            return;
        }
        PersistentManager.setPrintSubAllAccessValue(allAccess);
        // Empty strings replace the dates when either is missing, which can only happen on the
        // all-access path.
        PurchaseHelper.getInstance().updatePrintSubInfo(credentials, hasDates ? start : "", hasDates ? end : "");
        AppUtils.storeDateForPrintSubValidation(this, AppUtils.getNextValidationDate());
        PersistentManager.setPrintSubUserInfo(credentials);
        // Linking to the app account is requested only when a user is logged in; otherwise the
        // subscription is recorded only in the locally stored values.
        if (PersistentManager.isUserAuthenticationDone()) {
            PurchaseSynUtils.linkPrintSubToLoginAppUserRequest();
        }
        // Guards the index because selectedPosition stays 0 even when loginTypeNames is empty.
        String name = selectedPosition < loginTypeNames.size() ? loginTypeNames.get(selectedPosition) : "";
        GoogleAnalyaticHandler.logEventToGA("Subscriptions", "Authenticated Access", "Print Subscriber | " + name);
        // The server's message is shown as a toast on success too, but only when it is non-empty.
        if (!AppUtils.isEmpty(response.getUserMessageDescription())) {
            AppUtils.showToast(response.getUserMessageDescription());
        }
        Intent data = new Intent();
        data.putExtra(KEY_LOGIN_TYPE_POSITION, selectedPosition);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Parses the end date and today's date with the same MM/dd/yyyy pattern, so the time of day
     * drops out of the comparison. If either parse throws, the catch treats the subscription as
     * not expired.
     */
    private static boolean isExpired(String endDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            Date end = format.parse(endDate);
            return end.before(format.parse(AppUtils.getCurrentDate()));
        } catch (Exception e) {
            return false;
        }
    }

    private void showFailure(String message) {
        // Network callbacks can arrive while the activity is finishing, and no dialog is shown
        // then.
        if (isFinishing()) return;
        // An empty or null message falls back to the generic failure string.
        UiUtil.showAlertDialog(this, AppUtils.isEmpty(message) ? getString(R.string.screens_print_sub_failed) : message, false);
    }
}
