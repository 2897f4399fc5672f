/*
 * Stores and reads typed preference values in two private files, one general and one for the
 * licence. The public methods only choose the file; the private put and get choose the typed call
 * from the runtime class of the value or of the default. A value must be read back with a default
 * of the same type it was stored with.
 */
package com.norviza.meeting.utis;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static final String FILE_NAME = "share_data";
    // The licence has a file of its own, so clear() leaves it
    private static final String LICENSE_FILE_NAME = "license_data";

    public static void put(Context context, String key, Object object) {
        put(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, object);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return get(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, defaultObject);
    }

    public static void putLicese(Context context, String key, Object object) {
        put(context.getSharedPreferences(LICENSE_FILE_NAME, Context.MODE_PRIVATE), key, object);
    }

    public static Object getLicese(Context context, String key, Object defaultObject) {
        return get(context.getSharedPreferences(LICENSE_FILE_NAME, Context.MODE_PRIVATE), key, defaultObject);
    }

    public static void clear(Context context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Integer, Boolean, Long and Float keep their types; anything else, including Double and null,
     * is stored as its String.valueOf text, so null becomes "null" and a Double 1.5 becomes "1.5".
     */
    private static void put(SharedPreferences sp, String key, Object object) {
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        editor.apply();
    }

    /**
     * The default's type picks the getter; e.g. a key stored as the int 5 and read with a default
     * of "" goes to getString, which throws ClassCastException.
     */
    private static Object get(SharedPreferences sp, String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A null default passes this cast and yields null for an absent key; a default of any
        // other unlisted type, such as Double, fails the cast with ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }
}
