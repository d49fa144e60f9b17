/*
 * Mutable holder for one mosaic row: up to two list entries, the indexes they came from and the
 * view type that picks the row's layout.
 */
package core2.maz.com.core2.data.model;

/** A row of the mosaic layout: one or two list entries and the row's view type. */
public class MosaicArticleModel {
    private ItemNAd article1;
    /**
     * Stays null unless setArticle2 is called, as in a one-entry row.
     */
    private ItemNAd article2;
    private int position;
    /**
     * Index of article2; it starts at 0, which is also a valid index, so it cannot mark absence.
     */
    private int secondPosition;
    private int viewType;

    public ItemNAd getArticle1() {
        return article1;
    }

    public void setArticle1(ItemNAd article1) {
        this.article1 = article1;
    }

    public ItemNAd getArticle2() {
        return article2;
    }

    public void setArticle2(ItemNAd article2) {
        this.article2 = article2;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSecondPosition() {
        return secondPosition;
    }

    public void setSecondPosition(int secondPosition) {
        this.secondPosition = secondPosition;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
