// Stand-in for android.arch.lifecycle:viewmodel 1.1.1's ViewModel (not served by any registry here; support-fragment 28 extends it for its LoaderViewModel).
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
