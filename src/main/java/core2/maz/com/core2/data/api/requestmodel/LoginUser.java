package core2.maz.com.core2.data.api.requestmodel;

/** BConnect login / create-user body. */
public class LoginUser {
    private Info info;

    public void setInfo(Info info) {
        this.info = info;
    }
}
