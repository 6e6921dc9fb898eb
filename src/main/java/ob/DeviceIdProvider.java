/*
 * Returns one random UUID per install, kept in the private "device" preferences under "device_id".
 */
package ob;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable id of this install, made once and kept.
 */
public final class DeviceIdProvider {
    private DeviceIdProvider() {
    }

    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        // Only the first call, when nothing is stored yet, generates a new id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background; the id is returned at once either way.
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
