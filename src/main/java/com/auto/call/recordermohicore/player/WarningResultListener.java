/*
 * Callback the host activity gets with the user's answer and the dialog's auto-hide choice.
 */
package com.auto.call.recordermohicore.player;

public interface WarningResultListener {
	public void onResult(boolean confirmed, boolean autoHide);
}
