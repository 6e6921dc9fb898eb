package q9;

import org.json.JSONArray;

public final class HiddenAttributeHelper {
    public static final HiddenAttributeHelper INSTANCE = new HiddenAttributeHelper();

    private HiddenAttributeHelper() {
    }

    /**
     * True when key is one of the hidden attribute names.
     */
    public boolean contains(String key, JSONArray hiddenNames) {
        for (int i = 0; i < hiddenNames.length(); i++)
            if (key.equals(hiddenNames.optString(i)))
                return true;
        return false;
    }
}
