/*
 * Reply carrying a success flag and an error string, both read-only here.
 */
package core2.maz.com.core2.data.model;

/** Plain MazConnect answer. */
public class ResponseModel {
    private boolean success;
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
