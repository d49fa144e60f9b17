/*
 * Tests the app feed at two levels: a hand-written JSON parsed with Gson into the response models,
 * and a real fetch from the test server that fills CachingManager's Menu tree. The second test
 * then looks up the tree through AppFeedManager's lookups, which read the cached sections.
 */
package core2.maz.com.core2;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.AppFeedResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SectionResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app feed: its JSON read into the models, and fetched from the server into the Menu tree. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @BeforeClass
    public static void server() {
        // Touches the test server once before the tests; only the call matters, the URL is
        // ignored.
        TestServer.url();
    }

    @Test
    public void appFeedJsonIsReadIntoTheModels() {
        String json = "{\"primaryColor\":\"#112233\",\"sections\":[{\"identifier\":\"s1\",\"title\":\"Top\","
                + "\"regularLayout\":\"grid\",\"spotxKvp\":[{\"genre\":\"news\"},{\"tags\":[\"a\",\"b\"]}],"
                + "\"videoAdTag\":{\"vid\":\"123\"},"
                + "\"contentArray\":[{\"identifier\":\"a1\",\"type\":\"article\",\"title\":\"First\",\"spotxKvp\":{\"x\":\"y\"}}]}]}";
        // The JSON keys differ from the getters (primaryColor is read by getPrimaryThemeColor,
        // title by getName, regularLayout by getLayout), so these mappings are what the asserts
        // check.
        AppFeedResponseModel feed = new Gson().fromJson(json, AppFeedResponseModel.class);

        assertEquals("#112233", feed.getPrimaryThemeColor());
        SectionResponseModel section = feed.getSections().get(0);
        assertEquals("Top", section.getName());
        assertEquals("grid", section.getLayout());
        // ItemTypeAdapterFactory: an array of one-key objects becomes a map, arrays kept as arrays
        assertEquals("news", section.getSpotxKvp().get("genre"));
        // The tags value is an array and stays a Gson JsonArray, here of two elements.
        assertEquals(2, ((JsonArray) section.getSpotxKvp().get("tags")).size());
        assertEquals("123", section.getVideoAdTag().get("vid"));
        ItemResponseModel item = section.getContents().get(0);
        assertEquals("First", item.getTitle());
        assertNull("a lone object is not a key-value list", item.getSpotxKvp());
    }

    @Test
    public void appFeedIsFetchedIntoTheMenuTree() {
        // loadAppFeed fetches from the test server and fills CachingManager, which getSections and
        // the lookups below then read.
        Feed feed = AppFeedManager.loadAppFeed();
        assertNotNull(feed);
        ArrayList<Menu> sections = CachingManager.getSections();
        assertEquals("News", sections.get(0).getTitle());
        ArrayList<Menu> items = AppFeedManager.getMenus(sections.get(0).getIdentifier());
        assertEquals("Welcome to Core2", items.get(0).getTitle());
        // getParent maps the first item back to its section, and getItem by identifier returns an
        // item equal to the one in the list.
        assertEquals(sections.get(0).getIdentifier(), AppFeedManager.getParent(items.get(0).getIdentifier()).getIdentifier());
        assertEquals(items.get(0), AppFeedManager.getItem(items.get(0).getIdentifier()));
        // Content URLs are built on the test server's base URL.
        assertTrue(items.get(0).getContentUrl().startsWith(TestServer.url()));
    }
}
