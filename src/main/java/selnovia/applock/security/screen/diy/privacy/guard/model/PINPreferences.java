package selnovia.applock.security.screen.diy.privacy.guard.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, all kept as strings in one SharedPreferences file.
 */
public class PINPreferences {
    private static final String PREFS_NAME = "PINPreferences";
    private static final String FAVORITES = "Favorite";
    private SharedPreferences prefs;

    public PINPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getPreference(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void setPrefrence(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Forgets the first entry of a PIN being set up.
     */
    public void clearPIN1() {
        prefs.edit().remove("PIN1").commit();
    }

    /**
     * Appends a security question of the user's own.
     */
    public void addFavorite(Context context, String question) {
        List<String> favorites = getFavorites(context);
        JSONArray array = new JSONArray(favorites == null ? new ArrayList<String>() : favorites);
        array.put(question);
        setPrefrence(FAVORITES, array.toString());
    }

    /**
     * The user's own security questions in the order added, or null when there are none.
     */
    public List<String> getFavorites(Context context) {
        String stored = getPreference(FAVORITES, null);
        if (stored == null)
            return null;
        List<String> favorites = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++)
                favorites.add(array.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favorites;
    }
}
