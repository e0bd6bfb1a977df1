/*
 * The running flag is set by SyncRequestHandler on the main thread and cleared by SyncTask on its
 * worker, hence volatile. Every bound client talks to the one Messenger and its handler.
 */
package com.auto.call.recordermohicore.cloud;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

/**
 * Bound service that syncs on message 1 and replies message 2 when done.
 */
public class SyncService extends Service
{
    static volatile boolean running;
    private final Messenger messenger = new Messenger(new SyncRequestHandler(this));

    public static boolean isRunning()
    {
        return running;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return messenger.getBinder();
    }
}
