/*
 * Each putString opens an editor and applies it, which updates memory at once and disk in the
 * background; readers must open the same package-named file.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes into the app's own SharedPreferences file, which is named after the package.
 */
public class PrefStore {
    private final SharedPreferences preferences;

    public PrefStore(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
