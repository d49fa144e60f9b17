package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/** Offline copy of an article: its HTML plus the image and resource URLs it needs. */
public class SaveHtmlResponseContainer {
    private String html;
    private ArrayList<String> images;
    private ArrayList<String> resources;

    public String getHtml() {
        return html;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<String> getResources() {
        return resources;
    }
}
