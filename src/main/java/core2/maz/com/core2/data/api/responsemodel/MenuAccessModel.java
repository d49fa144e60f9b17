package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.MenuAccess;

/** "access" object of a feed entry: {iap: {identifier, price}, timed}. */
public class MenuAccessModel extends MenuAccess {
}
