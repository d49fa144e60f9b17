/*
 * Gson factory attached through @JsonAdapter; it ignores the requested type and always returns the
 * same Map<String, Object> adapter. Reading first parses the value into a JsonElement with Gson's
 * own adapter. It then copies either a single object or every object inside an array into one map
 * whose values are strings. Writing turns each value into text with String.valueOf and emits one
 * object. nullSafe makes JSON null read as null and a null map write as null.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads "videoAdTag" into a Map of String values: either an object {"k": "v", ...}
 * or an array of such objects [{"k": "v"}, ...]. Written back as one object.
 */
public class ItemTypeElementAdapterFactory implements TypeAdapterFactory {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        // Gson's JsonElement adapter does the token parsing and writing, so this class only
        // reshapes trees.
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        TypeAdapter<Map<String, Object>> adapter = new TypeAdapter<Map<String, Object>>() {
            @Override
            public void write(JsonWriter out, Map<String, Object> value) throws IOException {
                JsonObject object = new JsonObject();
                for (Map.Entry<String, Object> entry : value.entrySet()) {
                    // A null value is written as the text "null", not as a JSON null.
                    object.addProperty(entry.getKey(), String.valueOf(entry.getValue()));
                }
                elementAdapter.write(out, object);
            }

            @Override
            public Map<String, Object> read(JsonReader in) throws IOException {
                JsonElement element = elementAdapter.read(in);
                Map<String, Object> map = new HashMap<>();
                if (element.isJsonObject()) {
                    put(map, element.getAsJsonObject());
                } else if (element.isJsonArray()) {
                    // Array objects are merged in order into one map, e.g. [{"a":"1"},{"a":"2"}]
                    // gives a = "2". Elements that are not objects are skipped.
                    for (JsonElement e : element.getAsJsonArray()) {
                        if (e.isJsonObject()) {
                            put(map, e.getAsJsonObject());
                        }
                    }
                } else {
                    // A bare primitive such as "x" yields null rather than an empty map.
                    return null;
                }
                return map;
            }

            private void put(Map<String, Object> map, JsonObject object) {
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    JsonElement v = entry.getValue();
                    // Primitives keep their text, so the number 5 becomes "5". Nested objects or
                    // arrays are kept as their JSON text, e.g. {"b":1} stays the string {"b":1}.
                    map.put(entry.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }.nullSafe();
        // The unchecked cast holds only because the factory is attached to Map<String, Object>
        // fields.
        return (TypeAdapter<T>) adapter;
    }
}
