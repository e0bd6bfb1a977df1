/*
 * Runs on its own thread with a writable CommentStore and a freshly connected CloudService. Upload
 * failures are logged per recording and the loop goes on. A failure listing the cloud skips the
 * additions and the last-sync date. The store is closed in every case, then listeners are
 * notified, the running flag is cleared, message 2 goes back to the caller and the finished
 * broadcast is sent.
 */
package com.auto.call.recordermohicore.cloud;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.auto.call.recordermohicore.CallRecord;
import com.auto.call.recordermohicore.CommentStore;
import com.auto.call.recordermohicore.PrefsHelper;

import java.util.Date;
import java.util.HashSet;

/**
 * Uploads the saved recordings not yet in the cloud, then adds the cloud's recordings that the
 * device lacks, as cloud only.
 */
class SyncTask implements Runnable
{
    final SyncService service;
    final Messenger replyTo;

    SyncTask(SyncService paramSyncService, Messenger paramReplyTo) {
        this.service = paramSyncService;
        this.replyTo = paramReplyTo;
    }

    public void run()
    {
        CloudService cloudService = new CloudServiceFactory(this.service).createService();
        cloudService.connect();
        CommentStore store = new CommentStore(this.service);
        store.openWritable();
        try {
            // Holds the local paths of all saved recordings, uploaded or not, so a cloud recording
            // already on the device is not added twice.
            HashSet<String> paths = new HashSet<String>();
            for (CallRecord rec : store.getRecordings(1)) {
                paths.add(rec.getLocalPath());
                if (rec.isLocal() && !rec.isInCloud()) {
                    try {
                        cloudService.uploadFile(rec, null);
                        cloudService.uploadMetadata(rec);
                        store.update(rec);
                    } catch (CloudException e) {
                        Log.e("SyncService", "Upload failed: " + rec.getPath(), e);
                    }
                }
            }
            // Example: saved A (local, not in the cloud) and B (in the cloud), with the cloud
            // listing B and C. A is uploaded, B is skipped and only C is added.
            for (CallRecord rec : cloudService.listRecordings()) {
                if (!paths.contains(rec.getLocalPath())) {
                    store.addRecording(rec);
                }
            }
            PrefsHelper.setLastSyncDate(this.service, new Date());
        } catch (CloudException e) {
            Log.e("SyncService", "Listing the cloud failed", e);
        } finally {
            store.close();
        }
        store.notifyDataChanged();
        // Cleared before the reply so a client handling message 2 sees no sync running.
        SyncService.running = false;
        try {
            this.replyTo.send(Message.obtain(null, 2));
        } catch (RemoteException e) {
            Log.e("SyncService", "Reply failed", e);
        }
        LocalBroadcastManager.getInstance(this.service).sendBroadcast(new Intent("com.solsalia.broadcast.sync.finished"));
    }
}
