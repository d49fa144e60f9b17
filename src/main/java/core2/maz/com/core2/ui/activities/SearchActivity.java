/*
 * Runs a content search and opens the chosen result. The keyboard's search, done or Enter action
 * calls search, which asks the MazConnect API for the trimmed query and maps each returned
 * identifier to the feed's Menu item. Identifiers the feed does not know are dropped, and replies
 * for an older query are ignored. The mapped list is stored in CachingManager and shown by
 * SearchListViewAdapter. A row tap comes back through handleClickEvent, which reads the same
 * cached list by position, applies the metering wall to items with locked parents, and opens the
 * viewer for the item's type or plays audio in the player frame.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.SearchItemResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.AnswersWrapper;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.adapter.SearchListViewAdapter;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the app's content through the MazConnect API. The results are kept in CachingManager.setSearchResult,
 * which the reading screens page through when opened with "isSearch".
 */
public class SearchActivity extends BaseClass {

    /**
     * Used both as an intent extra and as the PlayerFragment source, marking the opened item as
     * coming from the cached search results.
     */
    private static final String SOURCE_SEARCH = "isSearch";

    private EditText searchText;
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Most recent trimmed query; async replies compare against it to drop stale results.
     */
    private String lastQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // mPurchaseHelper and mFeed are inherited fields, set here before any inherited wall or
        // subscription code runs.
        mPurchaseHelper = PurchaseHelper.getInstance();
        mFeed = CachingManager.getAppFeed();
        AppUtils.setStatusBarColor(this);
        findViewById(R.id.searchTopBar).setBackgroundColor(CachingManager.getPrimaryColor(this));
        findViewById(R.id.searchBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.searchEmpty);
        recyclerView = findViewById(R.id.searchResults);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchText = findViewById(R.id.searchText);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        GoogleAnalyaticHandler.logScreenView("Search", "");
    }

    void search(String query) {
        lastQuery = query.trim();
        // The keyboard is hidden even for an empty query; because lastQuery is already updated, an
        // empty entry also makes any pending reply stale.
        hideKeyboard();
        if (lastQuery.isEmpty()) {
            return;
        }
        // Captured copy lets the callback tell whether a newer search has run since: typing "a"
        // and then "ab" ignores the reply for "a" if it arrives last.
        final String searched = lastQuery;
        MazConnectAPIClient.getRequest().search(AppConstants.APP_ID, searched)
                .enqueue(new MazConnectAPICallback<List<SearchItemResponseModel>>() {
                    @Override
                    public void onSuccess(List<SearchItemResponseModel> response) {
                        // Also skipped while finishing, so a closing screen's views and the cached
                        // list are not updated.
                        if (isFinishing() || !searched.equals(lastQuery)) {
                            return;
                        }
                        ArrayList<Menu> results = new ArrayList<>();
                        for (SearchItemResponseModel item : response) {
                            Menu menu = AppFeedManager.getItem(item.getIdentifier()); // the feed's item: its feed, lock and save
                            // Identifiers with no feed item give null and are left out, so the
                            // shown list can be shorter than the response.
                            if (menu != null) {
                                results.add(menu);
                            }
                        }
                        // Cached before display because handleClickEvent and the reading screens
                        // index into this list by position.
                        CachingManager.setSearchResult(results);
                        AnswersWrapper.logSearchEvent(searched);
                        GoogleAnalyaticHandler.logEventToGA("Search", "Search Query", searched);
                        showResults(results);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // On error only a toast appears, and the previous results stay on screen.
                        AppUtils.showToast(errorMessage);
                    }
                });
    }

    private void showResults(ArrayList<Menu> results) {
        // The empty view is shown only when the mapped list has no items, which includes a reply
        // where no identifier matched the feed.
        emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        // The Menu list is copied into an ItemNAd list for the adapter, together with the query it
        // belongs to.
        recyclerView.setAdapter(new SearchListViewAdapter(new ArrayList<ItemNAd>(results), this, lastQuery));
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }

    /** Row save icon without a logged-in user: registration wall, back here with request 60. */
    public void launchLoginActivity(int position, String eventType, String identifier, String deeplinkUrl) {
        // Delegates to the inherited six-argument version with both trailing flags false.
        launchLoginActivity(position, eventType, identifier, deeplinkUrl, false, false);
    }

    /**
     * Opens a search result. type: 10 article/gallery/HPub, 20 PDF, 30 video, 40 image, 70 audio.
     * The metering wall applies to items of locked feeds.
     */
    public void handleClickEvent(String identifier, SearchActivity activity, ArrayList<Menu> menus, int position, int type,
                                 String source, boolean isComingFromSave, boolean isFromModule, boolean isFromDeepLink,
                                 ArrayList<ItemNAd> itemList, String eventType, boolean isSwipe, String mazIdIdentifier,
                                 boolean isBb) {
        // The position is checked against the cached list rather than the menus argument, so an
        // out-of-range tap simply does nothing.
        ArrayList<Menu> results = CachingManager.getSearchResult();
        if (results == null || position < 0 || position >= results.size()) {
            return;
        }
        Menu menu = results.get(position);
        Menu parent = AppFeedManager.getParent(identifier);
        // The wall is consulted only when metering exists and the item's parent in the feed is
        // locked; when isMeteringConditionVerify returns false, nothing opens.
        if (MeteringManager.isMeteringExist() && parent != null && isLocked(parent)
                && !isMeteringConditionVerify(menu, identifier, position, menu.getType(), eventType, "", isBb)) {
            return;
        }
        Intent intent;
        // Types 30 and 40 get their own viewers, 70 plays in place, and every other type,
        // including 10 and 20, opens in WebViewActivity.
        switch (type) {
            case 30:
                intent = new Intent(this, VideoActivity.class);
                break;
            case 40:
                intent = new Intent(this, ImageViewActivity.class);
                break;
            case 70:
                playAudio(identifier, position);
                return;
            default:
                intent = new Intent(this, WebViewActivity.class);
                break;
        }
        intent.putExtra("menu", menu);
        intent.putExtra("position", position);
        intent.putExtra(SOURCE_SEARCH, true);
        if (!AppUtils.isEmpty(mazIdIdentifier)) {
            intent.putExtra("mazIdFeedIdentifier", mazIdIdentifier);
        }
        // Started for a result so that onActivityResult refreshes the rows when the viewer closes.
        startActivityForResult(intent, 5001);
    }

    private void playAudio(String identifier, int position) {
        // commitAllowingStateLoss lets the player attach even after the activity state has been
        // saved.
        PlayerFragment fragment = PlayerFragment.newInstance(identifier, position, null, 0, SOURCE_SEARCH, true);
        getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // saved state or access may have changed (login, purchase, unsave)
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        // Back first collapses an expanded player; the activity closes only when the player is
        // collapsed or absent.
        if (playerFragment != null && playerFragment.isFullPlayerView()) {
            playerFragment.hideFullPlayerView();
        } else {
            super.onBackPressed();
        }
    }
}
