/*
 * Shows the settings rows and runs each row's action. onCreate wires the eight buttons and the
 * auto-cache switch. onResume recomputes which rows are visible from the login state, the feed's
 * subscriptions, the auto-cache list, the support e-mail string and the privacy URL, so returning
 * from login or purchase updates them. The support form is added as a fragment, and the rows are
 * hidden while it is on the back stack. In onActivityResult, Google billing results are handled
 * first, and the help tour's result can start a subscription action.
 */
package core2.maz.com.core2.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.autocache.ClearAutoCacheAsyncTask;
import core2.maz.com.core2.features.gdpr.PrivacyWebActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.support.uidesign.SubscriptionHelpFragment;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.OnApiSuccessListener;

/**
 * Settings (MainActivity.callSettingActivity and the home screen's settings action): log out, the secret code, the
 * subscriptions, the auto-cache switch, clearing the cache, the edition / country, the help tour, the support e-mail
 * form and the privacy policy, each row shown where the feed and the user's state allow it.
 */
public class SettingsActivity extends BaseClass implements View.OnClickListener {

    /**
     * Request code of HelpActivity, matched in onActivityResult.
     */
    private static final int HELP_TOUR = 70;

    /**
     * Container of all rows, hidden while any fragment is on the back stack.
     */
    private View rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Inherited fields, set before the inherited subscription and launch helpers can use them.
        mPurchaseHelper = PurchaseHelper.getInstance();
        mFeed = CachingManager.getAppFeed();
        Toolbar toolbar = findViewById(R.id.settingsToolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.settings_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rows = findViewById(R.id.settingsRows);
        int[] buttons = {R.id.settingsLogOut, R.id.settingsSecretCode, R.id.settingsSubscriptions, R.id.settingsClearCache,
                R.id.settingsCountry, R.id.settingsHelp, R.id.settingsSupport, R.id.settingsPrivacy};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        SwitchCompat autoCache = findViewById(R.id.settingsAutoCacheSwitch);
        // The stored state is applied before the listener is attached, so loading it does not
        // start caching.
        autoCache.setChecked(PersistentManager.isAutoCacheEnabled());
        autoCache.setOnCheckedChangeListener((button, checked) -> {
            PersistentManager.setAutoCacheEnabled(checked);
            // Switching on starts caching the auto-cache feeds at once; switching off only stores
            // the preference.
            if (checked) {
                AutoCacheUtils.autoCacheFeed(AppFeedManager.autoCacheFeedList);
            }
        });
        // the support form is shown in place of the rows
        getSupportFragmentManager().addOnBackStackChangedListener(() -> rows.setVisibility(
                getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume so that visibility follows changes made in other screens.
        showRows();
    }

    private void showRows() {
        show(R.id.settingsLogOut, PersistentManager.isUserAuthenticationDone());
        show(R.id.settingsSubscriptions, mFeed != null && mFeed.getSubscriptions() != null && !mFeed.getSubscriptions().isEmpty());
        show(R.id.settingsAutoCache, AppFeedManager.autoCacheFeedList != null && !AppFeedManager.autoCacheFeedList.isEmpty());
        // The support row appears only when the support e-mail string resource is non-empty.
        show(R.id.settingsSupport, !TextUtils.isEmpty(getString(R.string.kSupportEmail)));
        show(R.id.settingsPrivacy, LoginActivity.getPrivacyUrl() != null);
    }

    private void show(int row, boolean shown) {
        findViewById(row).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.settingsLogOut) {
            ApiManager.logoutFromApp(this, new OnApiSuccessListener() {
                @Override
                public void onSuccess() {
                    // After a successful logout the rows are recomputed, hiding the logout row; an
                    // error changes nothing.
                    showRows();
                }

                @Override
                public void onError() {
                }
            });
        } else if (id == R.id.settingsSecretCode) {
            askSecretCode();
        } else if (id == R.id.settingsSubscriptions) {
            openSubscriptions();
        } else if (id == R.id.settingsClearCache) {
            new ClearAutoCacheAsyncTask(this, true).execute();
        } else if (id == R.id.settingsCountry) {
            // Opens the edition / country screen through the inherited helper, with no extras.
            launchActivity(this, LocationActivity.class, null);
        } else if (id == R.id.settingsHelp) {
            startActivityForResult(new Intent(this, HelpActivity.class), HELP_TOUR);
        } else if (id == R.id.settingsSupport) {
            // add keeps the rows' views in place, and addToBackStack lets back remove the form,
            // after which the stack listener shows the rows again.
            getSupportFragmentManager().beginTransaction().add(R.id.settingsContainer, new SubscriptionHelpFragment())
                    .addToBackStack(null).commit();
        } else if (id == R.id.settingsPrivacy) {
            startActivity(new Intent(this, PrivacyWebActivity.class).putExtra("url", LoginActivity.getPrivacyUrl()));
        }
    }

    private void askSecretCode() {
        final EditText code = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.settings_secret_code)
                .setView(code)
                .setNegativeButton(R.string.screens_cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Blank or whitespace-only codes are ignored; only the trimmed code is sent to
                    // the unlock call.
                    if (!TextUtils.isEmpty(code.getText().toString().trim())) {
                        ApiManager.makeSecretUnlockCall(code.getText().toString().trim(), true, null, false);
                    }
                })
                .show();
    }

    private void openSubscriptions() {
        Bundle bundle = new Bundle();
        // Marks the subscriptions screen as opened from settings.
        bundle.putBoolean("isSettings", true);
        launchActivity(this, SubscriptionActivity.class, bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like back, so an open support form is popped first.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing results go to the purchase helper first; when it returns true the result counts
        // as handled and nothing else runs.
        if (mPurchaseHelper.handleActivityResultForGoogle(requestCode, resultCode, data, this, false)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // the help tour's last page offers the feed's two subscriptions and the subscriptions screen
        if (requestCode == HELP_TOUR && resultCode == RESULT_OK && data != null) {
            View row = findViewById(R.id.settingsHelp);
            // The extras are checked in order, so if several are set only the first of sub1, sub2,
            // sub3 acts; the help row is passed as the view for the subscription action.
            if (data.getBooleanExtra("sub1", false)) {
                performFirstSubscriptionAction(this, row, null);
            } else if (data.getBooleanExtra("sub2", false)) {
                performSecondSubscriptionAction(this, row, null);
            } else if (data.getBooleanExtra("sub3", false)) {
                openSubscriptions();
            }
        }
    }
}
