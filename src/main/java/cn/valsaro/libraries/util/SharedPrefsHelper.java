/*
 * Wraps one named SharedPreferences file. Typed getters fall back to the caller's default, and
 * setters write each value at once with commit through one Editor kept for the object's lifetime.
 * When name is null nothing is opened, so every getter returns its default and every setter
 * returns false without storing anything.
 */
package cn.valsaro.libraries.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
    private Context                       context;
    private SharedPreferences             preferences;
    private SharedPreferences.Editor      editor;

    public SharedPrefsHelper(Context context, String name, int mode) {
        init(context, name, mode);
    }
    
    private void init(Context context, String name, int mode) {
        this.context = context;
        if (name != null) {
            preferences = this.context.getSharedPreferences(name, mode);
            // The same editor serves every put, and each commit writes whatever it holds at that
            // moment.
            editor = preferences.edit();
        }
    }
    
    //--------------------- get value --------------------------
    public int getInt(String key, int int_default) {
    	int result = int_default;
    	
    	if (preferences != null) {
            result = preferences.getInt(key, int_default);
        }
        return result;
    }
    
    public long getLong(String key, long long_default) {
    	long result = long_default;

        if (preferences != null) {
            result = preferences.getLong(key, long_default);
        }
        return result;
    }
    
    public String getString(String key, String string_default) {
    	String result = string_default;
    	
    	if (preferences != null) {
            result = preferences.getString(key, string_default);
        }
        return result;
    }

    public boolean getBoolean(String key, boolean boolean_default) {
    	boolean result = boolean_default;
    	
    	if (preferences != null) {
            result = preferences.getBoolean(key, boolean_default);
        }
        return result;
    }
    
    //--------------------- put value --------------------------
    public boolean putInt(String key, int intValue) {
    	if (editor != null) {
            editor.putInt(key, intValue);
            // commit writes synchronously on the calling thread; true here means only that an
            // editor existed, not commit's own result.
            editor.commit();
    	    return true;
    	}
    	return false;
    }

    public boolean putLong(String key, long longValue) {
    	if (editor != null) {
            editor.putLong(key, longValue);
            editor.commit();
    	    return true;
    	}
    	return false;
    }
    
    public boolean putString(String key, String stringValue) {
    	if (editor != null) {
            editor.putString(key, stringValue);
            editor.commit();
    	    return true;
    	}
    	return false;
    }

    public boolean putBoolean(String key, boolean booleanValue) {
    	if (editor != null) {
            editor.putBoolean(key, booleanValue);
            editor.commit();
    	    return true;
    	}
    	return false;
    }
}
