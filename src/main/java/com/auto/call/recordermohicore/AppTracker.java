/*
 * Keeps one process-wide recording flag: the first getInstance call creates the instance and reads
 * ManualRecorder's state into it, and later callers read the flag, refresh it or clear it.
 */
package com.auto.call.recordermohicore;

import android.content.Context;

/**
 * The app's recording state.
 */
public class AppTracker {
    private static AppTracker instance;
    public boolean isRecording;

    public static AppTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AppTracker();
            instance.refresh();
        }
        return instance;
    }

    /** Reads the recording state again. */
    public void refresh() {
        isRecording = ManualRecorder.isActive();
    }

    public void reset() {
        isRecording = false;
    }
}
