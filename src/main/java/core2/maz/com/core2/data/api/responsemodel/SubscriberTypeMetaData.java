/*
 * Two string lists read from the feed, login type keys and their display names; both stay null
 * when the feed omits them.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/** Feed "subscriberTypesMetadata": print-subscriber login types and their names. */
public class SubscriberTypeMetaData {
    private ArrayList<String> loginTypes;
    private ArrayList<String> loginTypeNames;

    public ArrayList<String> getLoginTypes() {
        return loginTypes;
    }

    public ArrayList<String> getLoginTypeNames() {
        return loginTypeNames;
    }
}
