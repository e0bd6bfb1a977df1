/*
 * Common ground for the settings screens: it loads the preference resource, caches the manager,
 * screen, shared preferences and context for subclasses, and records the key last changed or
 * clicked before a subclass reacts. Subclasses supply the summary update and the confirm dialog
 * chosen by a PreferenceAction.
 */
package com.auto.call.recordermohicore.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;

import com.auto.call.recordermohi.R;

/**
 * Shared base of the settings screens. Each screen is the nested PreferenceScreen of
 * R.xml.preferences whose key MainPreferencesActivity passes in as the root key.
 */
public abstract class BasePrefsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    PreferenceManager preferenceManager;
    PreferenceScreen preferenceScreen;
    SharedPreferences sharedPrefs;
    Context context;
    /**
     * Key of the preference being changed or clicked.
     */
    String prefKey;
    Intent intent;
    ListPreference fileTypePref;
    AlertDialog.Builder dialogBuilder;
    String dialogMessage;
    boolean accepted;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // A null rootKey loads the whole resource; a nested screen's key limits the screen to that
        // subtree.
        setPreferencesFromResource(R.xml.preferences, rootKey);
        // These fields are set only here, so they are null until onCreatePreferences has run.
        context = getActivity();
        preferenceManager = getPreferenceManager();
        preferenceScreen = getPreferenceScreen();
        sharedPrefs = preferenceManager.getSharedPreferences();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        prefKey = preference.getKey();
        // True lets the new value be saved; an overriding subclass can return false to keep the
        // old one.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        prefKey = preference.getKey();
        // False leaves the click unhandled, so the preference's own behaviour, such as opening its
        // fragment, still runs.
        return false;
    }

    protected abstract void updateSummary(String key, String value);

    protected abstract void showConfirmDialog(PreferenceAction action);

    /**
     * Returns the array's entries with suffix added to the entry at index.
     */
    CharSequence[] markEntry(int arrayRes, int index, String suffix) {
        CharSequence[] entries = getResources().getTextArray(arrayRes);
        // For entries {A, B}, index 1 and suffix " (x)", the result is {A, "B (x)"}; the index
        // must lie inside the array.
        entries[index] = entries[index] + suffix;
        return entries;
    }
}
