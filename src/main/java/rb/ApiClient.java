/*
 * Builds backend URLs and runs GET and POST requests. request opens an HttpURLConnection on a new
 * thread, reads the whole answer, then posts onSuccess or onFailure to the main looper. load adds
 * a handler on top of get that turns failures into toasts and reports exceptions thrown by the
 * handler. url appends the app id, and listOf turns array answers into model lists.
 */
package rb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualaro.model.AppConfig;
import com.qualaro.robin.kotlin.MyApplicationKt;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.Function;

import sb.AppUtils;

/**
 * HTTP to the store's backend: the request runs off the main thread and the answer comes back on
 * it. An error status hands on the backend's "error" text.
 */
public final class ApiClient {
    private ApiClient() {
    }

    /**
     * The backend URL of path (for example "lists/blogs"), with the app's id.
     */
    public static String url(String path) {
        // Examples: "lists/blogs" gives BASE_API_URL + "/v4/lists/blogs?appid=" + APP_ID;
        // "items?page=2" gets "&appid=" instead, because it already has a query.
        return AppConfig.BASE_API_URL + "/v4/" + path + (path.contains("?") ? "&" : "?") + "appid=" + AppConfig.APP_ID;
    }

    /**
     * The models of a JSON array's objects; no array gives none.
     */
    public static <T> ArrayList<T> listOf(JSONArray array, Function<JSONObject, T> model) {
        ArrayList<T> items = new ArrayList<>();
        // A null array gives an empty list. An entry that is not an object reaches model as null.
        for (int i = 0; array != null && i < array.length(); i++)
            items.add(model.apply(array.optJSONObject(i)));
        return items;
    }

    /**
     * The handler may throw; load catches the exception and reports it instead of showing a toast.
     */
    public interface AnswerHandler {
        void handle(String answer) throws Exception;
    }

    /**
     * Gets path from the backend and hands the answer to handler; an error is shown as a toast.
     */
    public static void load(Context context, String path, AnswerHandler handler) {
        get(url(path), new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    handler.handle(response);
                } catch (Exception e) {
                    // A parse error in the handler is only logged, not fatal, and the user sees
                    // nothing.
                    MyApplicationKt.reportException(e, false);
                }
            }

            @Override
            public void onFailure(String error) {
                // Runs on the main thread, so showing a toast here is allowed.
                AppUtils.showToast(context, error);
            }
        });
    }

    public static void get(String url, ApiCallback<String> callback) {
        // GET sends no body. The empty headers object is needed because request iterates headers
        // without a null check.
        request("GET", url, null, new JSONObject(), callback);
    }

    public static void post(String url, JSONObject body, JSONObject headers, ApiCallback<String> callback) {
        request("POST", url, body, headers, callback);
    }

    private static void request(String method, String url, JSONObject body, JSONObject headers, ApiCallback<String> callback) {
        // Bound to the main looper, so callbacks run on the main thread whichever thread calls
        // request.
        Handler main = new Handler(Looper.getMainLooper());
        // Each request gets its own new thread.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                // Connecting and reading each time out after 10 s; a timeout throws and ends in
                // onFailure with the exception's message.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // getString turns a non-string value, such as a number, into its text.
                    connection.setRequestProperty(key, headers.getString(key));
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    // Set after the custom headers, so it replaces any Content-Type given in
                    // headers.
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = connection.getResponseCode();
                // Status 400 or above reads the error stream, which can be null; the answer text
                // is then "".
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                if (in != null)
                    try (InputStream stream = in) {
                        stream.transferTo(answer);
                    }
                // The answer bytes are decoded as UTF-8.
                String text = answer.toString(StandardCharsets.UTF_8.name());
                if (status < 400)
                    main.post(() -> callback.onSuccess(text));
                else
                    main.post(() -> callback.onFailure(errorOf(text, status)));
            } catch (Exception e) {
                // String.valueOf turns a missing message into "null" instead of throwing.
                main.post(() -> callback.onFailure(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    /**
     * Examples: status 422 with {"error":"Out of stock"} gives "Out of stock"; status 500 with a
     * body that is not JSON gives "HTTP 500".
     */
    private static String errorOf(String text, int status) {
        try {
            return new JSONObject(text).getString("error");
        } catch (Exception e) {
            return "HTTP " + status;
        }
    }
}
