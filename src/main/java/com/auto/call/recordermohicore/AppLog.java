/*
 * Sends each message to the Android log at debug level under the given tag.
 */
package com.auto.call.recordermohicore;

import android.util.Log;

public class AppLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
