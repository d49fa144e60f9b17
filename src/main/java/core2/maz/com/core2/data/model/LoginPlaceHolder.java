/*
 * Pairs a login type number with the placeholder strings for its input fields; values stays null
 * until setValues is called.
 */
package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/** A print-subscriber login type and its field placeholders. */
public class LoginPlaceHolder {
    private int loginType;
    private ArrayList<String> values;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }
}
