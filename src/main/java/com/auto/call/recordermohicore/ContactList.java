/*
 * Stores a set of contacts in a private preferences file, keyed by the contact id as text with the
 * lookup key as the value; membership checks only the id.
 */
package com.auto.call.recordermohicore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A list of contacts, kept in its own preferences file: contact id -> lookup key. "default_mode"
 * "0" records everyone but the ignore list, any other value only the record list.
 */
public class ContactList {
    private final SharedPreferences prefs;

    ContactList(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(long contactId) {
        return prefs.contains(String.valueOf(contactId));
    }

    public void add(Context context, String contactKey, long contactId) {
        // commit writes to disk before returning, on the calling thread.
        prefs.edit().putString(String.valueOf(contactId), contactKey).commit();
    }

    public void remove(Context context, long contactId) {
        prefs.edit().remove(String.valueOf(contactId)).commit();
    }
}
