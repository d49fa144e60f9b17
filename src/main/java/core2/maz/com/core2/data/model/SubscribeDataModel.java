package core2.maz.com.core2.data.model;

import java.io.Serializable;

/** Print-subscriber credentials: login type and the two values entered for it. */
public class SubscribeDataModel implements Serializable {
    private int type;
    private String username;
    private String password;

    public SubscribeDataModel(int type, String username, String password) {
        this.type = type;
        this.username = username;
        this.password = password;
    }
}
