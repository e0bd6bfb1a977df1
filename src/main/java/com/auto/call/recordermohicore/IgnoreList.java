/*
 * A ContactList bound to the name "ignore_list"; getInstance builds a new object on every call
 * instead of handing out a shared one.
 */
package com.auto.call.recordermohicore;

import android.content.Context;

public class IgnoreList extends ContactList {
    private IgnoreList(Context context) {
        super(context, "ignore_list");
    }

    public static IgnoreList getInstance(Context context) {
        return new IgnoreList(context);
    }
}
