package core2.maz.com.core2.utills.exception;

/** An app error with its code (e.g. "2008" = login/register failed). */
public class CoreException extends Exception {
    private final String code;

    public CoreException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
