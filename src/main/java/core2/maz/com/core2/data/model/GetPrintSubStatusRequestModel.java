package core2.maz.com.core2.data.model;

/** Links stored print-sub credentials to the signed-in app user. */
public class GetPrintSubStatusRequestModel {
    private PrintSubCredentialModel credentials;

    public void setCredentials(PrintSubCredentialModel credentials) {
        this.credentials = credentials;
    }
}
