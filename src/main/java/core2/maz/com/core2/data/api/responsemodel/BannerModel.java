package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.Banner;

/** Banner of the feed's bannerGroups: {name, asset, sizes, actionUrl}. */
public class BannerModel extends Banner {
}
