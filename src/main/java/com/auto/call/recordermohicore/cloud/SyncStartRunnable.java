/*
 * Runs once SyncClickListener's network check passes, and calls startSync on that listener's
 * activity.
 */
package com.auto.call.recordermohicore.cloud;

class SyncStartRunnable implements Runnable
{
    final SyncClickListener listener;

    SyncStartRunnable(SyncClickListener paramSyncClickListener) {
        this.listener = paramSyncClickListener;
    }

    public void run()
    {
        this.listener.activity.startSync();
    }
}
