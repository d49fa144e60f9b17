package core2.maz.com.core2.data.api.responsemodel;

import java.util.Arrays;

public class ArticleCoverModelResponse {

    private String url;
    private int height;
    private int width;
    private int[] sizes;

    /**
     * Gets url.
     *
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Gets height.
     *
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets width.
     *
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets sizes.
     *
     * @return the sizes
     */
    public int[] getSizes() {
        // Returns the stored array itself, not a copy, and it may be null.
        return sizes;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the elements, or null for a null array. Plain concatenation would
        // print only the array type and a hash.
        return "ArticleCoverModelResponse{" +
                "url='" + url + '\'' +
                ", height=" + height +
                ", width=" + width +
                ", sizes=" + Arrays.toString(sizes) +
                '}';
    }
}
