/*
 * Holds a delivery message and its availability from JSON; missing keys give an empty message and
 * false, by org.json's opt defaults.
 */
package com.qualaro.model;

import org.json.JSONObject;

public class DeliveryMessage {
    private final String message;
    private final boolean available;

    public DeliveryMessage(JSONObject json) {
        message = json.optString("message");
        available = json.optBoolean("available");
    }

    public String getMessage() { return message; }
    public boolean isAvailable() { return available; }
}
