package j6;

import com.qualaro.model.EventParameter;

import java.util.ArrayList;

/**
 * Records the analytics events of this run of the app, each as its name and its parameter.
 */
public final class EventTracker {
    public static final EventTracker INSTANCE = new EventTracker();
    private final ArrayList<EventParameter> events = new ArrayList<>();

    private EventTracker() {
    }

    public synchronized void logEvent(String event, String key, String value) {
        events.add(new EventParameter(event, key + ": " + value));
    }

    /**
     * The recorded events, oldest first: the event's name, and its parameter as "key: value".
     */
    public synchronized ArrayList<EventParameter> getEvents() {
        return new ArrayList<>(events);
    }
}
