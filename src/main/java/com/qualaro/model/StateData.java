/*
 * Holds only StateItem, which reads a state's name from the JSON "name" key, empty when missing.
 */
package com.qualaro.model;

import org.json.JSONObject;

public class StateData {

    public static class StateItem {
        private final String stateName;

        public StateItem(JSONObject json) {
            stateName = json.optString("name");
        }

        public String getStateName() { return stateName; }
    }
}
