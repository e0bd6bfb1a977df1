/*
 * On first creation the root screen fills the content area. Tapping a nested screen goes through
 * onPreferenceStartFragment, which builds the named fragment, swaps it in and pushes it on the
 * back stack, so back returns to the root.
 */
package com.auto.call.recordermohicore.preferences;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.auto.call.recordermohi.R;

/**
 * The settings: the root screen, from which the recording, notification and shake screens open,
 * each in its own fragment.
 */
public class MainPreferencesActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the shown fragment itself; adding the
        // root again would put a second copy on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new RootFragment())
                    .commit();
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // The class name comes from the preference's fragment attribute in the resource.
        Fragment fragment = Fragment.instantiate(this, pref.getFragment());
        // The screen's key becomes the fragment's root key, so it shows only its own preferences.
        Bundle args = new Bundle();
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .addToBackStack(pref.getKey())
                .commit();
        // True tells the calling fragment that the navigation was handled here.
        return true;
    }

    public static class RootFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
