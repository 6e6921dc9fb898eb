/*
 * Gives each screen test its own backend server: started before the test, with the app's API base
 * URL rewritten to the server's port, and stopped after it. Subclasses drive screens with waitFor,
 * which runs main-thread work between checks, and can read back the events the server recorded
 * through recordedEvents.
 */
package com.qualaro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualaro.model.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Screens run against the backend stand-in on its sample data, started on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    private HttpServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port; the port actually bound is read back on the
        // next line.
        server = BackendServer.start(Path.of("stubs/backend/sample-data.json"), 0, Path.of("src/main/assets/config.json"));
        AppConfig.BASE_API_URL = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopBackend() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Runs the main looper until condition holds, as the backend's answers come in.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 400 rounds with a 10 ms sleep each, about four seconds of sleep plus the
        // looper's work.
        for (int i = 0; i < 400; i++) {
            // Running the tasks queued on the main looper lets callbacks posted by network answers
            // take effect before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of silently ending the wait early.
                throw new AssertionError(e);
            }
        }
        fail("Timed out");
    }

    /**
     * The events that the stand-in recorded.
     */
    protected JSONArray recordedEvents() throws Exception {
        // Uses the same base URL and app id as the app, and expects a JSON object holding an
        // "events" array.
        URL url = new URL(AppConfig.BASE_API_URL + "/v4/cross-sell/eventapi?appid=" + AppConfig.APP_ID);
        try (var in = url.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("events");
        }
    }
}
