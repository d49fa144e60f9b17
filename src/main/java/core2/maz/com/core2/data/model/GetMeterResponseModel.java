/*
 * Wraps the server reply that holds the user's MeterModel meter state.
 */
package core2.maz.com.core2.data.model;

public class GetMeterResponseModel {
    private MeterModel meters;

    public MeterModel getMeters() {
        return meters;
    }
}
