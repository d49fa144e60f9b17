/*
 * Adapts Retrofit's two callbacks into onSuccess and onError for the subscription-service calls,
 * reusing MazConnectAPICallback.getErrorMessage to turn a failed answer into text. The optional
 * activity is checked before either hook runs, so nothing is delivered into a screen that is being
 * closed.
 */
package core2.maz.com.core2.data.api.apiclient;

import android.app.Activity;

import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback of the Bloomberg-Connect calls. When made for an activity, the answer is dropped once
 * that activity is finishing.
 */
public abstract class BConnectAPICallback<T> implements Callback<T> {
    /**
     * Null when built with the no-argument constructor, and then every answer is delivered.
     */
    private final Activity activity;

    public BConnectAPICallback() {
        this(null);
    }

    public BConnectAPICallback(Activity activity) {
        this.activity = activity;
    }

    public abstract void onSuccess(T response);

    public abstract void onError(String errors);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        // A 2xx answer with a null body, such as an empty reply, also goes to onError rather than
        // onSuccess.
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onError(MazConnectAPICallback.getErrorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        onError(t.getMessage());
    }
}
