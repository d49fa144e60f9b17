/*
 * Reply to a meter save that exposes only whether it succeeded.
 */
package core2.maz.com.core2.data.model;

public class SaveMeterResponseModel {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
