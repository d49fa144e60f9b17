/*
 * Converts between a JSON array of one-key objects and a flat Map for fields that opt in through
 * @JsonAdapter. Reading pulls the whole value in as a JsonElement tree. It takes the first key of
 * each entry and returns a HashMap cast to the field type, or null when the value is not an array.
 * Writing turns the value into a tree with a plain Gson instance and splits every top-level
 * property into its own one-key object. The adapter is wrapped with nullSafe, so a JSON null reads
 * as null and a null field is written as null.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import core2.maz.com.core2.utills.AppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ItemTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        gson.getDelegateAdapter(this, type);
        // Both read and write go through this tree adapter, so the whole value is held in memory
        // as a JsonElement rather than streamed.
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        TypeAdapter safeAdapter = new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {

                Gson gsonObject = new Gson();
                // A fresh Gson is used here, not the one passed in. For example, a map {a="1",
                // b="x"} becomes {"a":"1","b":"x"}, which the loop below writes as
                // [{"a":"1"},{"b":"x"}]; getAsJsonObject throws if the value does not serialize to
                // a JSON object.
                JsonElement jsonElement = gsonObject.toJsonTree(value);

                JsonObject jsonObject1 = jsonElement.getAsJsonObject();
                JsonArray jsonArray = new JsonArray();
                for (Map.Entry<String, JsonElement> entry : jsonObject1.entrySet()) {
                    JsonObject entryObject = new JsonObject();
                    entryObject.add(entry.getKey(), entry.getValue());
                    jsonArray.add(entryObject);
                }

                elementAdapter.write(out, jsonArray);

            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement jsonElement = elementAdapter.read(in);

                Map<String, Object> spotxKVPObjects = new HashMap<>();
                if (!AppUtils.isEmpty(jsonElement) && jsonElement.isJsonArray()) {
                    JsonArray jsonArray = jsonElement.getAsJsonArray();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // Each entry must be a JSON object with at least one key: a non-object
                        // fails this cast, and an empty object makes next() throw.
                        JsonObject jsonObject = (JsonObject) jsonArray.get(i);
                        // Only the first key of each array entry is read.
                        Map.Entry<String, JsonElement> next = jsonObject.entrySet().iterator().next();
                        JsonElement element = next.getValue();
                        // Nested arrays are kept as JsonArray and every other value becomes its
                        // string form, so [{"k":"v"},{"n":5}] reads as {k="v", n="5"}. A repeated
                        // key keeps its last value.
                        if (element.isJsonArray()) {
                            spotxKVPObjects.put(next.getKey(), element.getAsJsonArray());
                        } else {
                            spotxKVPObjects.put(next.getKey(), element.getAsString());
                        }
                    }
                    return (T) spotxKVPObjects;
                } else {

                    return null;
                }
            }
        }.nullSafe();
        return (TypeAdapter<T>) safeAdapter;
    }
}
