/*
 * Dismisses the sync activity's progress dialog when run, and only if the dialog is currently
 * showing.
 */
package com.auto.call.recordermohicore.cloud;

class DismissProgressRunnable implements Runnable{
	DismissProgressRunnable(SyncMessageHandler paramSyncMessageHandler) {
		this.handler = paramSyncMessageHandler;
	}

	SyncMessageHandler handler;

	public void run() {
		if (this.handler.activity.progressDialog.isShowing())
			this.handler.activity.progressDialog.dismiss();
	}
}
