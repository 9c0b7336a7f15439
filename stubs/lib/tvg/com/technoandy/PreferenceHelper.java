/*
 * Working replacement (not the original library, which no registry serves) of the
 * tvg.com.technoandy preference helper: typed values in the SharedPreferences of the given name,
 * and objects stored as JSON with Gson.
 */
package tvg.com.technoandy;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PreferenceHelper {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public PreferenceHelper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void SaveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String GetString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void SaveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int GetInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void SaveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean GetBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void SaveArray(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    /** The object stored under key, or null when nothing is stored. */
    public <T> T GetArray(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }
}
