package core2.maz.com.core2.data.api.mazapiclient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback of the MazConnect calls: a 2xx answer with a body goes to onSuccess, anything else
 * (error status, empty body, network failure) to onError with the server's error message.
 */
public abstract class MazConnectAPICallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(String errorMessage);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onError(getErrorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(t.getMessage());
    }

    /** The "error" / "message" / "errors" text of an error answer, else its HTTP status line. */
    public static String getErrorMessage(Response<?> response) {
        try {
            if (response.errorBody() != null) {
                String body = response.errorBody().string();
                JsonElement json = new JsonParser().parse(body);
                if (json.isJsonObject()) {
                    JsonObject object = json.getAsJsonObject();
                    for (String key : new String[]{"error", "message", "errors"}) {
                        JsonElement value = object.get(key);
                        if (value != null && !value.isJsonNull()) {
                            if (value.isJsonPrimitive()) {
                                return value.getAsString();
                            }
                            if (value.isJsonArray() && value.getAsJsonArray().size() > 0) {
                                JsonElement first = value.getAsJsonArray().get(0);
                                return first.isJsonPrimitive() ? first.getAsString() : first.toString();
                            }
                            return value.toString();
                        }
                    }
                } else if (json.isJsonPrimitive()) {
                    return json.getAsString();
                }
            }
        } catch (Exception e) {
            // not JSON: fall back to the status line
        }
        return response.isSuccessful() ? "Empty response" : response.code() + " " + response.message();
    }
}
