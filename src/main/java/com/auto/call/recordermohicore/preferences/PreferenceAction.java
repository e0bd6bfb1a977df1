/*
 * Passed to BasePrefsFragment.showConfirmDialog to choose which confirmation a subclass shows.
 */
package com.auto.call.recordermohicore.preferences;

/**
 * Actions that ask the user to confirm before a preference change takes effect.
 */
public enum PreferenceAction {
    voice_call_warning,
    bluetoothdisable
}
