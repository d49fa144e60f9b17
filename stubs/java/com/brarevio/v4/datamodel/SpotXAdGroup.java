// Stand-in for the SpotX SDK's SpotXAdGroup (not served by any registry here): the ads a load returned.
package com.brarevio.v4.datamodel;

import java.util.ArrayList;
import java.util.List;

public class SpotXAdGroup {
    public final List<SpotXAd> ads = new ArrayList<>();
}
