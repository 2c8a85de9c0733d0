/*
 * Stores lists of objects as JSON strings in private SharedPreferences files and reads them back,
 * using the GsonFactory setup so only @Expose fields are kept.
 */
package eu.brirador.mobileapr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfflineStorage {

    /**
     * Returns a new mutable ArrayList. It returns null when the key is absent, holds null, or
     * holds an empty array, so callers must check for null rather than expect an empty list.
     */
    public static <T> List<T> getList(Context ctx, String prefFilename, String property, Class<T[]> clazz) {
        T[] listOfObjects = null;
        SharedPreferences sp = ctx.getSharedPreferences(prefFilename, Context.MODE_PRIVATE);

        if (sp != null && sp.contains(property)) {
            String jsonPreference = sp.getString(property, null);
            Log.d("OfflineStorage", "Property value [" + property + "]=[" + jsonPreference + "]");

            if (jsonPreference != null) {
                listOfObjects = GsonFactory.getInstance().fromJson(jsonPreference, clazz);
            }
        }
        if (listOfObjects == null || listOfObjects.length == 0) {
            return null;
        }
        return new ArrayList(Arrays.asList(listOfObjects));
    }

    /**
     * Synchronized on the OfflineStorage class, so concurrent saves are serialized.
     */
    public synchronized static <T> void putList(Context ctx, String prefFilename, String property, List<T> objects) {
        SharedPreferences sp = ctx.getSharedPreferences(prefFilename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        Type listType = new TypeToken<List<T>>() {}.getType();

        String jsonString = GsonFactory.getInstance().toJson(objects, listType);

        Log.d("OfflineStorage", "Saving property " + property + " = " + jsonString);

        editor.putString(property, jsonString);
        // apply changes the in-memory preferences at once and writes to disk in the background, so
        // a following getList already sees the new value.
        editor.apply();
    }
}
