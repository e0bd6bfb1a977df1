/*
 * Static helpers over the app's default SharedPreferences, plus a few app-wide actions built on
 * them. Every call fetches the default preferences anew. Every setter commits synchronously, so a
 * written value can be read at once from any screen. Other classes read the same keys by name,
 * such as "file_type" in ManualRecorder and "welcome_shown" in MainActivity, so a key renamed on
 * only one side quietly falls back to its default.
 */
package com.auto.call.recordermohicore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v7.preference.PreferenceManager;

import com.auto.call.recordermohi.R;

import java.util.Date;

/**
 * Typed access to the default shared preferences, and the app-wide settings built on them.
 */
public class PrefsHelper {
    /**
     * Public and non-final, so it can be reassigned to another activity class at runtime.
     */
    public static Class<?> mainActivityClass = MainActivity.class;
    /** The "shake_value" default, inside the 3..40 range the sensitivity bar maps. */
    public static final int DEFAULT_SHAKE_VALUE = 12;

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // commit() writes on the calling thread and returns only once the write has finished.
        prefs(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /** This build is the free app. */
    public static boolean isPro(Context context) {
        // A fixed false, so every pro-only branch, such as the market redirect in
        // MenuItemClickListener, is taken.
        return false;
    }

    /** "1", the microphone (AudioSourceModeValues). */
    public static String getDefaultAudioSource() {
        return "1";
    }

    public static void setBoostVolume(Context context, boolean boost) {
        putBoolean(context, "boostvolume", boost);
    }

    public static void setConfirmed(Context context, boolean confirmed) {
        putBoolean(context, "confirmed", confirmed);
    }

    public static boolean isConfirmed(Context context) {
        return getBoolean(context, "confirmed", false);
    }

    /** null forgets the date. */
    public static void setLastSyncDate(Context context, Date date) {
        if (date == null) {
            prefs(context).edit().remove("last_sync_date").commit();
        } else {
            // Stored as epoch milliseconds under a long key.
            prefs(context).edit().putLong("last_sync_date", date.getTime()).commit();
        }
    }

    /** The installed version code of the package, -1 when it is not installed. */
    public static long getInstalledVersion(Context context, String pkg) {
        try {
            // The int versionCode is widened to the long return type.
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            return -1;
        }
    }

    /** Asks with the message; Yes opens the market link. */
    public static void showMarketRedirect(Activity activity, int messageRes, String marketUrl) {
        // The No button has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(R.string.yes, new MarketRedirectListener(activity, marketUrl))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /** Opens the calls history of the number. */
    public static void showCallDetails(Activity activity, String number, String contactKey) {
        // The extras use the keys ListActivity reads in onCreate: "phoneNumber" for the query and
        // subtitle, and "contactkey" for the player.
        Intent intent = new Intent(activity, ListActivity.class);
        intent.putExtra("phoneNumber", number);
        intent.putExtra("contactkey", contactKey);
        activity.startActivity(intent);
    }
}
