/*
 * Static typed access to one private SharedPreferences file named "Preferences". init must run
 * first: until then the store is null, so each getter logs and returns its default, and each
 * putter logs and returns false. init also passes the same instance to Preferences, so both
 * classes read and write the same store.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.log.Logger;
import app.prefs.Preferences;

public class Prefs {
	/**
	 * Null until init is called.
	 */
	private static SharedPreferences preferences;
	
	public static boolean getBoolean(String key,boolean defaultValue) {
		boolean resp;
		try {
			// A key stored under another type makes SharedPreferences throw ClassCastException,
			// which is caught here so the default is returned.
			resp=preferences.getBoolean(key, defaultValue);
		} catch (Exception exception) {
			resp=defaultValue;
			Logger.error(exception);
		}
		return resp;
	}

	public static float getFloat(String key,float defaultValue) {
		float resp;
		try {
			resp=preferences.getFloat(key, defaultValue);
		} catch (Exception exception) {
			resp=defaultValue;
			Logger.error(exception);
		}
		return resp;
	}
	

	public static int getInt(String key,int defaultValue) {
		int resp;
		try {
			resp=preferences.getInt(key, defaultValue);
		} catch (Exception exception) {
			resp=defaultValue;
			Logger.error(exception);
		}
		return resp;
	}
	
	public static long getLong(String key,long defaultValue) {
		long resp;
		try {
			resp=preferences.getLong(key, defaultValue);
		} catch (Exception exception) {
			resp=defaultValue;
			Logger.error(exception);
		}
		return resp;
	}	
	
	public static String getString(String key,String defaultValue) {
		String resp;
		try {
			resp=preferences.getString(key, defaultValue);
		} catch (Exception exception) {
			resp=defaultValue;
			Logger.error(exception);
		}
		return resp;
	}

	public static void init(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app's user ID.
		preferences=context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		Preferences.setSharedPreferences(preferences);
	}
	
	public static boolean putBoolean(String key, boolean value) {
		try {
			SharedPreferences.Editor editor=preferences.edit();
			editor.putBoolean(key, value);
			// commit writes synchronously and reports whether the write succeeded. Each putter
			// commits a single key.
			return editor.commit();
		} catch (Exception exception) {
			Logger.error(exception);
			return false;
		}
	}

	public static boolean putFloat(String key, float value) {
		try {
			SharedPreferences.Editor editor=preferences.edit();
			editor.putFloat(key, value);
			return editor.commit();
		} catch (Exception exception) {
			Logger.error(exception);
			return false;
		}
	}
	
	public static boolean putInt(String key, int value) {
		try {
			SharedPreferences.Editor editor=preferences.edit();
			editor.putInt(key, value);
			return editor.commit();
		} catch (Exception exception) {
			Logger.error(exception);
			return false;
		}
	}

	public static boolean putLong(String key, long value) {
		try {
			SharedPreferences.Editor editor=preferences.edit();
			editor.putLong(key, value);
			return editor.commit();
		} catch (Exception exception) {
			Logger.error(exception);
			return false;
		}
	}
	
	public static boolean putString(String key, String value) {
		try {
			SharedPreferences.Editor editor=preferences.edit();
			editor.putString(key, value);
			return editor.commit();
		} catch (Exception exception) {
			Logger.error(exception);
			return false;
		}
	}

}
