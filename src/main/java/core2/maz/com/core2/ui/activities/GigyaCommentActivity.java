/*
 * Hosts the Gigya comments plugin for one article and keeps the app's stored Facebook login in
 * step with the Gigya session. onCreate reads the category and article ids from the launching
 * intent, initializes the SDK through initGigya, and tries a silent Facebook login when a Facebook
 * token is stored but Gigya has no session. It then adds the comments plugin fragment through
 * loadComments. The socialize listener registered in initGigya writes name, email and token into
 * PersistentManager on login and clears them on logout.
 */
package core2.maz.com.core2.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.facebook.AccessToken;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSPluginFragment;
import com.gigya.socialize.android.event.GSLoginUIListener;
import com.gigya.socialize.android.event.GSPluginListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

public class GigyaCommentActivity extends FragmentActivity {
    private static final String TAG = GigyaCommentActivity.class.getName();
    private String GIGYA_API_KEY = null;
    /**
     * Static handle to the SDK instance, set in initGigya and readable from other classes; it
     * stays null until an instance of this activity has been created.
     */
    public static GSAPI gsapi;
    private String articleId;
    private String catId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must be read before initGigya, which passes it to initialize.
        GIGYA_API_KEY = getResources().getString(R.string.kGigyaAPIKey);
        setContentView(R.layout.gigya_comment_layout);
        AppUtils.setStatusBarColor(this);
        Intent intent = getIntent();
        // Either extra is null when the caller did not supply it; the values go unchanged into the
        // plugin parameters in loadComments.
        this.catId = intent.getStringExtra("catId");
        this.articleId = intent.getStringExtra("articleId");
        initGigya();
        // Runs after initGigya so the session check and login use the initialized SDK; an absent
        // or empty token skips the silent login.
        String facebookToken = PersistentManager.getFBToken();
        if (facebookToken != null && !facebookToken.isEmpty()) {
            try {
                // Login is tried only when Gigya has no session, so an existing session is kept;
                // the response is only logged, and any exception is printed so the comments still
                // load.
                if (GSAPI.getInstance().getSession() == null) {
                    GSObject params = new GSObject();
                    params.put("provider", "facebook");
                    GSAPI.getInstance().login(this, params, new GSResponseListener() {
                        public void onGSResponse(String methodName, GSResponse response, Object context) {
                            Log.e("Hello tester", response.toString());
                        }
                    }, false, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The plugin is added only when the container is empty, so a second one is not stacked
        // over an existing fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.comments_container) == null) {
            loadComments();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle discards the state super just wrote, including fragment state, so a
        // recreated activity starts as if new.
        outState.clear();
    }

    public void initGigya() {
        GSAPI.getInstance().initialize(this, GIGYA_API_KEY);
        gsapi = GSAPI.getInstance();
        GSAPI.getInstance().setSocializeEventListener(new GSSocializeEventListener() {

            @Override
            public void onLogout(Object context) {
                PersistentManager.clearFBData();
            }

            @Override
            public void onLogin(String provider, GSObject user, Object context) {
                // Data is stored only when the Facebook SDK has a current token; a Gigya login
                // without one leaves PersistentManager untouched and skips the server login.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken == null) {
                    return;
                }
                String facebookToken = accessToken.getToken();
                // A missing nickname or email is stored as an empty string rather than null.
                PersistentManager.setFBFirstName(user.getString("nickname", ""));
                PersistentManager.setFBEmail(user.getString("email", ""));
                PersistentManager.setFBToken(facebookToken);
                ApiManager.loginWithFacebook();
            }

            @Override
            public void onConnectionRemoved(String provider, Object context) {
            }

            @Override
            public void onConnectionAdded(String provider, GSObject user, Object context) {

            }
        });
        // Requests the current user's info with no parameters; the reply is only logged.
        GSAPI.getInstance().sendRequest("socialize.getUserInfo", null, new GSResponseListener() {
            @Override
            public void onGSResponse(String s, GSResponse gsResponse, Object o) {
                Log.e("Hello", gsResponse.toString());
            }


        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes every permission result to the Gigya SDK's handler.
        if (GSAPI.getInstance().handleAndroidPermissionsResult(requestCode, permissions, grantResults)) ;
    }

    public void loadComments() {

        GSObject params = new GSObject();
        // categoryID and streamID select the comment stream the plugin shows, taken from the catId
        // and articleId extras.
        params.put("categoryID", this.catId);
        params.put("streamID", this.articleId);
        GSPluginFragment commentPlugin = GSPluginFragment
                .newInstance("comments.commentsUI", params);

        commentPlugin.setPluginListener(new GSPluginListener() {

            public void onLoad(GSPluginFragment sender,
                               GSObject eventObject) {

            }

            public void onError(GSPluginFragment sender,
                                GSObject eventObject) {
            }

            public void onEvent(GSPluginFragment sender, GSObject eventObject) {

                // Every event the plugin reports is logged under this label; eventObject is not
                // inspected.
                GoogleAnalyaticHandler.logEventToGA("Gigya", "Comment Posted");
            }

        });

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.add(R.id.comments_container, commentPlugin);
        // commit schedules the transaction, so the fragment is attached after this method returns.
        fragmentTransaction.commit();
    }

    //Login using the LoginUI screen.
    public void login() {
        GSAPI.getInstance().showLoginUI(null, new GSLoginUIListener() {

            @Override
            public void onLogin(String provider, GSObject user, Object context) {
                Log.e("Hello tester", provider);
            }

            @Override
            public void onLoad(Object context) {
                Log.d(TAG, "Gigya loginUI was loaded");
            }

            @Override
            public void onError(GSResponse response, Object context) {
                Log.d(TAG, "Gigya loginUI had an error - " + response.getErrorMessage());
                AlertDialog.Builder builder = new AlertDialog.Builder(GigyaCommentActivity.this);
                builder.setMessage(response.getErrorMessage());
                // The dialog is skipped once the activity is finishing, since it would have no
                // live window to attach to.
                if (!isFinishing()) {
                    builder.show();
                }
            }

            @Override
            public void onClose(boolean canceled, Object context) {
                Log.d(TAG, "Gigya loginUI was closed");
            }
        }, null);
    }
}
