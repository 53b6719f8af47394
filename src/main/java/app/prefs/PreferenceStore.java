/*
 * Wraps one named, app-private SharedPreferences file: the constructor opens it, the typed getters
 * read from it, and edit() hands out an editor for writes. setName points every later call at a
 * different file.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private Context context;
    private SharedPreferences preferences;
    private String name;
    /**
     * Returned by the one-argument getString when the key is absent.
     */
    private String defaultValue = "";

    public PreferenceStore(Context context, String preferenceName) {
        this.context = context;
        name = preferenceName;

        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public Boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * The one-argument numeric getters return -1 for a missing key, so a stored -1 looks the same
     * as no value.
     */
    public float getFloat(String key) {
        return preferences.getFloat(key, -1f);
    }

    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public long getLong(String key) {
        return preferences.getLong(key, -1);
    }

    public String getName() {
        return name;
    }

    public String getString(String key) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Values already written stay in the previous file; only the reference used by later reads and
     * edits changes.
     */
    public void setName(String name) {
        this.name = name;
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

}
