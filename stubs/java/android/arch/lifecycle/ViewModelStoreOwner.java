// Stand-in for android.arch.lifecycle:viewmodel 1.1.1's ViewModelStoreOwner (not served by any registry here).
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
