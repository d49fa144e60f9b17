package core2.maz.com.core2.utills;

/** Tells a screen whether a server call it started has succeeded. */
public interface OnApiSuccessListener {
    void onSuccess();

    /**
     * The failure counterpart of onSuccess. It carries no error detail.
     */
    void onError();
}
