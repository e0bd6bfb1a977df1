/*
 * Binding callback for the sync service. On connect it wraps the binder in a Messenger and sends
 * message 1 with replyTo set to the activity's replyMessenger. It then shows the progress dialog
 * with the syncing text. If the send fails, or the service disconnects, the dialog is dismissed.
 */
package com.auto.call.recordermohicore.cloud;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.auto.call.recordermohi.R;

class SyncServiceConnection implements ServiceConnection
{
    final CloudSettingsActivity activity;

    SyncServiceConnection(CloudSettingsActivity paramCloudSettingsActivity) {
        this.activity = paramCloudSettingsActivity;
    }

    public void onServiceDisconnected(ComponentName paramComponentName)
    {
        this.activity.progressDialog.dismiss();
    }

    public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
    {
        Messenger localMessenger = new Messenger(paramIBinder);
        Message localMessage = Message.obtain(null, 1);
        localMessage.replyTo = this.activity.replyMessenger;
        try
        {
            localMessenger.send(localMessage);
            // The dialog is shown only after the send succeeds; a RemoteException skips straight
            // to dismissing it.
            this.activity.progressDialog.setMessage(this.activity.getResources().getString(R.string.drop_box_syncing));
            this.activity.progressDialog.show();
        }
        catch (RemoteException localRemoteException)
        {
            this.activity.progressDialog.dismiss();
        }
    }
}
