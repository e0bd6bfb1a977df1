/*
 * Runnable that calls the activity's startPlayback, so the start can be posted to a handler.
 */
package com.auto.call.recordermohicore.player;

class PlayerStartTask implements Runnable {
	
	final PlayerActivity activity;
	
	PlayerStartTask(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.startPlayback();
	}
}
