/*
 * Static helpers shared by screens: dp-to-pixel conversion, the image placeholder, starting
 * activities from any context, HMAC request tokens and their Bearer header, logging of event
 * answers, toasts, and refreshing the cart menu. Currency conversion reads the settings'
 * "currency_conversion" section on every call, so it follows the latest loadSettings.
 */
package sb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ks.kshopy.R;
import com.qualaro.model.AppConfig;
import com.qualaro.robin.kotlin.MyApplication;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AppUtils {
    private AppUtils() {
    }

    public static int dpToPx(double dp) {
        // Uses system display metrics and rounds; for example, 16 dp at density 2.0 gives 32 px.
        return (int) Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getPlaceholder() {
        return R.drawable.placeholder;
    }

    public static Drawable getPlaceholderDrawable() {
        // Depends on MyApplication.appContext, which onCreate sets.
        return ContextCompat.getDrawable(MyApplication.appContext, getPlaceholder());
    }

    public static void openActivity(Intent intent, Context context) {
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openIntent(Intent intent, Context context) {
        openActivity(intent, context);
    }

    /**
     * The request's token: HMAC-SHA256 of the whole URL with the settings' shared secret, in hex.
     */
    public static String buildAuthToken(String url) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key is AppConfig.AUTH_SECRET encoded as UTF-8, so loadSettings must run first.
            mac.init(new SecretKeySpec(AppConfig.AUTH_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(url.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // Checked crypto exceptions are wrapped so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static String toAuthHeader(String token) {
        return "Bearer " + token;
    }

    /**
     * Logs the event that the backend says it recorded.
     */
    public static void handleEventResponse(Context context, String response) {
        try {
            // A missing "recorded" logs as null. A body that is not JSON goes to the warning
            // below.
            Log.d("EventApi", "recorded " + new JSONObject(response).optJSONObject("recorded"));
        } catch (Exception e) {
            Log.w("EventApi", "unreadable answer: " + response);
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Refreshes the activity's options menu, whose cart item shows the cart's count.
     */
    public static void onCartChanged(Context context, Activity activity) {
        if (activity != null)
            activity.invalidateOptionsMenu();
    }

    private static JSONObject conversion() {
        JSONObject conversion = MyApplication.settings.optJSONObject("currency_conversion");
        return conversion != null ? conversion : new JSONObject();
    }

    public static boolean isCurrencyConversionEnabled() {
        return conversion().optBoolean("enabled");
    }

    public static Float convertPrice(float price) {
        // A missing rate defaults to 1, leaving the price unchanged; with rate 0.9, 10 becomes
        // 9.0.
        return (float) (price * conversion().optDouble("rate", 1));
    }

    /**
     * A converted price, given as text, with the converted currency's symbol.
     */
    public static String formatPrice(String price) {
        // Parses the text as a float, so text that is not a number throws NumberFormatException.
        // With symbol "£", "9.0" becomes "£9.00"; Locale.US keeps the decimal point.
        return conversion().optString("symbol") + String.format(Locale.US, "%.2f", Float.parseFloat(price));
    }
}
