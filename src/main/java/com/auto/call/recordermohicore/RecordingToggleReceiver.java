/*
 * Turns every broadcast it receives into one toggle call without reading the intent; the intent
 * filter alone decides which broadcasts arrive.
 */
package com.auto.call.recordermohicore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "solsalia.callrecorder.custom.intent.START.STOP.RECORDING" from the manual recording
 * dialog: starts a recording, or stops the running one.
 */
public class RecordingToggleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context outlives this call, unlike the receiver's own context.
        ManualRecorder.toggle(context.getApplicationContext());
    }
}
