package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/** Reference to one page of a book. */
public class Content implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
