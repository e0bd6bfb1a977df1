/*
 * Handles messages from the sync service. Message 2 unbinds the service connection and dismisses
 * the progress dialog on the UI thread, and other codes go to Handler's default handling.
 */
package com.auto.call.recordermohicore.cloud;

import android.os.Handler;
import android.os.Message;

class SyncMessageHandler extends Handler{
	SyncMessageHandler(CloudSettingsActivity activity) {
		this.activity = activity;
	}

	CloudSettingsActivity activity;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// sync finished
		case 2:
			try {
				this.activity.unbindService(this.activity.syncConnection);
				this.activity.runOnUiThread(new DismissProgressRunnable(this));
			} catch (Exception e) {
			}
			break;
		default:
			super.handleMessage(msg);
		}
	}

}
