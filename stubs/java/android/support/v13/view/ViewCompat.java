// Stand-in for support-v13's android.support.v13.view.ViewCompat (not served by any registry here): like the original, it inherits the static helpers of android.support.v4.view.ViewCompat.
package android.support.v13.view;

public class ViewCompat extends android.support.v4.view.ViewCompat {
    private ViewCompat() {
    }
}
