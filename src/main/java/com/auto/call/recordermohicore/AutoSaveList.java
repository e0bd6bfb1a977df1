/*
 * A ContactList backed by the "autosave_list" preferences file; each getInstance call builds a new
 * wrapper over that same file.
 */
package com.auto.call.recordermohicore;

import android.content.Context;

public class AutoSaveList extends ContactList {
    private AutoSaveList(Context context) {
        super(context, "autosave_list");
    }

    public static AutoSaveList getInstance(Context context) {
        return new AutoSaveList(context);
    }
}
