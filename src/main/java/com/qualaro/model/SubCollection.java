/*
 * A sub-collection's name from the JSON "name" key, empty when the key is missing.
 */
package com.qualaro.model;

import org.json.JSONObject;

public class SubCollection {
    private final String name;

    public SubCollection(JSONObject json) {
        name = json.optString("name");
    }

    public String getName() { return name; }
}
