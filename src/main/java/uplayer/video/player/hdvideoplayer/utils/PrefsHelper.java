/*
 * Static helpers that read and write string and boolean values in the single SharedPreferences
 * file named by PrefKeys.loginPreferenceFile, reopened with mode 0 (private) on every call. The
 * folder list is kept as a JSON string under the fixed key "pref_list" and is reached only through
 * its own getter and setter.
 */
package uplayer.video.player.hdvideoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    /**
     * Missing keys yield null here and false for booleans, but "" from getOriginalFolders.
     */
    public static String getStringPref(Context context, String key) {
        return context.getSharedPreferences(PrefKeys.loginPreferenceFile, 0).getString(key, null);
    }

    public static boolean getBooleanPref(Context context, String key) {
        return context.getSharedPreferences(PrefKeys.loginPreferenceFile, 0).getBoolean(key, false);
    }

    public static void putStringPref(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PrefKeys.loginPreferenceFile, 0).edit();
        edit.putString(key, value);
        // commit() writes synchronously, while setOriginalFolders uses the asynchronous apply().
        edit.commit();
    }


    public static void putBooleanPref(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PrefKeys.loginPreferenceFile, 0).edit();
        edit.putBoolean(key, value);
        // Like putStringPref, this returns only after the value is written to disk.
        edit.commit();
    }

    public static String getOriginalFolders(Context context){
        return context.getSharedPreferences(PrefKeys.loginPreferenceFile,0).getString("pref_list", "");
    }

    public static void setOriginalFolders(Context context, String json) {
        // apply() updates the in-memory values at once, so a getOriginalFolders call made right
        // after returns the new JSON even before the disk write ends.
        context.getSharedPreferences(PrefKeys.loginPreferenceFile, 0).edit().putString("pref_list", json).apply();
    }

}
