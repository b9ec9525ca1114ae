package app.billing2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Preferences kept in one SharedPreferences file. Every instance opens the same file, so a value
 * written through one instance is read back through any other.
 */
public class PrefStore {

    public static final String PREFS_NAME = "app_preferences";
    // Joins the items of a stored list; it does not occur in paths or titles.
    public static final String LIST_SEPARATOR = "\u201a\u2017\u201a";

    public SharedPreferences preferences;

    public PrefStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key answers the literal "", so callers may compare it with ==.
     */
    public String getString(String key) {
        String value = preferences.getString(key, "");
        return value.isEmpty() ? "" : value;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Never null: a missing or empty entry gives an empty list.
     */
    public ArrayList<String> getListString(String key) {
        String joined = preferences.getString(key, "");
        if (joined.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(joined.split(Pattern.quote(LIST_SEPARATOR), -1)));
    }

    public void putListString(String key, ArrayList<String> list) {
        preferences.edit().putString(key, TextUtils.join(LIST_SEPARATOR, list)).apply();
    }

    public void putDouble(String key, double value) {
        preferences.edit().putString(key, String.valueOf(value)).apply();
    }
}
