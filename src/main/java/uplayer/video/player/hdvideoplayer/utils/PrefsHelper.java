package uplayer.video.player.hdvideoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every accessor reads or writes the single "login_preference" file in private mode (0).
 */
public class PrefsHelper {
    /**
     * Missing keys yield null here and false for booleans, but "" from getPlaylist.
     */
    public static String getStringPref(Context context, String str) {
        return context.getSharedPreferences(PrefKeys.loginPreferenceFile, 0).getString(str, null);
    }

    public static boolean getBooleanPref(Context context, String str) {
        return context.getSharedPreferences(PrefKeys.loginPreferenceFile, 0).getBoolean(str, false);
    }

    public static void putStringPref(Context context, String str, String str2) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PrefKeys.loginPreferenceFile, 0).edit();
        edit.putString(str, str2);
        // commit() writes synchronously, while setPlaylist uses the asynchronous apply().
        edit.commit();
    }


    public static void putBooleanPref(Context context, String str, boolean z) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PrefKeys.loginPreferenceFile, 0).edit();
        edit.putBoolean(str, z);
        edit.commit();
    }

    public static String getPlaylist(Context context){
        return context.getSharedPreferences(PrefKeys.loginPreferenceFile,0).getString("pref_list", "");
    }

    public static void setPlaylist(Context context, String json) {
        context.getSharedPreferences(PrefKeys.loginPreferenceFile, 0).edit().putString("pref_list", json).apply();
    }

}
