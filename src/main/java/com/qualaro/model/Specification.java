/*
 * A product specification's name and value, read from JSON; a missing key gives an empty string.
 */
package com.qualaro.model;

import org.json.JSONObject;

public class Specification {
    private final String name, value;

    public Specification(JSONObject json) {
        name = json.optString("name");
        value = json.optString("value");
    }

    public String getName() { return name; }
    public String getValue() { return value; }
}
