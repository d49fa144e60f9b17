/*
 * Callback that receives the index of a tapped page.
 */
package core2.maz.com.core2.utills;

public interface PageTapListener {
    void pageTapCallback(int pageIndex);
}
