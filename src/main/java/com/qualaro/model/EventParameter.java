/*
 * An immutable pair of a name and a value, both strings fixed at construction.
 */
package com.qualaro.model;

public class EventParameter {
    private final String name, value;

    public EventParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public String getValue() { return value; }
}
