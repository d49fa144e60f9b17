/*
 * Serializable holder of an issue's title and its ordered chapter list; both stay null until set,
 * so callers must check chapters before iterating.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;
import java.util.ArrayList;

/** An HPub issue read from its book.json. */
public class Book implements Serializable {
    private String title;
    private ArrayList<Chapter> chapters;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<Chapter> chapters) {
        this.chapters = chapters;
    }
}
