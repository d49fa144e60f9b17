// Stand-in for the SpotX SDK's SpotXAdRequest (not served by any registry here): the channel, placement and custom parameters of an ad request.
package com.brarevio.v4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpotXAdRequest {
    public String channel;
    public String placementType;
    private final Map<String, Object> custom = new LinkedHashMap<>();

    public void putCustom(String key, Object value) {
        custom.put(key, value);
    }

    public JSONObject getCustomJSON() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : custom.entrySet()) {
            Object value = entry.getValue();
            json.put(entry.getKey(), value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
        }
        return json;
    }
}
