package core2.maz.com.core2.features.support.view;

/** The subscription help form (SubscriptionHelpFragment) as its presenter sees it. */
public interface SubscriptionHelpView {

    String getHowHelpMessage();

    String getWhereBuyMessage();

    String getMessage();

    /** Shows or clears the "where did you buy" error of the "other" option. */
    void setErrorMessage(boolean shouldShow);

    void disableSendEmailButton();

    void enableSendEmailButton();
}
