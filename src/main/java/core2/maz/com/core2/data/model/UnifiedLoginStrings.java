/*
 * Holds the texts for a combined login and sign-up screen as ten independent strings with getters
 * and setters and no logic. There is no constructor that fills them, so every field is null until
 * its setter is called. Several accessors are named differently from the fields they wrap.
 */
package core2.maz.com.core2.data.model;

public class UnifiedLoginStrings {

    /**
     * Read and written through getLoginHeader and setLoginHeader. It is separate from
     * subscriberHeader, so setting one leaves the other unchanged.
     */
    private String header;
    /**
     * Exposed as getTxtLogin and setTxtLogin.
     */
    private String login;
    /**
     * Exposed as getTxtSignUp and setTxtSignUp, not under its field name.
     */
    private String register;
    private String existingAccount;
    private String noAccount;
    /**
     * Exposed as getRestorePurchaseButtonText and setRestorePurchaseButtonText.
     */
    private String restore;
    private String bestVal;
    private String subscriberHeader;
    /**
     * Kept as a string; this class neither loads nor checks it as an image.
     */
    private String headerImage;
    private String txtFirstSave;

    public String getLoginHeader() {
        return header;
    }

    public void setLoginHeader(String strLoginHeader) {
        this.header = strLoginHeader;
    }

    public String getTxtFirstSave() {
        return txtFirstSave;
    }

    public void setTxtFirstSave(String strtxtFirstSave) {
        this.txtFirstSave = strtxtFirstSave;
    }

    public String getTxtLogin() {
        return login;
    }

    public void setTxtLogin(String strtxtLogin) {
        this.login = strtxtLogin;
    }

    public String getTxtSignUp() {
        return register;
    }

    public void setTxtSignUp(String strtxtSignUp) {
        this.register = strtxtSignUp;
    }

    public String getTxtExistingAccount() {
        return existingAccount;
    }

    public void setTxtExistingAccount(String strtxtExistingAccount) {
        this.existingAccount = strtxtExistingAccount;
    }

    public String getTxtNoAccount() {
        return noAccount;
    }

    public void setTxtNoAccount(String strtxtNoAccount) {
        this.noAccount = strtxtNoAccount;
    }

    public String getRestorePurchaseButtonText() {
        return restore;
    }

    public void setRestorePurchaseButtonText(String strRestorePurchaseButtonText) {
        this.restore = strRestorePurchaseButtonText;
    }

    public String getSubscriberHeader() {
        return subscriberHeader;
    }

    public void setSubscriberHeader(String subscriberHeader) {
        this.subscriberHeader = subscriberHeader;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getBestVal() {
        return bestVal;
    }

    public void setBestVal(String bestVal) {
        this.bestVal = bestVal;
    }
}
