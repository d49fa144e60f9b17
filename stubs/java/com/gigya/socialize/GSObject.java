// Stand-in for the Gigya SDK's GSObject (not served by any registry here): string keys and values, printed as JSON.
package com.gigya.socialize;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GSObject {
    private final Map<String, String> values = new LinkedHashMap<>();

    public GSObject() {
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
