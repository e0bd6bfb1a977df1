/*
 * A ContactList under the name record_list; getInstance builds a new one on every call, never a
 * shared instance.
 */
package com.auto.call.recordermohicore;

import android.content.Context;

public class RecordList extends ContactList {
    private RecordList(Context context) {
        super(context, "record_list");
    }

    public static RecordList getInstance(Context context) {
        return new RecordList(context);
    }
}
