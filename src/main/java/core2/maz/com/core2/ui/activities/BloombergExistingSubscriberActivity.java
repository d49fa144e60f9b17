/*
 * Lets an existing subscriber either log in or subscribe, starting each screen for a result. Any
 * RESULT_OK coming back closes this screen with RESULT_OK, so its own caller sees the success. The
 * login button is hidden when the user is already authenticated.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Bloomberg variant's "existing subscriber" CTA: an existing subscriber logs in with the Bloomberg account
 * (LoginActivity, BConnect login) or goes to the subscription screen.
 */
public class BloombergExistingSubscriberActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes for the two child screens. onActivityResult does not check them, so a success
     * from either screen is handled the same way.
     */
    private static final int REQUEST_LOGIN = 7001;
    private static final int REQUEST_SUBSCRIBE = 7002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloomberg_existing_subscriber);
        AppUtils.setStatusBarColor(this);
        findViewById(R.id.bbTopBar).setBackgroundColor(CachingManager.getPrimaryColor(this));
        findViewById(R.id.bbCancel).setOnClickListener(this);
        findViewById(R.id.bbLogin).setOnClickListener(this);
        findViewById(R.id.bbSubscribe).setOnClickListener(this);
        findViewById(R.id.bbLogin).setVisibility(PersistentManager.isUserAuthenticationDone() ? View.GONE : View.VISIBLE);
        GoogleAnalyaticHandler.logScreenView("Existing Subscriber", "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bbCancel) {
            finish();
        } else if (id == R.id.bbLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("keyIsLogin", true);
            // Starts LoginActivity in its login mode (keyIsLogin true) so that a successful login
            // returns RESULT_OK here.
            startActivityForResult(intent, REQUEST_LOGIN);
        } else if (id == R.id.bbSubscribe) {
            startActivityForResult(new Intent(this, SubscriptionActivity.class), REQUEST_SUBSCRIBE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child leaves this screen open so the user can try the other option.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
