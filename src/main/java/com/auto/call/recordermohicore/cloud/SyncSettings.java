/*
 * Caches two preferences in fields. refresh reads them, defaulting to an empty name and syncing
 * off, and each setter updates its field and commits at once.
 */
package com.auto.call.recordermohicore.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

/**
 * The linked account's name and whether syncing is on, kept in the default preferences.
 */
class SyncSettings
{
    private SharedPreferences prefs;
    String accountName;
    boolean syncEnabled;

    SyncSettings(Context context)
    {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        refresh();
    }

    /**
     * Needed after the preferences change elsewhere; the fields do not follow them on their own.
     */
    void refresh()
    {
        accountName = prefs.getString("cloud_account_name", "");
        syncEnabled = prefs.getBoolean("cloud_sync_enabled", false);
    }

    void setAccountName(String name)
    {
        accountName = name;
        prefs.edit().putString("cloud_account_name", name).commit();
    }

    void setSyncEnabled(boolean enabled)
    {
        syncEnabled = enabled;
        prefs.edit().putBoolean("cloud_sync_enabled", enabled).commit();
    }
}
