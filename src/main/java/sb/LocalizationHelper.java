package sb;

import android.text.TextUtils;

import com.qualaro.robin.kotlin.MyApplication;

import org.json.JSONObject;

/**
 * Texts from the settings file's "translations".
 */
public final class LocalizationHelper {
    private LocalizationHelper() {
    }

    /**
     * The translation of key, "" when there is none.
     */
    public static String getText(String key) {
        JSONObject translations = MyApplication.settings.optJSONObject("translations");
        return translations != null && key != null ? translations.optString(key) : "";
    }

    /**
     * The translation of key, else defaultText.
     */
    public static String translate(String key, String defaultText) {
        return getTextOrDefault(getText(key), defaultText);
    }

    public static String getLocalizedString(String key, String defaultText) {
        return translate(key, defaultText);
    }

    /**
     * text unless it is empty, else defaultText.
     */
    public static String getTextOrDefault(String text, String defaultText) {
        return TextUtils.isEmpty(text) ? defaultText : text;
    }
}
