/*
 * Turns message 1 into a SyncTask on a new thread, passing the sender's replyTo so the task can
 * answer; other messages go to Handler's default handling.
 */
package com.auto.call.recordermohicore.cloud;

import android.os.Handler;
import android.os.Message;

class SyncRequestHandler extends Handler
{
    final SyncService service;

    SyncRequestHandler(SyncService paramSyncService) {
        this.service = paramSyncService;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1) {
            // Marked here, on the main thread, so a second click sees it before the worker starts.
            SyncService.running = true;
            new Thread(new SyncTask(this.service, msg.replyTo)).start();
        } else {
            super.handleMessage(msg);
        }
    }
}
