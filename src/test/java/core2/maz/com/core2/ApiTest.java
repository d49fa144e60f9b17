/*
 * Runs the app's MazConnect requests end to end. Each test builds requests with the app's own
 * request models, sends them through call, and checks the decoded response models. call turns
 * Retrofit's asynchronous enqueue into a blocking step that returns either the response body or a
 * String starting with "error: ", so tests tell success from refusal with instanceof String.
 * register makes a fresh random-email account for each test and writes its id and token into
 * PersistentManager, so tests share one server but not their data.
 */
package core2.maz.com.core2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIRequest;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.requestmodel.SaveArticleRequestModel;
import core2.maz.com.core2.data.api.responsemodel.ArticleProgressItem;
import core2.maz.com.core2.data.model.BaseModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.MeterModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.SaveMeterRequestModel;
import core2.maz.com.core2.data.model.SendReceiptToServerRequest;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.managers.PersistentManager;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's MazConnect client against the stand-in server, one test per group of endpoints. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * Platform value sent with the sign-out, saved-article, progress and meter requests.
     */
    private static final String PLATFORM = "android_mobile";

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    /** Enqueues the call as the app does; returns the body, or the error text the callback got. */
    static <T> Object call(Call<T> call) {
        // A one-element array gives the anonymous callback a slot it can write, since captured
        // locals must be effectively final; it stays null until a callback fires.
        Object[] result = new Object[1];
        call.enqueue(new MazConnectAPICallback<T>() {
            @Override
            public void onSuccess(T response) {
                result[0] = response;
            }

            @Override
            public void onError(String errorMessage) {
                // Errors come back as a String, so a caller's cast to a response model throws
                // ClassCastException instead of passing silently, and tests that expect a refusal
                // check instanceof String.
                result[0] = "error: " + errorMessage;
            }
        });
        // enqueue returns before either callback runs, so the slot is read only after the wait
        // sees it filled.
        TestServer.waitFor(() -> result[0] != null);
        return result[0];
    }

    private static MazConnectAPIRequest api() {
        return MazConnectAPIClient.getRequest();
    }

    private static RegisterUserModel user(String email, String password) {
        RegisterUserModel model = new RegisterUserModel();
        // Only the email and password carry values; the first argument is 0 and the remaining ones
        // are null.
        model.setApp_user(new UserModel(0, email, password, null, null, null, null));
        return model;
    }

    /** Registers a new user; its id and token are stored as the app stores them after a login. */
    private static LoginResponseModel register() {
        // A random UUID address makes each registration new, so repeated runs against the same
        // server never meet an existing account; an error String here fails the cast.
        LoginResponseModel login = (LoginResponseModel) call(api().registerUser(user(UUID.randomUUID() + "@example.com", "secret1")));
        assertTrue(login.isSuccess());
        // Stored only after the success assertion, so a failed registration leaves the earlier
        // stored credentials untouched.
        PersistentManager.setUserId(login.getUser_id());
        PersistentManager.setAuthToken(login.getAuth_token());
        return login;
    }

    @Test
    public void accountRegisterLogInWrongPasswordAndSignOut() {
        String email = UUID.randomUUID() + "@example.com";
        LoginResponseModel registered = (LoginResponseModel) call(api().registerUser(user(email, "secret1")));
        assertTrue(registered.isSuccess());
        assertNotNull(registered.getAuth_token());

        // The same email is used for the wrong and the right password, so both attempts target the
        // account just registered.
        LoginResponseModel wrong = (LoginResponseModel) call(api().loginUser(user(email, "nope")));
        assertFalse(wrong.isSuccess());
        assertNotNull(wrong.getError());

        LoginResponseModel login = (LoginResponseModel) call(api().loginUser(user(email, "secret1")));
        assertTrue(login.isSuccess());
        // The login must resolve to the registered account, compared by user id.
        assertEquals(registered.getUser_id(), login.getUser_id());

        // The sign-out reply is checked only for not being an error String.
        Object out = call(api().signOut(PLATFORM, login.getAuth_token(), email, "core2", "device", true, true));
        assertFalse(out instanceof String);
        // The token must be refused once signed out; the refusal text goes into the assertion
        // message.
        Object again = call(api().getSavedArticlesApi(String.valueOf(login.getUser_id()), PLATFORM, login.getAuth_token()));
        assertTrue("signed-out token refused: " + again, again instanceof String);
    }

    @Test
    public void savedArticlesAreKeptPerUserAndRemoved() {
        LoginResponseModel user = register();
        String id = String.valueOf(user.getUser_id());
        // The save reply is ignored; the listing shows whether it took effect, and a brand-new
        // user makes the expected count exactly 1.
        call(api().saveArticleApi(id, "art-welcome", new SaveArticleRequestModel(PLATFORM, user.getAuth_token())));
        ArrayList<?> saved = ((core2.maz.com.core2.data.api.responsemodel.SavedArticlesResponseModel)
                call(api().getSavedArticlesApi(id, PLATFORM, user.getAuth_token()))).getContents();
        assertEquals(1, saved.size());

        call(api().deleteSavedArticleApi(user.getAuth_token(), id, PLATFORM, "art-welcome"));
        saved = ((core2.maz.com.core2.data.api.responsemodel.SavedArticlesResponseModel)
                call(api().getSavedArticlesApi(id, PLATFORM, user.getAuth_token()))).getContents();
        assertTrue(saved.isEmpty());

        // A token the server never issued must be refused even with a valid user id.
        Object refused = call(api().getSavedArticlesApi(id, PLATFORM, "bad-token"));
        assertTrue(String.valueOf(refused), refused instanceof String);
    }

    @Test
    public void readingProgressIsStoredAndListed() {
        LoginResponseModel user = register();
        String id = String.valueOf(user.getUser_id());
        HashMap<String, ArticleProgressItem> progress = new HashMap<>();
        // The map key and the item's last argument are the same article id; only the "40" read
        // back through getP is checked.
        progress.put("art-markets", new ArticleProgressItem("40", "1714557600", "article", null, "art-markets"));
        call(api().saveArticlesProgressApi(id, new ArticleProgressRequestModel(PLATFORM, user.getAuth_token(), progress)));

        HashMap<String, ArticleProgressItem> stored = ((core2.maz.com.core2.data.api.responsemodel.ArticlesProgressResponseModel)
                call(api().getArticlesProgressApi(id, PLATFORM, user.getAuth_token()))).getProgress();
        assertEquals("40", stored.get("art-markets").getP());

        // Asking for id 999999 with this user's token must give an error String.
        Object unknown = call(api().getArticlesProgressApi("999999", PLATFORM, user.getAuth_token()));
        assertTrue(String.valueOf(unknown), unknown instanceof String);
    }

    @Test
    public void receiptsComeBackAsPurchasesAndMetersAreKept() {
        LoginResponseModel user = register();
        String id = String.valueOf(user.getUser_id());
        SendReceiptToServerRequest receipt = new SendReceiptToServerRequest();
        receipt.setProduct_id("sub_monthly");
        receipt.setProduct_type("subscription");
        receipt.setPurchase_token("token-1");
        // The receipt reply is ignored; the purchases request, sent with an empty BaseModel, must
        // then list sub_monthly as its first subscription.
        call(api().sendReceiptToServer(id, receipt));
        core2.maz.com.core2.data.model.PurchaseModel purchases =
                (core2.maz.com.core2.data.model.PurchaseModel) call(api().getPurchasesMadeByUser(id, new BaseModel()));
        assertEquals("sub_monthly", purchases.getSubscriptions().get(0).getProduct_id());

        ArrayList<String> views = new ArrayList<>();
        views.add("art-welcome");
        SaveMeterRequestModel meter = new SaveMeterRequestModel();
        // A meter named app_views with one viewed article id; the middle string argument is sent
        // as given.
        meter.setMeters(new MeterModel("app_views", "01/05/24", views));
        // Saving must not return an error String; the read-back passes an empty third argument and
        // compares the views list element by element through ArrayList.equals.
        assertFalse(call(api().saveMeterStatus(id, meter)) instanceof String);
        MeterModel stored = ((core2.maz.com.core2.data.model.GetMeterResponseModel)
                call(api().getMeterStatus(id, user.getAuth_token(), "", PLATFORM))).getMeters();
        assertEquals(views, stored.getViews());
    }
}
