/*
 * Body for saving meter state: the platform and auth token are captured at construction, and
 * meters is set afterwards.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.utills.Utils;

public class SaveMeterRequestModel {
    private String platform = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
    private String auth_token = Utils.getAuthToken();
    private MeterModel meters;

    public void setMeters(MeterModel meters) {
        this.meters = meters;
    }
}
